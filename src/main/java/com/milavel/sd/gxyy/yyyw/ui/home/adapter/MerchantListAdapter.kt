/*
 * Binds each MerchantItem into a merchant list row: photo, name, popularity, labels, address and
 * distance text, plus a services sub-view fed with the item's item list. The mcMoreTv label is
 * shown only when that list has entries.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.MerchantListServicesView

class MerchantListAdapter(data: MutableList<MerchantItem>) : BaseQuickAdapter<MerchantItem, BaseViewHolder>(
    R.layout.item_merchant_list_layout, data) {

    override fun convert(holder: BaseViewHolder, item: MerchantItem) {

        GlideUtils.loadPhoto(context, holder.getView(R.id.mcImg), StringUtils.getPhoto(item?.pic),true)
        holder.setText(R.id.mcTitle,item?.short_name)
        holder.setText(R.id.mcPopularity,String.format("人气：%s",item?.collect_num))
        holder.setText(R.id.mcServicePro,item?.labels ?: "")
        holder.setText(R.id.mcAddress,item?.address)
        // jl is printed as given with a km suffix; a null jl prints as "nullkm", because %s
        // formats null as the text null.
        holder.setText(R.id.mcDistance,String.format("%skm",item?.jl))
        holder.setGone(R.id.mcMoreTv,false)
        val listServiceView = holder.getView<MerchantListServicesView>(R.id.listServiceView)
        // toMutableList builds a new list, so the sub-view gets a copy rather than the item's own
        // list; a null list stays null.
        listServiceView.setData(item?.item?.toMutableList())
        // A null item or list counts as size 0 and hides mcMoreTv; three services, for example,
        // keep it visible.
        val size = item?.item?.size ?: 0
        if (size > 0) {
            holder.setGone(R.id.mcMoreTv, false)
        } else {
            holder.setGone(R.id.mcMoreTv, true)
        }
    }
}
