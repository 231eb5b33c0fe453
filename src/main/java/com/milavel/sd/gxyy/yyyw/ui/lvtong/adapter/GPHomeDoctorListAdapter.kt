/*
 * Binds doctor rows: photo, name, title, abbreviation with department, and a speciality line that
 * starts with a fixed label. The row picked by currentItemBg gets the alternate rounded
 * background, and changing it redraws the list.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDoctorListBean
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class GPHomeDoctorListAdapter(data: MutableList<GPDoctorListBean>) : BaseQuickAdapter<GPDoctorListBean, BaseViewHolder>(R.layout.gp_item_home_doctor_list_layout, data) {

    /**
     * Compared with each holder's layoutPosition in convert, not with an index into data. The
     * starting value is -1.
     */
    var currentItemBg = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: GPDoctorListBean) {
        if (holder.layoutPosition == currentItemBg) {
            holder.setBackgroundResource(R.id.doctorListItemLayout, R.drawable.rds10_white_f7f6f5_bg)
        } else {
            holder.setBackgroundResource(R.id.doctorListItemLayout, R.drawable.rds10_white_bg)
        }
        GlideUtils.loadPhoto(context, holder.getView<ImageView>(R.id.headImg), StringUtils.getPhoto(item.pic), true)
        holder.setText(R.id.name, item.name)
        holder.setText(R.id.title, item.tname ?: "")
        // Each null part becomes an empty string, so StringBuilder does not append the word null.
        // For example, abbreviation "A" with a null dep_name gives "A" followed by two spaces.
        holder.setText(
            R.id.description,
            StringBuilder().append(item.abbreviation ?: "").append("  ").append(item.dep_name ?: "").toString()
        )
        holder.setText(R.id.content, StringBuilder().append("专家简介：").append(item.speciality ?: "").toString())
    }
}
