/*
 * Shows the coupons that can be claimed, styled by whether each has already been claimed.
 * convert() resets the grey colours on every bind and then applies the active colours only to
 * unclaimed items.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem

class CouponsAvailableListAdapter(data: MutableList<CouponsAvailableItem>) :
    BaseQuickAdapter<CouponsAvailableItem, BaseViewHolder>(R.layout.item_coupon_list_layout, data) {
    init {
        // Only marks the button as a child-click view; no listener is attached in this class.
        addChildClickViewIds(R.id.itemBtnTv)
    }

    override fun convert(holder: BaseViewHolder, item: CouponsAvailableItem) {
        // Reset for reused holders: badge hidden and title and button grey until an unclaimed item
        // overrides them.
        holder.setGone(R.id.itemRightIv, true)
        holder.setTextColor(R.id.couponItemTitle, Color.parseColor("#888888"))
        holder.setTextColor(R.id.itemBtnTv, Color.parseColor("#888888"))
        // 1 已领取
        if (item.get_status == "1") {
            holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
            holder.setTextColor(R.id.couponPrice, Color.parseColor("#888888"))
        } else {
            holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_actor)
            holder.setTextColor(R.id.couponItemTitle, Color.parseColor("#167C76"))
            holder.setTextColor(R.id.itemBtnTv, Color.parseColor("#167C76"))
            holder.setTextColor(R.id.couponPrice, Color.parseColor("#C82323"))
        }

        holder.setText(
            R.id.couponTypeFlagTv, ""
        )
        holder.setVisible(R.id.couponIdFlagTv, false)
        holder.setText(R.id.itemBtnTv, if (item.get_status == "1") "已领取" else "点击领取")
        // 优惠券金额
        val couponCodeText = String.format("¥%s", item.price)
        holder.setText(R.id.couponPrice, couponCodeText)
        // 优惠券标题
        holder.setText(R.id.couponItemTitle, item.name)
        // 优惠券所属商家 适用于：+适用范围或商家名称
        if (!item.apply.isNullOrEmpty()) {
            holder.setText(R.id.couponMerchantName, "适用于：" + item.apply)
        } else if (!item.store_name.isNullOrEmpty()) {
            holder.setText(R.id.couponMerchantName, "适用于：" + item.store_name)
        } else {
            holder.setText(R.id.couponMerchantName, "")
        }
        // 有效期：+结束时间
        holder.setText(
            R.id.couponValidityTv,
            "有效期：${item.end_time}"
        )
    }
}
