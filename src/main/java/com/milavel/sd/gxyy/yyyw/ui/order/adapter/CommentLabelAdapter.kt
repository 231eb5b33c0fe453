/*
 * Binds each LabelItem name into a row and marks at most one row, the one whose layout position
 * equals currentIndex, with the highlight background and text colour; every other row gets the
 * outlined background and dark text.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

class CommentLabelAdapter(data: MutableList<LabelItem>) :
    BaseQuickAdapter<LabelItem, BaseViewHolder>(R.layout.item_comment_label_layout, data) {

    /**
     * -1 matches no layout position, so no row is highlighted until the caller sets an index;
     * assigning it does not rebind rows by itself, so the caller must notify the adapter
     * afterwards.
     */
    var currentIndex = -1

    override fun convert(holder: BaseViewHolder, item: LabelItem) {
        holder.setText(R.id.itemTv, item.name)

        if (currentIndex == holder.layoutPosition) {
            holder.setBackgroundResource(R.id.itemTv, R.drawable.rds15_fff3e4_bg)
            holder.setTextColor(R.id.itemTv, Color.parseColor("#D07F1D"))
        } else {
            holder.setBackgroundResource(R.id.itemTv, R.drawable.rds15_stork_aaa_bg)
            holder.setTextColor(R.id.itemTv, Color.parseColor("#333333"))
        }

    }


}
