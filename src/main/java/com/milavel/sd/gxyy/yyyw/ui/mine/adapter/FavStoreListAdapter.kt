/*
 * Lists favourite stores and highlights one row chosen from outside through setCurrentItemBg().
 * convert() compares each holder's layoutPosition with that index to pick the highlighted or plain
 * background, then fills in the photo, name, popularity, labels, address and distance.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FavItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class FavStoreListAdapter(data: MutableList<FavItem>) :
    BaseQuickAdapter<FavItem, BaseViewHolder>(R.layout.item_edit_store_list_layout, data) {
    /**
     * Adapter position of the highlighted row; -1 matches no row.
     */
    private var currentItemBg = -1

    fun setCurrentItemBg(currentBg: Int) {
        // Redraw every row so the row that was highlighted before loses its background.
        currentItemBg = currentBg
        // 刷新所有Item
        notifyDataSetChanged()
    }

    fun getCurrentItemBg(): Int {
        return currentItemBg
    }

    override fun convert(holder: BaseViewHolder, item: FavItem) {
        if (holder.layoutPosition == currentItemBg) {
            holder.setBackgroundResource(R.id.favStoreItemLayout, R.drawable.rds10_white_f7f6f5_bg)
        } else {
            holder.setBackgroundResource(R.id.favStoreItemLayout, R.drawable.rds10_white_bg)
        }
        GlideUtils.loadPhoto(context, holder.getView<ImageView>(R.id.mcImg), StringUtils.getPhoto(item.pic), false)
        holder.setText(R.id.mcName, item.short_name)
        holder.setText(R.id.mcPopularity, "人气：${item.collect_num}")
        holder.setText(R.id.mcServicePro, item.labels)
        holder.setText(R.id.mcAddress, item.address)
        // jl is shown as received with a "km" suffix; no unit conversion happens here.
        holder.setText(R.id.mcDistance, "${item.jl}km")
    }
}
