/*
 * Binds daily summary rows showing the day, the total amount and the record count. The day's list
 * is passed, along with the adapter-wide type, to RecRefundRecordDayView.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessItem
import com.milavel.sd.gxyy.yyyw.ui.store.view.RecRefundRecordDayView

class StoreBusinessRecordListAdapter(data: MutableList<BusinessItem>) : BaseQuickAdapter<BusinessItem, BaseViewHolder>(R.layout.item_rec_refund_list_layout, data) {
    /**
     * Shared by all rows. "1" shows incomeFlagTv and any other value hides it. A change only
     * affects rows bound after it.
     */
    var type = "1"
    override fun convert(holder: BaseViewHolder, item: BusinessItem) {
        holder.setText(R.id.itemDateTime, item.day)
        val value = String.format("¥" + item.total + "　" + item.num + "笔")
        holder.setText(R.id.itemAmountCount, value)
        if (type == "1") {
            holder.setGone(R.id.incomeFlagTv, false)
        } else {
            holder.setGone(R.id.incomeFlagTv, true)
        }
        val recRefundRecordDayView = holder.getView<RecRefundRecordDayView>(R.id.recRefundDayView)
        // A null list skips setData, so the day view is not updated for that row.
        item.list?.let {
            recRefundRecordDayView.setData(it, type)
        }
    }
}
