/*
 * Binds each StoreApplyRecordItem row: order number, photo loaded through GlideUtils, name, price,
 * quantity, intro and label. The type string decides whether the bottom bar and the refund button
 * are visible. The status string sets the state label and, for some statuses, a time line and a
 * different price line. Row views are reused, so the time fields and the price caption are reset
 * before the status switch and are only overwritten by the statuses that need them.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * 文件描述：申请记录
 * ------------------------------------------------------
 */
class ApplyRecordListAdapter(data: MutableList<StoreApplyRecordItem>) : BaseQuickAdapter<StoreApplyRecordItem, BaseViewHolder>(R.layout.item_store_apply_record_list_layout, data) {
    override fun convert(holder: BaseViewHolder, item: StoreApplyRecordItem) {
        holder.setText(R.id.itemOrderSn, item.order_sn)
        GlideUtils.loadPhoto(context, holder.getView<ImageView>(R.id.itemPhotoIv), StringUtils.getPhoto(item.item_pic), false)
        holder.setText(R.id.itemTitleTv, item.item_name)
        holder.setText(R.id.itemPriceTv, "¥" + item.item_price)
        holder.setText(R.id.itemNumberTv, "x" + item.num)
        holder.setText(R.id.itemIntroductionTv, item.item_intro)
        holder.setText(R.id.itemLabelTv, item.item_label)
        // setGone(id, true) hides the view. Type "1" hides the bottom bar and shows the refund
        // button, "2" does the opposite, "3" shows both, and any other type hides both.
        when (item.type) {
            "1" -> {
                holder.setGone(R.id.itemBottomLl, true)
                holder.setGone(R.id.itemRefundBtn, false)
            }
            "2" -> {
                holder.setGone(R.id.itemBottomLl, false)
                holder.setGone(R.id.itemRefundBtn, true)
            }
            "3" -> {
                holder.setGone(R.id.itemBottomLl, false)
                holder.setGone(R.id.itemRefundBtn, false)
            }
            else -> {
                holder.setGone(R.id.itemBottomLl, true)
                holder.setGone(R.id.itemRefundBtn, true)
            }
        }

        // Defaults for this binding. Only statuses "2", "5" and "9" fill in a time line, and only
        // "9" changes the price caption and amount.
        holder.setText(R.id.itemTimeType, "")
        holder.setText(R.id.itemCloseOffTime, "")
        holder.setText(R.id.priceType, "实付款：")
        holder.setText(R.id.itemRealPriceTv, "¥" + item.money)

        // There is no else branch, so for a status outside "1" to "10" itemOrderState is not set
        // during this call.
        when (item.status) {
            "1" -> {
                holder.setText(R.id.itemOrderState, "待付款")
            }
            "2" -> {
                holder.setText(R.id.itemOrderState, "待使用")
                holder.setText(R.id.itemTimeType, "支付时间：")
                // A null pay_time is passed as 0L to dstampToDate. get_time and refund_time below
                // are handled the same way.
                holder.setText(R.id.itemCloseOffTime, StringUtils.dstampToDate(item.pay_time?.toLong() ?: 0L))
            }
            "3" -> {
                holder.setText(R.id.itemOrderState, "待收货")
            }
            "4" -> {
                holder.setText(R.id.itemOrderState, "待评价")
            }
            "5" -> {
                holder.setText(R.id.itemOrderState, "已完成")
                holder.setText(R.id.itemTimeType, "核销时间：")
                holder.setText(R.id.itemCloseOffTime, StringUtils.dstampToDate(item.get_time?.toLong() ?: 0L))
            }
            "6" -> {
                holder.setText(R.id.itemOrderState, "已取消")
            }
            "7" -> {
                holder.setText(R.id.itemOrderState, "已关闭")
            }
            "8" -> {
                holder.setText(R.id.itemOrderState, "买家申请退款")
            }
            "9" -> {
                holder.setText(R.id.itemOrderState, "已退款")
                holder.setText(R.id.itemTimeType, "退款时间：")
                holder.setText(R.id.itemCloseOffTime, StringUtils.dstampToDate(item.refund_time?.toLong() ?: 0L))
                // For refunds the caption and amount are both replaced. refund_money is written as
                // it is, without the "¥" prefix added to money above.
                holder.setText(R.id.priceType, "退款金额：")
                holder.setText(R.id.itemRealPriceTv, item.refund_money)
            }
            "10" -> {
                holder.setText(R.id.itemOrderState, "已过期")
            }
        }
    }
}
