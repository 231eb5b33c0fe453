/*
 * Robolectric tests cover the home screen's location picker, QR scanner and search, starting
 * signed out and checking AccountHelper's cached location, started intents, toasts, dialogs and
 * the request log of the server from StandInServer.shared(). The location test walks the city, map
 * point and place search screens and checks the cache after each choice and after a relaunch. The
 * scan tests hand CaptureFragment decoded text or a bitmap and assert where each code_type leads,
 * signed in or out. The search test clears the Room search history first, then checks history, hot
 * words and the result fragment for each searchType extra.
 */
package com.milavel.sd.gxyy.yyyw.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.room.AppDatabase
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem
import com.milavel.sd.gxyy.yyyw.ui.home.fragment.MerchantListFragment
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import com.uuzuche.lib_zxing.activity.CaptureFragment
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
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FindTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() { server = StandInServer.shared(); Host.signOut() }

    /**
     * Granted before the screen asks, so location and camera flows run on without a permission
     * prompt.
     */
    private fun grant(vararg perms: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)

    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun chooseCityPickPointOnMapAndSearchPlace() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // With null handed to the location cache, the city label is expected to come from the
        // device location.
        AccountHelper.updateLocationCache(null)
        val a = home()
        assertTrue(Host.settle { a.v<TextView>("lbsCity").text.toString() == "历下区" })   // the device's fix
        a.v<View>("lbsCity").performClick()
        val city = Host.next(a)!!
        assertTrue(Host.settle { city.v<TextView>("currentLocalTv").text.toString() == "中国山东省济南市历下区经十路" })
        assertEquals("历下区", AccountHelper.getCacheLocation()!!.district)

        city.v<View>("updateBtn").performClick()
        val point = Host.next(city)!!
        val rv = point.v<RecyclerView>("recyclerView")
        // Polls for more than one nearby point so row 1 exists; its PoiInfo is kept to compare
        // with the cache after confirming.
        assertTrue(Host.settle { data<PoiInfo>(rv).size > 1 })
        val picked = data<PoiInfo>(rv)[1]
        tapRow(rv, 1)
        point.v<View>("ensureTv").performClick()
        // Confirming closes the point screen and the city screen beneath it.
        assertTrue(point.isFinishing && city.isFinishing)
        assertEquals(picked.name, AccountHelper.getCacheLocation()!!.name)

        a.v<View>("lbsCity").performClick()
        val city2 = Host.next(a)!!
        city2.v<View>("searchTv").performClick()
        val search = Host.next(city2)!!
        search.v<View>("searchTv").performClick()
        // An empty keyword is refused with a toast before any search.
        assertEquals("请输入搜索关键字", toast())
        search.v<EditText>("searchEdt").setText("火车站")
        search.v<View>("searchTv").performClick()
        val found = search.v<RecyclerView>("recyclerView")
        assertTrue(Host.settle { data<PoiInfo>(found).isNotEmpty() })
        assertEquals(listOf("济南站", "济南西站", "北京南站"), data<PoiInfo>(found).map { it.name })
        tapRow(found, 1)
        assertTrue(search.isFinishing && city2.isFinishing)
        // Picking a result finishes both screens and caches that place's name and district.
        assertEquals("济南西站" to "槐荫区", AccountHelper.getCacheLocation()!!.let { it.name to it.district })
        // the chosen place outlives a relaunch: no device fix replaces it
        assertEquals("槐荫区", home().v<TextView>("lbsCity").text.toString())
        assertEquals("济南西站", AccountHelper.getCacheLocation()!!.name)
    }

    /** Taps the home scan button with [text] in front of the camera (a QR code of it, or [frame]). */
    private fun scan(a: Activity, text: String, frame: Bitmap? = null): Activity {
        a.v<View>("ivScanQr").performClick()
        val s = Host.next(a)!!
        // When frame is given it is scanned instead of text, so a bitmap without a code covers the
        // failure path.
        if (frame != null) CaptureFragment.scanImage(frame) else CaptureFragment.scanText(text)
        Host.settle(300)
        return s
    }

    /**
     * The next started intent that is not a runtime permission request; !! throws
     * NullPointerException if there is none.
     */
    private fun next(a: Activity) = Host.nextIntent(a) { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }!!

    @Test
    fun qrScanOfMerchantCodeOpensPayBill() {
        grant(Manifest.permission.CAMERA)
        Host.signIn(server)
        val a = home()
        // Signed in, a code_type 2 code with merchant id 102 opens the pay bill for that merchant
        // with source 1.
        val s = scan(a, "https://scan.example/pay?code_type=2&id=102")
        assertTrue(Host.settle { s.isFinishing })
        val bill = Host.next(s)!!
        assertTrue(Host.settle { bill.v<TextView>("mcNameTv").text.toString() == "仁心" })
        assertEquals("1", bill.intent.getStringExtra("source"))
    }

    @Test
    fun qrScanCodeTypesLeadWhereTheCodeSends() {
        grant(Manifest.permission.CAMERA)
        val a = home()
        // Signed out here: types 1 and 4 work without an account, while 2, 3 and 5 each toast and
        // open the login screen.
        var s = scan(a, "https://scan.example/h5?code_type=1")
        assertEquals(com.milavel.sd.gxyy.yyyw.main.WebActivity::class.java.name, started(s))
        s = scan(a, "https://scan.example/doc?code_type=4&id=7")
        next(s).let { assertEquals(com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity::class.java.name to "7", it.component!!.className to it.getStringExtra("param")) }
        for (type in listOf("2", "3", "5")) {
            s = scan(a, "https://scan.example/x?code_type=$type&id=101&code=C1")
            assertEquals("请登录后重新扫码", toast())
            assertEquals(com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity::class.java.name, started(s))
        }
        // An unknown code type just closes the scanner.
        s = scan(a, "https://scan.example/x?code_type=9")
        assertTrue(s.isFinishing)
        // Plain text that is not a link leaves the scanner open.
        s = scan(a, "hello")
        assertTrue(!s.isFinishing)
        // A blank 60 by 60 bitmap holds no code, so the scanner toasts and closes.
        s = scan(a, "", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888))
        assertEquals("请扫描二维码~", toast())
        assertTrue(s.isFinishing)
        // A link without a code_type asks in a dialog before opening it with an ACTION_VIEW
        // intent.
        s = scan(a, "https://example.org/page")
        tapDialog("打开链接")
        next(s).let { assertEquals(Intent.ACTION_VIEW to "https://example.org/page", it.action to it.dataString) }

        Host.signIn(server)
        // Signed in, type 3 is still refused to a user who is not a merchant.
        s = scan(a, "https://scan.example/x?code_type=3&code=C1")
        assertEquals("暂无法操作，请先入驻成为商家。", toast())
        // After the first stored merchant's code_status is set to 2, a pay code for merchant 101
        // is refused in a dialog, and confirming it closes the scanner.
        server.store.list("merchants").first().addProperty("code_status", "2")
        s = scan(a, "https://scan.example/pay?code_type=2&id=101")
        assertTrue(Host.settle { Host.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("此商户暂无法使用扫码收款功能！") })
        tapDialog("确定")
        assertTrue(s.isFinishing)
    }

    private fun results(s: Activity): Fragment? =
        (s as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull()

    @Test
    fun searchKeepsHistoryShowsHotWordsResultsAndClears() {
        // Starting with an empty history is what makes the no-history label visible below.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).searchDao().deleteAll()
        val a = home()
        a.v<View>("searchTv").performClick()
        val s = Host.next(a)!!
        val hot = s.v<ViewGroup>("recommendFlexbox")
        assertTrue(Host.settle { hot.childCount == 8 })
        assertEquals(View.VISIBLE, s.v<View>("recordNoDataTv").visibility)
        s.v<View>("tvSearch").performClick()
        assertEquals("请输入搜索的内容", toast())
        // The spaces around the query are dropped: history records just the word.
        s.v<EditText>("search_view").setText(" 康宁 ")
        s.v<View>("tvSearch").performClick()
        assertTrue(Host.settle { results(s) != null })
        val list = results(s) as MerchantListFragment
        val rv = list.requireView().findViewById<RecyclerView>(Host.id(s, "recyclerView"))
        assertTrue(Host.settle { data<MerchantItem>(rv).map { it.name } == listOf("康宁药房") })
        tapRow(rv, 0)
        assertEquals("101", next(s).getStringExtra("param"))
        // Back from the results returns to the history view, now holding the query.
        s.onBackPressed()
        val record = s.v<ViewGroup>("recordFlexbox")
        assertEquals(listOf("康宁"), Host.texts(record))
        (0 until hot.childCount).map { hot.getChildAt(it) }.first { (it as TextView).text == "口腔" }.performClick()
        assertTrue(Host.settle { data<MerchantItem>(rv).map { it.name } == listOf("安心口腔") })
        s.onBackPressed()
        // History lists entries in the order they were searched.
        assertEquals(listOf("康宁", "口腔"), Host.texts(record))
        s.v<View>("deleteRecordTv").performClick()
        // Deleting needs confirmation; afterwards the label, the view and the database all show no
        // history.
        tapDialog("删除")
        assertEquals(View.VISIBLE, s.v<View>("recordNoDataTv").visibility)
        assertEquals(0, record.childCount)
        assertTrue(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).searchDao().getAll().isEmpty())

        // each search type shows its own result list for the query (the order list takes no query: it lists all orders)
        Host.signIn(server)
        // Maps each searchType extra to the simple class name of the result fragment it should
        // show.
        val kinds = mapOf("2" to "ArticleListFragment", "3" to "GPDoctorFragment", "4" to "GPHospitalFragment",
            "5" to "OrderListFragment", "6" to "GoodListFragment")
        for ((type, fragment) in kinds) {
            val t = Robolectric.buildActivity(SearchActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("searchType", type)).setup().get()
            t.v<EditText>("search_view").setText("感冒")
            // Only log entries after this point count, so earlier searches cannot pass the check.
            val before = server.log.size
            t.v<View>("tvSearch").performClick()
            assertTrue(Host.settle { results(t) != null })
            assertEquals(fragment, results(t)!!.javaClass.simpleName)
            // The type is the failure message; order search ("5") passes on any /api/order/index
            // call since it takes no query.
            assertTrue(type, Host.settle { server.log.drop(before).any { "感冒" in it || type == "5" && it.startsWith("/api/order/index") } })
        }
    }
}
