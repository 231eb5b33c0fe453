/*
 * Robolectric tests for the message centre, the web and message pages it opens, and how a JPush
 * custom message becomes a notification or a started screen. Each test seeds messages into the
 * shared StandInServer's store, drives the app from the home tab's bell, and checks both the
 * screens and the store. The fragments load their lists asynchronously, so lists are read through
 * their BaseQuickAdapter data and polled with Host.settle. Rows must be laid out before they can
 * be tapped. The pager changes tabs when currentItem is set, and each tab's fragment is found by
 * its type.
 */
package com.milavel.sd.gxyy.yyyw.lvtong

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.EventNewsListFragment
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.ServiceMsgListFragment
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.SystemMsgListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Host
import standin.MessageRoutes
import standin.StandInServer
import standin.str

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each test starts as a guest; tests that need a user call Host.signIn themselves.
     */
    @Before
    fun setUp() { server = StandInServer.shared(); Host.signOut() }

    /**
     * Looks a view up by its resource name; the !! fails the test at once if the screen lacks it.
     */
    private fun v(a: Activity, name: String) = a.findViewById<View>(Host.id(a, name))!!

    /**
     * Gives an empty list, not an error, while the fragment has no view, no list or no adapter of
     * that type yet, so it can be polled inside Host.settle.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(f: Fragment) = (f.view?.findViewById<RecyclerView>(Host.id(f.requireActivity(), "recyclerView"))?.adapter
        as? BaseQuickAdapter<Any, *>)?.data ?: emptyList<Any>()

    private fun tap(f: Fragment, i: Int) {
        val rv = f.requireView().findViewById<RecyclerView>(Host.id(f.requireActivity(), "recyclerView"))
        // A RecyclerView creates view holders only after measure and layout; without this the
        // holder lookup below returns null and the !! fails.
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /**
     * Searches depth first for a TextView whose trimmed text equals text, then climbs to the
     * nearest ancestor with a click listener and clicks it.
     */
    private fun clickText(root: View, text: String): Boolean {
        if (root.visibility != View.VISIBLE) return false
        if (root is TextView && root.text.toString().trim() == text) {
            var c: View? = root
            while (c != null && !c.hasOnClickListeners()) c = c.parent as? View
            // True whenever such an ancestor is found, whatever performClick returns; false when
            // the climb reaches the top with none.
            return c?.performClick() != null
        }
        // Subtrees that are not visible were cut off above, so hidden copies of a label are never
        // matched.
        return root is ViewGroup && (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
    }

    /**
     * Takes the first attached fragment of type F; it throws NoSuchElementException when the pager
     * has not created one.
     */
    private inline fun <reified F : Fragment> frag(a: Activity) =
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>().first()

    /** The home tab's bell → the message centre. */
    private fun centre(): Activity {
        val home = Host.launch().get()
        // Waits for the home list to fill, so the bell is tapped on a loaded page.
        assertTrue(Host.settle { (home.findViewById<RecyclerView>(Host.id(home, "recyclerView")).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() })
        // A dialog left showing over the home page is dismissed; the ?. covers the case where none
        // was shown.
        ShadowDialog.getLatestDialog()?.dismiss()
        v(home, "ivMsgNotice").performClick()
        return Host.next(home)!!
    }

    @Test
    fun messageCentreReadsClearsAndOpensMessages() {
        val u = Host.signIn(server)
        // Two service messages for the signed-in user, SD1 seeded first and SD2 second.
        MessageRoutes.serviceMessage(server.store, u, "订单已发货", "您的订单已发货", "SD1")
        MessageRoutes.serviceMessage(server.store, u, "订单已完成", "您的订单已完成", "SD2")
        val c = centre()
        listOf("活动消息", "服务消息", "系统消息", "在线客服").forEach { assertTrue(it, it in Host.texts(c)) }
        // The activity tab shows a first page of ten items with no seeding in this test.
        assertTrue(Host.settle { rows(frag<EventNewsListFragment>(c)).size == 10 })
        val pager = c.findViewById<ViewPager>(Host.id(c, "viewPager"))
        pager.currentItem = 1
        val sv = frag<ServiceMsgListFragment>(c)
        // Two rows, one per seeded message, and the title's clear button is visible.
        assertTrue(Host.settle { rows(sv).size == 2 && v(c, "titleRight").visibility == View.VISIBLE })
        // Row 0 is SD2, the message seeded last, as the detail URL checked below shows.
        tap(sv, 0)
        // Opening a message sets the status of exactly one stored message to "1".
        assertTrue(Host.settle { server.store.collection("messages").count { it.str("status") == "1" } == 1 })
        val detail = Host.next(c)!!
        assertTrue(detail is MessageDetailActivity && "服务消息" in Host.texts(detail))
        assertEquals("https://h5.example/order/SD2", shadowOf(detail.findViewById<android.webkit.WebView>(Host.id(detail, "oWebView"))).lastLoadedUrl)
        // clear: the centre's button posts the event the service list handles
        v(c, "titleRight").performClick()
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        // Confirming empties both the stored messages and the service list.
        assertTrue(Host.settle { server.store.collection("messages").isEmpty() && rows(sv).isEmpty() })
        assertTrue(Host.settle { v(c, "titleRight").visibility == View.GONE })
        pager.currentItem = 2
        assertTrue(Host.settle { rows(frag<SystemMsgListFragment>(c)).size == 10 })
        pager.currentItem = 3
        Host.settle(300)
        // The result of the click is not used; the check is that the next screen started is
        // MyChatActivity, compared by simple name.
        assertTrue(clickText(c.window.decorView, "在线客服").let { Host.next(c) }?.javaClass?.simpleName == "MyChatActivity")
        // a message page without its extras does not open
        val bare = Robolectric.buildActivity(MessageDetailActivity::class.java, Intent(app, MessageDetailActivity::class.java)).setup().get()
        assertTrue(bare.isFinishing)
    }

    @Test
    fun webPagesShowUrlOrHtml() {
        val c = centre()
        val news = frag<EventNewsListFragment>(c)
        assertTrue(Host.settle { rows(news).size == 10 })
        // Rows are typed Any, so the title is read by reflection; an index of -1 would leave no
        // holder and fail inside tap.
        tap(news, rows(news).indexOfFirst { it.javaClass.getMethod("getTitle").invoke(it) == "春季健康讲座" })   // message_state 1: a web page
        val w = Host.next(c)!!
        assertTrue(w is WebActivity && "春季健康讲座" in Host.texts(w))
        val web = w.findViewById<android.webkit.WebView>(Host.id(w, "webView"))
        assertEquals("https://h5.example/activity/2", shadowOf(web).lastLoadedUrl)
        // With a Params extra carrying HTML instead of a URL, the page loads that markup as data.
        val html = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java)
            .putExtra("param", WebActivity.Params("说明", "<p>你好</p>"))).setup().get()
        assertEquals("<p>你好</p>", shadowOf(html.findViewById<android.webkit.WebView>(Host.id(html, "webView"))).lastLoadDataWithBaseURL.data)
        assertTrue(Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java)).setup().get().isFinishing)
    }

    private fun push(title: String, extra: String) {
        // Broadcasts a JPush custom message with the given title, a fixed body and the given
        // extra, then waits for the app to settle.
        app.sendBroadcast(JPushMessageReceiver.messageIntent(app, CustomMessage(title, "内容", extra)))
        Host.settle(300)
    }

    @Test
    fun pushBuildsNotificationOrOpensPage() {
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Extra type "2" with ext AS100 posts exactly one notification.
        push("订单提醒", """{"type":"2","url":"3","ext":"AS100","img":""}""")
        assertEquals(1, nm.allNotifications.size)
        // The notification's tap intent targets the after-sale page and carries ext as its
        // afterSaleNumber.
        val tap = shadowOf(nm.allNotifications[0].contentIntent).savedIntent
        assertEquals("AfterSaleDetailActivity", tap.component!!.className.substringAfterLast('.'))
        assertEquals("AS100", tap.getStringExtra("afterSaleNumber"))
        assertEquals("订单提醒", shadowOf(nm.allNotifications[0]).contentTitle)
        // Type "1" opens the page directly, with no notification tap, and ext becomes the param
        // extra.
        push("名医", """{"type":"1","url":"5","ext":"3","img":""}""")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("GPDoctorDetailActivity", opened.component!!.className.substringAfterLast('.'))
        assertEquals("3", opened.getStringExtra("param"))
        // extra that is not JSON: a notice that opens the app
        Thread.sleep(1100)   // a notice's id is its second
        push("公告", "not json")
        // Notifications from earlier pushes stay, so the check looks for any one titled 公告 whose
        // tap opens MainActivity.
        assertTrue(nm.allNotifications.any { n -> shadowOf(n).contentTitle == "公告" &&
            shadowOf(n.contentIntent).savedIntent.component!!.className.endsWith(".MainActivity") })
    }

}
