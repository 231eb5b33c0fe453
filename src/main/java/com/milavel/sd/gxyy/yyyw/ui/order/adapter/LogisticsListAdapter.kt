/*
 * Lists an order's packages, one nullable Logistic per row, showing status, package number, item
 * count, goods images and, when there is exactly one item, its name. Taps on the image view and
 * the single-name view reach the adapter's child-click listener through the ids registered in
 * init.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsListBean
import com.milavel.sd.gxyy.yyyw.ui.order.view.LogisticsListGoodsImgView

class LogisticsListAdapter(data: MutableList<LogisticsListBean.Logistic?>?) :
    BaseQuickAdapter<LogisticsListBean.Logistic?, BaseViewHolder>(
        R.layout.item_order_logistics_layout,
        data
    ) {

    init {
        // Only these two ids raise child-click events; any other view in the row does not.
        addChildClickViewIds(R.id.goodsImg, R.id.oneGoodName)
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsListBean.Logistic?) {
        // A null item or a null status falls back to the placeholder status text.
        holder.setText(R.id.status, item?.status ?: "待发货")

        if (item == null || item.logistics_no.isNullOrEmpty()) {
            holder.setGone(R.id.packageNum, true)
        } else {
            holder.setGone(R.id.packageNum, false)
            // The label numbers packages from the 1-based row position, so the first row reads as
            // package 1.
            holder.setText(R.id.packageNum, "包裹${holder.layoutPosition + 1}:${item.logistics_no}")
        }

        //商品列表信息
        holder.setText(R.id.goodsCount, "共${item?.goods?.size}件")

        // 商品图 组装器
        val vg = holder.getView<LogisticsListGoodsImgView>(R.id.goodsImg)
        vg.setImages(item?.goods)

        //当商品列表只有一个时，直接展示该商品名称
        var isOneGood = false
        // True only when the item and its goods are non-null and hold exactly one entry, which is
        // what lets the later !! on item and goods succeed; goods[0] itself may still be null and
        // is read with a safe call.
        if (item != null && item.goods != null && item.goods!!.size == 1) {
            isOneGood = true
        }
        if (isOneGood){
            holder.setGone(R.id.oneGoodName, false)
            holder.setText(R.id.oneGoodName, item!!.goods!![0]?.goods_name)
        }else{
            holder.setGone(R.id.oneGoodName, true)
        }

    }

}
