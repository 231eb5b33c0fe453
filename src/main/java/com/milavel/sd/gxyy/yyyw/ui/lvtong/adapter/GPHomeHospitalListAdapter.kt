/*
 * Binds hospital rows with name and address, plus a top flag and a public or private label. The
 * flag and the label are both read from string codes.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPHospitalListBean

class GPHomeHospitalListAdapter(data: MutableList<GPHospitalListBean>) : BaseQuickAdapter<GPHospitalListBean, BaseViewHolder>(R.layout.gp_item_home_hospital_list_layout, data) {

    override fun convert(holder: BaseViewHolder, item: GPHospitalListBean) {
        holder.setText(R.id.name, item.name)
        holder.setText(R.id.description, item.address)
        // Only the exact string "1" shows topFlag. Any other value, null included, hides it.
        if (item.is_topThree == "1") {
            holder.setGone(R.id.topFlag, false)
        } else {
            holder.setGone(R.id.topFlag, true)
        }
        // A label of "1" gives the first text. Every other value, null included, falls to the
        // second.
        if (item.label == "1") {
            holder.setText(R.id.classType, "公立")
        } else {
            holder.setText(R.id.classType, "私立")
        }
    }
}
