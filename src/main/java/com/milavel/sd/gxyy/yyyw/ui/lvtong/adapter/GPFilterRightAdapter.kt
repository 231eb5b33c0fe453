/*
 * Renders the second-level filter column of GPDepAdsBean.Child rows. Only rows whose id equals
 * currentItem's id get the theme colour.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean

class GPFilterRightAdapter(data: MutableList<GPDepAdsBean.Child>) : BaseQuickAdapter<GPDepAdsBean.Child, BaseViewHolder>(R.layout.item_gp_filter_right_layout, data) {

    var currentItem: GPDepAdsBean.Child? = null
        set(value) {
            // Assigning null selects the first child when there is one, or else leaves no
            // selection. Either way, every row is redrawn.
            field = value ?: if (data.size > 0) getItem(0) else null
            notifyDataSetChanged()
        }

    private val themeColor = Color.parseColor("#167C76")
    private val blackColor = Color.parseColor("#333333")

    override fun convert(holder: BaseViewHolder, item: GPDepAdsBean.Child) {
        holder.setTextColor(R.id.nameTv, if (currentItem?.id == item.id) themeColor else blackColor)
        holder.setText(R.id.nameTv, item.name)
    }
}
