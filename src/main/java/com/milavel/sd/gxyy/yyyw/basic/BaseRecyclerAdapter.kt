/*
 * Holds a list of items for a RecyclerView and leaves view creation and binding to subclasses
 * through onCreateDefaultViewHolder and onBindDefaultViewHolder. onCreateViewHolder puts a click
 * listener on each holder's root view. resetItem and addAll change mItems and then send the
 * matching notify call. A load state number is kept beside the data, and setState can ask for the
 * last row to be rebound.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 基础列表适配器：数据、点击与加载状态（1 全部加载完成，5 刷新中，8 加载中）
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, itemId: Long)
    }

    protected val mItems: MutableList<T> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 当前加载状态
     */
    var state: Int = 0
        private set

    val count: Int
        get() = mItems.size

    protected abstract fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = onCreateDefaultViewHolder(parent, viewType)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so it stays
            // correct after inserts. NO_POSITION means the holder is not laid out or is being
            // removed, and the click is dropped.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(position, holder.itemId)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindDefaultViewHolder(holder, mItems[position], position)
    }

    override fun getItemCount(): Int = mItems.size

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Returns null instead of throwing for positions outside 0..count-1, such as getItem(-1) or
     * getItem(count).
     */
    fun getItem(position: Int): T? = if (position in mItems.indices) mItems[position] else null

    fun resetItem(items: List<T>?) {
        mItems.clear()
        // This is a full reset: passing null leaves the list empty.
        if (items != null) mItems.addAll(items)
        notifyDataSetChanged()
    }

    fun addAll(items: List<T>?) {
        // Null or empty input returns before any notify call. For example, with 10 items, adding 5
        // inserts the range starting at 10 with a count of 5.
        if (items.isNullOrEmpty()) return
        val start = mItems.size
        mItems.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun setState(state: Int, isUpdate: Boolean) {
        this.state = state
        // Only the last row is rebound, and nothing happens on an empty list even when isUpdate is
        // true.
        if (isUpdate && mItems.isNotEmpty()) notifyItemChanged(mItems.size - 1)
    }
}
