/*
 * The app's start command here: Robolectric, the app's host on this machine, creates the
 * Application and the launcher activity from the manifest while the server stand-in serves, and
 * this prints what the screen shows (its visible texts) on the first tab and after selecting each
 * other tab. Run by `mvn -q test-compile exec:exec@start` (see README).
 */
package standin

import android.Manifest
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Run {
        @Test
        fun start() {
            val server = StandInServer().start()
            try {
                // the user allows the location the home tab asks for, so its merchants show distances
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                val activity = Host.launch().get()
                Host.settle(3000)
                println("== 首页 (first tab)")
                Host.texts(activity).forEach { println("  $it") }
                for ((tab, name) in listOf("navTab2" to "发现", "navTab3" to "商城", "navTab4" to "我的")) {
                    activity.findViewById<android.view.View>(Host.id(activity, tab))!!.performClick()
                    Host.settle(3000)
                    println("== $name")
                    Host.texts(activity).forEach { println("  $it") }
                }
            } finally {
                server.shutdown()
            }
        }
    }
}
