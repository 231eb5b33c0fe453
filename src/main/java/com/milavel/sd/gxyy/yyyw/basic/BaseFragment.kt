/*
 * Base fragment that inflates its layout once and reuses the same root view whenever the view is
 * created again. onAttach and onDetach keep mContext in step with the host, and onCreate copies
 * the arguments into mBundle. onCreateView either detaches the cached root from its old parent or
 * inflates getLayoutId(). onViewCreated then runs initWidget and initData only for a fresh
 * inflation. onDestroy drops the cached root, so a new fragment lifecycle inflates again.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Fragment重建
     */
    private var mRecreate: Boolean = false

    protected var mBundle: Bundle? = null
    protected var mInflater: LayoutInflater? = null
    protected var mRoot: View? = null
    protected var mContext: Context? = null
    @JvmName("requireMContext") fun getMContext() = mContext
    @JvmName("putMContext") fun setMContext(context: Context?) { mContext = context }

    protected abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A surviving mRoot means the view is being created again; it is removed from its old
        // parent first, because a view with a parent cannot be added to the new container.
        if (mRoot != null) { //判断是否为重建
            val parent = if (mRoot!!.parent != null) mRoot!!.parent as ViewGroup else null
            if (parent != null) parent.removeView(mRoot)
            mRecreate = true
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRoot = inflater.inflate(getLayoutId(), container, false)
            mInflater = inflater
            mRecreate = false

            onBindViewBefore(mRoot!!)

            // The restore hook runs only on a fresh inflation that has saved state.
            if (savedInstanceState != null) {
                onRestartInstance(savedInstanceState)
            }
        }
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mRecreate is set in onCreateView, so a reused root keeps its widgets and data and is not
        // set up twice.
        if (!mRecreate) {
            initWidget(mRoot!!)
            initData()
        }
    }

    /**
     * 获取控件实例
     *
     * @param viewId 控件R.id
     * @param <T>    控件实体
     * @return 返回强转后的控件实体
     */
    protected fun <T : View> findView(@IdRes viewId: Int): T = mRoot?.findViewById<View>(viewId) as T

    override fun onDestroy() {
        super.onDestroy()
        mBundle = null
        // Clearing the root here rather than when the view is destroyed is what lets it survive
        // view recreation.
        mRoot = null
        mInflater = null
    }

    /**
     * 动态获取Bundle
     *
     * @param bundle Bundle
     */
    protected fun initBundle(bundle: Bundle) {

    }

    /**
     * 绑定控件之前的记录工作
     */
    protected fun onBindViewBefore(root: View) {
    }

    /**
     * 重启恢复状态
     *
     * @param bundle Bundle
     */
    protected fun onRestartInstance(bundle: Bundle) {

    }

    /**
     * 初始化小部件
     */
    protected open fun initWidget(root: View) {

    }

    /**
     * 初始化数据
     */
    protected open fun initData() {

    }

    /**
     * 获取U-Meng渠道
     *
     * @return 渠道
     */
    protected fun readUmengMeta(): String {
        try {
            // Same lookup as in the activity, but through the host; requireActivity throws if the
            // fragment is not attached.
            val pack = requireActivity().packageManager.getApplicationInfo(requireActivity().packageName, PackageManager.GET_META_DATA)
            return if (pack.metaData != null) {
                pack.metaData.get("UMENG_CHANNEL") as String? ?: "channel_app_local"
            } else
                "channel_app_local"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "channel_app_local"
    }


}
