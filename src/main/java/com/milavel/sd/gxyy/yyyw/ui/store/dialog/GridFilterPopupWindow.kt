/*
 * Shows a list of strings as a three-column grid in a popup and reports the tapped one to a
 * listener. The adapter only puts each string into itemTv. The click handler set in init closes
 * the popup first and then passes data[pos], taken from the same list the adapter displays.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.dialog

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R

import razerdp.basepopup.BasePopupWindow

class GridFilterPopupWindow(
    context: Context,
    data: MutableList<String>,
    listener: OnSelectListener
) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_store_flow_filter_layout)
        val filterRv = findViewById<RecyclerView>(R.id.filterRv)
        filterRv.layoutManager = GridLayoutManager(context, 3)
        ItemAdapter(data).apply {
            setOnItemClickListener { _, _, pos ->
                dismiss()
                // pos indexes the list given to the adapter, so it matches the tapped cell.
                listener.onSelect(data[pos])
            }
        }.apply {
            filterRv.adapter = this
        }
    }

    interface OnSelectListener {
        fun onSelect(item: String)
    }

    class ItemAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.popup_store_flow_filter_item_layout, data) {
        /**
         * Puts one string into the itemTv of its grid cell.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.itemTv, item)
        }

    }
}
