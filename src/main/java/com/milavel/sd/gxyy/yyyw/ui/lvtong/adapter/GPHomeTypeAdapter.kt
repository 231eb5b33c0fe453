/*
 * Binds department cards with a photo, the department name, and the names of its children joined
 * into one line, in list order.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class GPHomeTypeAdapter(data: MutableList<GPDepAdsBean>) : BaseQuickAdapter<GPDepAdsBean, BaseViewHolder>(R.layout.gp_item_home_type_layout, data) {

    override fun convert(holder: BaseViewHolder, item: GPDepAdsBean) {
        GlideUtils.loadPhoto(context, holder.getView<ImageView>(R.id.imgIv), StringUtils.getPhoto(item.pic), true)
        holder.setText(R.id.title, item.name)
        val childBuilder = StringBuilder()
        for (child in item.child) {
            // Checking the builder before appending puts the separator only between names.
            // Children A, B and C give "A|B|C", and no children give empty text.
            if (childBuilder.isNotEmpty()) {
                childBuilder.append("|")
            }
            childBuilder.append(child.name)
        }
        holder.setText(R.id.content, childBuilder.toString())
    }
}
