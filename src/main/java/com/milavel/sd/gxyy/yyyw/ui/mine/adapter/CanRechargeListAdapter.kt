/*
 * Shows the recharge options as a grid of price tiles with at most one tile highlighted. The
 * screen that owns it sets currentIndex. The setter then redraws every row, and convert compares
 * each row's position with that index to choose the selected or plain style.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.RechargeIndexItem

class CanRechargeListAdapter(data: MutableList<RechargeIndexItem>) :
    BaseQuickAdapter<RechargeIndexItem, BaseViewHolder>(R.layout.item_can_recharge_layout, data) {
    /**
     * -1 means no tile is selected; any change refreshes the whole list.
     */
    var currentIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: RechargeIndexItem) {
        holder.setText(R.id.l501, item.price)

        // A null max_price or one of 0 or less hides the bonus text. For example, "0" hides it,
        // while "20" shows 送20元.
        if ((item.max_price?.toDouble() ?: 0.0) <= 0.0) {
            holder.setGone(R.id.l503, true)
        } else {
            holder.setGone(R.id.l503, false)
            holder.setText(R.id.l503, String.format("送%s元", item.max_price))
        }
        //选中项高亮显示
        if (currentIndex == holder.layoutPosition) {
            holder.setBackgroundResource(R.id.layout50, R.drawable.recharge_selected_bg)
            holder.setTextColorRes(R.id.l501, R.color.red_F32313)
            holder.setTextColorRes(R.id.l502, R.color.red_F32313)
            holder.setTextColorRes(R.id.l503, R.color.red_F32313)
        } else {
            holder.setBackgroundResource(R.id.layout50, R.drawable.recharge_unselect_bg)
            holder.setTextColorRes(R.id.l501, R.color.black_333333)
            holder.setTextColorRes(R.id.l502, R.color.black_333333)
            holder.setTextColorRes(R.id.l503, R.color.black_333333)
        }


    }
}
