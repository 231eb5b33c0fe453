/*
 * Shows a multi-select list of FilterItem rows. Tapping a row toggles its id in selectItemIds and
 * redraws all rows, and a row's selectFlag is visible while its id is held. The selection goes out
 * and comes in as one pipe-joined string, through getSelectItems and setSelectItems.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.FilterItem

class GPFilterListAdapter(data: MutableList<FilterItem>) : BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.item_gp_filter_list_layout, data) {

    /**
     * Holds ids, not positions, so convert still marks the right rows if the order of data
     * changes.
     */
    private val selectItemIds = mutableListOf<String>()

    init {
        setOnItemClickListener { _, _, i -> editItem(i) }
    }

    private fun editItem(position: Int) {
        if (selectItemIds.contains(data[position].id)) {
            selectItemIds.remove(data[position].id)
        } else {
            selectItemIds.add(data[position].id)
        }
        notifyDataSetChanged()
    }

    fun getSelectItems(): String {
        var ids = ""
        for (id in selectItemIds) {
            // Each id gets a leading separator, so ids a and b give "|a|b" and no selection gives
            // an empty string.
            ids += "|$id"
        }
        return ids
    }

    fun setSelectItems(itemIds: String) {
        selectItemIds.clear()
        // Takes the getSelectItems format: "|a|b" gives "a" and "b"; empty pieces are left out.
        selectItemIds.addAll(itemIds.split("|").filter { it.isNotEmpty() })
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: FilterItem) {
        holder.setVisible(R.id.selectFlag, selectItemIds.contains(item.id))
        holder.setText(R.id.nameTv, item.name)
    }
}
