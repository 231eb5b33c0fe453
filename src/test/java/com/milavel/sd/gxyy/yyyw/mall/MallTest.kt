/*
 * Robolectric tests for the 商城 tab: browsing and sorting goods, the goods page with its comments,
 * favourites, the cart, order confirmation, payment and the address book. Each test signs out
 * against the shared StandInServer and seeds rows into its store where needed. It then drives the
 * screens by view id or visible text and checks what they show, the requests in server.log and the
 * rows left in the store. The helpers build on each other: tab3 loads the first page of goods,
 * detail opens the first goods, buyNow reaches the order confirmation, and payScreen submits that
 * order and waits for the payment screen's cash info.
 */
package com.milavel.sd.gxyy.yyyw.mall

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.main.WebFragment
import com.milavel.sd.gxyy.yyyw.pay.activity.PayResultActivity
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.pay.alipay.Alipay
import com.milavel.sd.gxyy.yyyw.pay.bean.OrderCashInfo
import com.milavel.sd.gxyy.yyyw.pay.wx.WeChatPay
import com.milavel.sd.gxyy.yyyw.ui.address.adapter.AddressListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.CartListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodCommentDetailItemAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodCommentListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.RechargeActivity
import com.milavel.sd.gxyy.yyyw.wxapi.WXPayEntryActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.HomeRoutes
import standin.MallRoutes
import standin.StandInServer
import standin.Store
import standin.str

/** Tab3 商城: goods, their detail and comments, the cart and the order confirmation. */
@RunWith(RobolectricTestRunner::class)
class MallTest {
    private lateinit var server: StandInServer

    /**
     * Each test starts signed out; tests that need a user sign in and seed their own rows.
     */
    @Before
    fun setUp() { server = StandInServer.shared(); Host.signOut() }

    // ---- helpers
    private fun v(root: View, id: String): View = root.findViewById(root.resources.getIdentifier(id, "id", root.context.packageName))!!
    /**
     * Searches from the window's decor view, so any view in the activity's layout is found; the
     * root overload's !! fails the test when the id is missing.
     */
    private fun v(a: Activity, id: String) = v(a.window.decorView, id)
    private fun click(a: Activity, id: String) = v(a, id).performClick()
    private fun text(a: Activity, id: String) = (v(a, id) as TextView).text.toString()
    /**
     * The window of the newest dialog; it throws when no dialog has been shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Finds the first RecyclerView below root whose adapter is an A, depth first.
     */
    private inline fun <reified A : RecyclerView.Adapter<*>> rv(root: View): RecyclerView? = rv(root, A::class.java)
    private fun rv(root: View, cls: Class<*>): RecyclerView? {
        // Lists are matched by their adapter's class, since one screen can hold several lists.
        if (root is RecyclerView && cls.isInstance(root.adapter)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) rv(root.getChildAt(i), cls)?.let { return it }
        return null
    }
    /**
     * Assumes a BaseQuickAdapter; any other adapter fails the cast.
     */
    private fun data(r: RecyclerView) = (r.adapter as BaseQuickAdapter<*, *>).data
    private fun row(r: RecyclerView, pos: Int): View {
        // An exact 1080 by 4000 pass makes the list lay out and bind its rows; without it the
        // holder lookup returns null, and rows beyond that height have no holder.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 4000)
        return r.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /** Clicks the visible view below [root] showing [text] (or its nearest ancestor that takes clicks). */
    private fun clickText(root: View, text: String): Boolean {
        if (root.visibility != View.VISIBLE) return false
        if (root is TextView && root.text.toString().trim() == text) {
            var x: View = root
            // Climbs to the first ancestor with a click listener, also stopping at a
            // QMUIDialogMenuItemView or at the top of the tree, and clicks whatever it stopped on;
            // the method returns true even if nothing took the click.
            while (!x.hasOnClickListeners() && x !is QMUIDialogMenuItemView && x.parent is View) x = x.parent as View
            x.performClick()
            return true
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (clickText(root.getChildAt(i), text)) return true
        return false
    }
    /**
     * On failure the message lists every text found below root.
     */
    private fun tap(root: View, text: String) = assertTrue("$text in ${Host.texts(root)}", clickText(root, text))
    private fun settle(done: () -> Boolean) = assertTrue(Host.settle(done = done))
    /**
     * A request matches when its log line starts with path and contains every field string; with
     * no fields, any request to path counts.
     */
    private fun asked(path: String, vararg field: String) = server.log.any { l -> l.startsWith(path) && field.all { it in l } }
    /**
     * Waits until the latest toast has exactly this text.
     */
    private fun toast(t: String) = settle { ShadowToast.getTextOfLatestToast() == t }
    /** A pull up at the list's end, as the refresh layout reports it. */
    private fun loadMore(r: SmartRefreshLayout) = (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener")
        .apply { isAccessible = true }.get(r) as OnLoadMoreListener).onLoadMore(r)

    /** The app from its start, on the 商城 tab with the first page of goods. */
    private fun tab3(): Activity {
        val a = Host.launch().get()
        click(a, "navTab3")
        // The first page holds ten goods.
        settle { rv<GoodListAdapter>(v(a, "goodContainer"))?.let { data(it).size == 10 } == true }
        return a
    }
    /** The first goods of the list (电子血压计) opened from the 商城 tab. */
    private fun detail(): Activity {
        val a = tab3()
        // Row 0 is 电子血压计, which the other tests price at 129.00.
        row(rv<GoodListAdapter>(v(a, "goodContainer"))!!, 0).performClick()
        val d = Host.next(a)!!
        settle { text(d, "goodName") == "电子血压计" }
        return d
    }
    /**
     * Writes the address straight into the store for user u; is_default is "1" for the default and
     * "2" otherwise, the same values the address test reads back.
     */
    private fun address(u: Store.User, name: String, default: Boolean) = server.store.collection("addresses").add(JsonObject().apply {
        mapOf("id" to server.store.newId(), "uid" to u.info.str("id"), "name" to name, "phone" to "13900000000", "province" to "北京市",
            "provinceCode" to "110000", "city" to "北京市", "cityCode" to "110100", "county" to "东城区", "areaCode" to "110101",
            "address" to "长安街1号", "is_default" to if (default) "1" else "2", "is_del" to "1", "add_time" to "1714608000")
            .forEach { (k, x) -> addProperty(k, x) }
    })
    private fun orders() = server.store.collection("orders")
    /**
     * The user's cart rows as the store holds them, read without going through the app.
     */
    private fun cart(u: Store.User) = MallRoutes.cartLines(server.store, u)

    /** 立即购买 on the first goods, with the sku the dialog shows first. */
    private fun buyNow(d: Activity): Activity {
        click(d, "btmBuyNow")
        // Confirms the sku dialog with the sku it preselects.
        tap(dialog(), "确定")
        // ¥129.00 is one unit of the first goods at that sku.
        return Host.next(d)!!.also { oc -> settle { text(oc, "totalPrice") == "¥129.00" } }
    }

    /** The screen of class [cls] that [from] starts, once asked for, kept with its controller. */
    private fun start(from: Activity, cls: Class<out Activity>) = Host.start(Host.nextIntent(from) { it.component?.className == cls.name }!!)
    /** The order's money as the pay screen [p] has it from getCashInfo; null until it has. */
    private fun cashInfo(p: Activity) = PaySelectActivity::class.java.getDeclaredField("orderCashInfo").apply { isAccessible = true }.get(p) as OrderCashInfo?
    /** 电子血压计 (129.00) bought now and the order submitted: the payment screen it opens. */
    private fun payScreen(): ActivityController<Activity> {
        val oc = buyNow(detail())
        click(oc, "commitOrder")
        // Submitting the order closes the confirmation, and the payment screen is asked for from
        // it.
        settle { oc.isFinishing }
        // The payment screen is not usable until its cash info, read by reflection, has arrived.
        return start(oc, PaySelectActivity::class.java).also { settle { cashInfo(it.get()) != null } }
    }
    /**
     * Fails unless exactly one order exists.
     */
    private fun order() = orders().single()
    /** Taps 立即支付 on [p] and waits for the dialog asking for the SMS code it has sent. */
    private fun payAskingCode(p: Activity) {
        // Kept so that the wait below needs a new dialog, not the one already shown.
        val before = ShadowDialog.getLatestDialog()
        click(p, "goPayNowBtn")
        // Only a dialog that is showing and has the code field counts.
        settle { ShadowDialog.getLatestDialog().let { it !== before && it.isShowing && it.findViewById<View>(Host.id(p, "authCodeEdt")) != null } }
    }

    // ---- jobs
    @Test
    fun browseGoodsSortedAndPaged() {
        val a = tab3()
        val list = rv<GoodListAdapter>(v(a, "goodContainer"))!!
        val goods = { data(list).map { it as GoodItem } }
        click(a, "sortSales")
        // The request must carry the sort and the rows must come back ascending; first below last
        // rules out a page of equal values.
        settle { asked("/api/goods/index", "sales_volume=asc") && goods().map { it.sales_volume!!.toInt() }.let { it == it.sorted() && it[0] < it[9] } }
        click(a, "sortPrice")
        settle { asked("/api/goods/index", "price=asc") && goods().map { it.agent_price!!.toDouble() }.let { it == it.sorted() && it[0] < it[9] } }
        // The refresh layout is the list's direct parent; its load-more listener fetches page two.
        loadMore(list.parent as SmartRefreshLayout)
        // There are twelve goods after page two; the first ten, the page already shown, keep their
        // ascending price order.
        settle { goods().size == 12 && goods().map { it.agent_price!!.toDouble() }.take(10) == goods().map { it.agent_price!!.toDouble() }.take(10).sorted() }
        // a second tap on 价格 reverses the order
        click(a, "sortPrice")
        // Now descending, with the first row above the last.
        settle { asked("/api/goods/index", "price=desc") && goods().map { it.agent_price!!.toDouble() }.let { it == it.sortedDescending() && it[0] > it[9] } }
        // the 商城 search box lists the goods found
        click(a, "searchTv")
        val s = Host.next(a)!!
        (v(s, "search_view") as TextView).text = "体温"
        click(s, "tvSearch")
        // Searching 体温 finds only 家用体温计.
        settle { rv<GoodListAdapter>(v(s, "fragment_container"))?.let { r -> data(r).map { (it as GoodItem).name } == listOf("家用体温计") } == true }
    }

    @Test
    fun goodsDetailShowsPicturesDetailPageAndComments() {
        val d = detail()
        // The first goods has one picture.
        assertEquals(1, (v(d, "goodBanner") as Banner<*, *>).realCount)
        assertEquals("标准款", text(d, "currentAttr"))
        // newest comment first, anonymous; the rate of good comments and their count
        assertEquals("包装一般，机器还行。", text(d, "comContentTv"))
        assertEquals("匿名用户", text(d, "comUserNickName"))
        // One of its two comments counts as good, so the rate shows 50% and the count (2).
        assertEquals("50%", text(d, "goodCommentRateMoreTv"))
        assertEquals("(2)", text(d, "goodCommentCount"))
        val fm = (d as FragmentActivity).supportFragmentManager
        // The detail text is shown by a WebFragment in the page's container.
        settle { fm.findFragmentById(R.id.fragmentContainer) is WebFragment }
    }

    @Test
    fun favouriteGoods() {
        val u = Host.signIn(server)
        val d = detail()
        click(d, "btmFav")
        toast("收藏成功")
        // The store now holds the favourite for this user.
        assertTrue(HomeRoutes.isCollected(server.store, u, "2", "1"))
        click(d, "btmFav")
        // A second tap removes it again.
        settle { !HomeRoutes.isCollected(server.store, u, "2", "1") }
    }

    @Test
    fun pickSkuAndAddToCartAfterLogin() {
        val d = detail()
        click(d, "btmAddCart")
        // A guest is sent to log in instead of seeing the sku dialog.
        assertEquals("LoginActivity", Host.next(d)!!.javaClass.simpleName)
        val u = Host.signIn(server)
        // Once signed in, the same page opens the sku dialog.
        click(d, "btmAddCart")
        val dlg = dialog()
        // This only lays out the dialog's sku list, so its rows exist before they are tapped by
        // text.
        row(rv(dlg, BaseQuickAdapter::class.java)!!, 0)
        tap(dlg, "语音播报款")
        assertEquals("已选:语音播报款", (v(dlg, "selectedAttr") as TextView).text.toString())
        (v(dlg, "addSubView") as ViewGroup).getChildAt(2).performClick()
        tap(dlg, "确定")
        toast("添加成功！")
        // One cart row: sku 400, the 语音播报款 picked, at 2, because child 2 of the stepper is its
        // plus button and was tapped once from 1.
        assertEquals(listOf("400" to "2"), cart(u).map { it.str("sku_id") to it.str("num") })
        // the page shows the sku picked
        assertEquals("语音播报款", text(d, "currentAttr"))
    }

    @Test
    fun buyNowOpensOrderConfirmation() {
        Host.signIn(server)
        val oc = buyNow(detail())
        // Buy now asks the server to confirm one unit of sku 300.
        assertTrue(asked("/api/order/sureGoodsOrder", "type=1", "ids=300", "num=1"))
        assertTrue("电子血压计" in Host.texts(v(oc, "goodListView")))
        assertEquals("共1件  合计:", text(oc, "goodCount"))
    }

    @Test
    fun goodsCommentsAndReplies() {
        Host.signIn(server)
        val d = detail()
        click(d, "goodCommentRateMoreTv")
        // The rate link opens the comment list on the same page.
        assertEquals(View.VISIBLE, v(d, "goodCommentContainer").visibility)
        val list = rv<GoodCommentListAdapter>(v(d, "commentFragmentContainer"))!!
        settle { data(list).size == 2 }
        assertTrue("累计评论：2" in Host.texts(v(d, "commentFragmentContainer")))
        // Row 1 is the comment whose text is checked on the next screen.
        row(list, 1).performClick()
        val c = Host.next(d)!!
        settle { text(c, "comContentTv") == "测量准确，老人用着方便。" }
        val replies = rv<GoodCommentDetailItemAdapter>(c.window.decorView)!!
        // The comment already has one reply.
        assertEquals(1, data(replies).size)
        click(c, "commentTv")
        (v(dialog(), "sheetEditText") as TextView).text = "谢谢分享"
        v(dialog(), "sheetCommitTv").performClick()
        // The new reply shows as the second row.
        settle { rv<GoodCommentDetailItemAdapter>(c.window.decorView)?.let { data(it).size == 2 } == true }
        // The reply is sent against comment 9001 with the typed text.
        assertTrue(asked("/api/goods/addGoodsComment", "pid=9001", "content=谢谢分享"))
        // recreated by the system (a rotation), the comment list it restores still names the product
        val screen = Host.start(d.intent)
        val comments = { a: Activity -> rv<GoodCommentListAdapter>(v(a, "commentFragmentContainer"))?.let { data(it).size == 2 } == true }
        settle { comments(screen.get()) }
        // Only requests made after this point are checked.
        val before = server.log.size
        val again = screen.recreate().get()
        settle { comments(again) }
        // After recreation, no comment-list request may go out with an empty id.
        assertTrue(server.log.drop(before).none { it.startsWith("/api/goods/goodsComment ") && Regex("[{ ]id=[,}]") in it })
    }

    @Test
    fun shoppingCart() {
        val u = Host.signIn(server)
        // Sku 301 three times, then sku 300 once, which makes 300 the newest line.
        MallRoutes.addToCart(server.store, u, "301", 3)
        MallRoutes.addToCart(server.store, u, "300", 1)
        val a = tab3()
        click(a, "ivShopCar")
        val s = Host.next(a)!!
        val list = rv<CartListAdapter>(s.window.decorView)!!
        settle { data(list).size == 2 }
        // newest line first: select it, then add one
        row(list, 0).let { v(it, "itemSelectFlagIv").performClick() }
        // Only the 300 line is selected: 1 x 129.0.
        assertEquals("¥129.0", text(s, "btmAllPrice"))
        settle { text(s, "topCouponTv").endsWith("张可用>") }
        (v(row(list, 0), "addSubView") as ViewGroup).getChildAt(2).performClick()
        // The plus button raises the stored count to 2: 2 x 129.0 = 258.0.
        settle { cart(u).first { it.str("sku_id") == "300" }.str("num") == "2" && text(s, "btmAllPrice") == "¥258.0" }
        click(s, "btmAllSelect")
        assertEquals("¥317.7", text(s, "btmAllPrice")) // 19.90 x 3 + 129.00 x 2
        // edit mode: delete the selected lines
        click(s, "editCartTv")
        click(s, "deleteBtn")
        // In edit mode the delete button asks for confirmation first.
        tap(dialog(), "确定删除")
        settle { cart(u).isEmpty() && v(s, "emptyLayout").visibility == View.VISIBLE }
    }

    @Test
    fun confirmOrderWithAddressCouponAndInvoice() {
        val u = Host.signIn(server)
        // 张三 is the default address and 李四 is not.
        address(u, "张三", true); address(u, "李四", false)
        // A coupon for this user of 10 off from 100, which the 129.00 order reaches.
        server.store.collection("coupons").add(JsonObject().apply {
            mapOf("id" to "7001", "uid" to u.info.str("id"), "coupon_id" to "851", "items_name" to "商城满100减10", "price" to "10",
                "max_price" to "100", "c_type" to "2", "platform" to "4", "store_id" to "", "spu_ids" to "", "status" to "1")
                .forEach { (k, x) -> addProperty(k, x) }
        })
        MallRoutes.addToCart(server.store, u, "300", 1)
        val a = tab3()
        click(a, "ivShopCar")
        val s = Host.next(a)!!
        val list = rv<CartListAdapter>(s.window.decorView)!!
        settle { data(list).size == 1 }
        v(row(list, 0), "itemSelectFlagIv").performClick()
        click(s, "commitBtn")
        val oc = Host.next(s)!!
        // The confirmation starts with the default address.
        settle { text(oc, "totalPrice") == "¥129.00" && text(oc, "addressContact").startsWith("张三") }
        // another address, picked from the list
        click(oc, "addressGoRight")
        val al = Host.next(oc)!!
        val ads = rv<AddressListAdapter>(al.window.decorView)!!
        settle { data(ads).size == 2 }
        // Picking row 1, 李四, closes the list and fills in the confirmation.
        row(ads, 1).performClick()
        assertTrue(al.isFinishing)
        assertTrue(text(oc, "addressContact").startsWith("李四"))
        // the coupon
        click(oc, "couponPriceTv")
        tap(dialog(), "商城满100减10")
        // 129.00 - 10 = 119.00.
        settle { text(oc, "totalPrice") == "¥119.00" }
        // a company invoice
        click(oc, "invoiceTv")
        val inv = dialog()
        v(inv, "companyInvoice").performClick()
        (v(inv, "companyNameEdt") as TextView).text = "某某公司"
        (v(inv, "companyTaxpayerIdNumber") as TextView).text = "91370000000000000X"
        v(inv, "ensureBtn").performClick()
        // The invoice line then shows the company's name.
        assertEquals("某某公司", text(oc, "invoiceTv"))
        (v(oc, "configRemarkEdt") as TextView).text = "请尽快发货"
        click(oc, "commitOrder")
        settle { orders().isNotEmpty() }
        val o = orders().single()
        // The stored order keeps the discounted money, the picked address, the invoice and the
        // remark.
        assertEquals("119.00", o.str("money"))
        assertEquals("李四", o.getAsJsonObject("order_address").str("name"))
        assertEquals("某某公司", o.getAsJsonObject("order_invoice").str("name"))
        assertEquals("请尽快发货", o.str("remark"))
        // Ordering from the cart empties it.
        assertTrue(cart(u).isEmpty())
        settle { oc.isFinishing }
        // Then the payment screen is started.
        val p = Host.next(oc)!!
        assertEquals("PaySelectActivity", p.javaClass.simpleName)
    }

    @Test
    fun orderNeedsSelectedGoodsAndAnAddress() {
        val u = Host.signIn(server)
        MallRoutes.addToCart(server.store, u, "300", 1)
        val a = tab3()
        click(a, "ivShopCar")
        val s = Host.next(a)!!
        settle { data(rv<CartListAdapter>(s.window.decorView)!!).size == 1 }
        click(s, "commitBtn")
        // With no line selected, a toast asks for goods.
        assertEquals("请选择要下单的商品。", ShadowToast.getTextOfLatestToast())
        // Drains every started intent; none may open the order confirmation.
        assertTrue(generateSequence { shadowOf(s).nextStartedActivity }.none { "OrderConfirm" in it.component?.className ?: "" })
        // no address yet: the order is not sent
        val oc = buyNow(detail())
        // With no stored address, the confirmation shows the add-address row.
        assertEquals(View.VISIBLE, v(oc, "addressAddLayout").visibility)
        click(oc, "commitOrder")
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast())
        // No request to the submit path was made at all.
        assertFalse(asked("/api/order/subGoodsOrder"))
    }

    @Test
    fun payWithCashDeductionThenWeChat() {
        val u = Host.signIn(server)
        address(u, "张三", true)
        server.store.collection("coupons").add(JsonObject().apply {
            // A coupon of 20.00 for this user, which the payment screen offers as a cash
            // deduction.
            mapOf("id" to "7002", "uid" to u.info.str("id"), "c_type" to "3", "price" to "20.00", "status" to "1").forEach { (k, x) -> addProperty(k, x) }
        })
        val p = payScreen().get()
        settle { v(p, "cashLayout").visibility == View.VISIBLE }
        assertEquals("20.00元", text(p, "tv_cash"))
        click(p, "wechatLayout")
        // WeChat's answer, which comes back to wxapi.WXPayEntryActivity
        WeChatPay.nextResult = true
        click(p, "goPayNowBtn")
        // WeChat answers through WXPayEntryActivity, started here from the intent the payment
        // screen asked for.
        val wx = start(p, WXPayEntryActivity::class.java).get()
        // 129.00 less the 20.00 deduction is 109.00.
        assertEquals("109.00", order().str("money"))
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(wx.isFinishing && p.isFinishing)
        val r = start(p, PayResultActivity::class.java).get()
        click(r, "showOrder")
        // the order list is asked for, not started: its list requests would answer into the next test
        assertEquals("OrderActivity", Host.nextIntent(r)!!.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun alipayUnpaidThenPaid() {
        address(Host.signIn(server), "张三", true)
        val p = payScreen().get()
        click(p, "aliLayout")
        click(p, "goPayNowBtn")
        // Before Alipay.nextResult is set true, paying fails and the screen stays open.
        toast("支付失败了，再试一次吧~")
        assertFalse(p.isFinishing)
        Alipay.nextResult = true
        click(p, "goPayNowBtn")
        settle { p.isFinishing }
        // The result screen was asked for.
        start(p, PayResultActivity::class.java)
    }

    @Test
    fun payByBalanceNeedsEnoughMoneyAndTheSmsCode() {
        val u = Host.signIn(server)
        address(u, "张三", true)
        val ctl = payScreen()
        val p = ctl.get()
        click(p, "amountLayout")
        click(p, "goPayNowBtn")
        // With too little balance, the dialog offers 去充值, which asks for the recharge screen.
        tap(dialog(), "去充值")
        start(p, RechargeActivity::class.java)
        // back from recharging with money enough
        u.info.addProperty("balance", "500.00")
        // The balance was changed in the store only; pausing and resuming makes the screen fetch
        // its cash info again.
        ctl.pause().resume()
        settle { cashInfo(p)?.balance == "500.00" }
        val phone = u.info.str("phone")
        payAskingCode(p)
        v(dialog(), "rightBtn").performClick() // no code typed: the dialog stays to take it
        toast("请输入验证码！")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        (v(dialog(), "authCodeEdt") as TextView).text = "000000" + server.store.smsCode(phone, "21")
        // The typed code is the sent one with six zeros in front, so it does not match.
        v(dialog(), "rightBtn").performClick()
        toast("验证码错误")
        // A wrong code leaves the order's status at "1".
        assertEquals("1", order().str("status"))
        // A new dialog, and a new code, are asked for.
        payAskingCode(p)
        (v(dialog(), "authCodeEdt") as TextView).text = server.store.smsCode(phone, "21")
        v(dialog(), "rightBtn").performClick()
        toast("支付成功！")
        assertTrue(p.isFinishing)
        // 500.00 - 129.00 = 371.00.
        assertEquals("371.00", u.info.str("balance"))
        // Once paid, the order's status is "3".
        assertEquals("3", order().str("status"))
    }

    @Test
    fun addEditDeleteAddressesAndSetDefault() {
        val u = Host.signIn(server)
        val a = Host.launch().get()
        click(a, "navTab4")
        // Waits until the 我的 tab has asked for its data.
        settle { asked("/api/my/index") }
        // Opens the address list from the 我的 tab and waits for the given number of rows.
        fun list(rows: Int): Activity {
            click(a, "mineAdsManage")
            return Host.next(a)!!.also { l -> settle { rv<AddressListAdapter>(l.window.decorView)?.let { data(it).size == rows } == true } }
        }
        fun fill(e: Activity, name: String) {
            (v(e, "contactName") as TextView).text = name
            (v(e, "contactPhone") as TextView).text = "13900000001"
            click(e, "selectArea")
            // The area picker is the newest dialog.
            val picker = dialog()
            for (place in listOf("北京市", "北京市", "东城区")) {
                // Walks the dialog tree level by level and takes the first ListView; it is looked
                // up again for each of the three picks.
                val lv = generateSequence(listOf(picker)) { vs -> vs.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                    .flatten().filterIsInstance<ListView>().first()
                // Clicks the row whose item text equals place; first throws if the picker has no
                // such place.
                lv.performItemClick(null, (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString() == place }, 0)
            }
            assertEquals("北京市北京市东城区", text(e, "selectArea"))
            (v(e, "addressDetailEdt") as TextView).text = "长安街1号"
        }
        // This user's addresses, as a map from name to is_default.
        val mine = { server.store.collection("addresses").filter { it.str("uid") == u.info.str("id") }.associate { it.str("name") to it.str("is_default") } }
        // the first address, then a second one made the default
        var e = list(0).let { l -> click(l, "titleRightTv"); Host.next(l)!! }
        assertEquals("添加收货地址", text(e, "titleTv"))
        fill(e, "张三")
        click(e, "titleRight")
        toast("添加成功")
        // The only address becomes the default without a tap on defaultIv.
        assertEquals(mapOf("张三" to "1"), mine())
        e = list(1).let { l -> click(l, "titleRightTv"); Host.next(l)!! }
        fill(e, "李四")
        click(e, "defaultIv")
        click(e, "titleRight")
        // Making 李四 the default turns 张三 to "2".
        settle { mine() == mapOf("张三" to "2", "李四" to "1") }
        // edit the other one back to the default
        e = list(2).let { l -> row(rv<AddressListAdapter>(l.window.decorView)!!, 1).performClick(); Host.next(l)!! }
        assertEquals("编辑收货地址", text(e, "titleTv"))
        assertEquals("张三", text(e, "contactName"))
        (v(e, "contactName") as TextView).text = "张三丰"
        click(e, "defaultIv")
        click(e, "titleRight")
        toast("修改成功")
        // Editing 张三 to the default flips both values back.
        assertEquals(mapOf("张三丰" to "1", "李四" to "2"), mine())
        // delete one
        e = list(2).let { l -> row(rv<AddressListAdapter>(l.window.decorView)!!, 1).performClick(); Host.next(l)!! }
        click(e, "deleteAddress")
        tap(dialog(), "确认删除")
        toast("删除成功")
        assertEquals(mapOf("张三丰" to "1"), mine())
    }
}
