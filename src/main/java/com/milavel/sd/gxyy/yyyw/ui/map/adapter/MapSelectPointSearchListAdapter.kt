/*
 * Binds each POI's name and address to the two text views of a search result row; the search
 * activity uses it with no selection state.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.adapter

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R

class MapSelectPointSearchListAdapter(data: MutableList<PoiInfo>) :
    BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_select_search_list_layout, data) {
    override fun convert(holder: BaseViewHolder, item: PoiInfo) {
        holder.setText(R.id.itemName, item.name)
        holder.setText(R.id.itemContent, item.address)
    }
}
