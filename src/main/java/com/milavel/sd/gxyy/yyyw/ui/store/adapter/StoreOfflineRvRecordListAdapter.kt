/*
 * Binds one offline receive record per row. It shows the month as the row's date, clears the
 * amount label and hides the income flag. The item's list is handed to the embedded day view,
 * which renders it.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineReceiveRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.view.RecRefundRecordDayView

class StoreOfflineRvRecordListAdapter(data: MutableList<OfflineReceiveRecordItem>)
    : BaseQuickAdapter<OfflineReceiveRecordItem, BaseViewHolder>(R.layout.item_rec_refund_list_layout, data) {
    override fun convert(holder: BaseViewHolder, item: OfflineReceiveRecordItem) {
        holder.setText(R.id.itemDateTime, item.month)
        // The amount text is cleared on every bind, so no value from a recycled row stays visible.
        holder.setText(R.id.itemAmountCount, "")
        holder.setGone(R.id.incomeFlagTv, true)
        val currentView = holder.getView<RecRefundRecordDayView>(R.id.recRefundDayView)
        item.list?.let {
            currentView.setData(it)
        }
    }
}
