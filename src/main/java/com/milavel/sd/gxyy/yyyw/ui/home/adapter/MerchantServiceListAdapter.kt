/*
 * Binds each MerchantServiceItem into a service row and opens MerchantServiceDetailActivity when a
 * row is tapped. convert fills the image, name, intro, popularity, a struck-through original price
 * and the current price. It then uses after_sales to choose which of the two badges, svTs and
 * svBj, are shown. The click listener set in init sends the tapped item's id under the key
 * "param".
 */
package com.milavel.sd.gxyy.yyyw.ui.home.adapter

import android.content.Intent
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class MerchantServiceListAdapter (data : MutableList<MerchantServiceItem>):BaseQuickAdapter<MerchantServiceItem,BaseViewHolder>(R.layout.item_merchant_service_list_layout,data){
    override fun convert(holder: BaseViewHolder, item: MerchantServiceItem) {

        GlideUtils.loadPhoto(context,holder.getView(R.id.serviceIcon), StringUtils.getPhoto(item?.pic),true)
        holder.setText(R.id.serviceName,item?.name)
        holder.setText(R.id.serviceContentTv,item?.intro)
        if (StringUtils.isNullOrEmpty(item?.label)) {
            holder.setText(R.id.servicePopularity,String.format("人气：%s",item?.rqz))
        } else {
            holder.setText(R.id.servicePopularity,String.format("%s　人气：%s",item?.label,item?.rqz))
        }
        val servicePriceOrigin = holder.getView<TextView>(R.id.servicePriceOrigin)
        servicePriceOrigin.text = String.format("门市价：¥%s",item?.cost_price)
        // Assigning replaces every other paint flag, leaving only strike-through and anti-aliasing
        // on this view.
        servicePriceOrigin.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        holder.setText(R.id.servicePrice,String.format("%s元",item?.current_price))

        // "1" shows only svBj, "2" only svTs, "3" both; any other value or null hides both, since
        // setGone with true hides the view.
        when(item?.after_sales) {
            "1"->{
                holder.setGone(R.id.svTs,true)
                holder.setGone(R.id.svBj,false)
            }
            "2"->{
                holder.setGone(R.id.svTs,false)
                holder.setGone(R.id.svBj,true)
            }
            "3"->{
                holder.setGone(R.id.svTs,false)
                holder.setGone(R.id.svBj,false)
            }
            else->{
                holder.setGone(R.id.svTs,true)
                holder.setGone(R.id.svBj,true)
            }
        }

    }
    init {
        // Registered once at construction, so it serves every row; i is the tapped position in the
        // adapter's data.
        setOnItemClickListener { _, _, i ->
            val intent = Intent(context, MerchantServiceDetailActivity::class.java)
            intent.putExtra("param", this.getItem(i)?.id)
            context.startActivity(intent)
        }
    }
}
