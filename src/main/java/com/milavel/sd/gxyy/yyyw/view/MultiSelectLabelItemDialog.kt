/*
 * A bottom dialog that lets the user tick any number of label rows and hand the ticked ones to a
 * listener. The adapter keeps two parallel lists, the ticked ids and the ticked items, and updates
 * both on every row tap. Row drawing reads only the id list to choose the checked or normal icon.
 * The confirm button reads the item list, refuses an empty selection with a toast, and otherwise
 * passes that same list object to the listener and closes.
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

class MultiSelectLabelItemDialog(
        context: Context,
        data: List<LabelItem>,
        listener: OnReasonsClickListener,
        title:String="") : BottomDialog(context, true) {
    /**
     * Kept as a field so the confirm handler can read the adapter's current selection when it is
     * tapped.
     */
    val mAdapter = ReasonListAdapter(data)

    init {
        setContentView(R.layout.dialog_mutiselect_label_btm_layout)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.ensureBtn).setOnClickListener {
            // With nothing ticked the dialog stays open and only a toast is shown.
            if (mAdapter.selectLabels.size==0){
                SimplexToast.show("请选择服务项")
            }else{
                listener.onSelect(mAdapter.selectLabels)
                dismiss()
            }

        }
        // An empty title leaves whatever text the layout already gives this label.
        if (title.length>0){
            findViewById<TextView>(R.id.label01).text=title
        }


        findViewById<RecyclerView>(R.id.dialogRv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.dialogRv).adapter = mAdapter

    }

    interface OnReasonsClickListener {
        fun onSelect(selectLabels: MutableList<LabelItem>)
    }

    class ReasonListAdapter(data: List<LabelItem>) :
            BaseQuickAdapter<LabelItem, BaseViewHolder>(R.layout.item_multi_select_reasons_layout, data.toMutableList()) {
        val selectIds: MutableList<String> = ArrayList()
        val selectLabels: MutableList<LabelItem> = ArrayList()

        init {
            // A tap toggles the row: if its id is already selected, both the id and the item are
            // removed, otherwise both are added, so the two lists grow and shrink together.
            setOnItemClickListener { adapter, view, position ->
                getItem(position).let {
                    if (selectIds.contains(it.id ?: "")) {
                        selectIds.remove(it.id ?: "")
                        selectLabels.remove(it)
                    } else {
                        selectIds.add(it.id ?: "")
                        selectLabels.add(it)
                    }
                }
                // Rebinds only the tapped row, so convert runs again and swaps its icon.
                notifyItemChanged(position)
            }

        }

        override fun convert(holder: BaseViewHolder, item: LabelItem) {
            holder.setText(R.id.itemTv, item.name)
            // The icon depends solely on whether the row's id is in selectIds, not on
            // selectLabels.
            if (selectIds.contains(item.id ?: "")) {
                holder.setImageResource(R.id.selectFlagIv, R.mipmap.ic_receiver_state_checked)
            } else {
                holder.setImageResource(R.id.selectFlagIv, R.mipmap.ic_receiver_state_normal)
            }
        }
    }
}
