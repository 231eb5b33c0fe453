/*
 * Shows one coupon passed in through the launch intent and sends the user to the screen where it
 * can be spent. openActivity stores the CouponItem under the "param" extra, initBundle reads it
 * back into couponDetail, and initWidget and initData read that field through safe calls. initData
 * fills the texts, picks an optional time badge and sets the button state from status. The click
 * handler set in initWidget chooses a destination from the coupon's goods, shop and meal counts
 * and its platform code.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantListActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.CouponViewModel
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import kotlinx.android.synthetic.main.activity_coupon_detail_layout.*

import java.util.Calendar

class CouponDetailActivity : BaseVMActivity<CouponViewModel>() {
    companion object {
        fun openActivity(context: Context, item: CouponItem) {
            // The "param" key must match the one initBundle reads back.
            context.startActivity(Intent(context, CouponDetailActivity::class.java).putExtra("param", item))
        }
    }

    private var couponDetail: CouponItem?=null

    override fun getContentView(): Int {
        return R.layout.activity_coupon_detail_layout
    }
    override fun providerVMClass(): Class<CouponViewModel> {
        return CouponViewModel::class.java
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        couponDetail= intent.getSerializableExtra("param") as CouponItem?
        if(couponDetail==null){
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            finish()
        }

        applyNowBtn.setOnClickListener {
            // Platform "1" goes straight to MainActivity tab 0 before any count is looked at.
            if(couponDetail?.platform=="1"){
                mContext?.run {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("index",0)
                    startActivity(intent)
                }
            }else{
                //商品券
                val couponGoods = couponDetail?.coupon_goods?.toInt()?:0
                // Counts are checked in the fixed order goods, shop, meal, and the first one above
                // zero wins; e.g. coupon_goods "0" and coupon_shop "2" opens MerchantListActivity.
                // A null count becomes 0 and is passed over.
                if(couponGoods>0){
                    mContext?.run {
                        val intent = Intent(this, MainActivity::class.java)
                        intent.putExtra("index",2)
                        startActivity(intent)
                    }
                    return@setOnClickListener
                }
                //商家券
                val couponShop = couponDetail?.coupon_shop?.toInt()?:0
                if(couponShop>0){
                    mContext?.run {
                        startActivity(Intent(this, MerchantListActivity::class.java))
                    }
                    return@setOnClickListener
                }

                //套餐
                val couponMeal = couponDetail?.coupon_meal?.toInt()?:0
                if(couponMeal>0){
                    mContext?.run {
                        startActivity(Intent(this, LvTongActivity::class.java))
                    }
                    return@setOnClickListener
                }

                // Reached only when all three counts are zero or null; a platform value not listed
                // here leaves the click with no effect.
                when(couponDetail?.platform){
                    "5","6","7"->{
                        mContext?.run {
                            val intent = Intent(this, MainActivity::class.java)
                            intent.putExtra("index",0)
                            startActivity(intent)
                        }
                    }

                    "2"->{
                        mContext?.run {
                            startActivity(Intent(this, LvTongActivity::class.java))
                        }
                    }

                    "3"->{
                        mContext?.run {
                            startActivity(Intent(this, MerchantListActivity::class.java))
                        }
                    }

                    "4"-> {
                        mContext?.run {
                            val intent = Intent(this, MainActivity::class.java)
                            intent.putExtra("index",2)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        couponNameTv.text =  couponDetail?.items_name
        couponPriceTv.text = String.format("¥%s", couponDetail?.price)
        // A null or zero max_price gives the general-use label; e.g. "50" gives the threshold text
        // with 50 in it.
        if((couponDetail?.max_price?.toDouble()?:0.0)>0){
            couponUsedInfo.text = String.format("满%s可用",couponDetail?.max_price)
        }else{
            couponUsedInfo.text = "通用券"
        }
        couponPlatformTv.text = String.format("·适用商家：%s", couponDetail?.store_name)
        // end_time comes in three shapes: text containing Chinese is shown as is, a value with a
        // dash is shown as a date string, and anything else is parsed as a number and formatted by
        // stampToDate2, with null becoming 0.
        if(StringUtils.hasChinese(couponDetail?.end_time)){
            couponDateTv.text = String.format("·有效期：%s", couponDetail?.end_time)
        }else{
            if(couponDetail?.end_time?.contains("-") == true){
                couponDateTv.text = String.format("·有效期至：%s", couponDetail?.end_time)
            }else{
                couponDateTv.text = String.format("·有效期至：%s", StringUtils.stampToDate2(couponDetail?.end_time?.toLong()?:0))
            }
        }
        couponDetailTv.text = String.format("·详细说明：%s", (couponDetail?.details))

        // The badge is hidden by default and can show only for the plain numeric end_time form,
        // because both nested checks below must pass.
        couponDateStateIv.visibility = View.GONE
        // A null end_time makes this comparison false, so no badge is shown for it.
        if(couponDetail?.end_time?.contains("-") == false){
            if(StringUtils.hasChinese(couponDetail?.end_time) == false){
                val currTime = (Calendar.getInstance().timeInMillis)/1000 // 当前时间
                val addTime = couponDetail?.add_time?.toInt()?:0
                // Both times are in seconds, so this is hours since the coupon was added. For
                // example, added 36000 s ago gives 10, which shows the start badge.
                val useTime = (currTime-addTime)/3600
                if(useTime<24 && useTime>0){
                    couponDateStateIv.visibility =  View.VISIBLE
                    couponDateStateIv.setImageResource(R.mipmap.ic_coupon_item_time_start)
                }else{
                    // The start badge takes priority. The end badge shows only with under 48
                    // hours left, e.g. end_time 108000 s ahead gives 30.
                    val diffTime = (couponDetail?.end_time?.toInt()?:0)-(currTime)
                    if((diffTime/3600)<48 && diffTime>0){
                        couponDateStateIv.visibility =  View.VISIBLE
                        couponDateStateIv.setImageResource(R.mipmap.ic_coupon_item_time_end)
                    }
                }
            }
        }
        // The button starts disabled and grey; only status "1" turns it green and enables it, and
        // any other value outside the listed codes keeps this default and the current text.
        applyNowBtn.isEnabled = false
        applyNowBtn.setTColor(R.color.gary_AAAAAA)
        when(couponDetail?.status){
            // 1未使用 2已使用 3已过期 4已失效
            "1"->{
                applyNowBtn.setTColor(R.color.green_167C76)
                applyNowBtn.text = "立即使用"
                applyNowBtn.isEnabled = true
            }

            "2"->{
                applyNowBtn.text = "已使用"
            }

            "3"->{
                applyNowBtn.text = "已过期"
            }

            "4"->{
                applyNowBtn.text = "已失效"
            }
        }
    }
}
