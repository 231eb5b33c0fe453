/*
 * Renders a logistics timeline from LogisticsDetailBean.Logistics.Info entries, choosing the node
 * icon, connector lines and text colour from the row's position in data. Row 0 gets the first node
 * icon, dark text and no top line, the last row loses its bottom line, and all rows in between
 * show both lines with the second icon and grey text. Each row then shows the entry's context and
 * time.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsDetailBean

class LogisticsDetailListAdapter(data: MutableList<LogisticsDetailBean.Logistics.Info>) :
    BaseQuickAdapter<LogisticsDetailBean.Logistics.Info, BaseViewHolder>(R.layout.item_logistics_detail_list_layout, data) {


    override fun convert(holder: BaseViewHolder, item: LogisticsDetailBean.Logistics.Info) {
        // Branch order matters: with a single entry, position 0 is also the last, the first branch
        // wins, and the bottom line stays shown.
        when {
            holder.layoutPosition == 0 -> {
                // setVisible(false) only makes the top line invisible, so it keeps its space,
                // while other rows use setGone, which removes a view from layout.
                holder.setVisible(R.id.topLine, false)
                holder.setGone(R.id.bottomLine, false)
                holder.setTextColor(R.id.content, Color.parseColor("#333333"))

                holder.setVisible(R.id.nodeImg, true)
                holder.setVisible(R.id.node2Img, false)
            }
            // For three entries, position 2 lands here because 2 == 3 - 1.
            holder.layoutPosition == data.size - 1 -> {
                holder.setGone(R.id.topLine, false)
                holder.setGone(R.id.bottomLine, true)
                holder.setTextColor(R.id.content, Color.parseColor("#A9A9A9"))

                holder.setVisible(R.id.nodeImg, false)
                holder.setVisible(R.id.node2Img, true)
            }
            else -> {
                holder.setGone(R.id.topLine, false)
                holder.setGone(R.id.bottomLine, false)
                holder.setTextColor(R.id.content, Color.parseColor("#A9A9A9"))

                holder.setVisible(R.id.nodeImg, false)
                holder.setVisible(R.id.node2Img, true)
            }
        }

        holder.setText(R.id.content, item.context)
        holder.setText(R.id.dateTime, item.time)
    }

}
