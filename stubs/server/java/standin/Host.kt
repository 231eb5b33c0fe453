package standin

import android.app.Activity
import android.view.View as AndroidView
import com.google.gson.Gson
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the app in Robolectric as a launcher would, and reads what its screens show. */
object Host {
    /** Starts the activity the manifest names as launcher, as the launcher's intent does. */
    fun launch(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Lets the main looper run (replies from the stand-in land there) until [done] or a timeout. */
    fun settle(timeoutMs: Long = 10000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The texts of the visible TextViews below [view], in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = mutableListOf<String>()
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().trim())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    fun id(activity: Activity, name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    /**
     * Waits for the screen [from] asks for and starts it as the system would; null when none comes.
     * Intents with no component (the system's permission dialog) are passed over and dropped.
     */
    fun next(from: Activity): Activity? = nextIntent(from)?.let { start(it).get() }

    /** Waits for the screen of class [cls] that [from] asks for, dropping the ones asked for before it, and starts it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T? =
        nextIntent(from) { it.component?.className == cls.name }?.let { cls.cast(start(it).get()) }

    /** Waits for the newest intent [from] starts that [match]es, dropping the ones before it; null when none comes. */
    fun nextIntent(from: Activity, timeoutMs: Long = 10000, match: (Intent) -> Boolean = { it.component != null }): Intent? {
        var found: Intent? = null
        settle(timeoutMs) {
            found = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull(match)
            found != null
        }
        return found
    }

    /** Starts the screen [intent] names, as the system would. */
    fun start(intent: Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** A user the stand-in knows, signed in on the app as a password login leaves it. */
    fun signIn(server: StandInServer, phone: String = "13800000001", pwd: String = "abc123"): Store.User {
        val user = server.store.userByPhone(phone) ?: server.store.addUser(phone, pwd)
        AccountHelper.login(Gson().fromJson(server.store.signIn(user), User::class.java))
        return user
    }

    /**
     * Logs the app out and drops the screens of earlier tests from the app-wide EventBus: in this
     * JVM both outlive a test, and those screens are never destroyed.
     */
    fun signOut() {
        AccountHelper.logout(AndroidView(RuntimeEnvironment.getApplication()), null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
