/*
 * Robolectric tests for the order screens: list tabs, detail screens for booking, service and
 * goods orders, comments, after-sales, parcel tracking, and refusal of bad input. Orders are
 * created the way the app creates them: api() posts forms to the StandInServer's HTTP routes with
 * OkHttp under the signed-in user's token. Changes only the other side makes (payment, shipping,
 * time changes, review, marking used) are written straight into server.store through MallRoutes
 * and OrderRoutes. setUp signs in before every test, so `user` and its token are always set.
 * Screens are built with Robolectric controllers, and their lists are laid out by hand before rows
 * are read.
 */
package com.milavel.sd.gxyy.yyyw.order

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.milavel.sd.gxyy.yyyw.ui.order.activity.*
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.ypx.imagepicker.ImagePicker
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrderTest {
    private lateinit var server: StandInServer
    private lateinit var user: Store.User

    /**
     * Signs out, then in again, so each test starts from a freshly signed-in account.
     */
    @Before fun setUp() { server = StandInServer.shared(); Host.signOut(); user = Host.signIn(server) }
    /**
     * Clears the gallery paths one test sets, so they cannot reach the next test's picker.
     */
    @After fun tearDown() = ImagePicker.setGalleryPaths(null)

    // ---- orders made through the stand-in's own routes, as the app makes them
    private fun api(path: String, vararg f: Pair<String, String>): JsonElement {
        // Adds the pairs in the order given; a repeated key is sent twice.
        val body = FormBody.Builder().apply { f.forEach { add(it.first, it.second) } }.build()
        // The token header carries the signed-in user's token, so orders and addresses belong to
        // `user`.
        val req = Request.Builder().url(server.url + path).header("token", user.info.str("token")).post(body).build()
        // Runs synchronously on the test thread. The body is parsed as a JSON object, and a
        // missing body fails on the !!.
        val json = OkHttpClient().newCall(req).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // Any code other than 200 fails the test right here, with the whole response as the
        // message.
        assertEquals(json.toString(), 200, json["code"].asInt)
        return json["data"]
    }
    /**
     * A booking for doctor "1", slot "100", with contact 张三 and phone 13800000002. Later tests
     * expect that phone shown masked.
     */
    private fun gpOrder() = api("/api/doctor/subOrder", "did" to "1", "smid" to "100", "name" to "张三", "phone" to "13800000002")
        .asJsonObject.str("order_sn")
    private fun serviceOrder() = api("/api/store/sureOrder", "id" to "500", "num" to "1").asJsonObject.str("order_sn")
    /** A goods order from the cart, paid; [invoice] adds a company invoice. */
    private fun goodsOrder(vararg skus: String, invoice: Boolean = false): String {
        api("/api/user_address/add", "name" to "李四", "phone" to "13800000003", "province" to "山东省", "city" to "济南市",
            "county" to "历下区", "address" to "经十路1号")
        // Uses the first address listed. In a test that calls goodsOrder more than once, this is
        // not necessarily the one just added.
        val aid = api("/api/user_address/index").asJsonArray.first().asJsonObject.str("id")
        // Each sku goes into the cart with quantity 1.
        skus.forEach { api("/api/cart/add", "id" to it, "num" to "1") }
        // Every row the cart lists at this point goes into the order, as comma-separated ids.
        val ids = api("/api/cart/index").asJsonArray.joinToString(",") { it.asJsonObject.str("id") }
        // Company invoice fields, sent only when `invoice` is true. threeOrderDetails expects the
        // name and tax number back on the invoice screen.
        val inv = if (invoice) arrayOf("invoice_status" to "1", "invoice_title" to "1", "invoice_type" to "1", "content" to "1",
            "name" to "济南某某公司", "invoice_num" to "91370100TAX") else emptyArray()
        val sn = api("/api/order/subGoodsOrder", "type" to "2", "ids" to ids, "aid" to aid, *inv).asJsonObject.str("order_sn")
        // Paid directly in the store, with markPaid's default payment argument.
        MallRoutes.markPaid(server.store, sn)
        return sn
    }
    /**
     * first() throws NoSuchElementException when no order has this order_sn.
     */
    private fun order(sn: String) = server.store.collection("orders").first { it.str("order_sn") == sn }

    // ---- driving the screens
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } })
            .setup().get()
    /**
     * Depth-first search for a visible TextView whose trimmed text matches exactly. It returns
     * that view itself, not an ancestor with a listener.
     */
    private fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString().trim() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }
    /**
     * Fails with the text as message when nothing matches.
     */
    private fun click(root: View, text: String) = requireNotNull(find(root, text)) { text }.performClick()
    /**
     * performClick is true only when a click listener handled the click, so an id with no listener
     * fails the test.
     */
    private fun click(a: Activity, id: String) = assertTrue(id, a.findViewById<View>(Host.id(a, id)).performClick())
    private fun dialogClick(text: String) = click(ShadowDialog.getLatestDialog().window!!.decorView, text)
    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply {
        // RecyclerViews here have no real window size. Measuring at exactly 1080×6000 and laying
        // out makes them bind view holders, and the tall height lets several rows exist at once.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }
    /**
     * The !! fails when position `pos` was not bound during that layout.
     */
    private fun row(rv: RecyclerView, pos: Int = 0) = laidOut(rv).findViewHolderForAdapterPosition(pos)!!.itemView
    /** Picks the first row of the reason dialog that is showing. */
    private fun pickReason(a: Activity): String {
        // Waits until the latest dialog is showing and contains dialogRv, so a dialog still
        // opening is not searched.
        assertTrue(Host.settle { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(Host.id(a, "dialogRv")) != null })
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(Host.id(a, "dialogRv"))
        // The first row's first text, returned so tests can compare it with the reason the server
        // stored.
        val first = row(rv).let { Host.texts(it).first() }
        row(rv).performClick()
        return first
    }
    private fun pager(a: Activity) = a.findViewById<ViewPager>(Host.id(a, "viewPager"))
    /** The list of the tab the order screen shows. */
    private fun tabList(a: Activity): RecyclerView {
        val vp = pager(a)
        // Asks the pager's adapter for the page at currentItem and casts it to Fragment.
        // requireView throws if that fragment has no view yet.
        val f = vp.adapter!!.instantiateItem(vp, vp.currentItem) as Fragment
        return f.requireView().findViewById(Host.id(a, "recyclerView"))
    }
    /**
     * Reads order_sn through reflection on getOrder_sn, so rows of any bean type with that getter
     * can be compared. The list keeps the adapter's order.
     */
    private fun sns(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as Any).javaClass.getMethod("getOrder_sn").invoke(it) }
    /**
     * Returns the controller rather than the activity, so a test can recreate it; "index" picks
     * the tab shown first.
     */
    private fun ordersScreen(tab: Int) = Robolectric.buildActivity(OrderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("index", tab)).setup()
    private fun orders(tab: Int): Activity = ordersScreen(tab).get()
    /**
     * Log entries are matched on the path plus a trailing space, so a longer path that starts with
     * the same text is not counted.
     */
    private fun requests(path: String) = server.log.count { it.startsWith("$path ") }

    @Test fun tab4EntriesOpenTheTabTheyName() {
        val unpaid = gpOrder()
        val goods = goodsOrder("300")
        val main = Host.launch().get()
        main.findViewById<View>(Host.id(main, "navTab4")).performClick()
        assertTrue(Host.settle { main.findViewById<View>(Host.id(main, "myOrderTv"))?.isShown == true })
        // Each 我的 entry id, with the title of the tab its screen must select.
        val entries = mapOf("myOrderTv" to "全部", "mOrderUnPay" to "待付款", "mOrderUnUsed" to "待使用",
            "mOrderUnReceived" to "待收货", "mOrderUnComment" to "待评价", "mOrderSaleAfter" to "退款/售后")
        // Expected order_sn lists, newest first, for the tabs checked. Tabs missing here (待评价,
        // 退款/售后) only have their selected title checked.
        val shown = mapOf("全部" to listOf(goods, unpaid), "待付款" to listOf(unpaid), "待收货" to listOf(goods), "待使用" to emptyList<String>())
        for ((id, tab) in entries) {
            click(main, id)
            val a = Host.next(main)!!
            val tabs = a.findViewById<TabLayout>(Host.id(a, "tabLayout"))
            assertEquals(id, tab, tabs.getTabAt(tabs.selectedTabPosition)!!.text)
            shown[tab]?.let { want -> assertTrue(tab, Host.settle { sns(tabList(a)) == want }) }
        }
        // recreated by the system (a rotation), the 待付款 tab it restores still lists unpaid orders only
        val screen = ordersScreen(1)
        assertTrue(Host.settle { sns(tabList(screen.get())) == listOf(unpaid) })
        val again = screen.recreate().get()
        assertTrue(Host.settle { sns(tabList(again)) == listOf(unpaid) })
    }

    @Test fun orderActionsFromListAndDetails() {
        // list: cancel an unpaid booking, then delete it
        val gp = gpOrder()
        val list = orders(0)
        assertTrue(Host.settle { sns(tabList(list)) == listOf(gp) })
        // Cancel on the unpaid booking row, confirmed in the dialog. It must store status "6", and
        // the row then reads 已取消.
        row(tabList(list)).findViewById<View>(Host.id(list, "itemGpOrderCancel")).performClick()
        dialogClick("确定取消")
        assertTrue(Host.settle { order(gp).str("status") == "6" && Host.texts(row(tabList(list))).contains("已取消") })
        // The cancelled row then offers delete, which sets is_del "1" and drops the row from the
        // list.
        row(tabList(list)).findViewById<View>(Host.id(list, "itemGpOrderDelete")).performClick()
        dialogClick("确定删除")
        assertTrue(Host.settle { order(gp).str("is_del") == "1" && sns(tabList(list)).isEmpty() })
        // list: confirm receipt of a shipped goods order
        val goods = goodsOrder("300")
        // Shipped in the store so the order lands in tab 3, whose confirm-receipt button should
        // store goods_status "5".
        OrderRoutes.ship(server.store, goods)
        val received = orders(3)
        assertTrue(Host.settle { sns(tabList(received)) == listOf(goods) })
        row(tabList(received)).findViewById<View>(Host.id(received, "itemMlOrderEnsureReceive")).performClick()
        dialogClick("确定")
        assertTrue(Host.settle { order(goods).str("goods_status") == "5" })
        // list, then details: accept a changed time; details: refund with a reason, buy again
        val booked = gpOrder().also { MallRoutes.markPaid(server.store, it) }
        OrderRoutes.changeTime(server.store, booked, 1893456000, 1893459600)
        val unused = orders(2)
        assertTrue(Host.settle { sns(tabList(unused)) == listOf(booked) })
        // Accepting the changed time from the list row stores change_time "2" in
        // registration_order.
        row(tabList(unused)).findViewById<View>(Host.id(unused, "itemGpOrderReserve")).performClick()
        assertTrue(Host.settle { order(booked).getAsJsonObject("registration_order").str("change_time") == "2" })
        // A second change, so the detail screen again has a pending change to accept.
        OrderRoutes.changeTime(server.store, booked, 1893463200, 1893466800)
        row(tabList(unused)).findViewById<View>(Host.id(unused, "itemGpOrderTitleTv")).performClick() // 查看详情
        val detail = Host.next(unused, OrderDetailGPActivity::class.java)!!
        assertTrue(Host.settle { detail.findViewById<View>(Host.id(detail, "itemGpOrderEnsureChange")).isShown })
        click(detail, "itemGpOrderEnsureChange")
        dialogClick("接受变更")
        assertTrue(Host.settle { order(booked).getAsJsonObject("registration_order").str("change_time") == "2" })
        // the original time shows its own end beside the new time
        val shown = { id: String -> detail.findViewById<TextView>(Host.id(detail, id)).text.toString() }
        // The new time is shown as a duration from its start stamp to its end stamp, built with
        // the same StringUtils call the screen is expected to use.
        assertTrue(Host.settle { shown("itemGPApplyDateChangeTv") == StringUtils.stampToDateDuration(1893463200, 1893466800) })
        assertEquals(StringUtils.stampToDateDuration(1893456000, 1893459600), shown("itemGPApplyDateTv"))
        click(detail, "itemGpOrderCancelReserve")
        // Cancelling the booking asks for a reason. The first one is picked, and it must reach the
        // afterSales row together with status "8".
        val reason = pickReason(detail)
        assertTrue(Host.settle { order(booked).str("status") == "8" && "退款中" in Host.texts(detail) })
        assertEquals(reason, server.store.collection("afterSales").last().str("reason"))
        // Approving the refund in the store; the reopened detail then offers buy-again.
        OrderRoutes.reviewAfterSale(server.store, server.store.collection("afterSales").last().str("number"), true)
        val refunded = open(OrderDetailGPActivity::class.java, "orderSn" to booked)
        assertTrue(Host.settle { refunded.findViewById<View>(Host.id(refunded, "itemGpOrderBuyAgain")).isShown })
        click(refunded, "itemGpOrderBuyAgain")
        // Only the intent is checked: peek waits for a started activity, and its class must be
        // ReserveEnsureInfoActivity.
        assertTrue(Host.settle { shadowOf(refunded).peekNextStartedActivity() != null })
        val next = shadowOf(refunded).nextStartedActivity
        assertEquals("ReserveEnsureInfoActivity", next.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test fun afterSalesListAndDetailWithCancel() {
        val goods = goodsOrder("300")
        OrderRoutes.ship(server.store, goods)
        api("/api/order/confirmReceipt", "order_sn" to goods)
        val oid = MallRoutes.lines(order(goods)).first().str("id")
        // An after-sale request on the first line of the received goods order.
        api("/api/customer_service/apply", "oid" to oid, "type" to "2", "apply_num" to "1", "reason" to "商品质量问题", "desc" to "坏了")
        val gp = gpOrder().also { MallRoutes.markPaid(server.store, it) }
        api("/api/order/applyRefund", "order_sn" to gp, "type" to "1", "reason" to "其他原因")
        val list = orders(5)
        // Both orders list in tab 5, the booking first, since it was made later.
        assertTrue(Host.settle { sns(tabList(list)) == listOf(gp, goods) })
        // Cancelling the booking's refund from its row puts its status back to "2".
        row(tabList(list)).findViewById<View>(Host.id(list, "itemGpOrderAfCancel")).performClick()
        dialogClick("取消")
        assertTrue(Host.settle { order(gp).str("status") == "2" })
        row(tabList(list), 1).performClick()
        val detail = Host.next(list, AfterSaleDetailActivity::class.java)!!
        // Row 1 is the goods order; its detail shows the stored reason and a cancel button.
        assertTrue(Host.settle { "商品质量问题" in Host.texts(detail) && detail.findViewById<View>(Host.id(detail, "cancelRequest")).isShown })
        click(detail, "cancelRequest")
        assertTrue(Host.settle { server.store.collection("afterSales").first().str("status") == "5" })
        // Cancelling the request sets status "5" on the afterSales row and on the order line's
        // after_sale field.
        assertEquals("5", MallRoutes.lines(order(goods)).first().str("after_sale"))
    }

    @Test fun threeOrderDetails() {
        val gp = gpOrder()
        val service = serviceOrder().also { MallRoutes.markPaid(server.store, it) }
        val goods = goodsOrder("300", invoice = true)
        val list = orders(0)
        assertTrue(Host.settle { sns(tabList(list)).size == 3 })
        // A snapshot of the list order, used to find each order's row by its order_sn.
        val rows = sns(tabList(list))
        row(tabList(list), rows.indexOf(gp)).performClick()
        val gpDetail = Host.next(list)!!
        assertTrue(Host.settle { "张明华" in Host.texts(gpDetail) && "专家门诊预约" in Host.texts(gpDetail) })
        assertTrue("138 **** 0002" in Host.texts(gpDetail))   // the contact's phone 13800000002, masked
        row(tabList(list), rows.indexOf(service)).performClick()
        val svDetail = Host.next(list)!!
        assertTrue(Host.settle { "康宁基础套餐" in Host.texts(svDetail) && "待使用" in Host.texts(svDetail) })
        // 30 × 86400 = 2,592,000 seconds is added to pay_time, which is in seconds, before
        // formatting.
        val end = StringUtils.stampToDate3(order(service).str("pay_time").toLong() + 30 * 86400)   // 30 days after payment
        assertTrue(Host.settle { end in Host.texts(svDetail) })
        click(svDetail, "detailSvOrderShowCouponCode")
        val code = Host.next(svDetail)!!
        // The code the store issued for this service order must appear on the code screen.
        val issued = server.store.collection("coupons").first { it.str("order_sn") == service }.str("code")
        assertTrue(Host.settle { issued in Host.texts(code) })
        row(tabList(list), rows.indexOf(goods)).performClick()
        val mall = Host.next(list)!!
        assertTrue(Host.settle { "待发货" in Host.texts(mall) && "电子血压计" in Host.texts(mall) })
        click(mall, "invoiceInfoTv")
        val invoice = Host.next(mall)!!
        // 企业 appears because the invoice was sent as a company invoice.
        assertTrue(Host.texts(invoice).containsAll(listOf("济南某某公司", "91370100TAX", "企业")))
    }

    @Test fun parcelListAndTracking() {
        val goods = goodsOrder("300", "400")
        val lines = MallRoutes.lines(order(goods)).map { it.str("id") }
        // Each line ships separately, giving two parcels; the second shipment's data is kept for
        // its logistics_no.
        OrderRoutes.ship(server.store, goods, listOf(lines[0]))
        val second = OrderRoutes.ship(server.store, goods, listOf(lines[1]))
        val mall = open(OrderDetailMallActivity::class.java, "orderSn" to goods)
        assertTrue(Host.settle { mall.findViewById<View>(Host.id(mall, "detailMlOrderShowLogistics")).isShown })
        click(mall, "detailMlOrderShowLogistics")
        val parcels = Host.next(mall)!!
        val rv = parcels.findViewById<RecyclerView>(Host.id(parcels, "recyclerView"))
        assertTrue(Host.settle { rv.adapter!!.itemCount == 2 })
        // Row 1 is the second parcel, whose tracking must show its courier and its own number.
        row(rv, 1).performClick()
        val tracking = Host.next(parcels)!!
        assertTrue(Host.settle { Host.texts(tracking).any { "中通快递" in it } && Host.texts(tracking).any { second.str("logistics_no") in it } })
        val traces = tracking.findViewById<RecyclerView>(Host.id(tracking, "logisticsRv"))
        // The first trace row of that parcel.
        assertTrue(Host.texts(row(traces)).any { "青岛分拨中心" in it })
    }

    @Test fun commentOnGpServiceAndMallOrders() {
        // GP: label, stars, anonymity and a picture from the gallery
        val gp = gpOrder().also { MallRoutes.markPaid(server.store, it); OrderRoutes.markUsed(server.store, it) }
        val list = orders(4)
        assertTrue(Host.settle { sns(tabList(list)) == listOf(gp) })
        row(tabList(list)).findViewById<View>(Host.id(list, "itemGpOrderComment")).performClick()
        val c = Host.next(list)!!
        val labels = c.findViewById<RecyclerView>(Host.id(c, "commentLabelRv"))
        assertTrue(Host.settle { labels.adapter!!.itemCount == 4 })
        // The first label is copied into the content field, which the assertion below reads.
        row(labels).performClick()
        assertEquals("医生很专业", c.findViewById<EditText>(Host.id(c, "contentEdt")).text.toString())
        // Four stars are expected to be stored as star1 "8.0".
        c.findViewById<RatingBar>(Host.id(c, "ratingBar1")).rating = 4f
        click(c, "isAnonymous")
        // A blank 64×48 JPEG in cacheDir, which the picker is set to hand back.
        val pic = File(c.cacheDir, "gallery1.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        ImagePicker.setGalleryPaths(listOf(pic.path))
        val pics = c.findViewById<RecyclerView>(Host.id(c, "picPreviewer"))
        // iv_content on row 0 opens the picker; after the pick the list has two rows.
        row(pics).findViewById<View>(Host.id(c, "iv_content")).performClick()
        assertTrue(Host.settle { pics.adapter!!.itemCount == 2 })
        click(c, "orderSvCommit")
        assertTrue(Host.settle { c.isFinishing })
        val e = server.store.collection("orderComments").single()
        // Content, anonymity flag, star1 and picture count, compared in one list.
        assertEquals(listOf("医生很专业", "1", "8.0", "1"), listOf(e.str("content"), e.str("is_anonymous"), e.str("star1"), e.getAsJsonArray("pic").size().toString()))
        // Submitting the comment moves the booking to status "5".
        assertEquals("5", order(gp).str("status"))
        // service order, from its detail
        val service = serviceOrder().also { MallRoutes.markPaid(server.store, it); OrderRoutes.markUsed(server.store, it) }
        val sv = open(OrderDetailServiceActivity::class.java, "orderSn" to service)
        assertTrue(Host.settle { sv.findViewById<View>(Host.id(sv, "detailSvOrderComment")).isShown })
        click(sv, "detailSvOrderComment")
        val sc = Host.next(sv)!!
        sc.findViewById<EditText>(Host.id(sc, "contentEdt")).setText("服务不错")
        click(sc, "orderSvCommit")
        assertTrue(Host.settle { order(service).str("status") == "5" && sc.isFinishing })
        // one good of a received goods order, from the goods row of its detail
        val goods = goodsOrder("300")
        OrderRoutes.ship(server.store, goods)
        api("/api/order/confirmReceipt", "order_sn" to goods)
        val mall = open(OrderDetailMallActivity::class.java, "orderSn" to goods)
        // Waits for the goods row before clicking its comment button.
        assertTrue(Host.settle { find(mall.window.decorView, "电子血压计") != null })
        click(mall, "orderComment")
        val mc = Host.next(mall)!!
        mc.findViewById<EditText>(Host.id(mc, "contentEdt")).setText("血压计很好用")
        click(mc, "orderSvCommit")
        assertTrue(Host.settle { server.store.collection("goodsComments").any { it.str("content") == "血压计很好用" } && mc.isFinishing })
    }

    @Test fun returnAGoodThenSendItBack() {
        val goods = goodsOrder("300")
        OrderRoutes.ship(server.store, goods)
        api("/api/order/confirmReceipt", "order_sn" to goods)
        val mall = open(OrderDetailMallActivity::class.java, "orderSn" to goods)
        assertTrue(Host.settle { find(mall.window.decorView, "申请售后") != null })
        click(mall, "reqSalesAfter")
        val choose = Host.next(mall)!!
        click(choose, "salesReturn")
        // Counted before taking the request screen; a higher count later shows the screen loaded
        // its order.
        val before = requests("/api/order/detail")
        val req = Host.next(choose)!!
        assertTrue(Host.settle { requests("/api/order/detail") > before })
        click(req, "reasonForApplication")
        val reason = pickReason(req)
        req.findViewById<EditText>(Host.id(req, "applicationInstructions")).setText("屏幕有裂痕")
        click(req, "commitBtn")
        assertTrue(Host.settle { req.isFinishing })
        val a = server.store.collection("afterSales").single()
        // Type "2" for a return, the picked reason, the instructions, and the contact name taken
        // from the order's address.
        assertEquals(listOf("2", reason, "屏幕有裂痕", "李四"), listOf(a.str("type"), a.str("reason"), a.str("desc"), a.str("name")))
        OrderRoutes.reviewAfterSale(server.store, a.str("number"), true)
        // Opened directly by number, after the store already shows the request approved.
        AfterSaleDetailActivity.show(mall, a.str("number"))
        val detail = Host.next(mall)!!
        assertTrue(Host.settle { detail.findViewById<View>(Host.id(detail, "ensureCommit")).isShown })
        assertEquals("退货/退款", detail.findViewById<TextView>(Host.id(detail, "titleTv")).text.toString())
        assertTrue("商家已同意您的退货申请" in Host.texts(detail))
        detail.findViewById<EditText>(Host.id(detail, "logisticsCompany")).setText("顺丰速运")
        detail.findViewById<EditText>(Host.id(detail, "logisticsNum")).setText("SF123456")
        click(detail, "ensureCommit")
        // `a` is read again inside the wait, so the check relies on the store updating this same
        // object.
        assertTrue(Host.settle { a.str("code") == "SF123456" && a.str("company") == "顺丰速运" })
    }

    @Test fun refusedWithoutReasonCommentOrExtras() {
        // missing extras: each screen closes at once
        listOf(OrderDetailGPActivity::class.java, OrderDetailServiceActivity::class.java, OrderDetailMallActivity::class.java,
            OrderLogisticsActivity::class.java, OrderLogisticsDetailActivity::class.java, OrderCommentGpActivity::class.java,
            OrderCommentServiceActivity::class.java, OrderCommentMallActivity::class.java, MallAfterSalesActivity::class.java,
            MallAfterSalesRequestActivity::class.java, AfterSaleDetailActivity::class.java)
            .forEach { assertTrue(it.simpleName, open(it).isFinishing) }
        // A logisticsId alone is still not enough for the tracking screen, which closes at once.
        assertTrue(open(OrderLogisticsDetailActivity::class.java, "logisticsId" to "1").isFinishing)
        // empty comment
        val gp = gpOrder().also { MallRoutes.markPaid(server.store, it); OrderRoutes.markUsed(server.store, it) }
        val c = open(OrderCommentGpActivity::class.java, "orderSn" to gp, "gpName" to "专家门诊预约")
        click(c, "orderSvCommit")
        // An empty comment is refused with a toast, and no evaluate request is sent.
        assertEquals("请填写您要反馈的内容", ShadowToast.getTextOfLatestToast())
        assertEquals(0, requests("/api/order/evaluate"))
        // return request: no instructions, then no reason chosen
        val goods = goodsOrder("300")
        OrderRoutes.ship(server.store, goods)
        api("/api/order/confirmReceipt", "order_sn" to goods)
        val oid = MallRoutes.lines(order(goods)).first().str("id")
        val req = open(MallAfterSalesRequestActivity::class.java, "type" to "1", "orderSn" to goods, "oId" to oid, "goodCount" to "1")
        click(req, "commitBtn")
        // The instructions are checked before the reason, so each missing field gets its own toast
        // in turn.
        assertEquals("请您详细填写申请说明。", ShadowToast.getTextOfLatestToast())
        req.findViewById<EditText>(Host.id(req, "applicationInstructions")).setText("不想要了")
        click(req, "commitBtn")
        assertTrue(Host.settle { ShadowToast.getTextOfLatestToast() == "请选择申请原因" })
        // Neither refusal stores an after-sale or closes the screen.
        assertTrue(server.store.collection("afterSales").isEmpty() && !req.isFinishing)
        // a refund reason dialog closed without a choice sends nothing
        val paid = serviceOrder().also { MallRoutes.markPaid(server.store, it) }
        val sv = open(OrderDetailServiceActivity::class.java, "orderSn" to paid)
        assertTrue(Host.settle { sv.findViewById<View>(Host.id(sv, "detailSvOrderReqSales")).isShown })
        click(sv, "detailSvOrderReqSales")
        // Waits for the refund reason dialog and its close button before clicking it.
        assertTrue(Host.settle { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(Host.id(sv, "ivClose")) != null } == true })
        ShadowDialog.getLatestDialog().findViewById<View>(Host.id(sv, "ivClose")).performClick()
        // Gives the screen 500 ms to send anything, then checks that no refund request went out
        // and the status is still "2".
        Host.settle(500)
        assertEquals(0, requests("/api/order/applyRefund"))
        assertEquals("2", order(paid).str("status"))
    }
}
