/*
 * Binds AddressBean records into item_address_list_layout rows, showing name and phone, a default
 * flag and the joined address; taps on the edit icon arrive as child-click events.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean

class AddressListAdapter(data:MutableList<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address_list_layout,data){
    init {
        addChildClickViewIds(R.id.editAddressIv)
    }
    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.setText(R.id.userTv,"${item.name} ${item.phone}")
        // Hides the flag for any is_default other than "1", null included.
        holder.setGone(R.id.defaultFlag,item.is_default != "1")
        // A null part prints as the text null.
        holder.setText(R.id.addressContent,"${item.province} ${item.city} ${item.county} ${item.address}")
    }
}
