/*
 * Base fragment for a pull-to-refresh list page whose data comes from a BaseListViewModel.
 * initWidget creates the ViewModel, registers it as a lifecycle observer, subscribes to its
 * LiveData and attaches the adapter and layout manager. Pull-to-refresh and load-more callbacks
 * are forwarded to the ViewModel. Its LiveData then flows back: refreshData replaces the items and
 * toggles the empty view, moreData appends, noMoreData and completeData update the footer and the
 * refresh indicator. initVM must run before startObserve, because startObserve registers nothing
 * while mViewModel is uninitialized.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.view.HQMUIEmptyView
import com.milavel.sd.gxyy.yyyw.view.RecyclerRefreshLayout
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import kotlinx.android.synthetic.main.fragment_base_recycler.*

/**
 * RecyclerView列表页 Fragment 基类
 */
abstract class BaseRecyclerFragment<VM : BaseListViewModel<Model>, Model : Any>
    : BaseFragment(), RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemClickListener {

    // Called in initWidget and kept in mAdapter; every use of mAdapter is null-safe, so returning
    // null leaves an empty list without crashing.
    abstract fun getAdapter(): BaseRecyclerAdapter<Model>?

    protected var mAdapter: BaseRecyclerAdapter<Model>? = null
    // Assigned only in initVM, so code that can run before initWidget checks isInitialized first.
    lateinit var mViewModel: VM
    // Built by the first showProgressDialog call and shared by both overloads, so the hint given
    // first stays for later shows.
    protected var mTipDialog: QMUITipDialog? = null


    /**
     * VM 是否已初始化
     */
    fun isInitialized(): Boolean {
        return ::mViewModel.isInitialized
    }

    // Text for the empty view when a refresh yields zero items.
    open fun getErrorStr(): String {
        return "暂无数据"
    }

    /**
     * 生成 ViewModel 对象
     */
    private fun initVM() {
        mViewModel = ViewModelProviders.of(this).get(providerVMClass())
        // Lets the ViewModel follow this fragment's lifecycle; onDestroy removes it again.
        lifecycle.addObserver(mViewModel)
    }

    abstract fun onItemClick(model: Model, position: Int)

    abstract fun login()

    @CallSuper
    override fun initWidget(root: View) {
        super.initWidget(root)
        initVM()
        startObserve()
        refreshLayout.setSuperRefreshLayoutListener(this)
        mAdapter = getAdapter()
        recyclerView.layoutManager = getLayoutManager()
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
        refreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1,
                R.color.swiperefresh_color2,
                R.color.swiperefresh_color3,
                R.color.swiperefresh_color4
        )
        // The empty view starts visible and is hidden only once refreshData delivers at least one
        // item.
        error_layout.show(true)
    }

    override fun initData() {
        super.initData()
        // Deferred with post so the indicator is set after layout; it calls the ViewModel
        // directly, so adapter state 5 from onRefreshing is not set on this first load.
        refreshLayout?.post(Runnable {
            refreshLayout?.isRefreshing = true
            if (::mViewModel.isInitialized) {
                mViewModel.onRefreshing()
            }
        })
    }

    fun getParentView(): RecyclerRefreshLayout = refreshLayout

    fun getEmptyView(): HQMUIEmptyView = error_layout

    protected fun getRecyclerView(): RecyclerView? = recyclerView


    open fun setBgColor(color: Int) {
        refreshLayout.setBackgroundColor(color)
    }

    /**
     * 子类可根据需要修改
     */
    @CallSuper
    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun getLayoutId(): Int = R.layout.fragment_base_recycler

    /**
     * 子类必须重写此方法，在此指定自身要使用的 ViewModel 类型
     */
    protected abstract fun providerVMClass(): Class<VM>

    override fun onItemClick(position: Int, itemId: Long) {
        // Positions for which getItem returns null are ignored; itemId is not used.
        val model = mAdapter?.getItem(position)
        if (model != null) {
            onItemClick(model, position)
        }
    }

    @CallSuper
    open fun startObserve() {
        if (::mViewModel.isInitialized) {
            mViewModel.mException.observe(this, Observer {
                if (it != null) {
                    it.let {
                        onError(it)
                    }
                }
            })
            mViewModel.refreshData.observe(this, Observer {
                if (mAdapter == null) {
                    getAdapter()
                }
                // resetItem replaces the whole list; for example, 3 items hide the empty view and
                // call showEmpty(false), while 0 items show getErrorStr() and call
                // showEmpty(true).
                mAdapter?.resetItem(it)
                if (mAdapter?.count ?: 0 > 0) {
                    error_layout.hide()
                    refreshLayout.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    showEmpty(false)
                } else {
                    error_layout.show(getErrorStr(), null)
                    showEmpty(true)
                }
            })
            mViewModel.moreData.observe(this, Observer {
                // A load-more page is appended after the existing items.
                mAdapter?.addAll(it)
            })
            mViewModel.noMoreData.observe(this, Observer {
                //没有新的加载数据后显示全部加载完成
                if (mAdapter != null && mAdapter!!.count > 0) {
                    mAdapter?.setState(1, true)
                }
            })
            mViewModel.completeData.observe(this, Observer {
                // Ends the refresh layout's in-progress state whenever the ViewModel signals
                // completion.
                refreshLayout.onComplete()
            })
        }
    }

    // No-op hook that subclasses override to react to the list becoming empty or non-empty.
    open fun showEmpty(isShow: Boolean) {

    }

    @CallSuper
    open fun onError(error: ErrorBean) {
        dismissProgressDialog()
        // Only code 10002 shows the login toast and calls login(); other errors just close the
        // progress dialog.
        if (error.code == 10002) {
            SimplexToast.show("请登录")
            login()
        }
    }

    /**
     * 刷新事件回调
     */
    @CallSuper
    override fun onRefreshing() {
        // The adapter state is set before the reload request, so the footer changes even if the
        // ViewModel is not ready.
        mAdapter?.setState(5, true)
        if (::mViewModel.isInitialized) {
            mViewModel.onRefreshing()
        }
    }

    /**
     * 加载更多事件回调
     */
    @CallSuper
    override fun onLoadMore() {
        if (::mViewModel.isInitialized) {
            mViewModel.onLoadMore()
        }
        mAdapter?.setState(8, true)
    }

    // The hint applies only when the dialog is first created; later calls reuse the existing
    // dialog with its original text.
    protected open fun showProgressDialog(hint: String) {
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(hint)
                    .create()
        }
        mTipDialog?.show()
    }

    protected fun showProgressDialog() {
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载...")
                    .create()
        }
        mTipDialog?.show()
    }

    protected fun dismissProgressDialog() {
        mTipDialog?.dismiss()
    }

    protected fun isShowing(): Boolean {
        // Reports false when no dialog has been created yet.
        return mTipDialog?.isShowing ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dropped so a later showProgressDialog builds a new one.
        if (mTipDialog != null) {
            mTipDialog?.dismiss()
            mTipDialog = null
        }
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
    }
}
