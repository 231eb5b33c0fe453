/*
 * Robolectric tests for the app's media screens: the upgrade download and install request, the
 * customer-service chat, the image gallery and video player, the feedback picture previewer and
 * the quantity dialog of the sku stepper. setUp fetches the shared StandInServer, signs out and
 * clears EventBus's default instance, so each test starts on a fresh bus. Screens are reached from
 * the launcher through the 我的 or 商城 tab, or built directly with Robolectric to check that they
 * finish when their extras are missing. Views are found by id through Host.id or by type through
 * the find helpers at the end.
 */
package com.milavel.sd.gxyy.yyyw.media

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.google.gson.JsonArray
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.upgrade.UpgradeActivity
import com.milavel.sd.gxyy.yyyw.view.AddSubView
import com.milavel.sd.gxyy.yyyw.view.HJzvd
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
import com.ypx.imagepicker.ImagePicker
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.MineRoutes
import standin.StandInServer
import standin.str
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Setting EventBus's static defaultInstance to null below makes getDefault build a new bus
        // on its next call, so subscribers registered earlier get no events.
        server = StandInServer.shared(); Host.signOut()
        // screens of earlier tests are never destroyed: drop them from the app-wide bus
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun v(a: Activity, id: String) = a.findViewById<View>(Host.id(a, id))!!
    /**
     * Clicks the view and returns the screen that the click asked to start; the !! fails when none
     * was.
     */
    private fun open(a: Activity, id: String): Activity { v(a, id).performClick(); return Host.next(a)!! }
    private fun settle(done: () -> Boolean) = assertTrue(Host.settle(done = done))
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun clickText(root: View, text: String): Boolean {
        // Clicks the matching TextView itself, with no climb to an ancestor and no visibility
        // check, and reports what performClick returns.
        if (root is TextView && root.text.toString().trim() == text) return root.performClick()
        if (root is ViewGroup) for (i in 0 until root.childCount) if (clickText(root.getChildAt(i), text)) return true
        return false
    }

    /** The 我的 tab of the app as started from its launcher. */
    private fun mine(): Activity = Host.launch().get().also { a ->
        v(a, "navTab4").performClick(); settle { a.findViewById<View>(Host.id(a, "mineSetting")) != null } }

    @Test
    fun upgradeFromSettingsDownloadsTheApkAndAsksToInstallIt() {
        val s = open(mine(), "mineSetting")
        // The settings page shows the new version once the server's check has answered.
        settle { "检测到新版本2.1.0" in Host.texts(s) }
        v(s, "checkUpgrade").performClick()
        // 现在更新 starts the download screen.
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, "现在更新"))
        // a package installer that takes the install intent
        val installer = ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart")
        // Registers an installer activity with an ACTION_VIEW filter for content URIs of the APK
        // type, so the install intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(installer)
            addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("content"); addDataType("application/vnd.android.package-archive") })
        }
        val u = Host.next(s)!!
        // The download screen reports that it has finished.
        settle { "下载完成！" in Host.texts(u) }
        assertTrue(server.log.any { it.startsWith("/app/yyyw-2.1.0.apk") })
        // The saved file holds exactly the bytes the server sent.
        assertArrayEquals(MineRoutes.APK, File(AppContext.DEFAULT_SAVE_FILE_PATH, "app-upgrade.apk").readBytes())
        val install = shadowOf(u).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is offered through a content URI with the app's provider authority.
        assertEquals("com.milavel.sd.gxyy.yyyw.provider", install.data!!.authority)
    }

    @Test
    fun upgradeWithoutAddressOrWithAFailedDownloadCloses() {
        val app = RuntimeEnvironment.getApplication()
        // Without a downloadPath extra, the screen finishes during create.
        val none = Robolectric.buildActivity(UpgradeActivity::class.java, Intent(app, UpgradeActivity::class.java)).create()
        assertTrue(none.get().isFinishing)
        none.destroy()
        // a download server that cannot be reached
        val u = Robolectric.buildActivity(UpgradeActivity::class.java,
            Intent(app, UpgradeActivity::class.java).putExtra("downloadPath", "http://127.0.0.1:1/app/yyyw-2.1.0.apk")).setup().get()
        // Port 1 on the loopback address refuses connections, so the download fails; the screen
        // then shows this toast and closes.
        settle { toast() == "下载失败，请稍后再试！" && u.isFinishing }
    }

    @Test
    fun customerServiceChatFromMineTabKeepsTheMessagesSent() {
        Host.signIn(server)
        val tab = mine()
        val chat = open(tab, "mineOnlineCustomerService")
        assertTrue("在线客服" in Host.texts(chat))
        // The chat's first EditText takes the message.
        find(chat.window.decorView, EditText::class.java)!!.setText("血压计怎么用？")
        assertTrue(clickText(chat.window.decorView, "发送"))
        // Reads the first ListView's items as strings.
        val messages = { a: Activity -> find(a.window.decorView, ListView::class.java)!!.adapter.let { l -> (0 until l.count).map { l.getItem(it).toString() } } }
        // The typed text is the last item, and a second chat opened from the tab must list the
        // same messages.
        assertEquals("血压计怎么用？", messages(chat).last())
        // the conversation shows it again when the chat is opened anew
        assertEquals(messages(chat), messages(open(tab, "mineOnlineCustomerService")))
    }

    /** The first goods (电子血压计) opened from the 商城 tab. */
    private fun goodDetail(): Activity {
        val a = Host.launch().get()
        v(a, "navTab3").performClick()
        var list: RecyclerView? = null
        // the goods, not the list's empty view, which is its one row until they come
        settle { list = find(a.window.decorView, RecyclerView::class.java, "goodContainer"); (list?.adapter as? BaseQuickAdapter<*, *>)?.data?.isNotEmpty() == true }
        // An exact measure and layout bind the first row so that it has a holder.
        list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list!!.layout(0, 0, 1080, 4000)
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail page is the next screen, once it shows the goods' name.
        return Host.next(a)!!.also { d -> settle { "电子血压计" in Host.texts(d) } }
    }

    @Test
    fun commentPicturesOpenTheGalleryThatPagesThroughThem() {
        val pics = listOf("/uploads/comment/9002_1.jpg", "/uploads/comment/9002_2.jpg", "/uploads/comment/9002_3.jpg")
        // Gives comment 9002 three pictures in the store before the page loads it.
        server.store.collection("goodsComments").first { it.str("id") == "9002" }
            .add("pic", JsonArray().apply { pics.forEach { add(it) } })
        val d = goodDetail()
        // One thumbnail per picture.
        settle { (v(d, "comPicLayout") as ViewGroup).childCount == 3 }
        (v(d, "comPicLayout") as ViewGroup).getChildAt(1).performClick()
        // The second thumbnail opens the gallery at index 1, shown counting from 1 as 2/3.
        val g = Host.next(d)!!
        assertEquals(ImageGalleryActivity::class.java, g.javaClass)
        assertTrue("2/3" in Host.texts(g))
        (v(g, "vp_image") as ViewPager).currentItem = 2
        // Paging to index 2 moves the counter to 3/3.
        assertTrue("3/3" in Host.texts(g))
        // a picture without a video closes the gallery when tapped
        (v(g, "vp_image") as ViewPager).getChildAt(0).performClick()
        assertTrue(g.isFinishing)
    }

    @Test
    fun picturesPickedForFeedbackOpenInTheGalleryAndCanBeRemoved() {
        val f = open(open(mine(), "mineSetting"), "feedBack")
        val pic = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg")
        // Writes a 40 by 40 JPEG for the picker to return.
        pic.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The picker hands back this path on the next pick.
        ImagePicker.setGalleryPaths(listOf(pic.path))
        val previewer = v(f, "picPreviewer") as PicturesPreviewer
        // Lays the previewer out before each lookup so its tiles exist, then finds the view id
        // inside tile i.
        val tile = { i: Int, id: String ->
            previewer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            previewer.layout(0, 0, 1080, 1000)
            previewer.getChildAt(i).findViewById<View>(Host.id(f, id))
        }
        tile(0, "iv_content").performClick() // the add tile
        // The previewer now holds just the picked picture.
        settle { previewer.paths?.toList() == listOf(pic.path) }
        // Tile 0 now holds the picture, and with no paths left to return, tapping it opens the
        // gallery.
        ImagePicker.setGalleryPaths(null)
        tile(0, "iv_content").performClick()
        val g = Host.next(f)!!
        assertEquals(ImageGalleryActivity::class.java, g.javaClass)
        assertEquals(listOf("1/1"), Host.texts(g)) // no 保存 for a picture of one's own
        tile(0, "iv_delete").performClick()
        // Deleting leaves no paths; a null list counts as zero.
        assertEquals(0, previewer.paths?.size ?: 0)
    }

    @Test
    fun aVideoInTheGalleryPlaysInThePlayer() {
        val app = RuntimeEnvironment.getApplication()
        val d = Host.launch().get()
        // One gallery item with both a picture and a video URL, shown from index 0.
        ImageGalleryActivity.show(d, arrayListOf(ImageGalleryActivity.GalleryImageBean("/uploads/v/1.jpg", "http://v.example/1.mp4")), 0)
        val g = Host.next(d)!!
        (v(g, "vp_image") as ViewPager).getChildAt(0).performClick()
        // Tapping an item that has a video opens the player.
        val p = Host.next(g)!!
        assertEquals(VideoPlayerActivity::class.java, p.javaClass)
        val player = v(p, "videoView") as HJzvd
        // The player gets the item's video URL and starts preparing it.
        assertEquals("http://v.example/1.mp4", player.jzDataSource.currentUrl.toString())
        assertEquals(Jzvd.STATE_PREPARING, player.state)
        // without a video or pictures the screens close at once
        assertTrue(Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent(app, VideoPlayerActivity::class.java)).create().get().isFinishing)
        assertTrue(Robolectric.buildActivity(ImageGalleryActivity::class.java, Intent(app, ImageGalleryActivity::class.java)).create().get().isFinishing)
    }

    @Test
    fun aQuantityTypedInTheNumberDialogIsTheOneOrdered() {
        Host.signIn(server)
        val d = goodDetail()
        // Buy now shows the sku dialog with its stepper.
        v(d, "btmBuyNow").performClick()
        val sku = ShadowDialog.getLatestDialog()
        val stepper = find(sku.window!!.decorView, AddSubView::class.java)!!
        stepper.getChildAt(1).performClick() // the number between - and +
        val num = ShadowDialog.getLatestDialog()
        // The number dialog takes a typed count.
        num.findViewById<EditText>(Host.id(d, "countEdt")).setText("3")
        num.findViewById<View>(Host.id(d, "ensureBtn")).performClick()
        // Confirming it sets the stepper to 3.
        assertEquals(3, stepper.value)
        assertTrue(clickText(sku.window!!.decorView, "确定"))
        val oc = Host.next(d)!!
        // The order confirmation then counts three items.
        settle { "共3件  合计:" in Host.texts(oc) }
    }

    /**
     * Finds the view with id below anywhere in root's window, then the first view of type cls
     * inside it; returns null if that id is not present.
     */
    private fun <T : View> find(root: View, cls: Class<T>, below: String): T? =
        (root.rootView.findViewById<View>(root.resources.getIdentifier(below, "id", root.context.packageName)))?.let { find(it, cls) }

    /**
     * Searches depth first with root included, so the first match in child order wins.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }
}
