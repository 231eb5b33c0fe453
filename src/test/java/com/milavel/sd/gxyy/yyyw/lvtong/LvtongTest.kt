/*
 * Robolectric tests for the green-channel flow: from the home tab through the landing page to the
 * doctor and hospital hub, its filters and search, the detail screens and the booking
 * confirmation. Each test signs out, goes through hub(), then drives fragments found by type in
 * the fragment managers. Filter pickers are child fragments of the list fragment, so they are
 * reached through childFragmentManager. Requests are checked in the server log and side effects in
 * its store, which some tests change before opening screens.
 */
package com.milavel.sd.gxyy.yyyw.lvtong

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity2
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongStartActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPDoctorFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPFilterFragmentAddress
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPHospitalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class LvtongTest {
    private lateinit var server: StandInServer

    /**
     * The shared server keeps its state across tests, so each test signs out first.
     */
    @Before
    fun setUp() { server = StandInServer.shared(); Host.signOut() }

    /**
     * Local copy of the package-level v, which is private here and resolves ids through Host.id.
     */
    private fun <T : View> Activity.v(name: String): T = findViewById(Host.id(this, name))
    /**
     * Fragment views have no Activity, so the id is resolved by resource name within the app
     * package.
     */
    private fun <T : View> View.v(name: String): T = findViewById(resources.getIdentifier(name, "id", context.packageName))

    /**
     * Calls getName on each item by reflection; an item type without that method throws
     * NoSuchMethodException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun names(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<Any, *>).data.map { it.javaClass.getMethod("getName").invoke(it) }

    /**
     * Lays the list out before each tap so that the holder for row i exists; rows outside
     * 1080x1920 still fail on !!.
     */
    private fun tap(rv: RecyclerView, i: Int) {
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /**
     * Same reflective trigger as the package-level loadMore, written here against the fully named
     * types.
     */
    private fun loadMore(r: com.scwang.smart.refresh.layout.SmartRefreshLayout) {
        val f = r.javaClass.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
        (f.get(r) as com.scwang.smart.refresh.layout.listener.OnLoadMoreListener).onLoadMore(r)
    }

    /**
     * Takes the first fragment of type F in the activity's manager and throws when there is none.
     */
    private inline fun <reified F : Fragment> frag(a: Activity) =
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>().first()

    /**
     * Filter panels are added as child fragments of the list fragment; callers take the last one
     * as the panel just opened.
     */
    private fun fragments(f: Fragment) = f.childFragmentManager.fragments

    /** Home tab → green-channel entry → landing page → the doctor/hospital hub. */
    private fun hub(): Activity {
        // The home list has to be filled before the entry icon is tapped, because the popup and
        // the icon both depend on the first load.
        val home = Host.launch().get()
        assertTrue(Host.settle { (home.v<RecyclerView>("recyclerView").adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() })
        // Dismissing any home popup keeps getLatestDialog pointing at dialogs opened later in the
        // test.
        ShadowDialog.getLatestDialog()?.dismiss()
        home.v<View>("lvTongIv").performClick()
        val start = Host.next(home)!!
        assertTrue(start is LvTongStartActivity && "名医预约" in Host.texts(start))
        start.v<View>("reservationNow").performClick()
        return Host.next(start)!!
    }

    /**
     * Doctor and hospital lists share the view id recyclerView, so each is reached through its own
     * fragment.
     */
    private fun doctorRv(a: Activity) = frag<GPDoctorFragment>(a).requireView().v<RecyclerView>("recyclerView")
    private fun hospitalRv(a: Activity) = frag<GPHospitalFragment>(a).requireView().v<RecyclerView>("recyclerView")

    /** The hub's search icon → SearchActivity of the shown tab; searches [q] and answers the result list. */
    private fun search(hub: Activity, q: String): RecyclerView {
        // The search opens for whichever tab the pager shows, so hospital tests switch pages
        // before calling this.
        hub.v<View>("titleRight").performClick()
        val s = Host.next(hub)!!
        s.v<EditText>("search_view").setText(q)
        s.v<View>("tvSearch").performClick()
        // Gives the search request time to complete before the result fragment is read.
        Host.settle(2000)
        // The result fragments sit one level down in the search screen's fragments, hence the
        // flatMap over child managers.
        val f = (s as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is GPDoctorFragment || it is GPHospitalFragment }
        return f.requireView().v("recyclerView")
    }

    @Test
    fun landingOpensHubWithDoctorAndHospitalTabs() {
        val hub = hub()
        // The first doctor page holds 10 rows.
        assertTrue(Host.settle { names(doctorRv(hub)).size == 10 })
        val texts = Host.texts(hub)
        assertTrue("按医生" in texts && "按医院" in texts)
        assertEquals(2, hub.v<ViewPager>("viewPager").adapter!!.count)
        // no title and no picture: the landing page does not open
        val bare = Robolectric.buildActivity(LvTongStartActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LvTongStartActivity::class.java)).setup().get()
        // Started without a title and picture extra, the landing screen finishes during setup.
        assertTrue(bare.isFinishing)
    }

    @Test
    fun findDoctorByDepartmentAreaTitlePagesAndName() {
        val hub = hub()
        val f = frag<GPDoctorFragment>(hub)
        assertTrue(Host.settle { names(doctorRv(hub)).size == 10 })
        // Load-more adds the second page, 4 doctors, for 14 in all.
        loadMore(f.requireView().v("refreshLayout"))
        assertTrue(Host.settle { names(doctorRv(hub)).size == 14 })
        // department: 外科 / its first sub-department
        f.requireView().v<View>("searchTypeTv").performClick()
        // The department panel is created on demand, and its right list exists only once the
        // departments have loaded.
        assertTrue(Host.settle { f.filterDepartmentFragment?.rightAdapter != null })
        val dep = f.filterDepartmentFragment!!
        // Row 1 on the left and row 1 on the right give depId=2 and dep2Id=21 in the request
        // checked below.
        tap(dep.requireView().v("leftRv"), 1)
        tap(dep.requireView().v("rightRv"), 1)
        dep.requireView().v<View>("ensureTv").performClick()
        assertTrue(Host.settle { names(doctorRv(hub)) == listOf("赵丽娟", "朱文博") })
        // Reads the latest doctor request, because earlier ones in the log have no department
        // filter.
        assertTrue(server.log.last { it.startsWith("/api/doctor/index") }.let { "depId=2" in it && "dep2Id=21" in it })
        // title: 主任医师 (朱文博's)
        f.requireView().v<View>("searchSortTv").performClick()
        // The title panel is the newest child fragment, and its options load asynchronously.
        assertTrue(Host.settle { (fragments(f).last().view?.v<RecyclerView>("recyclerView")?.adapter as? BaseQuickAdapter<*, *>)?.data?.isNotEmpty() == true })
        val titles = fragments(f).last().requireView()
        tap(titles.v("recyclerView"), 0)
        titles.v<View>("ensureTv").performClick()
        // Takes the tids value out of the last request and splits it on |; for an entry ending
        // tids=1|3} this gives [1, 3], which contains 1.
        assertTrue(Host.settle { server.log.last { it.startsWith("/api/doctor/index") }.substringAfter("tids=").substringBefore(",").trimEnd('}').split("|").contains("1") })
        assertTrue(Host.settle { names(doctorRv(hub)) == listOf("朱文博") })
        // by name, through the hub's search
        assertTrue(Host.settle { names(search(hub, "张明华")) == listOf("张明华") })
        // area: 北京市 / 北京市
        f.requireView().v<View>("searchAdsTv").performClick()
        // The address panel's right list fills once the provinces and cities arrive; row 0 picks
        // the first city.
        assertTrue(Host.settle { f.filterAddressFragment?.rightAdapter != null })
        val ads = f.filterAddressFragment!!
        tap(ads.requireView().v("rightRv"), 0)
        ads.requireView().v<View>("ensureTv").performClick()
        // The chosen city is sent as cityCode, and the filter label shows the city name.
        assertTrue(Host.settle { server.log.last { it.startsWith("/api/doctor/index") }.contains("cityCode=110100") })
        assertEquals("北京市", f.requireView().v<TextView>("searchAdsTv").text.toString())
    }

    @Test
    fun findHospitalByAreaLabelsTopThreePagesAndName() {
        val hub = hub()
        // Page 1 of the pager is the hospital tab, whose fragment loads only after it is shown.
        hub.v<ViewPager>("viewPager").currentItem = 1
        assertTrue(Host.settle { names(hospitalRv(hub)).size == 10 })
        val f = frag<GPHospitalFragment>(hub)
        loadMore(f.requireView().v("refreshLayout"))
        // The hospital list has one row on its second page, for 11 in all.
        assertTrue(Host.settle { names(hospitalRv(hub)).size == 11 })
        // 只看三甲 + 公立医院
        f.requireView().v<View>("searchFilterTv").performClick()
        // Waits until the options panel shows its 3 rows; the first two are ticked below.
        assertTrue(Host.settle { (fragments(f).lastOrNull()?.view?.v<RecyclerView>("recyclerView")?.adapter?.itemCount ?: 0) == 3 })
        val opts = fragments(f).last().requireView()
        tap(opts.v("recyclerView"), 0); tap(opts.v("recyclerView"), 1)
        opts.v<View>("ensureTv").performClick()
        // With both options ticked the request carries labels=1 and is_topThree=1, and 6 hospitals
        // are left.
        assertTrue(Host.settle { names(hospitalRv(hub)).size == 6 })
        assertTrue(server.log.last { it.startsWith("/api/hospital/index") }.let { "labels=1" in it && "is_topThree=1" in it })
        // by name
        assertTrue(Host.settle { names(search(hub, "瑞金")) == listOf("上海瑞金医院") })
        // The hospital search sends the typed text as name.
        assertTrue(server.log.any { it.startsWith("/api/hospital/index") && "name=瑞金" in it })
        // area 北京市 / 北京市
        f.requireView().v<View>("searchAdsTv").performClick()
        // Looked up by type each time, because other child fragments may sit after the address
        // panel.
        val area = { fragments(f).filterIsInstance<GPFilterFragmentAddress>().firstOrNull() }
        assertTrue(Host.settle { area()?.rightAdapter != null })
        val ads = area()!!.requireView()
        tap(ads.v("rightRv"), 0)
        ads.v<View>("ensureTv").performClick()
        assertTrue(Host.settle { names(hospitalRv(hub)) == listOf("北京协和医院") })
    }

    @Test
    fun hospitalDetailShowsItsDoctorsByDepartment() {
        val hub = hub()
        hub.v<ViewPager>("viewPager").currentItem = 1
        assertTrue(Host.settle { names(hospitalRv(hub)).size == 10 })
        tap(hospitalRv(hub), 0)
        // The intent is taken rather than the started screen, so that the screen can be built and
        // later rebuilt from the same intent.
        val intent = Host.nextIntent(hub)!!
        val screen = Host.start(intent)
        var d = screen.get()
        assertTrue(Host.settle { "北京协和医院" in Host.texts(d) && "内科" in Host.texts(d) })
        assertTrue("北京市东城区帅府园1号" in Host.texts(d))
        // The lambda reads the variable d each time, so after d is reassigned below it searches
        // the restored screen.
        val docs = { (d as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it.view != null }?.view?.v<RecyclerView>("recyclerView") }
        assertTrue(Host.settle { docs()?.let { names(it) } == listOf("张明华", "马红梅") })
        // restored by the system after the app's process was gone, the department pages keep their
        // hospital and department
        val state = Bundle().also { screen.saveInstanceState(it) }
        // Rebuilds from the same intent plus the saved Bundle, as after process death; the
        // department pages have to reload the same doctors.
        d = Robolectric.buildActivity(GPHospitalDetailActivity2::class.java, intent).setup(state).get()
        assertTrue(Host.settle { docs()?.let { names(it) } == listOf("张明华", "马红梅") })
        // the plain hospital screen ends its progress once the detail is in
        Robolectric.buildActivity(GPHospitalDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            GPHospitalDetailActivity::class.java).putExtra("hospitalId", intent.getStringExtra("hospitalId"))).setup()
        // Only the loading dialog from this screen has to be closed once the detail arrives.
        assertTrue(Host.settle { ShadowDialog.getLatestDialog()?.isShowing == false })
        tap(docs()!!, 0)
        val doctor = Host.next(d)!!
        assertTrue(doctor is GPDoctorDetailActivity && Host.settle { "张明华" in Host.texts(doctor) })
    }

    /** The hub's first doctor (张明华), his page loaded. */
    private fun doctorPage(): Activity {
        val hub = hub()
        assertTrue(Host.settle { names(doctorRv(hub)).size == 10 })
        tap(doctorRv(hub), 0)
        val d = Host.next(hub)!!
        // The first doctor's page shows his name and a price of 100.00.
        assertTrue(Host.settle { "张明华" in Host.texts(d) && "¥100.00" in Host.texts(d) })
        return d
    }

    @Test
    fun doctorDetailFollowsPicksServiceAndBooks() {
        Host.signIn(server)
        val d = doctorPage()
        // The follow button toggles; the follows collection has to go from 1 record to 0.
        d.v<View>("bt_focus").performClick()
        assertTrue(Host.settle { ShadowToast.getTextOfLatestToast() == "关注成功" })
        assertEquals(1, server.store.collection("follows").size)
        d.v<View>("bt_focus").performClick()
        assertTrue(Host.settle { ShadowToast.getTextOfLatestToast() == "取消关注成功" })
        assertEquals(0, server.store.collection("follows").size)
        // Choosing service row 1 shows the price of that service's store record, with a currency
        // sign prefixed.
        tap(d.v("serviceContentRv"), 1)
        assertEquals("¥" + server.store.list("doctors")[0].getAsJsonArray("service")[1].asJsonObject["price"].asString,
            d.v<TextView>("servicePrice").text.toString())
        d.v<View>("paymentNow").performClick()
        // The order confirmation request carries the chosen service id, which is 101 for row 1.
        assertTrue(Host.settle { server.log.any { it.startsWith("/api/doctor/sureOrder") && "smid=101" in it } })
        val r = Host.next(d)!!
        assertTrue(Host.settle { "医生信息：张明华 协和—主任医师" in Host.texts(r) })
    }

    @Test
    fun confirmBookingWithCouponAndPay() {
        val u = Host.signIn(server)
        // Writes a coupon straight into the store for the signed-in user: 20 off with a threshold
        // of 50, usable in this flow.
        server.store.collection("coupons").add(JsonObject().apply {
            mapOf("id" to "7101", "uid" to u.info["id"].asString, "coupon_id" to "861", "items_name" to "绿通减20", "price" to "20",
                "max_price" to "50", "c_type" to "2", "platform" to "2", "store_id" to "", "status" to "1")
                .forEach { (k, x) -> addProperty(k, x) }
        })
        val d = doctorPage()
        d.v<View>("paymentNow").performClick()
        val r = Host.next(d)!!
        // Before any coupon the total equals the service price of 100.00.
        assertEquals("¥100.00", r.v<TextView>("priceBtmTv").text.toString())
        r.v<View>("couponTv").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("绿通减20" in Host.texts(dialog.window!!.decorView))
        // Same search-and-climb logic as tapDialog, returning false when no view carries the
        // label.
        fun click(v: View, label: String): Boolean = if (v is TextView && v.text.toString() == label) {
            var x: View = v; while (!x.hasOnClickListeners() && x !is com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView && x.parent is View) x = x.parent as View; x.performClick(); true
        } else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).any { click(g.getChildAt(it), label) } } ?: false
        assertTrue(click(dialog.window!!.decorView, "绿通减20"))
        // 100.00 minus the coupon's 20 gives 80.00; the 50 threshold is met.
        assertTrue(Host.settle { r.v<TextView>("priceBtmTv").text.toString() == "¥80.00" })
        r.v<View>("checkTv").performClick()
        r.v<EditText>("contactEdt").setText("王五")
        r.v<EditText>("contactPhoneEdt").setText("13900000009")
        r.v<View>("ensurePay").performClick()
        // The booking request has to carry the coupon id 7101 and the default service id 100.
        assertTrue(Host.settle { server.log.any { it.startsWith("/api/doctor/subOrder") && "cid=7101" in it && "smid=100" in it } })
        assertEquals("PaySelectActivity", Host.next(r)!!.javaClass.simpleName)
        // The stored order amount is the discounted 80.00, not the list price.
        assertEquals("80.00", server.store.collection("orders").single()["money"].asString)
    }

    @Test
    fun bookingRefusesMissingIdNoServiceAndBadPatientData() {
        // a doctor page without an id does not open
        val bare = Robolectric.buildActivity(GPDoctorDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GPDoctorDetailActivity::class.java)).setup().get()
        // A doctor screen started without an id shows the id toast and finishes.
        assertTrue(bare.isFinishing && ShadowToast.getTextOfLatestToast() == "id is null")
        // a doctor with no service: nothing to book
        server.store.data.getAsJsonArray("doctors")[0].asJsonObject.add("service", com.google.gson.JsonArray())
        Host.signIn(server)
        val hub = hub()
        assertTrue(Host.settle { names(doctorRv(hub)).size == 10 })
        tap(doctorRv(hub), 0)
        val none = Host.next(hub)!!
        // The price label shows the no-quote text with a currency sign in front of it.
        assertTrue(Host.settle { "¥暂无报价" in Host.texts(none) })
        assertTrue(!none.v<View>("paymentNow").isEnabled)
        // patient data on the confirmation screen
        tap(doctorRv(hub), 1)
        val d = Host.next(hub)!!
        assertTrue(Host.settle { "李淑芬" in Host.texts(d) })
        d.v<View>("paymentNow").performClick()
        val r = Host.next(d)!!
        // Each entry is (name to phone) to the toast expected; the first fails on the unchecked
        // agreement, and the later ones on a missing name, a missing phone, a phone too short, and
        // one starting with 2.
        val checks = listOf("" to "" to "请先阅读并同意《预约说明》", "" to "" to "请输入联系人", "王五" to "" to "请输入您的联系电话",
            "王五" to "1390000" to "请输入正确的手机号码！", "王五" to "23900000009" to "请输入正确的手机号码！")
        for ((i, c) in checks.withIndex()) {
            // The agreement box toggles, so it is tapped only once, before the second check; later
            // rounds keep it ticked.
            if (i == 1) r.v<View>("checkTv").performClick()
            r.v<EditText>("contactEdt").setText(c.first.first)
            r.v<EditText>("contactPhoneEdt").setText(c.first.second)
            r.v<View>("ensurePay").performClick()
            assertEquals(c.second, ShadowToast.getTextOfLatestToast())
        }
        // No check let a booking through, so the log has no booking request.
        assertTrue(server.log.none { it.startsWith("/api/doctor/subOrder") })
    }
}
