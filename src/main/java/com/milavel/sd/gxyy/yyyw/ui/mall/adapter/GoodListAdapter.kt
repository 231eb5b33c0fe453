/*
 * Binds product grid cells with a picture, name, intro, agent price, struck-through hua price,
 * comment count and sales count. One cell, chosen by position through currentItemBg, gets a
 * different background.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class GoodListAdapter(data: MutableList<GoodItem>) :
    BaseQuickAdapter<GoodItem, BaseViewHolder>(R.layout.item_good_grid_layout, data) {

    /**
     * Position of the highlighted cell. The default of -1 matches no position, so no cell is
     * highlighted. Setting it redraws every row, so both the old and the new cell update.
     */
    var currentItemBg: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: GoodItem) {
        // The comparison uses layoutPosition, so the highlight stays with a position rather than
        // with a particular item.
        if (holder.layoutPosition == currentItemBg) {
            holder.setBackgroundResource(R.id.itemGoodLayout, R.drawable.rds10_white_f7f6f5_bg)
        } else {
            holder.setBackgroundResource(R.id.itemGoodLayout, R.drawable.rds10_white_bg)
        }
        // Paths go through getPhotoForList, while the cart and comment adapters use getPhoto.
        GlideUtils.loadPhoto(
            context,
            holder.getView<ImageView>(R.id.goodImg),
            StringUtils.getPhotoForList(item.pic),
            false
        )
        holder.setText(R.id.goodName, item.name)
        holder.setText(R.id.goodTag1, item.intro)
        holder.setText(R.id.goodPrice, String.format("¥%s", item.agent_price))
        val prience = holder.getView<TextView>(R.id.goodPriceOrigin)
        prience.text = String.format("¥%s", item.hua_price)
        // Assigning the flags replaces any paint flags the view already had with strike-through
        // plus anti-aliasing.
        prience.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        //评论数量
        holder.setText(R.id.goodCommentCount, String.format("%s条评论", item.countComment))
        //销售数量
        holder.setText(R.id.goodSalesCount, String.format("已售%s", item.sales_volume))
    }
}
