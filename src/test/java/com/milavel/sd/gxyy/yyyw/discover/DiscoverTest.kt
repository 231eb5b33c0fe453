/*
 * Robolectric tests drive the Discover tab and the article screens it opens, checking what views
 * and adapters show against the data and request log of the server from StandInServer.shared().
 * Each test starts signed out, reaches its screen through discover() or detail(), then taps views
 * as a user would and polls with Host.settle until asynchronous loads have landed. Helpers search
 * nested fragment managers, force a layout so RecyclerView rows exist before a click, and reach
 * popup windows through reflection because findViewById does not see them. Some tests seed or read
 * server.store directly to shape paging, sorting and favourite cases.
 */
package com.milavel.sd.gxyy.yyyw.discover

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.main.tab.Tab2Fragment
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleCommentActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleVideoDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleCommentItem
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleCommentListFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleListFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleVideoIntroFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandInServer
import standin.str

/**
 * Robolectric simulates activities, dialogs, toasts, the clipboard and the main Looper in the JVM,
 * so every screen here is a real activity driven in-process.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    /**
     * lateinit: reading it before setUp has run throws UninitializedPropertyAccessException.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Tests that need an account call Host.signIn themselves; emptyCommentAndFailedLoad
        // depends on starting signed out.
        server = StandInServer.shared(); Host.signOut()
    }

    /**
     * Depth-first: each fragment of fm is taken if it is a cls, then its childFragmentManager is
     * searched, so fragments nested in pager pages or tabs are found too; the result is empty when
     * nothing matches.
     */
    private fun <T : Fragment> find(fm: FragmentManager, cls: Class<T>): List<T> =
        fm.fragments.flatMap { f -> (if (cls.isInstance(f)) listOf(cls.cast(f)!!) else emptyList()) + find(f.childFragmentManager, cls) }

    /**
     * The cast requires an AndroidX FragmentActivity; any other Activity throws
     * ClassCastException.
     */
    private fun <T : Fragment> find(a: Activity, cls: Class<T>) = find((a as FragmentActivity).supportFragmentManager, cls)

    /**
     * Unchecked: a wrong T is not caught here, only later when an element is read as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> adapterOf(rv: RecyclerView) = rv.adapter as BaseQuickAdapter<T, *>

    /**
     * Views are named by resource name and resolved through Host.id, so tests need no R
     * references.
     */
    private fun <T : View> Activity.v(name: String): T = findViewById(Host.id(this, name))
    /**
     * requireView throws if the fragment has no view yet, which is why list() checks f.view first.
     */
    private fun <T : View> Fragment.v(name: String): T = requireView().findViewById(Host.id(requireActivity(), name))

    /** The main screen on tab 2 "发现", with its first category's list loaded. */
    private fun discover(): Pair<Activity, Tab2Fragment> {
        val main = Host.launch().get()
        // Switching to the second bottom tab is what brings Tab2Fragment into the activity.
        main.v<View>("navTab2").performClick()
        var tab2: Tab2Fragment? = null
        // singleOrNull keeps tab2 null while none or several exist; the && stops at a null tab2 or
        // a pager without an adapter, so tab2!! is reached only once the fragment and its adapter
        // are there.
        assertTrue(Host.settle {
            tab2 = find(main, Tab2Fragment::class.java).singleOrNull()
            tab2?.view?.findViewById<ViewPager>(Host.id(main, "viewPager"))?.adapter != null && list(shownList(tab2!!)).isNotEmpty()
        })
        return main to tab2!!
    }

    /**
     * An empty list stands for a page whose view is not created yet, so polls can call this early
     * without crashing in requireView.
     */
    private fun list(f: ArticleListFragment) =
        if (f.view == null) emptyList() else adapterOf<ArticleItem>(f.v("recyclerView")).data

    /** The list the pager shows: its current page. */
    private fun shownList(tab2: Tab2Fragment): ArticleListFragment {
        val vp = tab2.v<ViewPager>("viewPager")
        // ViewPager has no getter for its current page fragment, so the adapter is asked for the
        // item at currentItem; the cast fails if that page is not an ArticleListFragment.
        return vp.adapter!!.instantiateItem(vp, vp.currentItem) as ArticleListFragment
    }

    /** Opens article [row] of the shown list, as a tap on the row does. */
    private fun open(main: Activity, tab2: Tab2Fragment, row: Int): Activity {
        val rv = shownList(tab2).v<RecyclerView>("recyclerView")
        // A RecyclerView only creates view holders when laid out; measuring and laying it out at
        // 1080 by 5000 binds the first rows, so findViewHolderForAdapterPosition(row) does not
        // return null for them.
        rv.requestLayout(); rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        return Host.next(main)!!
    }

    /** Article 1 "春季如何预防感冒" opened from the Discover tab, its detail and comments loaded. */
    private fun detail(): ArticleDetailActivity {
        val (main, tab2) = discover()
        val a = open(main, tab2, 0) as ArticleDetailActivity
        // Both the title and comments(a) are waited for, because callers of detail() read either
        // at once.
        assertTrue(Host.settle { a.v<TextView>("aeName").text == "春季如何预防感冒" && comments(a).isNotEmpty() })
        return a
    }

    /**
     * Reads the adapter's backing list, so rows that are not laid out are included.
     */
    private fun comments(a: Activity) = adapterOf<ArticleCommentItem>(a.v("aeCommentRv")).data

    private fun commentRow(rv: RecyclerView, row: Int): View {
        // Same forced layout as in open(); rows beyond what fits in 5000 pixels still have no
        // holder.
        rv.requestLayout(); rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return rv.findViewHolderForAdapterPosition(row)!!.itemView
    }

    /** Taps "…" on comment [row] and then [item] ("pupCopyTv", "pupReplyTv", "pupComplaintTv") in the popup. */
    private fun popup(a: Activity, rv: RecyclerView, row: Int, item: String) {
        // The "…" button opens a popup window outside the activity's view tree, so the item is
        // then searched in every window's root view.
        commentRow(rv, row).findViewById<View>(Host.id(a, "itemMoreIv")).performClick()
        var tv: View? = null
        // windowViews lists the newest window first, so the just-opened popup is searched before
        // older windows; the match is kept in tv for the click after the poll.
        assertTrue(Host.settle { windowViews().firstNotNullOfOrNull { findView(it) { v -> v.id == Host.id(a, item) } }.also { tv = it } != null })
        tv!!.performClick()
        // Lets the click's effects run before the caller checks the clipboard, toast or reply
        // sheet.
        Host.settle(300)
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        // WindowManagerGlobal's private mViews holds the root view of every added window, dialogs
        // and popups included; it is read by reflection, so this depends on that field existing in
        // the SDK Robolectric runs.
        val g = Class.forName("android.view.WindowManagerGlobal")
        val inst = g.getMethod("getInstance").invoke(null)
        // toList() takes a copy, so windows opened or closed during the search do not change the
        // list being walked; reversed() puts the newest window first.
        return (g.getDeclaredField("mViews").apply { isAccessible = true }.get(inst) as List<View>).toList().reversed()
    }

    /** Swipes [f]'s list up at its end, as the layout's own autoLoadMore does, and lets its animations run out. */
    private fun loadMore(f: Fragment) {
        val clock = shadowOf(Looper.getMainLooper())
        // idleFor advances the main looper's clock and runs what fell due: the first two seconds
        // let earlier refresh animations end before autoLoadMore, the second let the load-more
        // animation and its result run.
        clock.idleFor(Duration.ofSeconds(2))
        f.v<SmartRefreshLayout>("refreshLayout").autoLoadMore()
        clock.idleFor(Duration.ofSeconds(2))
    }

    /** Writes [text] in the comment sheet [commentTv] opens and sends it. */
    private fun comment(a: Activity, commentTv: View, text: String, anonymous: Boolean = false): View {
        commentTv.performClick()
        // The comment view is expected to open a dialog, and getLatestDialog takes the newest one
        // shown.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(Host.id(a, "sheetEditText")).setText(text)
        sheet.findViewById<CheckBox>(Host.id(a, "sheetAnonymityCb")).isChecked = anonymous
        val send = sheet.findViewById<View>(Host.id(a, "sheetCommitTv"))
        // Send is clicked only when enabled, and the button is returned so a caller can assert
        // that blank text such as "   " leaves it disabled.
        if (send.isEnabled) send.performClick()
        return send
    }

    @Test
    fun categoriesAsTabsAndPagedLists() {
        val (_, tab2) = discover()
        val tabs = tab2.v<TabLayout>("tabLayout")
        assertEquals(listOf("健康资讯", "养生保健", "视频讲堂"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val first = shownList(tab2)
        // The first page holds 10 articles and one load-more brings the list to 12, so page 2 of
        // this category returns the remaining 2.
        assertEquals(10, list(first).size)
        loadMore(first)
        assertTrue(Host.settle { list(first).size == 12 })
        // The logged request shows page 2 was asked for category tid=1 with an empty name filter.
        assertTrue(server.log.any { it.startsWith("/api/find/index {name=, page=2, tid=1") })
        tabs.getTabAt(2)!!.select()
        // Selecting the third tab moves the pager, and shownList then reads that page's fragment.
        assertTrue(Host.settle { list(shownList(tab2)).map { it.title } == listOf("家庭急救心肺复苏", "三分钟颈椎操") })
    }

    @Test
    fun readArticle() {
        Host.signIn(server)
        val a = detail()
        // The label reads 4 while the list checked next holds 3, so the detail preview shows fewer
        // comments than the total.
        assertEquals("4", a.v<TextView>("commentShowCount").text.toString())
        assertEquals(listOf("学到了，谢谢分享", "每天锻炼是最好的预防", "多喝水多休息确实有用"), comments(a).map { it.content })
        assertTrue(Host.settle { a.v<RecyclerView>("aboutRv").adapter?.itemCount == 10 })
        // Opening the article while signed in leaves a collects record with sid 1, type 4 and
        // source 2; favouriteArticle checks source 1 for a favourite.
        assertTrue(server.store.collection("collects").any { it.str("sid") == "1" && it.str("type") == "4" && it.str("source") == "2" })
    }

    @Test
    fun watchVideoArticle() {
        val (main, tab2) = discover()
        tab2.v<TabLayout>("tabLayout").getTabAt(2)!!.select()
        assertTrue(Host.settle { list(shownList(tab2)).size == 2 })
        val a = open(main, tab2, 0) as ArticleVideoDetailActivity
        // The intro fragment lives inside the video screen's pager, so it is found through nested
        // fragment managers and polled until its related-article list has data.
        assertTrue(Host.settle { find(a, ArticleVideoIntroFragment::class.java).any { it.view != null && it.v<RecyclerView>("recyclerView").adapter != null && adapterOf<ArticleItem>(it.v("recyclerView")).data.isNotEmpty() } })
        val intro = find(a, ArticleVideoIntroFragment::class.java).single()
        assertEquals("家庭急救心肺复苏", intro.v<TextView>("titleTv").text.toString())
        // The related list holds the category's other video, not the one playing.
        assertEquals(listOf("三分钟颈椎操"), adapterOf<ArticleItem>(intro.v("recyclerView")).data.map { it.title })
        val tabs = a.v<TabLayout>("tabLayout")
        assertEquals(listOf("简介", "评论"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("http://images.example/uploads/video/16.mp4", a.v<cn.jzvd.Jzvd>("jzVideoView").jzDataSource.currentUrl)
        val comments = find(a, ArticleCommentListFragment::class.java).single()
        val want = listOf("按压深度和频率讲得很清楚", "每个人都应该学会心肺复苏")
        assertTrue(Host.settle { comments.mAdapter.data.map { it.content } == want })
        // restored by the system after the app's process was gone, the tabs it brings back still
        // belong to this article
        val screen = Host.start(a.intent)
        // A second screen is started from the same intent; its state is saved only after its
        // comment tab has data.
        assertTrue(Host.settle { find(screen.get(), ArticleCommentListFragment::class.java).any { it.mAdapter.data.isNotEmpty() } })
        val state = Bundle().also { screen.saveInstanceState(it) }
        // Building a fresh activity with setup(state) replays creation from the saved Bundle, as
        // after process death, so the FragmentManager restores the old fragments.
        val again = Robolectric.buildActivity(ArticleVideoDetailActivity::class.java, a.intent).setup(state).get()
        // Restored fragments without a view are skipped; all() then requires every shown comment
        // list to match want, not just one.
        assertTrue(Host.settle { find(again, ArticleCommentListFragment::class.java).filter { it.view != null }
            .let { fs -> fs.isNotEmpty() && fs.all { f -> f.mAdapter.data.map { it.content } == want } } })
    }

    @Test
    fun allCommentsSortedAndPaged() {
        // Copies comment id 4 eighteen times as ids 101 to 1018, each with add_time 1700000000 and
        // thumbs 0, giving the article 4 + 18 = 22 comments.
        val src = server.store.collection("articleComments").first { it.str("id") == "4" }
        for (i in 1..18) server.store.collection("articleComments").add(src.deepCopy().apply {
            addProperty("id", "10$i"); addProperty("content", "旧评论$i"); addProperty("add_time", "1700000000"); addProperty("thumbs", "0")
        })
        val a = detail()
        a.v<View>("aeCommentMore").performClick()
        val c = Host.next(a, ArticleCommentActivity::class.java)!!
        val f = find(c, ArticleCommentListFragment::class.java).single()
        val data = { f.mAdapter.data.map { it.content } }
        // 22 comments at 10 per page: page 1 gives 10, two load-mores give 20 and then 22, the
        // last page holding 2.
        assertTrue(Host.settle { data().size == 10 })
        assertEquals("(22)", f.v<TextView>("commentCount").text.toString())
        // The default order puts an original comment first, not one of the copies with the old
        // add_time.
        assertEquals("学到了，谢谢分享", data()[0])
        loadMore(f)
        assertTrue(Host.settle { data().size == 20 })
        loadMore(f)
        assertTrue(Host.settle { data().size == 22 })
        f.v<View>("hotSort").performClick()
        // The hot order puts three original comments ahead of the copies with thumbs 0; the log
        // shows page 1 was fetched again with px=2.
        assertTrue(Host.settle { data().take(3) == listOf("很实用的建议，已经转发给家人了", "每天锻炼是最好的预防", "多喝水多休息确实有用") })
        assertTrue(server.log.any { it.startsWith("/api/find/VidioComment {id=1, page=1, px=2") })
    }

    @Test
    fun commentAndReply() {
        // With a nickname set, the uname check below shows the anonymous label replacing it.
        Host.signIn(server).info.addProperty("nickname", "小明")
        val a = detail()
        comment(a, a.v("commentTv"), "写得很好", anonymous = true)
        // The new comment is expected at position 0 of the preview list.
        assertTrue(Host.settle { comments(a).firstOrNull()?.content == "写得很好" })
        assertEquals("评论成功。", ShadowToast.getTextOfLatestToast())
        assertEquals("匿名用户", comments(a)[0].uname)
        // After the insert at 0, row 1 holds the comment that was first before; the reply sheet's
        // send button is clicked directly, without comment()'s enabled check.
        popup(a, a.v("aeCommentRv"), 1, "pupReplyTv")
        val send = ShadowDialog.getLatestDialog().findViewById<View>(Host.id(a, "sheetCommitTv"))
        ShadowDialog.getLatestDialog().findViewById<EditText>(Host.id(a, "sheetEditText")).setText("同意")
        send.performClick()
        assertTrue(Host.settle { comments(a).firstOrNull()?.content == "同意" })
        // The reply's huifu field carries a prefix naming the commenter replied to.
        assertEquals("回复 王阿姨:", comments(a)[0].huifu)
    }

    @Test
    fun likeComment() {
        Host.signIn(server)
        val a = detail()
        val rv = a.v<RecyclerView>("aeCommentRv")
        val approve = commentRow(rv, 0).findViewById<TextView>(Host.id(a, "itemApprove"))
        approve.performClick()
        // Read without waiting: the row's item already shows liked and thumbs 3 right after the
        // click.
        assertEquals("1" to "3", comments(a)[0].is_dianzan to comments(a)[0].thumbs_num)
        // The server's star record for comment id 4 is polled, since it may be written after the
        // click returns.
        assertTrue(Host.settle { server.store.collection("commentStars").any { it.str("cid") == "4" } })
        a.v<View>("aeCommentMore").performClick()
        val f = find(Host.next(a)!!, ArticleCommentListFragment::class.java).single()
        // The all-comments screen must show the same liked state and count for its first comment.
        assertTrue(Host.settle { f.mAdapter.data.firstOrNull()?.let { it.is_dianzan == "1" && it.thumbs_num == "3" } == true })
    }

    @Test
    fun copyOrReportComment() {
        val a = detail()
        popup(a, a.v("aeCommentRv"), 0, "pupCopyTv")
        // primaryClip!! fails the test if the copy action left the clipboard empty.
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("学到了，谢谢分享", clip.getItemAt(0).text.toString())
        popup(a, a.v("aeCommentRv"), 0, "pupComplaintTv")
        // Reporting here only shows a toast.
        assertEquals("举报", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouriteArticle() {
        Host.signIn(server)
        val a = detail()
        a.v<View>("aeFavIv").performClick()
        assertTrue(Host.settle { ShadowToast.getTextOfLatestToast() == "收藏成功~" })
        // The request sends sid 1, source 4 and ends with type=1, while the stored record has type
        // 4 and source 1, so the two swap these fields.
        assertTrue(server.log.any { it.startsWith("/api/store/BrowseAndCollect {sid=1, source=4,") && it.endsWith("type=1}") })
        val faved = { server.store.collection("collects").any { it.str("sid") == "1" && it.str("type") == "4" && it.str("source") == "1" } }
        assertTrue(faved())
        a.v<View>("aeFavIv").performClick()
        // A second click turns the favourite off and the record is removed.
        assertTrue(Host.settle { !faved() })
    }

    /** Whether the WeChat SDK handed a request to the WeChat app (it is not installed: the SDK answers on its own). */
    private fun wechatAsked(): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Drains the application's queue of started-activity intents: true at the first aimed
            // at the com.tencent.mm package, false once the queue is empty, so each call uses up
            // what it read.
            val i = app.nextStartedActivity ?: return false
            if (i.component?.packageName == "com.tencent.mm") return true
        }
    }

    @Test
    fun shareArticle() {
        val a = detail()
        a.v<View>("aeShareIv").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The share dialog's texts, in order, are exactly its three options.
        assertEquals(listOf("微信好友", "举报", "取消"), Host.texts(dialog.window!!.decorView))
        findView(dialog.window!!.decorView) { it is TextView && it.text == "微信好友" }!!.performClick()
        assertTrue(Host.settle(30000) { wechatAsked() })
        // the comment screen's WeChat button: "正在打开微信..." until the SDK answers
        a.v<View>("aeCommentMore").performClick()
        val c = Host.next(a)!!
        c.v<View>("aeWechat").performClick()
        val progress = ShadowDialog.getLatestDialog()
        // Both are required: the request must reach the WeChat package and the progress dialog
        // must close once the SDK answers.
        assertTrue(Host.settle(30000) { wechatAsked() && !progress.isShowing })
    }

    /** The first view below [v] that [match]es (popup windows hide theirs from findViewById). */
    private fun findView(v: View, match: (View) -> Boolean): View? = when {
        match(v) -> v
        // Pre-order: a matching parent wins over its children, and children are tried in index
        // order.
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findView(v.getChildAt(it), match) }
        else -> null
    }

    @Test
    fun emptyCommentAndFailedLoad() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Uncaught exceptions on this thread are collected instead of ending the run; the old
        // handler is restored before the final assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val a = detail()
        // Blank text leaves send disabled, so comment() does not click it.
        assertFalse(comment(a, a.v("commentTv"), "   ").isEnabled)
        // signed out: the server asks for a login, for a comment and for a favourite
        val login = { Host.settle { shadowOf(a).nextStartedActivity?.component?.className?.endsWith("LoginActivity") == true } }
        comment(a, a.v("commentTv"), "好文")
        assertTrue(login())
        a.v<View>("aeFavIv").performClick()
        assertTrue(login())
        // An article id the server has no record for.
        val missing = Intent(a, ArticleDetailActivity::class.java).putExtra("param", "999")
        Robolectric.buildActivity(ArticleDetailActivity::class.java, missing).setup()
        // A missing article yields a toast rather than a crash.
        assertTrue(Host.settle { ShadowToast.getTextOfLatestToast() == "文章不存在" })
        // Extra idle time lets late callbacks from the missing article throw before crashes is
        // checked.
        Host.settle(500)
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertTrue(crashes.toString(), crashes.isEmpty())
    }
}
