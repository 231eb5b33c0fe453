/*
 * Robolectric tests that drive the home tab and the merchant screens against the shared
 * StandInServer. They check the requests it logs and the records its store holds after each user
 * action. Each test starts signed out, opens the app with home() and then follows screens through
 * Host.next, which returns the activity the current screen started. The top-level helpers after
 * the class (v, home, loadMore, row, tapRow, tapDialog, started, toast) are shared with other test
 * files in this package. Taps on dialogs and lists go through tapDialog and row, because
 * Robolectric lays out nothing on its own.
 */
package com.milavel.sd.gxyy.yyyw.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantListAdapter
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponsAvailableOperateActivity
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Host
import android.content.ClipboardManager
import com.milavel.sd.gxyy.yyyw.main.WebFragment
import com.milavel.sd.gxyy.yyyw.media.ImageGalleryActivity
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.pay.alipay.Alipay
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantPayBillActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceOrderConfigActivity
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantServiceListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.youth.banner.adapter.BannerAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.HomeRoutes
import standin.MallRoutes
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Filled in setUp before each test; its log and store are the only view the tests have of what
     * the app sent.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() { server = StandInServer.shared(); Host.signOut() }

    /**
     * Reads the adapter's live data list, so each call sees the current page and order without
     * re-querying the view.
     */
    private fun merchants(a: Activity) = (a.v<RecyclerView>("recyclerView").adapter as MerchantListAdapter).data

    @Test
    fun homeFeedSortsPagesAndOpensBannerAndNoticeTargets() {
        // The location has to be cached before home() runs; the first feed request takes its wd/jd
        // values from this cache, and the check below depends on that.
        AccountHelper.updateLocationCache(LocationBean().apply { district = "历下区"; latitude = "36.76"; longitude = "117.033" })
        val a = home()
        assertEquals("历下区", a.v<TextView>("lbsCity").text.toString())
        // The feed request has to carry the cached latitude as wd and the longitude as jd, for
        // example wd=36.76 and jd=117.033.
        assertTrue(server.log.any { it.startsWith("/api/index/index") && "wd=36.76" in it && "jd=117.033" in it })
        assertEquals("瑞和医疗美容", merchants(a).first().name)   // nearest first
        assertEquals(10, merchants(a).size)
        // the operate popup from /api/activity/alertIndex
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue("新人专享优惠券" in Host.texts(dialog.window!!.decorView))
        // The button is looked up by resource name inside the dialog's window, not in the
        // activity, because the dialog has its own view tree.
        dialog.findViewById<View>(Host.id(a, "showDetail")).performClick()
        assertEquals(CouponsAvailableOperateActivity::class.java.name, started(a))
        assertTrue(!dialog.isShowing)

        // After a sort change the list reloads asynchronously, so the new first row is awaited
        // with Host.settle and not read at once.
        a.v<View>("sortPopularity").performClick()
        assertTrue(Host.settle { merchants(a).firstOrNull()?.name == "健康小屋" })
        val refresh = a.v<SmartRefreshLayout>("refreshLayout")
        // Ten rows from the first page plus two from page 2 give the 12 expected below.
        loadMore(refresh)
        assertTrue(Host.settle { merchants(a).size == 12 })
        // The second page has to keep the popularity sort (rq=1) that the tap above selected.
        assertTrue(server.log.any { it.startsWith("/api/index/index") && "page=2" in it && "rq=1" in it })
        // Switching back to distance restarts from page 1, so the size drops from 12 back to 10.
        a.v<View>("sortDistance").performClick()
        assertTrue(Host.settle { merchants(a).size == 10 && merchants(a).first().name == "瑞和医疗美容" })

        // banner taps: 1 web page, 2 goods, 3 merchant
        val banner = a.v<Banner<Any, *>>("bannerView")
        // Banner items are bound in this order, so index i of this list is the screen that tapping
        // item i has to start.
        val expected = listOf(WebActivity::class.java, GoodDetailActivity::class.java,
            MerchantDetailActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val adapter = banner.adapter as BannerAdapter<Any, RecyclerView.ViewHolder>
        for ((i, cls) in expected.withIndex()) {
            val holder = adapter.onCreateViewHolder(FrameLayout(a), 0)
            // With infinite looping the adapter holds extra items around the real ones; the offset
            // (itemCount - realCount) / 2 maps real item i to its adapter position, for example 1
            // for itemCount 5 and realCount 3.
            adapter.onBindViewHolder(holder, i + (adapter.itemCount - adapter.realCount) / 2)
            holder.itemView.performClick()
            val started = shadowOf(a).nextStartedActivity
            assertEquals(cls.name, started.component!!.className)
        }
        a.v<View>("homeNotice").performClick()
        assertEquals(MessageDetailActivity::class.java.name, started(a))
    }

    @Test
    fun merchantListFromMoreSortsAndPages() {
        val a = home()
        // The list opened from here is a separate screen with its own adapter, but the same sort
        // and paging rules as home.
        a.v<View>("homeMerchantMore").performClick()
        val list = Host.next(a)!!
        val rv = list.v<RecyclerView>("recyclerView")
        fun data() = (rv.adapter as MerchantListAdapter).data
        assertTrue(Host.settle { data().size == 10 })
        list.v<View>("sortPopularity").performClick()
        assertTrue(Host.settle { data().firstOrNull()?.name == "健康小屋" })
        loadMore(list.v("refreshLayout"))
        assertTrue(Host.settle { data().size == 12 })
        tapRow(rv, 0)
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(MerchantDetailActivity::class.java.name, detail.component!!.className)
        // The merchant id goes in the param extra; 109 is the id of the first row once the list is
        // sorted by popularity.
        assertEquals("109", detail.getStringExtra("param"))
    }

    /** Opens the first merchant of the home list (康宁药房 when sorted by distance from it). */
    private fun merchantDetail(): Activity {
        // This location puts a different merchant first under the distance sort than the one the
        // feed test expects.
        AccountHelper.updateLocationCache(LocationBean().apply { district = "历下区"; latitude = "36.65"; longitude = "117.02" })
        val a = home()
        // The safe call allows for no dialog having been shown at all.
        ShadowDialog.getLatestDialog()?.dismiss()
        tapRow(a.v("recyclerView"), 0)
        val d = Host.next(a)!!
        assertTrue(Host.settle { d.v<TextView>("merchantName").text.toString() == "康宁" })
        return d
    }

    @Test
    fun merchantDetailFavouriteContactNavigateShareIntroGallery() {
        val user = Host.signIn(server)
        val d = merchantDetail()
        val services = (d.v<RecyclerView>("recyclerView").adapter as MerchantServiceListAdapter).data
        // Services arrive sorted from the highest to the lowest price; the price-sort tap below
        // reverses the order.
        assertEquals(listOf("康宁尊享套餐", "康宁基础套餐"), services.map { it.name })   // price high to low
        d.v<View>("sortPrice").performClick()
        assertTrue(Host.settle { services.firstOrNull()?.name == "康宁基础套餐" })

        // The same button toggles: the first tap adds the favourite and the second removes it,
        // which the store check after each tap confirms.
        d.v<View>("titleRight").performClick()
        assertTrue(Host.settle { toast() == "收藏成功~" })
        assertTrue(HomeRoutes.isCollected(server.store, user, "1", "1"))
        d.v<View>("titleRight").performClick()
        assertTrue(Host.settle { !HomeRoutes.isCollected(server.store, user, "1", "1") })

        // The contact menu offers a copy action whose text has to land on the system clipboard.
        d.v<View>("mcContact").performClick()
        tapDialog("复制")
        val clip = d.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertTrue(clip.getItemAt(0).text.startsWith("0531"))

        // Three steps: pick the map app, confirm opening it, then read the intent aimed at that
        // app's package and URI scheme.
        d.v<View>("mcNavigate").performClick()
        tapDialog("高德地图")
        tapDialog("打开")
        val nav = shadowOf(d).nextStartedActivity
        assertEquals("com.autonavi.minimap", nav.`package`)
        assertTrue(nav.dataString!!.startsWith("amapuri://route/plan/"))

        // Sharing shows a ShareDialog rather than starting an activity; it is dismissed so that
        // later taps do not hit it.
        d.v<View>("mcShare").performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)
        ShadowDialog.getLatestDialog().dismiss()

        d.v<View>("mcIntro").performClick()
        val intro = Host.next(d)!!
        assertTrue(Host.texts(intro).any { "康宁" in it })
        // Tapping the header opens the gallery; its images extra is a List of GalleryImageBean
        // whose first pic has to be a URL.
        d.v<View>("merchantHead").performClick()
        val g = Host.next(d, ImageGalleryActivity::class.java)!!
        @Suppress("UNCHECKED_CAST")
        assertTrue((g.intent.getSerializableExtra("images") as List<ImageGalleryActivity.GalleryImageBean>)[0].pic!!.startsWith("http"))
    }

    @Test
    fun payBillToMerchantAndReceipt() {
        Host.signIn(server)
        val d = merchantDetail()
        d.v<View>("mcPayBill").performClick()
        val bill = Host.next(d)!!
        bill.v<EditText>("inputAmountEdt").setText("0")
        bill.v<View>("paymentNow").performClick()
        assertEquals("请输入正确的付款金额", toast())
        bill.v<EditText>("inputAmountEdt").setText("12.5")
        bill.v<View>("paymentNow").performClick()
        // The failure message carries the last three logged requests and the latest toast, which
        // helps when the screen never finishes.
        assertTrue(server.log.takeLast(3).toString() + toast(), Host.settle { bill.isFinishing })
        val order = server.store.collection("orders").single()
        // The input 12.5 is stored as money 12.50 under order type 4.
        assertEquals("4" to "12.50", order.get("type").asString to order.get("money").asString)
        val pay = Host.next(bill)!!
        pay.v<View>("aliLayout").performClick()
        // Alipay.nextResult is set before the pay button is tapped, so it is in place when the
        // payment call reads it.
        Alipay.nextResult = true
        pay.v<View>("goPayNowBtn").performClick()
        assertTrue(Host.settle { pay.isFinishing })
        // The order is marked paid on the server before the receipt screen is read, so the receipt
        // can show it as paid.
        MallRoutes.markPaid(server.store, order.get("order_sn").asString)   // Alipay's notice to the server
        val receipt = Host.next(pay)!!
        val texts = Host.texts(receipt)
        assertTrue(texts.toString(), "收款人： 康宁" in texts && "付款金额： ¥12.50" in texts && "付款方式： 支付宝" in texts)
        receipt.v<View>("copyOrderSn").performClick()
        assertEquals(order.get("order_sn").asString,
            receipt.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun serviceDetailOrderWithCouponThenPay() {
        // The coupon is claimed by posting straight to the server with the user's token, so only
        // the merchant coupon exists when the order screen asks for coupons.
        val user = Host.signIn(server)
        // the user has claimed the merchant's coupon 801 (5 off from 50)
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url + "/api/ptcoupon/getCoupon")
            .post(okhttp3.FormBody.Builder().add("token", user.info.get("token").asString).add("ids", "801").build()).build()).execute().close()
        val mine = server.store.collection("coupons").single().get("id").asString
        val d = merchantDetail()
        tapRow(d.v("recyclerView"), 0)
        val sv = Host.next(d)!!
        assertTrue(Host.settle { Host.texts(sv).any { "康宁尊享套餐" in it } })
        sv.v<View>("detailShowMore").performClick()
        assertEquals(View.VISIBLE, sv.v<View>("detailContainer").visibility)
        assertTrue((sv as FragmentActivity).supportFragmentManager.fragments.any { it is WebFragment })
        sv.v<View>("paymentNow").performClick()
        val cfg = Host.next(sv)!!
        // Coupons are loaded after the screen opens, and Host.settle(500) then lets the replies
        // reach the views before the coupon rows are tapped.
        assertTrue(Host.settle { server.log.any { it.startsWith("/api/ptcoupon/storeSelectCoupon") } })
        Host.settle(500)
        // The platform coupon row has nothing to offer and only shows a toast; the merchant coupon
        // row opens the picker.
        cfg.v<View>("svCoupon").performClick()
        assertEquals("暂无优惠券", toast())
        cfg.v<View>("svMcCoupon").performClick()
        val pick = Host.next(cfg)!!
        assertTrue(Host.texts(pick).contains("选择可用商家券"))
        val row = pick.v<RecyclerView>("recyclerView").let { row(it, 0) }
        row.findViewById<View>(Host.id(pick, "itemBtnTv")).performClick()
        assertTrue(pick.isFinishing)
        // The total reflects the coupon's 5 off, giving 194.00.
        assertTrue(Host.settle { cfg.v<TextView>("btmPriceValue").text.toString() == "¥194.00" })
        cfg.v<View>("paymentNow").performClick()
        assertTrue(Host.settle { cfg.isFinishing })
        val order = server.store.collection("orders").single()
        // coupon_ids on the order has to equal the id of the coupon record the claim above
        // created.
        assertEquals(mine, order.get("coupon_ids").asString)
        val pay = shadowOf(cfg).nextStartedActivity
        val params = pay.getSerializableExtra("param") as PaySelectActivity.PayParams
        // The pay screen gets the order_sn as code and the order type 2 inside PayParams.
        assertEquals(order.get("order_sn").asString to "2", params.code to params.type)
    }

    @Test
    fun merchantScreensCheckTheirInput() {
        val app = RuntimeEnvironment.getApplication()
        // Builds each screen directly with only the given extras, bypassing the normal navigation.
        fun start(cls: Class<out Activity>, vararg extras: Pair<String, String>) = Robolectric.buildActivity(cls,
            Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()
        // Started without their ids, these screens finish during setup.
        assertTrue(start(MerchantDetailActivity::class.java).isFinishing)
        assertTrue(start(MerchantPayBillActivity::class.java).isFinishing)
        assertTrue(start(MerchantServiceOrderConfigActivity::class.java, "serviceId" to "500").isFinishing)
        // An unknown store id gets an error reply, after which the screen shows the error toast
        // and finishes.
        val bill = start(MerchantPayBillActivity::class.java, "storeId" to "999")
        assertTrue(Host.settle { bill.isFinishing })
        assertEquals("错误", toast())

        // Changes the store's service records in place, so the next detail requests see the new
        // status and is_del values.
        val items = server.store.list("merchants").first().getAsJsonArray("item").map { it.asJsonObject }
        items[0].addProperty("status", "2")
        items[1].addProperty("is_del", "2")
        val detail = MerchantServiceDetailActivity::class.java
        // Service 500 has to show the off-shelf label on a disabled button.
        val off = start(detail, "param" to "500")
        assertTrue(Host.settle { off.v<TextView>("paymentNow").text.toString() == "已下架" })
        assertTrue(!off.v<View>("paymentNow").isEnabled)
        // Service 501 has to show the no-data view and hide the bottom bar.
        val gone = start(detail, "param" to "501")
        assertTrue(Host.settle { gone.v<View>("noDataView").visibility == View.VISIBLE })
        assertEquals(View.GONE, gone.v<View>("bottomViewLayout").visibility)
        // Service 502 still loads, but booking while signed out shows the login toast and opens
        // LoginActivity.
        val other = start(detail, "param" to "502")
        assertTrue(Host.settle { Host.texts(other).any { "仁心基础套餐" in it } })
        other.v<View>("paymentNow").performClick()
        assertEquals("请登录", toast())
        assertEquals(LoginActivity::class.java.name,
            started(other))
    }
}

/** The view of [this] screen with id [name]. */
fun <T : View> Activity.v(name: String): T = findViewById(Host.id(this, name))

/** Opens the app and waits for the home tab's first page. */
fun home(): Activity {
    val a = Host.launch().get()
    // Waits until the first feed page has filled the home list; callers read rows or dialogs only
    // after that.
    assertTrue(Host.settle { (a.v<RecyclerView>("recyclerView").adapter as MerchantListAdapter).data.isNotEmpty() })
    return a
}

/** Pulls up for the next page, as the refresh layout's load-more gesture does. */
fun loadMore(r: SmartRefreshLayout) {
    // Reads the layout's private mLoadMoreListener by reflection and calls it directly, which
    // stands in for the pull-up gesture; renaming that field in the library would break this.
    val f = r.javaClass.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
    (f.get(r) as OnLoadMoreListener).onLoadMore(r)
}

/** Row [i] of a list, laid out as on screen. */
fun row(rv: RecyclerView, i: Int): View {
    // Robolectric does not lay out views by itself, so the list is measured and laid out at
    // 1080x1920 only when the row has no holder yet; rows past that area still have none, and the
    // !! then throws.
    if (rv.findViewHolderForAdapterPosition(i) == null) { rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920) }
    return rv.findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Clicks the row's root view, which is where the list adapters attach their item click handling.
 */
fun tapRow(rv: RecyclerView, i: Int) = row(rv, i).performClick()

/** Taps the button (or menu item) labelled [label] of the dialog on top. */
fun tapDialog(label: String) {
    // Depth-first search for the first TextView whose text equals label exactly; it returns null
    // when none matches.
    fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var v = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
    // Walks up from the matched label to the nearest view that has a click listener or is a QMUI
    // menu item, stopping at the root, because the label text itself often has no listener.
    while (!v.hasOnClickListeners() && v !is QMUIDialogMenuItemView && v.parent is View) v = v.parent as View
    v.performClick()
}

/** The class name of the screen [a] last asked for. */
fun started(a: Activity): String = Host.nextIntent(a)!!.component!!.className

/**
 * Returns null when no toast has been shown.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()
