/*
 * Binds a balance history row: the sign and amount, a title chosen from the status code, a
 * withdrawal-state label, the date, the order number and the balance afterwards. BaseQuickAdapter
 * calls convert for each row it binds, so every view is set on each call.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.BalanceAmountItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * FileName: BalanceAmountListAdapter
 * Description: 余额明细
 */
class BalanceAmountListAdapter(data: MutableList<BalanceAmountItem>) :
    BaseQuickAdapter<BalanceAmountItem, BaseViewHolder>(R.layout.item_balance_amount_list_layout,
        data) {
    override fun convert(holder: BaseViewHolder, item: BalanceAmountItem) {
        // Only log_type "1" counts as income; any other value, null included, is shown as a
        // deduction.
        if (item.log_type == "1") {
            holder.setText(R.id.bfItemAmount, "+" + item.money + "元")
        } else {
            holder.setText(R.id.bfItemAmount, "-" + item.money + "元")
        }
        //status类别字段 1=绿通订单，2=服务预约，3=商城订单，4=收款码，5=订单退款，6=售后退款，7=提现，8=提现返还，11=充值
        holder.setGone(R.id.txStateTv, true)
        when (item.status) {
            "1" -> {
                holder.setText(R.id.bfItemTitle, "绿通订单")
            }
            "2" -> {
                holder.setText(R.id.bfItemTitle, "服务预约")
            }
            "3" -> {
                holder.setText(R.id.bfItemTitle, "商城订单")
            }
            "4" -> {
                holder.setText(R.id.bfItemTitle, "收款码")
            }
            "5" -> {
                holder.setText(R.id.bfItemTitle, "订单退款")
            }
            "6" -> {
                holder.setText(R.id.bfItemTitle, "售后退款")
            }
            "7" -> {
                holder.setText(R.id.bfItemTitle, "提现")
                holder.setGone(R.id.txStateTv, false)
                var s = ""
                // A tx_status outside 1–5 or null leaves the label empty.
                when (item.tx_status) {
                    "1" -> s = "(成功)"
                    "2" -> s = "(失败)"
                    "3" -> s = "(审核中)"
                    "4" -> s = "(审核不通过)"
                    "5" -> s = "(审核通过)"
                }
                holder.setText(R.id.txStateTv, s)
            }
            "8" -> {
                holder.setText(R.id.bfItemTitle, "提现返还")
            }
            "11" -> {
                holder.setText(R.id.bfItemTitle, "充值订单")
            }
            else -> {
                holder.setText(R.id.bfItemTitle, "其他")
            }
        }
        // A null add_time becomes 0 before it goes to stampToDate.
        holder.setText(R.id.bfItemRight1Value, StringUtils.stampToDate(item.add_time?.toLong() ?: 0))
        holder.setText(R.id.bfItemRight2Value, item.order_sn)
        val s = String.format("余额%s元", item.amount)
        holder.setText(R.id.bfItemAmountValue, s)
    }
}
