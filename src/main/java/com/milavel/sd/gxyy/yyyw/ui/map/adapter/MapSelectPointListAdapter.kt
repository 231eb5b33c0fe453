/*
 * Lists POI names and addresses and shows a selection mark only on the row at currentPosition,
 * starting with the first row.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.adapter

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R

class MapSelectPointListAdapter(data: MutableList<PoiInfo>) :
    BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_select_poilist_layout, data) {
    /**
     * 默认选择第一个数据
     */
    var currentPosition = 0

    override fun convert(holder: BaseViewHolder, item: PoiInfo) {
        // convert runs only on bind, so rows redraw only after a change to currentPosition is
        // followed by a notify.
        if (holder.layoutPosition == currentPosition) {
            holder.setVisible(R.id.selectedIv, true)
        } else {
            holder.setGone(R.id.selectedIv, true)
        }
        holder.setText(R.id.nameTv, item.name)
        holder.setText(R.id.addressTv, item.address)
    }
}
