/*
 * Shows the user's coupons as rows the user can select one at a time, and marks rows that are new
 * or close to expiry. The init block takes the current time once and wires two taps. Tapping the
 * row button changes currentPosition. Tapping the row itself opens a detail screen. convert()
 * compares each holder's layoutPosition with currentPosition to choose the checked or normal
 * image. It resets the badge and title colour first, because holders are reused, and then styles
 * the row by status and c_type.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponCodeDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import java.util.Calendar

class CouponMeSelectListAdapter(data: MutableList<CouponItem>) :
    BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon_merchant_ava_list_layout, data) {

    // 标记当前时间 获取时间戳（秒）
    var currentTime: Long = 0

    // 当前选中的position
    var currentPosition = -1

    init {
        // Epoch seconds, read once when the adapter is built; every badge in convert() is measured
        // against this snapshot.
        currentTime = Calendar.getInstance().timeInMillis / 1000
        addChildClickViewIds(R.id.itemBtnTv)
        // Tapping the checked row's button clears the selection and redraws only that row. Tapping
        // any other row's button makes it the selection.
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.itemBtnTv -> {
                    val itemBean = data[position]
                    // 选中或者取消选择
                    if (currentPosition == position) {
                        currentPosition = -1
                        notifyItemChanged(position)
                        return@setOnItemChildClickListener
                    }
                    currentPosition = position
                    // Every row is redrawn because the previously checked position is not stored
                    // anywhere else, and its image has to go back to normal.
                    notifyDataSetChanged()
                }
            }

        }
        setOnItemClickListener { adapter, view, position ->
            val itemBean = data[position]
            // A c_type of "1" opens the code detail screen by id. Any other value, null included,
            // opens the general detail screen with the whole item.
            if (itemBean.c_type == "1") {
                context?.let { mContext ->
                    CouponCodeDetailActivity.launcherActivity(context = mContext, itemBean.id)
                }
            } else {
                context?.let { mContext ->
                    CouponDetailActivity.openActivity(context = mContext, itemBean)
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: CouponItem) {
        // Red for c_type "3", teal otherwise; the title only gets this colour when status is "1"
        // and stays grey otherwise.
        val couponTitleColor: Int = Color.parseColor(if (item.c_type == "3") "#FB3528" else "#167C76")
        // Hide the badge first so a reused holder does not keep the previous item's badge.
        holder.setGone(R.id.itemRightIv, true)
        holder.setTextColor(R.id.couponItemTitle, Color.parseColor("#888888"))
        // 先用布局position比较选中的position     选中或者未选中的样式
        if (holder.layoutPosition == currentPosition) {
            // 选中的样式
            holder.setImageResource(R.id.itemBtnTv, R.mipmap.ic_receiver_state_checked)
        } else {
            // 未选中的样式
            holder.setImageResource(R.id.itemBtnTv, R.mipmap.ic_receiver_state_normal)
        }
        item.status?.also {
            when (it) {
                "1" -> {
                    holder.setBackgroundResource(
                        R.id.itemLayout,
                        if (item.c_type == "3") R.mipmap.ic_coupon_item_bg_actor_xj else R.mipmap.ic_coupon_item_bg_actor
                    )
                    holder.setTextColor(R.id.couponItemTitle, couponTitleColor)
                    holder.setTextColor(R.id.couponPrice, Color.parseColor("#C82323"))
                    // 刚开始时显示开始标记，否则临近结束时显示结束标记
                    if (((currentTime - (item.add_time?.toInt() ?: 0)) / 3600) < 24) {
                        holder.setGone(R.id.itemRightIv, false)
                        holder.setImageResource(R.id.itemRightIv, R.mipmap.ic_coupon_item_time_start)
                    } else if (((item.end_time?.toInt() ?: 0) - currentTime) / 3600 < 48) {
                        holder.setGone(R.id.itemRightIv, false)
                        holder.setImageResource(R.id.itemRightIv, R.mipmap.ic_coupon_item_time_end)
                    }
                }
                "2" -> {
                    // Statuses "2", "3" and "4" share the same grey look. Any other status, or
                    // null, sets no background or price colour here.
                    holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
                    holder.setTextColor(R.id.couponPrice, Color.parseColor("#888888"))
                }
                "3" -> {
                    holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
                    holder.setTextColor(R.id.couponPrice, Color.parseColor("#888888"))
                }
                "4" -> {
                    holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
                    holder.setTextColor(R.id.couponPrice, Color.parseColor("#888888"))
                }
            }
        }
        // 卡券类型标记
        holder.setText(
            R.id.couponTypeFlagTv, if (item.c_type == "1") {
                "店铺"
            } else {
                // Non-store coupons are labelled "全品类" only when platform is "1"; otherwise the
                // label is blank.
                if (item.platform == "1") "全品类" else ""
            }
        )
        holder.setVisible(R.id.couponIdFlagTv, item.c_type == "1")
        // 优惠券码或金额
        val couponCodeText = if (item.c_type == "1") {
            item.code
        } else {
            // With price "50", c_type "3" gives "50元代金券" and other types give "¥50". Store coupons
            // (c_type "1") show their code instead.
            if (item.c_type == "3") String.format(
                "%s元代金券",
                item.price
            ) else String.format("¥%s", item.price)
        }
        holder.setText(R.id.couponPrice, couponCodeText)
        // 优惠券标题
        holder.setText(R.id.couponItemTitle, item.items_name)
        // 优惠券所属商家 适用于：+商家名称
        holder.setText(R.id.couponMerchantName, "适用于：" + item.store_name)
        // 有效期至：+结束日期
        holder.setText(
            R.id.couponValidityTv,
            "有效期至：${StringUtils.dstampToDate(item.end_time?.toLong() ?: 0)}"
        )
    }
}
