/*
 * Base activity that runs a fixed startup sequence and offers shared UI helpers to subclasses.
 * onCreate registers with the default EventBus and lets initBundle veto the launch. It then sets
 * the layout and calls initWindow, initWidget and initData in that order, and onDestroy
 * unregisters and dismisses the loading dialog. getResources is overridden so each resource lookup
 * applies the font scale saved in SharedPreferences, and a RefreshEvent of type 1 recreates the
 * activity so a new scale takes effect. Hide/show fragment switching and one reusable QMUI loading
 * dialog are shared by all subclasses.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.sd.gxyy.yyyw.bean.PushEvent
import com.milavel.sd.gxyy.yyyw.bean.RefreshEvent
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var mContext: Activity
    /**
     * JvmName gives this getter its own JVM name so it does not clash with the getMContext
     * accessor generated for the property.
     */
    @JvmName("requireMContext") fun getMContext() = mContext
    private var mTipDialog: QMUITipDialog? = null
    /**
     * Set only after super.onDestroy, and checked by showProgressDialog so a dialog is not shown
     * for a destroyed activity.
     */
    private var mIsDestroy: Boolean = false
    /**
     * Fragment last shown through addFragment; the next addFragment call hides it.
     */
    private var mFragment: Fragment? = null

    /**
     * 动态获取内容布局
     *
     * @return 内容布局
     */
    @LayoutRes
    protected abstract fun getContentView(): Int

    /**
     * 动态获取Bundle
     *
     * @param bundle Bundle
     * @return 是否获取到默认Bundle
     */
    open protected fun initBundle(bundle: Bundle?): Boolean {
        return true
    }

    /**
     * 初始化窗体
     */
    open protected fun initWindow() {

    }

    /**
     * 初始化小部件
     */
    open protected fun initWidget() {

    }

    /**
     * 初始化数据
     */
    open protected fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Removes the window background, so only the content layout is drawn behind the views.
        window.setBackgroundDrawable(null)
        // Registered before initBundle runs, so even an activity that finishes at once is
        // registered; onDestroy unregisters it either way.
        EventBus.getDefault().register(this)
        // When initBundle returns false, the activity finishes without a content view and none of
        // the init hooks run.
        if (initBundle(intent.extras)) {
            setContentView(getContentView())
            initWindow()
            initWidget()
            initData()
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Fragment切换方式：hide and show
     *
     * @param frameLayoutId 布局id
     * @param fragment      要显示的Fragment
     */
    protected fun addFragment(@IdRes frameLayoutId: Int, fragment: Fragment?) {
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            val from = mFragment
            // An already-added fragment is only shown, because adding the same fragment twice
            // would throw; e.g. A then B then A gives add A, hide A add B, hide B show A.
            if (fragment.isAdded) {
                if (from != null) {
                    transaction
                            .hide(from)
                            .show(fragment)
                } else {
                    transaction
                            .show(fragment)
                }
            } else {
                if (from != null) {
                    transaction
                            .hide(from)
                            .add(frameLayoutId, fragment)
                } else {
                    transaction.add(frameLayoutId, fragment)
                }
            }
            // The tracked fragment changes at once, although commit only schedules the
            // transaction.
            mFragment = fragment
            transaction.commit()
        }
    }

    /**
     * Fragment切换方式：replace
     *
     * @param frameLayoutId 布局id
     * @param fragment      要显示的Fragment
     */
    protected fun replaceFragment(@IdRes frameLayoutId: Int, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // mFragment is not updated here, so a later addFragment would hide the fragment it last
        // tracked, not the one placed by replace.
        transaction.replace(frameLayoutId, fragment)
        transaction.commit()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mTipDialog?.also {
            if (it.isShowing) it.dismiss()
            mTipDialog = null
        }
        super.onDestroy()
        mIsDestroy = true
    }

    fun isDestroy(): Boolean {
        return mIsDestroy
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the overridden getResources, which applies the saved scale again;
        // a system scale of 1.3 is replaced by the stored value.
        if (newConfig.fontScale != 1f)
            resources
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 推送事件
     * @param event PushEvent
     */
    @Subscribe
    fun onPushEvent(event: PushEvent) {
        // Every registered activity receives each PushEvent, so one event shows one toast per live
        // activity.
        SimpleToast.show("onPushEvent")
    }

    /**
     * 刷新事件
     * @param event RefreshEvent
     */
    @Subscribe
    open fun onRefreshEvent(event: RefreshEvent) {
        // Only type 1 has an effect; any other type is ignored.
        when (event.type) {
            1 -> recreate()
        }
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // Stored as a string with a default of "1"; e.g. "1.15" becomes fontScale 1.15, and a
        // non-numeric value makes parseFloat throw.
        val fontScale = SharedPreferencesHelper.get(AppContext.instance, "fontScale", "1")
        val configuration = Configuration()
        // Starts from defaults, so fontScale is the only field set explicitly.
        configuration.setToDefaults()
        configuration.fontScale = java.lang.Float.parseFloat(fontScale)
        res!!.updateConfiguration(configuration, res.displayMetrics)
        return res
    }

    protected fun showProgressDialog(hint: String) {
        // The dialog is built once, so the hint only counts on the first call; later calls reuse
        // the first text.
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(hint)
                    .create()
        }
        if (mTipDialog != null && !mTipDialog!!.isShowing && !isDestroy()) {
            mTipDialog!!.show()
        }
    }

    protected fun showProgressDialog() {
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载...")
                    .create()
        }
        if (mTipDialog != null && !mTipDialog!!.isShowing && !isDestroy()) {
            mTipDialog!!.show()
        }
    }

    protected fun dismissProgressDialog() {
        // The dialog is dismissed but kept, so the next showProgressDialog reuses it.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
    }

    protected val isShowing: Boolean
        get() = if (mTipDialog == null) {
            false
        } else mTipDialog!!.isShowing

    /**
     * 获取U-Meng渠道
     *
     * @return 渠道
     */
    protected fun readUmengMeta(): String {
        // Returns the UMENG_CHANNEL meta-data value, or "channel_app_local" when there is no
        // meta-data, the key is absent, or the package lookup fails.
        try {
            val pack = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            return if (pack.metaData != null) {
                pack.metaData.get("UMENG_CHANNEL") as String? ?: "channel_app_local"
            } else "channel_app_local"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "channel_app_local"
    }

    companion object {
        val TAG = javaClass
    }
}
