/*
 * Lists followed doctors with photo, name, title, and hospital and department. The cancel button
 * is registered as a child-click view, so its taps reach the adapter's child-click listener.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FocusItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class FocusListAdapter(data: MutableList<FocusItem>) :
    BaseQuickAdapter<FocusItem, BaseViewHolder>(R.layout.item_my_focus_list_layout, data) {
    init {
        // Only registers the view for child clicks; this class attaches no handler.
        addChildClickViewIds(R.id.doctorCancelFocus)
    }

    override fun convert(holder: BaseViewHolder, item: FocusItem) {
        GlideUtils.loadPhoto(
            context,
            holder.getView<ImageView>(R.id.headImg),
            StringUtils.getPhoto(item.doc_pic),
            false
        )
        // Null name and title become empty text so reused rows do not keep old values.
        holder.setText(R.id.doctorName, item.doc_name ?: "")
        holder.setText(R.id.doctorTitle, item.doc_title ?: "")
        // Hospital and department side by side; a null part shows as empty.
        holder.setText(R.id.doctorHospDep, "${item.hos_abbreviation ?: ""}  ${item.dep_name ?: ""}")
    }
}
