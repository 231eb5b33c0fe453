/*
 * Binds coupon records to list rows and opens the matching screen when a row or its button is
 * tapped. convert styles each row by status: an unused coupon ("1") gets a coloured background and
 * may get a time badge, while used, expired and invalid coupons ("2" to "4") are greyed and
 * labelled. The init block registers itemBtnTv for child clicks and sets two listeners. Each
 * listener finds the coupon by position and picks a screen from c_type, platform and the coupon_*
 * counts. currentTime is read once, when the adapter is built, so every badge compares against
 * that moment unless the field is reassigned.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantListActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponCodeDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import java.io.Serializable
import java.util.Calendar

class CouponListAdapter(data: MutableList<CouponItem>) :
    BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon_list_layout, data) {

    /**
     * Seconds since the epoch, taken at construction; rows bound later still use this value.
     */
    var currentTime = Calendar.getInstance().timeInMillis / 1000

    override fun convert(holder: BaseViewHolder, item: CouponItem) {
        // Type "3" coupons use red and all others teal; the colour is applied only in the unused
        // branch.
        val color = if (item.c_type == "3") Color.parseColor("#FB3528") else Color.parseColor("#167C76")
        // Resets whatever a recycled row kept from its previous item: the badge is hidden and the
        // title and button turn grey. Without this, a reused row could show another coupon's badge
        // or colour.
        holder.setGone(R.id.itemRightIv, true)
        holder.setTextColor(R.id.couponItemTitle, Color.parseColor("#888888"))
        holder.setTextColor(R.id.itemBtnTv, Color.parseColor("#888888"))
        when (item.status) {
            "1" -> { //未使用
                // Type "3" gets its own unused background; every other type shares one.
                holder.setBackgroundResource(R.id.itemLayout, if (item.c_type == "3") R.mipmap.ic_coupon_item_bg_actor_xj else R.mipmap.ic_coupon_item_bg_actor)
                holder.setTextColor(R.id.couponItemTitle, color)
                holder.setTextColor(R.id.itemBtnTv, color)
                holder.setTextColor(R.id.itemAmountTv, Color.parseColor("#C82323"))
                // Timestamps are in seconds and null becomes 0; a non-numeric string throws. The
                // gap is divided by 3600 and truncated, so "just received" means under 24 hours,
                // e.g. 36000 s gives 10 < 24. Otherwise "expiring soon" shows when end_time is
                // under 48 hours away or already past.
                if ((currentTime - (item.add_time?.toInt() ?: 0)) / 3600L < 24) {
                    //刚领取
                    holder.setGone(R.id.itemRightIv, false)
                    holder.setImageResource(R.id.itemRightIv, R.mipmap.ic_coupon_item_time_start)
                } else if (((item.end_time?.toInt() ?: 0) - currentTime) / 3600L < 48) {
                    //即将到期
                    holder.setGone(R.id.itemRightIv, false)
                    holder.setImageResource(R.id.itemRightIv, R.mipmap.ic_coupon_item_time_end)
                }
                // Type "1" reads "view code" and others read "use now", which matches the routing
                // in the click listener below.
                holder.setText(R.id.itemBtnTv, if (item.c_type == "1") "查看券码" else "立即使用")
            }
            "2" -> { //已使用
                // The used, expired and invalid branches share the grey background and grey amount
                // and button text; only the button label differs.
                holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
                holder.setTextColor(R.id.itemAmountTv, Color.parseColor("#888888"))
                holder.setTextColor(R.id.itemBtnTv, Color.parseColor("#888888"))
                holder.setText(R.id.itemBtnTv, "已使用")
            }
            "3" -> { //已过期
                holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
                holder.setTextColor(R.id.itemAmountTv, Color.parseColor("#888888"))
                holder.setTextColor(R.id.itemBtnTv, Color.parseColor("#888888"))
                holder.setText(R.id.itemBtnTv, "已过期")
            }
            "4" -> { //已失效
                holder.setBackgroundResource(R.id.itemLayout, R.mipmap.ic_coupon_item_bg_gary)
                holder.setTextColor(R.id.itemAmountTv, Color.parseColor("#888888"))
                holder.setTextColor(R.id.itemBtnTv, Color.parseColor("#888888"))
                holder.setText(R.id.itemBtnTv, "已失效")
            }
            else -> {
            }
        }
        // Type "1" gets the shop flag; otherwise platform "1" gets the all-category flag; anything
        // else clears the text.
        holder.setText(R.id.couponTypeFlagTv, if (item.c_type == "1") "店铺" else if (item.platform == "1") "全品类" else "")
        holder.setVisible(R.id.couponIdFlagTv, item.c_type == "1")
        // Type "1" shows its code instead of a price; type "3" formats a price of 50 as "50元代金券";
        // other types show "¥50".
        val amount = if (item.c_type == "1") item.code else if (item.c_type == "3") String.format("%s元代金券", item.price) else String.format("¥%s", item.price)
        holder.setText(R.id.itemAmountTv, amount)
        holder.setText(R.id.couponItemTitle, item.items_name)
        holder.setText(R.id.couponMerchantName, "适用于：${item.store_name}")
        // end_time is parsed as a Long; null becomes 0 before formatting, and a non-numeric string
        // throws.
        holder.setText(R.id.itemTimeDescTv, "有效期至：${StringUtils.dstampToDate(item.end_time?.toLong() ?: 0L)}")
    }

    /**
     * Click targets and listeners are registered once, at construction.
     */
    init {
        //展开的列表里面包含需要处理点击事件的子控件
        addChildClickViewIds(R.id.itemBtnTv)
        //列表内容界面点击
        setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.itemBtnTv -> {
                    //查看券码或者立即使用
                    val item = data[position]
                    // Type "1" opens the code detail screen, passing only the coupon id.
                    if (item.c_type == "1") {
                        //查看卷码
                        context?.let { t ->
                            val intent = Intent(t, CouponCodeDetailActivity::class.java)
                            intent.putExtra("couponId", item.id)
                            t.startActivity(intent)
                        }
                    } else {
                        //立即使用，根据使用类型跳转不同界面
                        if (item.platform == "1") {
                            //全品类，跳转首页
                            context?.let { t ->
                                val intent = Intent(t, MainActivity::class.java)
                                // Platform "1" takes precedence over the scope counts and opens
                                // MainActivity with index 0 (home).
                                intent.putExtra("index", 0)
                                t.startActivity(intent)
                            }
                        } else {
                            //按适用范围跳转
                            if ((item.coupon_goods ?: "0").toInt() > 0) {
                                //跳转特惠商品
                                context?.let { t ->
                                    val intent = Intent(t, MainActivity::class.java)
                                    // The scope counts are checked in this order: goods
                                    // (MainActivity index 2), then shop, then meal. The first
                                    // count above zero decides the screen, and null counts as "0".
                                    // A non-numeric count throws, and if no count is positive the
                                    // tap does nothing.
                                    intent.putExtra("index", 2)
                                    t.startActivity(intent)
                                }
                            } else if ((item.coupon_shop ?: "0").toInt() > 0) {
                                //跳转商圈
                                context?.let { t ->
                                    t.startActivity(Intent(t, MerchantListActivity::class.java))
                                }
                            } else if ((item.coupon_meal ?: "0").toInt() > 0) {
                                //跳转旅统会员
                                context?.let { t ->
                                    t.startActivity(Intent(t, LvTongActivity::class.java))
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
        //列表界面点击
        setOnItemClickListener { adapter, view, i ->
            val item = data[i]
            // A row tap on a type "1" coupon behaves like its button; other types open
            // CouponDetailActivity with the whole item.
            if (item.c_type == "1") {
                //查看卷码
                context?.let { t ->
                    val intent = Intent(t, CouponCodeDetailActivity::class.java)
                    intent.putExtra("couponId", item.id)
                    t.startActivity(intent)
                }
            } else {
                context?.let { t ->
                    val intent = Intent(t, CouponDetailActivity::class.java)
                    // The cast to Any allows a runtime type check. Serializable is tested first,
                    // so an item that is both is sent as Serializable; an item that is neither
                    // throws before any activity starts.
                    when (item as Any) {
                        is Serializable -> intent.putExtra("param", item as Serializable)
                        is Parcelable -> intent.putExtra("param", item as Parcelable)
                        else -> throw RuntimeException("Intent extra param has wrong type ${item.javaClass.name}")
                    }
                    // The receiving screen reads the item from the "param" extra.
                    t.startActivity(intent)
                }
            }
        }
    }
}
