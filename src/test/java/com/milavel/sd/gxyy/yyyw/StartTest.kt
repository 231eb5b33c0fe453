/*
 * Starts the app from its launcher with a user already signed in from the shared server. It then
 * checks that the first screen and tabs two to four each show text the server serves. Host.settle
 * polls until the expected text appears among the activity's texts.
 */
package com.milavel.sd.gxyy.yyyw

import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Host
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @Test
    fun launcherStartsAndEachTabShowsServedContent() {
        val user = server.store.addUser("13800000001", "abc123")
        user.info.addProperty("nickname", "小明")
        // The server's sign-in answer is parsed into User and stored through AccountHelper, so the
        // app launches already logged in.
        AccountHelper.login(Gson().fromJson(server.store.signIn(user), User::class.java))
        val activity = Host.launch().get()
        assertTrue(Host.settle { "济南市历下区经十路100号" in Host.texts(activity) })
        // Tab 4 must show the nickname set on the server user above.
        val expected = mapOf("navTab2" to "春季如何预防感冒", "navTab3" to "电子血压计", "navTab4" to "小明")
        for ((tab, text) in expected) {
            activity.findViewById<android.view.View>(Host.id(activity, tab))!!.performClick()
            assertTrue(tab, Host.settle { Host.texts(activity).any { text in it } })
        }
    }
}
