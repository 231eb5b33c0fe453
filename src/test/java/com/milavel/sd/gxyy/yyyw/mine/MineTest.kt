/*
 * Robolectric tests that drive the 我的 tab and the screens it opens against the shared
 * StandInServer, then check both what the screens show and what the server's store and request log
 * recorded. setUp signs out before each test. Most tests then call mine(), which signs in,
 * launches the app and switches to the tab. mine() also sets the `user` field, which paidOrder,
 * collect and the store checks all read, so those helpers need mine() or Host.signIn to run first.
 * Views are reached by resource-id name through Host.id. Each wait is an assertion on the Boolean
 * that Host.settle returns.
 */
package com.milavel.sd.gxyy.yyyw.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.home.dialog.HomeOperateDialog
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponsAvailableActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.FeedBackActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.IntegralActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.SettingActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.VipActivity
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.ypx.imagepicker.ImagePicker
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
import standin.HomeRoutes
import standin.MallRoutes
import standin.StandInServer
import standin.Store
import standin.str
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Replaced in setUp. Tests seed data into its store and read results back from it, and calls()
     * counts entries in its log.
     */
    private lateinit var server: StandInServer
    /**
     * Set by mine(), or by Host.signIn directly in coupons(). Reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        // Signing out first means each test starts signed out; mine() or Host.signIn brings the
        // account back.
        server = StandInServer.shared(); Host.signOut()
    }

    /** Lets a frame pass (lists lay out their rows again). */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    /** Signs in, starts the app and opens the 我的 tab. */
    private fun mine(): Activity {
        // user.info is the record the server edits: later checks read sex, pic, nickname and
        // integral straight from it.
        user = Host.signIn(server)
        // Set before launch so the tab's first load already carries this name, which the wait
        // below looks for.
        user.info.addProperty("nickname", "小明")
        val a = Host.launch().get()
        click(a, "navTab4")
        // The nickname only appears once the tab has loaded the user's info, so this doubles as a
        // wait for that load.
        assertTrue(Host.settle { "小明" in Host.texts(a) })
        return a
    }

    /**
     * The !! fails the test at once when the layout has no view with that id name.
     */
    private fun v(a: Activity, id: String) = a.findViewById<View>(Host.id(a, id))!!
    private fun click(a: Activity, id: String) = v(a, id).performClick()
    /**
     * Host.next must return the screen the click started; the !! fails when the click started
     * nothing.
     */
    private fun open(a: Activity, id: String): Activity { click(a, id); return Host.next(a)!! }
    private fun edit(a: Activity, id: String, text: String) = (v(a, id) as EditText).setText(text)
    /**
     * The cast to BaseQuickAdapter lets tests read the adapter's data list as well as its count.
     */
    private fun rows(a: Activity, id: String = "recyclerView") =
        (v(a, id) as RecyclerView).adapter as BaseQuickAdapter<*, *>
    /**
     * Matching is by prefix, so a logged path with a query string after it still counts.
     */
    private fun calls(path: String) = server.log.count { it.startsWith(path) }
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Row [i] of a list, scrolled into view. */
    private fun row(list: RecyclerView, i: Int): View { list.scrollToPosition(i); frame(); return list.findViewHolderForAdapterPosition(i)!!.itemView }

    /** Clicks the visible view below [root] that shows [text]. */
    private fun clickText(root: View, text: String): Boolean {
        // Subtrees that are not VISIBLE are skipped, so a hidden option with the same text can
        // never be the one clicked.
        if (root.visibility != View.VISIBLE) return false
        // Text is trimmed and must match exactly; a TextView that only contains the text as part
        // of a longer string does not match.
        if (root is TextView && root.text.toString().trim() == text) {
            // the row that handles the click (QMUI menu rows handle it without a listener)
            var c: View? = root
            // Walks up from the matched TextView to the nearest ancestor that has a click listener
            // or is a QMUI menu item view, and stops at the root.
            while (c != null && !c.hasOnClickListeners() && c !is com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView) c = c.parent as? View
            // The result is true whenever such an ancestor was found, whatever performClick
            // returned. It is false only when the walk ran out of parents.
            return c?.performClick() != null
        }
        // The search is depth-first in child order and stops at the first subtree that reports a
        // click.
        if (root is ViewGroup) for (i in 0 until root.childCount) if (clickText(root.getChildAt(i), text)) return true
        return false
    }
    /**
     * The text is also the assertion message, so a failure names the option that could not be
     * found in the latest dialog.
     */
    private fun dialogClick(text: String) = assertTrue(text, clickText(ShadowDialog.getLatestDialog().window!!.decorView, text))

    /**
     * Returns the first view in depth-first order that has a click listener, checking the view
     * itself before its children. It returns null when none has one.
     */
    private fun listener(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).asSequence().mapNotNull { listener(g.getChildAt(it)) }.firstOrNull() }

    /** A picture in the phone's storage. */
    private fun picture(): File {
        // The name is fixed in filesDir, so each call overwrites the same file.
        val f = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg")
        // A blank 40×40 bitmap saved as JPEG at quality 90, so the file is a real, decodable
        // image.
        FileOutputStream(f).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return f
    }

    private fun paidOrder(type: String, money: String, fill: JsonObject.() -> Unit): JsonObject {
        // Builds the order in the store for the signed-in user with the given type and amount; the
        // `fill` block adds any extra fields.
        val o = HomeRoutes.addOrder(server.store, user, type, BigDecimal(money), fill)
        // Marks it paid through MallRoutes with "3" as the last argument and returns the order
        // that markPaid hands back.
        return MallRoutes.markPaid(server.store, o.str("order_sn"), "3")
    }

    /**
     * Adds one row straight to the "collects" collection: a fresh id, the current user's id, the
     * type, sid and source, and add_time in Unix seconds.
     */
    private fun collect(type: String, sid: String, source: String) = server.store.collection("collects").add(JsonObject().apply {
        addProperty("id", server.store.newId()); addProperty("uid", user.info.str("id")); addProperty("type", type)
        addProperty("sid", sid); addProperty("source", source); addProperty("add_time", (System.currentTimeMillis() / 1000).toString())
    })

    @Test
    fun settings() {
        val s = open(mine(), "mineSetting")
        // The version text only appears after the screen's version request has answered.
        assertTrue(Host.settle { "检测到新版本2.1.0" in Host.texts(s) })
        click(s, "checkUpgrade"); dialogClick("现在更新")
        assertEquals("UpgradeActivity", Host.next(s)!!.javaClass.simpleName)
        // 4096 bytes in cacheDir give the clear-cache step something to delete. The check below
        // wants this file gone and the size label at 0KB.
        val cached = File(s.cacheDir, "page.tmp").apply { writeText("x".repeat(4096)) }
        click(s, "clearCacheLayout"); dialogClick("确定")
        assertTrue(Host.settle { toast() == "缓存清除成功" && !cached.exists() && "0KB" in Host.texts(s) })
        val pwd = open(s, "editPwd")
        assertEquals("ForgotPwdCheckActivity", pwd.javaClass.simpleName)
        // The same password screen is opened in update mode through the isUpdate extra.
        assertTrue(pwd.intent.getBooleanExtra("isUpdate", false))
        assertEquals("AccountBindActivity", open(s, "accountBind").javaClass.simpleName)
        // Closing the account must both sign the user out locally and send exactly one logOff
        // request.
        click(s, "closeAccountTv"); dialogClick("确定注销")
        assertTrue(Host.settle { !AccountHelper.isLogin() })
        assertEquals(1, calls("/api/login/logOff"))
        // logging out: a fresh sign-in, then 退出登录
        val s2 = open(mine(), "mineSetting")
        click(s2, "logoutBtn"); dialogClick("确定")
        assertTrue(Host.settle { !AccountHelper.isLogin() })
        // After logout the settings screen hides its own logout button.
        assertEquals(View.GONE, v(s2, "logoutBtn").visibility)
    }

    @Test
    fun profileAndNickname() {
        val p = open(mine(), "userHeadImg")
        assertTrue(Host.settle { (v(p, "tv_nick") as TextView).text == "小明" })
        // Picks whichever sex is not shown now, so the dialog choice always changes the value and
        // always sends an edit.
        click(p, "tv_sex"); dialogClick(if ((v(p, "tv_sex") as TextView).text == "女") "男" else "女")
        // Read after the choice: 女 is stored as "1", anything else as "2".
        val sex = if ((v(p, "tv_sex") as TextView).text == "女") "1" else "2"
        assertTrue(Host.settle { user.info.str("sex") == sex })
        // avatar: the gallery hands back a picture
        val pick = open(p, "iv_portrait")
        // The picker screen starts the gallery for a result. Feeding that request back with a file
        // Uri stands for the user choosing the picture.
        val chooser = shadowOf(pick).nextStartedActivityForResult
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        // The upload path is only checked by its prefix, since the rest of the name is chosen by
        // the server.
        assertTrue(Host.settle { user.info.str("pic").startsWith("/uploads/avatar/") })
        // nickname: empty is refused on the screen, a name is saved
        val n = open(p, "tv_nick")
        // An empty name is refused with a toast before any request, which the call count at the
        // end relies on.
        click(n, "titleRightTv")
        assertEquals("请输入昵称", toast())
        edit(n, "inputEdt", "小红"); click(n, "titleRightTv")
        assertTrue(Host.settle { n.isFinishing })
        assertEquals("小红", user.info.str("nickname"))
        assertEquals(3, calls("/api/my/editInfo")) // sex, avatar, nickname: the empty name was not sent
    }

    @Test
    fun feedback() {
        val f = open(open(mine(), "mineSetting"), "feedBack") as FeedBackActivity
        // The feedback types come from one getFdbType request and are held in the screen's `items`
        // list.
        assertTrue(Host.settle { calls("/api/my/getFdbType") == 1 && "使用问题" in f.items })
        // Validation order: a missing type is reported before missing content.
        click(f, "commitBtn")
        assertEquals("请选择反馈类型", toast())
        click(f, "fbTypeTv"); dialogClick("使用问题")
        click(f, "commitBtn")
        assertEquals("请填写您要反馈的内容", toast())
        edit(f, "contentEdt", "页面加载慢"); edit(f, "phoneEmailQQEdt", "13800000001")
        // Sets the paths the image picker hands back, before the add tile below is clicked.
        ImagePicker.setGalleryPaths(listOf(picture().path))
        val previewer = v(f, "picPreviewer") as com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
        listener((previewer.getChildAt(0)))!!.performClick() // the add tile
        assertTrue(Host.settle { previewer.paths?.size == 1 })
        click(f, "commitBtn")
        assertTrue(Host.settle { f.isFinishing })
        // single() fails if the submit created no feedback row, or more than one.
        val fb = server.store.collection("feedbacks").single()
        // The 使用问题 choice is stored as type "2".
        assertEquals("2", fb.str("type")); assertEquals("13800000001", fb.str("contact_way"))
        // Pictures are stored as one string joined by "|", so one upload gives one part.
        assertEquals(1, fb.str("pic").split("|").size)
    }

    @Test
    fun fontSizeRecreatesScreensThatStillWork() {
        val tab = mine()
        click(tab, "mineSetting")
        // Built through a Robolectric controller from the intent the tab started. settings.get()
        // then follows the activity across a recreate, which `old` does not.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(tab).nextStartedActivity).setup()
        val old = settings.get()
        assertTrue(Host.settle { "检测到新版本2.1.0" in Host.texts(old) })
        val f = open(old, "fontSizeTv")
        (v(f, "scSeekBar") as SeekBar).progress = 2
        click(f, "titleRightTv"); dialogClick("确定")
        assertEquals("1.1", SharedPreferencesHelper.get(f, "fontScale", "1"))
        // The settings screen counts as recreated once the controller holds a different instance
        // from `old`.
        assertTrue(Host.settle { settings.get() !== old })
        assertEquals(1.1f, settings.get().resources.configuration.fontScale)
        // the recreated screen asks the server again through the view model it kept
        assertTrue(Host.settle { calls("/api/index/version") == 2 && "检测到新版本2.1.0" in Host.texts(settings.get()) })
    }

    @Test
    fun helpCentreAndAboutUs() {
        val tab = mine()
        val h = open(open(tab, "mineSetting"), "helperCenter")
        // The help centre is expected to list exactly seven questions.
        assertTrue(Host.settle { rows(h).itemCount == 7 })
        (v(h, "recyclerView") as RecyclerView).getChildAt(0).performClick()
        val web = Host.next(h)!!
        assertEquals("WebActivity", web.javaClass.simpleName)
        assertTrue(Host.settle { "如何注册和登录账号" in Host.texts(web) })
        val about = open(tab, "mineAboutUs")
        assertTrue("版本1.0" in Host.texts(about))
    }

    @Test
    fun coupons() {
        // Signs in without mine(), so the launched app stays on the home tab, where the campaign
        // popup appears.
        user = Host.signIn(server)
        val tab = Host.launch().get()
        // campaign coupons from the home popup, which the home tab shows while it is shown
        var popup: android.app.Dialog? = null
        // The lambda sets `popup` as a side effect, so when the wait succeeds it holds the last
        // HomeOperateDialog still showing.
        assertTrue(Host.settle { popup = ShadowDialog.getShownDialogs().lastOrNull { it is HomeOperateDialog && it.isShowing }; popup != null })
        popup!!.findViewById<View>(Host.id(tab, "showDetail")).performClick()
        val op = Host.next(tab)!!
        assertEquals("CouponsAvailableOperateActivity", op.javaClass.simpleName)
        assertTrue(Host.settle { rows(op).data.isNotEmpty() })
        assertTrue(Host.settle { "有效期：领取后30天内有效" in Host.texts(op) })
        // itemBtnTv on the first coupon claims it; the row then reads 已领取.
        row(v(op, "recyclerView") as RecyclerView, 0).findViewById<View>(Host.id(op, "itemBtnTv")).performClick()
        assertTrue(Host.settle { "已领取" in Host.texts(op) })
        // a store's coupons (as the merchant page opens them)
        val st = Robolectric.buildActivity(CouponsAvailableActivity::class.java,
            Intent().putExtra("param", "1")).setup().get()
        // Opened directly with param "1"; that store's list is expected to hold two coupons.
        assertTrue(Host.settle { rows(st).itemCount == 2 })
        row(v(st, "recyclerView") as RecyclerView, 0).findViewById<View>(Host.id(st, "itemBtnTv")).performClick()
        // After claiming one store coupon the "coupons" collection holds two rows: that one and
        // the coupon claimed from the campaign screen.
        assertTrue(Host.settle { server.store.collection("coupons").size == 2 })
        // a service order's coupon code
        paidOrder("2", "88") {
            addProperty("suid", "101")
            add("store_order", JsonObject().apply { addProperty("item_name", "洁牙套餐"); addProperty("item_price", "88") })
        }
        // the wallet lists all three; detail routes 立即使用 by platform
        click(tab, "navTab4")
        // The wallet entry is clicked only once the 我的 tab is actually shown.
        assertTrue(Host.settle { tab.findViewById<View>(Host.id(tab, "mineCoupon"))?.isShown == true })
        val w = open(tab, "mineCoupon")
        // A lambda rather than a value, so each use looks up the list on the wallet's current view
        // tree.
        val list = { (w.findViewById<View>(Host.id(w, "recyclerView")) as RecyclerView) }
        assertTrue(Host.settle { list().adapter?.itemCount == 3 })
        frame()
        val items = (list().adapter as BaseQuickAdapter<*, *>).data.map { it as com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem }
        val expected = mapOf("新人满100减20" to "MainActivity", "新人无门槛10元券" to "MainActivity", "康宁满50减5" to "MerchantListActivity")
        // Code coupons (c_type "1") skip this loop and are checked after it. Every other coupon
        // opens CouponDetailActivity, and its 立即使用 must start the screen paired with its name in
        // `expected`.
        items.forEachIndexed { i, item ->
            if (item.c_type == "1") return@forEachIndexed
            row(list(), i).performClick()
            val d = Host.next(w)!!
            assertEquals("CouponDetailActivity", d.javaClass.simpleName)
            click(d, "applyNowBtn")
            assertEquals(item.items_name, expected[item.items_name], Host.next(d)!!.javaClass.simpleName)
        }
        // indexOfFirst gives -1 when no code coupon was listed; row() would then fail on the
        // missing holder.
        val code = items.indexOfFirst { it.c_type == "1" }
        row(list(), code).performClick()
        val c = Host.next(w)!!
        assertEquals("CouponCodeDetailActivity", c.javaClass.simpleName)
        assertTrue(Host.settle { Host.texts(c).any { "洁牙套餐" in it } })
        // The QR image must have a drawable set, which shows the code was rendered.
        assertTrue((v(c, "couponCodeQrImg") as android.widget.ImageView).drawable != null)
    }

    @Test
    fun balanceAndStatement() {
        val tab = mine()
        // A paid order of type "5" for 100 with gift "5". The balance screen should then show
        // 100.00 and a 5.00元代金券 line.
        paidOrder("5", "100") { addProperty("gift", "5") }
        val b = open(tab, "balanceAmountLayout")
        assertTrue(Host.texts(b).toString(), Host.settle { "100.00" in Host.texts(b) && Host.texts(b).any { "5.00元代金券" in it } })
        val st = open(b, "titleRightTv")
        assertTrue(Host.texts(st).toString(), Host.settle { Host.texts(st).any { "+100.00元" in it } })
        // The statement requests balanceList with log_type=1.
        assertTrue(server.log.any { it.startsWith("/api/recharge/balanceList") && "log_type=1" in it })
        // a date range in the past: nothing shows
        val q = open(st, "titleRightIv")
        // Each pair is a field id and a day offset from today. The range is 3 to 2 days ago, which
        // ends before today's top-up, so the filtered list must be empty.
        for (id in listOf("startTimeTv" to -3, "endTimeTv" to -2)) {
            click(q, id.first)
            val dlg = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, id.second) }
            // Calendar months are 0-based, as DatePicker.updateDate expects, so the values pass
            // through unchanged.
            findDatePicker(dlg.window!!.decorView)!!.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            dlg.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); frame()
        }
        click(q, "titleRightTv")
        // The regex needs stime= followed by a non-zero digit, which proves a start time was
        // actually sent with the query.
        assertTrue(Host.settle { Host.texts(st).none { "+100.00元" in it } && server.log.any { "balanceList" in it && Regex("stime=[1-9]").containsMatchIn(it) } })
    }

    /**
     * Depth-first search for the first DatePicker in the tree, the view itself first; null when
     * there is none.
     */
    private fun findDatePicker(v: View): DatePicker? = if (v is DatePicker) v else (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).asSequence().mapNotNull { findDatePicker(g.getChildAt(it)) }.firstOrNull() }

    @Test
    fun rechargeAndPrepaidCard() {
        val b = open(mine(), "balanceAmountLayout")
        assertTrue(Host.settle { b.findViewById<View>(Host.id(b, "nowPrepaid")) != null })
        val r = open(b, "nowPrepaid")
        // The recharge screen lists six preset amounts.
        assertTrue(Host.settle { rows(r).itemCount == 6 })
        // no amount, or under 1 yuan: the button stays off
        for (bad in listOf("", "0.5")) { edit(r, "inputEdt", bad); assertFalse(bad, v(r, "rechargeNowBtn").isEnabled) }
        // The frame lets the preset list lay out; child 1, the second preset, fills in 100.
        frame(); (v(r, "recyclerView") as RecyclerView).getChildAt(1).performClick()
        assertEquals("100", (v(r, "inputEdt") as EditText).text.toString())
        click(r, "rechargeNowBtn")
        assertTrue(Host.settle { r.isFinishing })
        val pay = Host.next(r)!!
        assertEquals("PaySelectActivity", pay.javaClass.simpleName)
        // single() also checks that only one type "5" order exists.
        val order = server.store.collection("orders").single { it.str("type") == "5" }
        assertEquals("100.00", order.str("money"))
        val params = pay.intent.getSerializableExtra("param") as com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity.PayParams
        // The pay screen gets the new order's order_sn as code and "4" as type.
        assertEquals(order.str("order_sn") to "4", params.code to params.type)
        // the prepaid-card screen from the title bar
        val r2 = open(b, "nowPrepaid")
        // The prepaid-card screen opens from the recharge title bar, and its cancel button closes
        // it at once.
        val card = open(r2, "titleRight")
        click(card, "cancelBtn")
        assertTrue(card.isFinishing)
    }

    @Test
    fun pointsAndSignIn() {
        mine()
        // The points are set both on the server record and on the locally stored account, so
        // either source shows 36.
        user.info.addProperty("integral", "36")
        AccountHelper.login(AccountHelper.user.apply { integral = "36" })
        // Tab4's points entry is switched off (hintLayout), so the screen is started as Tab4 would
        val i = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        assertTrue("36" in Host.texts(i) && "小明" in Host.texts(i))
        val s = open(i, "goSignIn")
        assertTrue("36" in Host.texts(s))
        // Log size before the tap; an unchanged size afterwards means the tap sent no request.
        val before = server.log.size
        click(s, "signInNowBtn"); Host.settle(500)
        assertEquals(before, server.log.size) // the screen has no sign-in call
        assertEquals("RechargeActivity", open(i, "goPrepaid").javaClass.simpleName)
    }

    @Test
    fun vip() {
        mine()
        // Tab4 hides the VIP row (hintLayout); its click would start this screen
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertTrue(Host.settle { rows(vip).data.isNotEmpty() })
        // The first merchant row opens MerchantDetailActivity with that merchant's suid as its
        // param extra.
        row(v(vip, "recyclerView") as RecyclerView, 0).performClick()
        val m = Host.next(vip)!!
        assertEquals("MerchantDetailActivity", m.javaClass.simpleName)
        assertEquals((rows(vip).data[0] as com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem).suid, m.intent.getStringExtra("param"))
        assertEquals("IntegralSignInActivity", open(vip, "toSignIn").javaClass.simpleName)
    }

    @Test
    fun follows() {
        val tab = mine()
        // Two follows for the current user, doctors "1" and "2", in that order.
        listOf("1", "2").forEach { d -> server.store.collection("follows").add(JsonObject().apply {
            addProperty("uid", user.info.str("id")); addProperty("did", d) }) }
        val f = open(tab, "mineFocus")
        assertTrue(Host.settle { rows(f).itemCount == 2 })
        val doctor = server.store.list("doctors").first { it.str("id") == "2" } // newest first
        // The row joins abbreviation and dep_name with two spaces.
        assertEquals("${doctor.str("abbreviation")}  ${doctor.str("dep_name")}",
            (v(f, "recyclerView") as RecyclerView).getChildAt(0).findViewById<TextView>(Host.id(f, "doctorHospDep")).text.toString())
        (v(f, "recyclerView") as RecyclerView).getChildAt(0).findViewById<View>(Host.id(f, "doctorCancelFocus")).performClick()
        assertTrue(Host.settle { rows(f).itemCount == 1 })
        assertEquals(listOf("1"), server.store.collection("follows").map { it.str("did") })
    }

    @Test
    fun favouritesAndHistory() {
        val tab = mine()
        // Source "1" rows feed the favourites screen and source "2" rows the history screen, as
        // the checks below expect: merchant 1 in favourites, merchant 2 and a doctor in history.
        collect("1", "1", "1"); collect("4", "1", "1")
        collect("1", "2", "2"); collect("3", "1", "2"); collect("4", "2", "2")
        val fav = open(tab, "mineFav")
        // Looks up an entry's short_name by id in a store list, merchants by default.
        fun name(id: String, list: String = "merchants") = server.store.list(list).first { it.str("id") == id }.str("short_name")
        assertTrue(Host.texts(fav).toString(), Host.settle { name("1") in Host.texts(fav) && Host.texts(fav).any { "春季如何预防感冒" in it } })
        // At least two collect requests: favourites pulls more than one kind of entry.
        assertTrue(calls("/api/my/collect") >= 2)
        val h = open(tab, "mineHistory")
        assertTrue(Host.texts(h).toString(), Host.settle { name("2") in Host.texts(h) && Host.texts(h).any { "张明华" in it } })
        // long-press deletes a history row
        row(v(h, "recyclerView") as RecyclerView, 0).performLongClick()
        // The long-press shows a PopupWindow, which Robolectric records on the application shadow.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        pop.contentView.findViewById<View>(Host.id(h, "delTv")).performClick()
        // The deleted row is the history merchant (source "2", type "1"), and it must be gone from
        // the store.
        assertTrue(Host.settle { server.store.collection("collects").none { it.str("source") == "2" && it.str("type") == "1" } })
    }
}
