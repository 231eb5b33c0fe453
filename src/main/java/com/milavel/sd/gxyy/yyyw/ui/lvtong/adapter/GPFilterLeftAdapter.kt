/*
 * Renders the left column of a two-level filter, one row per GPDepAdsBean. The row whose id
 * matches currentItem gets the theme text colour, a lighter background and a visible selectFlag.
 * Setting currentItem redraws every row.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean

class GPFilterLeftAdapter(data: MutableList<GPDepAdsBean>?) : BaseQuickAdapter<GPDepAdsBean, BaseViewHolder>(R.layout.item_gp_filter_left_layout, data) {

    var currentItem: GPDepAdsBean? = null
        set(value) {
            // A null assignment falls back to the first item, or stays null when the list is
            // empty. Rows are matched by id, not by reference.
            field = value ?: if (data.size > 0) getItem(0) else null
            notifyDataSetChanged()
        }

    private val themeColor = Color.parseColor("#167C76")
    private val blackColor = Color.parseColor("#333333")

    override fun convert(holder: BaseViewHolder, item: GPDepAdsBean) {
        holder.setGone(R.id.selectFlag, currentItem?.id != item.id)
        holder.setTextColor(R.id.nameTv, if (currentItem?.id == item.id) themeColor else blackColor)
        holder.setBackgroundResource(R.id.nameTv, if (currentItem?.id == item.id) R.color.white_FAFAFA else R.color.white_F5)
        holder.setText(R.id.nameTv, item.name)
    }
}
