/*
 * Robolectric tests that drive the app's merchant screens from start to finish against an
 * in-process server. Each test seeds the server's collections, signs a user in through Host, and
 * opens screens by clicking views found by resource-id name. It then checks both the visible text
 * and the records the server holds. Host.settle polls until a condition holds, so screens that
 * load over the network get time to fill before assertions run. Because setUp signs out, each test
 * must sign in itself or call merchant() before opening screens that need an account.
 */
package com.milavel.sd.gxyy.yyyw.store

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.store.activity.CustomQueryActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem
import com.milavel.sd.gxyy.yyyw.home.tapDialog
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.HomeRoutes
import standin.Host
import standin.MallRoutes
import standin.StandInServer
import standin.StoreRoutes
import standin.str
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    /**
     * Reassigned before each test from StandInServer.shared(). Every helper, seed and assertion
     * reads this instance's store and its request log.
     */
    private lateinit var server: StandInServer
    /**
     * Phone of the merchant account. merchant() registers this user, owns the store with it and
     * signs it in.
     */
    private val owner = "13800000001"
    /**
     * Phone of a second user who pays bills and places orders, so the store's receipts come from
     * someone other than the merchant.
     */
    private val payer = "13900000002"

    /**
     * Signing out here means no session carries into a test; the first screen a test opens sees
     * whatever account the test itself signed in.
     */
    @Before
    fun setUp() { server = StandInServer.shared(); Host.signOut() }

    // ---- helpers
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * getIdentifier returns 0 for an unknown name. findViewById then finds nothing and the !! in v
     * throws, so a misspelled id fails the test at once.
     */
    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)
    /**
     * The cast to T is unchecked. A view of the wrong type only fails where the caller uses it as
     * T.
     */
    private fun <T : View> v(a: Activity, name: String): T = a.findViewById<T>(id(name))!!
    private fun click(a: Activity, name: String) = v<View>(a, name).performClick()
    private fun text(a: Activity, name: String) = v<TextView>(a, name).text.toString()
    private fun type(a: Activity, name: String, s: String) = v<EditText>(a, name).setText(s)
    /**
     * Host.next resolves the screen the click started from a. The !! makes a click that starts
     * nothing fail the test here.
     */
    private fun open(a: Activity, name: String): Activity { click(a, name); return Host.next(a)!! }
    /**
     * Returns an empty string when no toast has been shown yet. Equality checks then fail instead
     * of throwing.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString() ?: ""
    /**
     * Uses prefix matching, so a request whose query string follows the path still counts, and
     * repeated requests add up.
     */
    private fun logged(path: String) = server.log.count { it.startsWith(path) }

    @Suppress("UNCHECKED_CAST")
    private fun openC(a: Activity, name: String): ActivityController<Activity> {
        click(a, name)
        val intent = shadowOf(a).nextStartedActivity!!
        // The class comes from the started intent's component name. The cast to Activity is the
        // unchecked one suppressed above.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /** Lays the list out and gives row [pos]. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // Measures exactly 1080 by 4000 px so the layout manager binds the visible rows. A row
        // positioned beyond that height has no holder, and the !! below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /**
     * Assumes the list is backed by a BaseQuickAdapter; any other adapter makes the cast throw.
     */
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data

    /**
     * Depth-first search for a TextView whose trimmed text equals the given text. Returns the
     * result of performClick, so the search stops only at a match that actually has a click
     * listener.
     */
    private fun clickText(root: View, text: String): Boolean {
        // A view that is not VISIBLE is skipped together with all its children. Hidden buttons
        // with the same label therefore cannot be clicked by mistake.
        if (root.visibility != View.VISIBLE) return false
        if (root is TextView && root.text.toString().trim() == text) return root.performClick()
        if (root is ViewGroup) for (i in 0 until root.childCount) if (clickText(root.getChildAt(i), text)) return true
        return false
    }
    /**
     * The most recently shown dialog. Callers that need a specific dialog must make sure nothing
     * newer has opened since.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * The wanted text doubles as the assertion message, so a failure names the button that was not
     * found.
     */
    private fun dialogClick(text: String) = assertTrue(text, clickText(dialog().window!!.decorView, text))
    /** Picks row [pos] of the latest bottom dialog's list. */
    private fun dialogPick(pos: Int) = row(dialog().findViewById(id("dialogRv")), pos).performClick()

    /** The user of [owner] applied for a store the platform approved; they are signed in. */
    private fun merchant(corporate: Boolean = false): JsonObject {
        val u = server.store.addUser(owner, "abc123")
        server.store.collection("stores").add(JsonObject().apply {
            // suid is the owner's user id. pay, serviceOrder and the seeded withdrawals and codes
            // all tie back to the store through this value.
            addProperty("id", server.store.newId()); addProperty("suid", u.info.str("id")); addProperty("add_time", MallRoutes.now())
            addProperty("code_status", "1"); addProperty("tx_pwd", ""); addProperty("remarks_info", ""); addProperty("brand_intro", "")
            addProperty("pic", "/uploads/store/1.jpg"); add("item", JsonArray()); addProperty("status", "0")
            mapOf("name" to "康宁诊所", "short_name" to "康宁堂诊所", "phone" to "053188880000", "link_man" to "王医生",
                "business_hours" to "8:00-18:00", "address" to "经十路1号", "jd" to "117.02", "wd" to "36.66",
                "province" to "山东省", "city" to "济南市", "area" to "历下区").forEach { (k, x) -> addProperty(k, x) }
        })
        // approve is handed the owner's phone, not the seeded record. The record it returns is the
        // one the tests keep.
        val rec = StoreRoutes.approve(server.store, owner, corporate)
        server.store.addUser(payer, "abc123")
        Host.signIn(server, owner)
        return rec
    }

    /**
     * The payer pays the store by its suid. money is a decimal string such as "40".
     */
    private fun pay(rec: JsonObject, money: String) = StoreRoutes.payBill(server.store, payer, rec.str("suid"), money)

    /** A paid service order of the payer for the store's first service. */
    private fun serviceOrder(rec: JsonObject): JsonObject {
        val item = rec.getAsJsonArray("item")[0].asJsonObject
        val o = HomeRoutes.addOrder(server.store, server.store.userByPhone(payer)!!, "2", BigDecimal(item.str("current_price"))) {
            addProperty("suid", rec.str("suid")); addProperty("goods_money", item.str("current_price"))
            add("store_order", JsonObject().apply {
                addProperty("item_id", item.str("id")); addProperty("item_name", item.str("name")); addProperty("num", "1")
            })
        }
        return MallRoutes.markPaid(server.store, o.str("order_sn"))
    }

    /** Tab4 of the started app. */
    private fun tab4(): ActivityController<Activity> {
        // Launches the app, switches to the fourth tab and waits until the "/api/my/index" request
        // has been made. The controller is returned so callers can pause and resume the tab to
        // refresh it.
        val c = Host.launch()
        click(c.get(), "navTab4")
        assertTrue(Host.settle { logged("/api/my/index") > 0 })
        return c
    }

    /** The merchant centre, opened from Tab4 "商家中心". */
    private fun center(): Activity {
        val main = tab4().get()
        // The same entry shows a different label depending on the user's store state. The settle
        // test sees other labels before and during review.
        assertTrue(Host.settle { text(main, "mineMcCenter") == "商家中心" })
        val c = open(main, "mineMcCenter")
        assertEquals("StoreCenterActivity", c.javaClass.simpleName)
        assertTrue(Host.settle { text(c, "storeName") == "康宁堂诊所" })
        return c
    }

    /**
     * Writes an 800x600 single-colour JPEG at quality 90 into the cache directory. Each call
     * overwrites the same file.
     */
    private fun jpeg(): File {
        val f = File(app.cacheDir, "door.jpg")
        val bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return f
    }

    // ---- job 1
    @Test
    fun settleAStoreAndCancelTheRequest() {
        Host.signIn(server, owner)
        val tab = tab4()
        assertTrue(Host.settle { text(tab.get(), "mineMcCenter") == "商家申请入住" })
        val s = open(tab.get(), "mineMcCenter")
        assertEquals("商户入驻申请", text(s, "settledStateTv"))
        // picture: the picker's pick, cropped, compressed
        val pick = open(s, "storeImgIv")
        val req = shadowOf(pick).nextStartedActivityForResult
        shadowOf(pick).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg())))
        // map point
        val map = open(s, "storeAreaSelectTv")
        // Confirms the map point only after the map's result list has loaded.
        assertTrue(Host.settle { data(v(map, "recyclerView")).isNotEmpty() })
        click(map, "ensureTv")
        assertTrue(text(s, "storeAreaSelectTv").isNotBlank())
        // Runs queued work for a fixed 1500 ms before the form is typed in.
        Host.settle(1500)
        type(s, "ssName", "康宁诊所"); type(s, "ssSimpleName", "康宁"); type(s, "ssBusinessHours", "8:00-18:00")
        type(s, "ssContactEdt", "王医生"); type(s, "ssContactPhoneEdt", "053188880000")
        click(s, "commitBtn")
        // The first submit, made with the agreement unticked, must be refused with this toast
        // before any store is created.
        assertEquals("请阅读并同意《入住说明》", toast())
        click(s, "agreementIv"); click(s, "commitBtn")
        assertTrue(Host.settle { s.isFinishing })
        // single() also asserts that exactly one store record was created.
        val rec = server.store.collection("stores").single()
        assertEquals("0", rec.str("status")); assertEquals("康宁", rec.str("short_name"))
        assertTrue(rec.str("pic").isNotEmpty() && rec.str("jd").toDouble() > 0)
        // under review: the same entry shows it, and the request can be taken back
        tab.pause().resume()
        assertTrue(Host.settle { text(tab.get(), "mineMcCenter") == "审核中" })
        val again = open(tab.get(), "mineMcCenter")
        assertEquals("审核中", text(again, "settledStateTv"))
        // Cancelling needs a confirmation in a dialog. Afterwards the store collection must be
        // empty again.
        click(again, "cancelBtn"); dialogClick("确认")
        assertTrue(Host.settle { toast() == "取消成功！" })
        assertTrue(server.store.collection("stores").isEmpty())
    }

    // ---- job 2
    @Test
    fun dashboardAndStoreInfoEdit() {
        val rec = merchant()
        pay(rec, "30")
        val c = center()
        // After a single payment of 30, both the total and today's received amount show "30.00".
        assertEquals("30.00", text(c, "storeAmountTv")); assertEquals("30.00", text(c, "storeTodayReceivePrice"))
        val set = open(c, "storeSetting")
        assertEquals("康宁诊所", text(set, "storeNameTv"))
        type(set, "storeSimpleNameTv", "康宁堂"); type(set, "storeIntroEdt", "社区诊所")
        click(set, "saveBtn")
        assertTrue(Host.settle { set.isFinishing })
        // The edits are read back from rec itself, so this test expects the record returned by
        // merchant() to be the one the server updates.
        assertEquals("康宁堂", rec.str("short_name")); assertEquals("社区诊所", rec.str("brand_intro"))
    }

    // ---- job 3
    @Test
    fun receiveQrCode() {
        merchant()
        val c = center()
        val code = open(c, "storeReceiveCode")
        // The receive-code screen shows a masked store name, not the full one.
        assertEquals("康*诊所", text(code, "saveNickName"))
        val bmp = (v<ImageView>(code, "qrImg").drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // Reads the pixels out of the QR ImageView's bitmap and decodes them with ZXing, checking
        // that the image holds a code of type 2.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        assertTrue(read, read.startsWith("https://scan.example/qr?code_type=2"))
        assertEquals("退款记录", text(open(code, "storeRecRefundTv"), "titleTv"))
    }

    // ---- job 4
    @Test
    fun receiptsByDayDetailRefundAndCustomRange() {
        val rec = merchant()
        // Both payments fall on the same day, so the list below holds one day group containing two
        // rows.
        pay(rec, "40"); pay(rec, "25")
        val c = center()
        val list = open(c, "storeReceiveRecord")
        val rv = v<RecyclerView>(list, "recyclerView")
        assertTrue(Host.settle { data(rv).size == 1 })
        val day = row(rv, 0).findViewById<ViewGroup>(id("recRefundDayView"))
        assertEquals(2, day.childCount)
        day.getChildAt(0).performClick()
        val d = Host.next(list)!!
        assertTrue(Host.settle { text(d, "currentStateTv") == "已收款" })
        click(d, "detailRefundBtn")
        assertTrue(Host.settle { v<View>(d, "reqRefundLayout").visibility == View.VISIBLE })
        // Picks the first reason from the bottom-sheet list. dialogPick reads whichever dialog was
        // shown last.
        click(d, "selectRefundReason"); dialogPick(0)
        type(d, "refundAmountEdt", "5")
        click(d, "commitBtn")
        assertTrue(Host.settle { d.isFinishing })
        // The typed refund "5" is stored as "5.00". Exactly one order must carry it with status
        // "9".
        assertEquals(1, server.store.collection("orders").count { it.str("status") == "9" && it.str("refund_money") == "5.00" })
        // a custom range: last week holds none of today's receipts
        val q = open(list, "recordCustomQuery") as CustomQueryActivity
        // Start date is 7 days ago and end date 3 days later, that is 4 days ago. The range never
        // reaches today, so today's receipts drop out of the list.
        val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -7) }
        click(q, "startTimeTv")
        q.startDialog!!.datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        // -1 is DialogInterface.BUTTON_POSITIVE. The short settle lets the picked date reach the
        // screen before the next click.
        q.startDialog!!.dialog.getButton(-1).performClick(); Host.settle(100)
        click(q, "titleRightTv")
        // Confirming with only a start date set is refused with a toast, and the screen stays
        // open.
        assertEquals("请选择结束时间", toast())
        cal.add(Calendar.DAY_OF_MONTH, 3)
        click(q, "endTimeTv")
        q.endDialog!!.datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        q.endDialog!!.dialog.getButton(-1).performClick(); Host.settle(100)
        click(q, "titleRightTv")
        assertTrue(q.isFinishing)
        // The query result goes back to the record list opened earlier, whose adapter must end up
        // empty.
        assertTrue(Host.settle { data(rv).isEmpty() })
    }

    // ---- job 5
    @Test
    fun billFlowTabsAndWithdrawRecords() {
        val rec = merchant()
        pay(rec, "40")
        // A withdrawal of 15.00 with status "3" is inserted straight into the server so the
        // withdraw records have one row.
        server.store.collection("storeWithdrawals").add(JsonObject().apply {
            mapOf("id" to "900", "suid" to rec.str("suid"), "order_sn" to "TX900", "type" to "2", "money" to "15.00", "status" to "3",
                "create_time" to MallRoutes.now()).forEach { (k, x) -> addProperty(k, x) }
        })
        val c = center()
        val flow = open(c, "storeBillTv") as FragmentActivity
        fun lists() = flow.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(id("recyclerView")) }
        // The pager creates its first two pages at once. The third page only exists after the
        // pager moves to index 2, which is why the counts are checked in two steps.
        assertTrue(Host.settle { lists().size >= 2 && data(lists()[0]).size == 2 && data(lists()[1]).size == 1 })
        v<ViewPager>(flow, "viewPager").currentItem = 2
        assertTrue(Host.settle { lists().size == 3 && data(lists()[2]).size == 1 })
        // withdraw records: from the withdraw screen, a row opens its result
        val w = open(c, "storeWithdraw")
        // Withdraw records are reached from the title's right-hand action on the withdraw screen.
        val records = open(w, "titleRightTv") as FragmentActivity
        val rv = { records.supportFragmentManager.fragments.first().view!!.findViewById<RecyclerView>(id("recyclerView")) }
        assertTrue(Host.settle { data(rv()).size == 1 })
        row(rv(), 0).performClick()
        val r = Host.next(records)!!
        // The result screen's title reflects the seeded withdrawal's status, and the amount is
        // prefixed with ¥.
        assertTrue(Host.settle { text(r, "titleTv") == "审核中" })
        assertEquals("¥15.00", text(r, "withdrawAmount"))
    }

    // ---- job 6
    @Test
    fun withdrawWithPayPasswordToBankCard() {
        val rec = merchant()
        pay(rec, "100")
        val uid = server.store.userByPhone(owner)!!.info.str("id")
        server.store.collection("bankCards").add(JsonObject().apply {
            mapOf("id" to "77", "uid" to uid, "uname" to "王医生", "bname" to "北京银行", "cardNo" to "6222000011112222").forEach { (k, x) -> addProperty(k, x) }
        })
        val c = center()
        val w = open(c, "storeWithdraw")
        // Waits until both the balance from the single 100 payment and the one seeded bank card
        // have loaded.
        assertTrue(Host.settle { text(w, "storeHasAmount") == "¥100.00" && data(v(w, "bankCardRv")).size == 1 })
        click(w, "bankCardIv")
        type(w, "withdrawInputEdt", "5")
        click(w, "commitBtn")
        // 5 is below the minimum shown in the toast, so the withdrawal is refused before any
        // password step.
        assertEquals("提现金额不能小于¥10.0。", toast())
        type(w, "withdrawInputEdt", "50")
        // For 50 the tip lists a 0.3 service fee and a 0.1 handling fee, so 50 − 0.3 − 0.1 = 49.60
        // is expected to arrive.
        assertEquals("平台服务费¥0.3，手续费¥0.1，预估到账¥49.60", text(w, "handFreeTipTv"))
        click(w, "commitBtn")
        // no pay password yet: set one with the SMS code
        val set = dialog()
        set.findViewById<View>(id("getAuthCodeTv")).performClick()
        assertTrue(Host.settle { server.store.smsCode(owner, "8") != null })
        set.findViewById<EditText>(id("numberPwdEdt")).setText("123456")
        set.findViewById<EditText>(id("numberPwdEdt2")).setText("123456")
        set.findViewById<EditText>(id("authCodeEdt")).setText(server.store.smsCode(owner, "8"))
        set.findViewById<View>(id("ensureBtn")).performClick()
        assertTrue(Host.settle { toast() == "设置成功" })
        // Typing six digits into the password field starts the check with no button press; the
        // wrong password gets a toast.
        dialog().findViewById<EditText>(id("trEdt")).setText("000000")
        assertTrue(Host.settle { toast() == "提现密码错误" })
        // set already: the password is checked at once
        val w2 = open(c, "storeWithdraw")
        assertTrue(Host.settle { data(v(w2, "bankCardRv")).size == 1 && text(w2, "storeHasAmount") == "¥100.00" })
        click(w2, "bankCardIv"); type(w2, "withdrawInputEdt", "50"); click(w2, "commitBtn")
        dialog().findViewById<EditText>(id("trEdt")).setText("123456")
        assertTrue(Host.settle { w2.isFinishing })
        val r = Host.next(w2)!!
        assertTrue(Host.settle { text(r, "titleTv") == "审核中" })
        assertEquals("银行卡", text(r, "withdrawTypeTv")); assertEquals("¥49.60", text(r, "realToAccount"))
        // The server balance drops from 100 to 50 after the 50 withdrawal.
        assertEquals(BigDecimal("50.00"), StoreRoutes.balance(server.store, rec))
    }

    // ---- job 7
    @Test
    fun withdrawAccountsBindAliAndUnbind() {
        merchant()
        // Setting openid and wx_name directly on the user makes the WeChat account show as bound
        // under that name.
        server.store.userByPhone(owner)!!.info.apply { addProperty("openid", "wx-open-1"); addProperty("wx_name", "小王") }
        val c = center()
        val m = openC(c, "storeWithdrawBtm")
        assertTrue(Host.settle { text(m.get(), "accountAliTv") == "未绑定" && text(m.get(), "accountWechatTv") == "小王" })
        val bind = open(m.get(), "layoutAli")
        type(bind, "accountEdt", "wang@example.com"); type(bind, "nameEdt", "王医生")
        click(bind, "titleRight")
        assertTrue(Host.settle { bind.isFinishing })
        // Binding also updates the locally cached user held by AccountHelper.
        assertEquals("wang@example.com", AccountHelper.getUser().alipay_account)
        m.pause().resume()
        assertTrue(Host.settle { text(m.get(), "accountAliTv") == "wang@example.com" })
        // Tapping an account that is already bound offers to unbind it after confirmation.
        click(m.get(), "layoutAli"); dialogClick("确定")
        assertTrue(Host.settle { text(m.get(), "accountAliTv") == "未绑定" })
        click(m.get(), "layoutWechat"); dialogClick("确定")
        assertTrue(Host.settle { text(m.get(), "accountWechatTv") == "未绑定" })
        // Joining the two fields yields an empty string only if both openid and the Alipay account
        // were cleared.
        assertEquals("", server.store.userByPhone(owner)!!.info.str("openid") + server.store.userByPhone(owner)!!.info.str("alipay_account"))
    }

    // ---- job 8
    @Test
    fun bankCardsAddWithSmsSelectBankAndDelete() {
        merchant()
        val c = center()
        val m = open(c, "storeWithdrawBtm")
        val listC = openC(m, "layoutBank")
        val rv = v<RecyclerView>(listC.get(), "recyclerView")
        // Waits for at least two bank-card requests before checking that the list is empty.
        assertTrue(Host.settle { logged("/api/merchant/bankCard") >= 2 })
        assertTrue(data(rv).isEmpty())
        val add = open(listC.get(), "addBankBtn")
        val sel = open(add, "bankNameTv")
        val banks = v<RecyclerView>(sel, "listRv")
        assertTrue(Host.settle { data(banks).isNotEmpty() })
        // The bank list is grouped by a letter index. Its first entry is a "B" header, not a bank.
        assertEquals("B", (data(banks)[0] as BankSelectItem).word)
        // Search filtering leaves exactly one matching bank, whose row is then picked.
        type(sel, "searchEdt", "招商")
        assertEquals(1, data(banks).size)
        row(banks, 0).performClick()
        assertTrue(sel.isFinishing)
        assertEquals("招商银行", text(add, "bankNameTv"))
        type(add, "nameEdt", "王医生")
        click(add, "ensureAddBtn")
        // With a bank and name but no card number, the add is refused with this toast.
        assertEquals("请输入储蓄卡号", toast())
        type(add, "cardNumEdt", "6225880012345678")
        click(add, "getAuthCodeTv")
        assertTrue(Host.settle { toast() == "验证码发送成功！" })
        // The add-card SMS code is read back from the server under type "7".
        type(add, "authCodeEdt", server.store.smsCode(owner, "7")!!)
        click(add, "ensureAddBtn")
        assertTrue(Host.settle { add.isFinishing })
        listC.pause().resume()
        assertTrue(Host.settle { data(rv).size == 1 })
        // Deleting asks for confirmation. Afterwards both the list and the server's bank-card
        // collection are empty.
        row(rv, 0).findViewById<View>(id("cardDeleteIv")).performClick(); dialogClick("确定删除")
        assertTrue(Host.settle { data(rv).isEmpty() })
        assertTrue(server.store.collection("bankCards").isEmpty())
    }

    // ---- job 9
    @Test
    fun offlineReceiptEntryRecordsAndDetail() {
        val rec = merchant()
        val c = center()
        val e = open(c, "storeOfflineReceive")
        // Entering the screen makes exactly one request for the store's service items.
        assertTrue(Host.settle { logged("/api/merchant/getItems") == 1 })
        Host.settle(300)
        type(e, "inputEdt", "88")
        click(e, "layoutCash")
        // Picks the first service in the consumption dialog and confirms it. The chosen name must
        // then appear on the entry screen.
        click(e, "consumptionContentTv"); dialogPick(0); dialog().findViewById<View>(id("ensureBtn")).performClick()
        val item = rec.getAsJsonArray("item")[0].asJsonObject.str("name")
        assertEquals(item, text(e, "consumptionContentTv"))
        click(e, "ensureBtn")
        assertTrue(Host.settle { e.isFinishing })
        // Offline records are reached from the title action of a freshly opened entry screen.
        val records = open(open(c, "storeOfflineReceive"), "titleRight")
        val rv = v<RecyclerView>(records, "recyclerView")
        assertTrue(Host.settle { data(rv).size == 1 })
        val day = row(rv, 0).findViewById<ViewGroup>(id("recRefundDayView"))
        day.getChildAt(0).performClick()
        val d = Host.next(records)!!
        // The typed 88 is shown as "¥88.00", with cash as the type and the chosen service as the
        // content.
        assertTrue(Host.settle { text(d, "detailAmountTv") == "¥88.00" })
        assertEquals("现金", text(d, "revType")); assertEquals(item, text(d, "consumptionDetailTv"))
    }

    // ---- job 10
    @Test
    fun appointmentRecordsDetailAndRefund() {
        val rec = merchant()
        // The paid order from serviceOrder. Its status is read directly after the refund.
        val o = serviceOrder(rec)
        val c = center()
        val a = open(c, "storeApplyRecord") as FragmentActivity
        val rv = { a.supportFragmentManager.fragments.first().view!!.findViewById<RecyclerView>(id("recyclerView")) }
        assertTrue(Host.settle { data(rv()).size == 1 })
        row(rv(), 0).performClick()
        val d = Host.next(a)!!
        assertTrue(Host.settle { text(d, "gpODStateTv") == "待使用" })
        // The bottom action bar, which holds the refund button, is shown for an order waiting to
        // be used.
        assertEquals(View.VISIBLE, v<View>(d, "btmLayout").visibility)
        val r = open(d, "refundBtn")
        assertTrue(Host.settle { logged("/api/order/refundReasons") == 1 && text(r, "itemServiceName").isNotEmpty() })
        click(r, "selectRefundReason"); dialogPick(0)
        type(r, "refundAmountEdt", o.str("money"))
        click(r, "commitBtn")
        assertTrue(Host.settle { r.isFinishing })
        // The refund is expected to set the same order object's status to "9".
        assertEquals("9", o.str("status"))
    }

    // ---- a receive code (QR code type 5) scanned on the home tab: a free one is bound to the store, a bound one opens its bill
    @Test
    fun receiveCodeScannedFromHomeIsBoundToTheStore() {
        val rec = merchant()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Host.launch().get()
        assertTrue(Host.settle { ShadowDialog.getLatestDialog()?.isShowing == true })   // the home popup, before the scanner's dialog
        // Opens the scanner from the home screen, then feeds it the given code text as if a camera
        // had read it.
        fun scan(code: String) = open(main, "ivScanQr").also { CaptureFragment.scanText("https://scan.example/qr?code_type=5&code=$code") }
        val s = scan("SK20240001")
        assertTrue(Host.settle { "此收款码未被绑定，是否绑定？" in Host.texts(dialog().window!!.decorView) })
        tapDialog("绑定")
        // A free code, once bound, closes the scanner with a success toast. Its server record must
        // now carry the store's suid.
        assertTrue(Host.settle { s.isFinishing } && toast() == "绑定成功！")
        assertEquals(rec.str("suid"), server.store.collection("receiveCodes").first { it.str("code") == "SK20240001" }.str("suid"))
        // Scanning the now-bound code closes the scanner and starts a screen whose intent carries
        // the store's suid as storeId.
        val again = scan("SK20240001")
        assertTrue(Host.settle { again.isFinishing })
        assertEquals(rec.str("suid"), Host.nextIntent(again)!!.getStringExtra("storeId"))
    }

    // ---- job 11
    @Test
    fun writeOffTypedOrScannedAndRecords() {
        val rec = merchant()
        serviceOrder(rec)
        // serviceOrder left exactly one coupon; single() fails otherwise.
        val code = server.store.collection("coupons").single().str("code")
        val c = center()
        val w = open(c, "storeVerificationCode")
        // Typing an unknown 19-digit code triggers a lookup with no button press. The result is a
        // toast, and the write-off button stays hidden.
        type(w, "codeInputEdt", "1234567890123456789")
        assertTrue(Host.settle { toast() == "券码不存在" })
        assertTrue(v<View>(w, "verificationBtn").visibility != View.VISIBLE)
        // scanned
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = open(w, "codeQrIv")
        (scan as CodeUtils.AnalyzeCallback).onAnalyzeSuccess(null, "https://scan.example/qr?code_type=3&code=$code")
        assertTrue(Host.settle { text(w, "verificationBtn") == "核销" })
        assertEquals(code, text(w, "codeInputEdt"))
        click(w, "verificationBtn")
        // A successful write-off records one use on the coupon.
        assertTrue(Host.settle { server.store.collection("coupons").single().str("used_num") == "1" })
        Host.settle(300)
        // The short settle lets the success dialog appear. Its "查看详情" button opens the write-off
        // records, which must list one entry.
        dialogClick("查看详情")
        val records = Host.next(w) as FragmentActivity
        val rv = { records.supportFragmentManager.fragments.first().view!!.findViewById<RecyclerView>(id("recyclerView")) }
        assertTrue(Host.settle { data(rv()).size == 1 })
    }
}
