/*
 * A single-choice bottom dialog that lists label names. Tapping a row closes the dialog and hands
 * that row's name to the listener, with no separate confirm step.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

class SignSelectLabelItemDialog(
        context: Context,
        data: List<LabelItem>,
        listener: OnReasonsClickListener,
        title:String="") : BottomDialog(context, true) {


    init {
        setContentView(R.layout.dialog_refund_reasons_btm_layout)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // An empty title keeps the layout's own label text.
        if (title.length>0){
            findViewById<TextView>(R.id.label01).text=title
        }


        findViewById<RecyclerView>(R.id.dialogRv).layoutManager = LinearLayoutManager(context)
        val adapter = ReasonListAdapter(data)
        // The dialog is dismissed first and then the listener is called. A row whose name is null
        // still closes the dialog but triggers no callback.
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            adapter.getItem(position).name?.let { listener.onSelect(it) }

        }

        findViewById<RecyclerView>(R.id.dialogRv).adapter = adapter

    }

    interface OnReasonsClickListener {
        fun onSelect(str: String)
    }

    /**
     * Rows bind only the label name, and no selection state is drawn.
     */
    class ReasonListAdapter(data: List<LabelItem>) :
            BaseQuickAdapter<LabelItem, BaseViewHolder>(R.layout.item_order_refund_reasons_layout, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: LabelItem) {
            holder.setText(R.id.itemTv, item.name)
        }
    }
}
