/*
 * Binds bill flow rows. When log_type is "1" the amount gets a "+" prefix, otherwise "-", and "元"
 * is appended. status chooses the title, with unknown values shown as "其他". Only status "7"
 * (withdrawal) shows txStateTv, filled from tx_status. Every row then shows its add time and order
 * number.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreBillFlowItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * 文件描述：账单列表
 * ------------------------------------------------------
 */
class StoreBillFlowListAdapter(data: MutableList<StoreBillFlowItem>) : BaseQuickAdapter<StoreBillFlowItem, BaseViewHolder>(R.layout.item_store_bill_flow_list_layout, data) {
    override fun convert(helper: BaseViewHolder, item: StoreBillFlowItem) {
        // For example, money "12.5" with log_type "1" shows "+12.5元", and with any other log_type
        // "-12.5元".
        if (item.log_type == "1"){
            helper.setText(R.id.bfItemAmount, "+"+item.money+"元")
        }else {
            helper.setText(R.id.bfItemAmount, "-"+item.money+"元")
        }
        // Hidden on every bind so a reused row from a withdrawal does not keep showing its status.
        // Only branch "7" shows it again.
        helper.setGone(R.id.txStateTv,true)
        when(item.status){
            "1"->{
                helper.setText(R.id.bfItemTitle,"绿通订单")
            }
            "2"->{
                helper.setText(R.id.bfItemTitle,"服务预约")
            }
            "3"->{
                helper.setText(R.id.bfItemTitle,"商城订单")
            }
            "4"->{
                helper.setText(R.id.bfItemTitle,"收款码")
            }
            "5"->{
                helper.setText(R.id.bfItemTitle,"订单退款")
            }
            "6"->{
                helper.setText(R.id.bfItemTitle,"售后退款")
            }
            "7"->{
                helper.setText(R.id.bfItemTitle,"提现")
                helper.setGone(R.id.txStateTv,false)
                // An unknown or null tx_status gives an empty string, so the view is shown but
                // blank.
                val txStatusStr =  when(item.tx_status){
                    "1"->"(成功)"
                    "2"->"(失败)"
                    "3"->"(审核中)"
                    "4"->"(审核不通过)"
                    "5"->"(待打款)"
                    else -> ""
                }
                helper.setText(R.id.txStateTv,txStatusStr)
            }
            "8"->{
                helper.setText(R.id.bfItemTitle,"提现返还")
            }
            else->{
                helper.setText(R.id.bfItemTitle,"其他")
            }
        }
        // A null add_time becomes 0L before formatting.
        helper.setText(R.id.bfItemRight1Value, StringUtils.stampToDate(item.add_time?.toLong() ?: 0L))
        helper.setText(R.id.bfItemRight2Value, item.order_sn)
    }
}
