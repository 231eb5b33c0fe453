/*
 * SwipeRefreshLayout that is its own refresh listener and finds its first RecyclerView child at
 * layout time to watch for scrolling to the end. mIsOnLoading and isRefreshing together keep
 * refresh and load more from running at once, and onComplete clears both.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh around a RecyclerView child that also reports "load more" once the list is
 * scrolled to its end. Both run until onComplete().
 */
open class RecyclerRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs), SwipeRefreshLayout.OnRefreshListener {

    interface SuperRefreshLayoutListener {
        fun onRefreshing()

        fun onLoadMore()
    }

    private var mListener: SuperRefreshLayoutListener? = null
    private var mRecyclerView: RecyclerView? = null
    private var mIsOnLoading = false

    init {
        setOnRefreshListener(this)
    }

    fun setSuperRefreshLayoutListener(listener: SuperRefreshLayoutListener?) {
        mListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Searched on each layout until a RecyclerView child is found, so the scroll listener is
        // added only once.
        if (mRecyclerView == null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is RecyclerView) {
                    mRecyclerView = child
                    child.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // dy > 0 means scrolling toward the end, and canScrollVertically(1)
                            // false means the bottom is reached.
                            if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore()
                        }
                    })
                    break
                }
            }
        }
    }

    override fun onRefresh() {
        // A running load-more is left to finish; the spinner is taken back.
        if (mIsOnLoading) {
            // Since onLoadMore has already been sent, refresh is refused and onRefreshing is not
            // called.
            isRefreshing = false
            return
        }
        mListener?.onRefreshing()
    }

    private fun loadMore() {
        // Skipped while either job runs, so repeated scroll events at the bottom fire onLoadMore
        // once.
        if (mIsOnLoading || isRefreshing) return
        mIsOnLoading = true
        mListener?.onLoadMore()
    }

    /** 刷新或加载更多结束 */
    fun onComplete() {
        mIsOnLoading = false
        isRefreshing = false
    }
}
