/*
 * Binds after-sales records into a multi-type RecyclerView list, with one layout per record kind
 * (registration, service, mall goods, and a help-center layout for the scan kind). The base
 * adapter picks the layout from each item's type and calls convert, which sends the row to one of
 * three binders. Each binder first hides the action buttons it manages, then shows the ones
 * allowed for the row's status, because holders are recycled. Child click ids are registered once
 * in init, so taps on those buttons reach the listener attached to this adapter rather than being
 * handled here.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem
import com.milavel.sd.gxyy.yyyw.ui.order.view.OrderItemMallGoodListView
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * The data list is passed to the base adapter, so rows are read from that list at bind time; the
 * item's type must match one of the four registered types, or no layout is mapped for it.
 */
class OrderAfterSalesListAdapter(data: MutableList<OrderAfterSalesItem>): BaseMultiItemQuickAdapter<OrderAfterSalesItem, BaseViewHolder>(data){

    init {
        addItemType(OrderAfterSalesItem.TYPE_GP, R.layout.item_order_after_sales_list_gp_layout)
        addItemType(OrderAfterSalesItem.TYPE_SERVICE, R.layout.item_order_after_sales_list_service_layout)
        addItemType(OrderAfterSalesItem.TYPE_GOOD, R.layout.item_order_after_sales_list_mall_layout)
        addItemType(OrderAfterSalesItem.TYPE_SCAN, R.layout.item_help_center_list_layout)

        // Only these ids produce child-click callbacks; any other button in the layouts needs its
        // own id added here to report taps.
        addChildClickViewIds(
                R.id.itemGpOrderDelete, R.id.itemGpOrderAfCancel, R.id.itemGpOrderAfAgain, R.id.itemGpCopyOrderSn,
                R.id.itemSvCopyOrderSn, R.id.itemSvOrderAfCancel, R.id.itemSvOrderAfAgain, R.id.itemSvOrderDelete,
                R.id.itemMlSalesCancel, R.id.itemMlCopyOrderSn, R.id.itemMlSalesDetail,
        )

    }

    override fun convert(holder: BaseViewHolder, item: OrderAfterSalesItem) {
        when(holder.itemViewType){
            OrderAfterSalesItem.TYPE_GP -> initGpItem(holder, item)
            OrderAfterSalesItem.TYPE_SERVICE -> initServiceItem(holder, item)
            OrderAfterSalesItem.TYPE_GOOD -> initMallItem(holder, item)
            // Scan rows use the help-center layout and show whatever that layout holds, with no
            // data bound.
            OrderAfterSalesItem.TYPE_SCAN -> {}
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initGpItem(holder: BaseViewHolder, item: OrderAfterSalesItem){
        // All five action views start hidden, and the status branch below re-shows only what
        // applies. Without this reset, a reused holder would keep the buttons of the row it showed
        // before.
        holder.setGone(R.id.itemGpOrderAfCancel, true)
        holder.setGone(R.id.itemGpOrderAfAgain, true)
        holder.setGone(R.id.itemGpCopyOrderSn, true)
        holder.setGone(R.id.itemGpOrderAfDetail, true)
        holder.setGone(R.id.itemGpOrderAfCopyAddress, true)
        // Status codes are strings from "1" to "7"; for example status "4" sets the closed label
        // and shows both the again and copy-number buttons.
        when(item.status){
            "1"-> {
                holder.setText(R.id.gpOrderState, "待处理")
                holder.setGone(R.id.itemGpOrderAfCancel, false)
            }
            "2"-> {
                holder.setText(R.id.gpOrderState, "处理中")
            }
            "3"-> {
                holder.setText(R.id.gpOrderState, "已完成")
                holder.setGone(R.id.itemGpCopyOrderSn, false)
            }
            "4"-> {
                holder.setText(R.id.gpOrderState, "已关闭")
                holder.setGone(R.id.itemGpOrderAfAgain, false)
                holder.setGone(R.id.itemGpCopyOrderSn, false)
            }
            "5"-> {
                holder.setText(R.id.gpOrderState, "已取消")
                holder.setGone(R.id.itemGpCopyOrderSn, false)
            }
            "6"-> {
                holder.setText(R.id.gpOrderState, "退款中")
            }
            "7"-> {
                holder.setText(R.id.gpOrderState, "已退款")
                holder.setGone(R.id.itemGpCopyOrderSn, false)
            }
        }
        holder.setText(R.id.itemGpOrderSn, item.order_sn)
        holder.setText(R.id.itemGpOrderType, item.registration_order?.goods_name)

        // Only an empty name counts as no doctor. A null doc_name (or null registration_order)
        // makes the comparison false, so the doctor views are shown with null text.
        if(item.registration_order?.doc_name?.isEmpty() == true){
            holder.setGone(R.id.itemGpDeptTitle, false)

            holder.setGone(R.id.itemDoctorNamePTv, true)
            holder.setGone(R.id.itemDoctorNamePrTv, true)

        }else{
            holder.setGone(R.id.itemGpDeptTitle, true)

            holder.setGone(R.id.itemDoctorNamePTv, false)
            holder.setGone(R.id.itemDoctorNamePrTv, false)
            holder.setText(R.id.itemDoctorNamePTv, item.registration_order?.doc_name)
            holder.setText(R.id.itemDoctorNamePrTv, item.registration_order?.doc_title)

        }
        // An empty or "0" old start time means the booking was never moved, so only the current
        // slot is shown. Otherwise the old slot goes into itemGpShowEndTime and the new one into
        // itemAppointTimeTv.
        if(item.registration_order?.old_start_time?.isEmpty() == true || item.registration_order?.old_start_time == "0"){
            holder.setText(R.id.itemAppointTag, "预约时间：　")
            holder.setGone(R.id.itemAppointTimeTv, true)

            holder.setGone(R.id.itemGpDateLine, true)

            // An empty start time shows the itemGpShowStartTime view in place of a formatted
            // range; a null one does not match here and falls through to the parse below.
            if(item.registration_order?.start_time?.isEmpty() == true){
                holder.setGone(R.id.itemGpShowStartTime, false)
                holder.setGone(R.id.itemGpShowEndTime, true)

            }else{
                if(item.registration_order?.start_time == "0"){
                    holder.setGone(R.id.itemGpShowStartTime, false)
                    holder.setGone(R.id.itemGpShowEndTime, true)
                }else {
                    holder.setGone(R.id.itemGpShowStartTime, true)
                    holder.setGone(R.id.itemGpShowEndTime, false)
                    // Null times become 0 through the elvis operator, but a non-numeric string
                    // makes toLong throw NumberFormatException and the bind fails.
                    val oldStartTimeStamp = item.registration_order?.start_time?.toLong() ?: 0
                    val oldEndTimeStamp = item.registration_order?.end_time?.toLong() ?: 0
                    holder.setText(R.id.itemGpShowEndTime, StringUtils.stampToDateDuration(oldStartTimeStamp, oldEndTimeStamp))
                }
            }
        }else{
            holder.setText(R.id.itemAppointTag, "原预约时间：")
            holder.setGone(R.id.itemAppointTimeTv, false)

            holder.setGone(R.id.itemGpDateLine, false)
            holder.setGone(R.id.itemGpShowStartTime, true)
            holder.setGone(R.id.itemGpShowEndTime, false)
            val oldStartTimeStamp = item.registration_order?.old_start_time?.toLong() ?: 0
            val oldEndTimeStamp = item.registration_order?.old_end_time?.toLong() ?: 0
            holder.setText(R.id.itemGpShowEndTime, StringUtils.stampToDateDuration(oldStartTimeStamp, oldEndTimeStamp))

            // The current slot is parsed the same way as the old one, for example start
            // "1700000000" and end "1700003600" are handed as Longs to stampToDateDuration for
            // display.
            val startTimeStamp = item.registration_order?.start_time?.toLong() ?: 0
            val endTimeStamp = item.registration_order?.end_time?.toLong() ?: 0
            holder.setText(R.id.itemAppointTimeTv, StringUtils.stampToDateDuration(startTimeStamp, endTimeStamp))
        }

        // A missing add_time is formatted as timestamp 0 rather than leaving the field blank.
        holder.setText(R.id.itemAddOrderTime, StringUtils.stampToDate3(item.add_time?.toLong() ?: 0))

        // Here pay_type "1" selects the deposit label and any other value the amount-paid label.
        if(item.pay_type == "1"){
            holder.setText(R.id.startPriceLabel, "定金：")
        }else{
            holder.setText(R.id.startPriceLabel, "实付款：")
        }

        holder.setText(R.id.startPrice, String.format("¥%s", item.money))
        // The refund label and amount are always made visible for registration rows.
        holder.setGone(R.id.refundPriceLabel, false)
        holder.setGone(R.id.refundPrice, false)
        holder.setText(R.id.refundPrice, String.format("¥%s", item.refund_money))


    }

    private fun initServiceItem(holder: BaseViewHolder, item: OrderAfterSalesItem){


        // Only an empty remark hides the refusal reason; a null remark leaves the view visible
        // with null text.
        if(item.remark?.isEmpty() == true) {
            holder.setGone(R.id.reasonsForRefusalTv, true)
        }else{
            holder.setGone(R.id.reasonsForRefusalTv, false)
            holder.setText(R.id.reasonsForRefusalTv, item.remark)
        }

        GlideUtils.loadPhoto(context, holder.getView(R.id.itemMcHeadIv), StringUtils.getPhoto(item.store_order?.store_pic), false)
        holder.setText(R.id.itemMcNameTv, item.store_order?.store_short_name)
        // As in the registration binder, these four buttons are reset to hidden before the status
        // branch chooses which to show.
        holder.setGone(R.id.itemSvOrderAfCancel, true)
        holder.setGone(R.id.itemSvOrderAfAgain, true)
        holder.setGone(R.id.itemSvOrderDelete, true)
        holder.setGone(R.id.itemSvOrderPay, true)
        // Statuses 3, 4, 5 and 7 expose the delete button; status 1 exposes cancel and 4 also
        // exposes the again button.
        when(item.status){
            "1"-> {
                holder.setText(R.id.mcOrderState, "待处理")
                holder.setGone(R.id.itemSvOrderAfCancel, false)
            }
            "2"-> {
                holder.setText(R.id.mcOrderState, "处理中")
            }
            "3"-> {
                holder.setText(R.id.mcOrderState, "已完成")
                holder.setGone(R.id.itemSvOrderDelete, false)
            }
            "4"-> {
                holder.setText(R.id.mcOrderState, "已关闭")
                holder.setGone(R.id.itemSvOrderAfAgain, false)
                holder.setGone(R.id.itemSvOrderDelete, false)
            }
            "5"-> {
                holder.setText(R.id.mcOrderState, "已取消")
                holder.setGone(R.id.itemSvOrderDelete, false)
            }
            "6"-> {
                holder.setText(R.id.mcOrderState, "退款中")
            }
            "7"-> {
                holder.setText(R.id.mcOrderState, "已退款")
                holder.setGone(R.id.itemSvOrderDelete, false)
            }
        }
        // The service layout reuses the itemGpOrderSn id for its order number field.
        holder.setText(R.id.itemGpOrderSn, item.order_sn)

        GlideUtils.loadPhoto(context, holder.getView(R.id.itemGoodPicIv), StringUtils.getPhoto(item.store_order?.item_pic), false)
        holder.setText(R.id.itemGoodNameTv, item.store_order?.item_name)
        holder.setText(R.id.itemGoodPriceTv, String.format("¥%s", item.store_order?.item_price))
        holder.setText(R.id.itemGoodInfoTv, item.store_order?.item_intro)
        holder.setText(R.id.itemGoodNumTv, String.format("x%s", item.store_order?.num))
        holder.setText(R.id.itemGoodLabelTv, item.store_order?.item_label)

        // Type "1" shows only the store tag, "2" only the schedule tag, "3" both, and any other
        // value, null included, hides both.
        when(item.store_order?.type){
            "1" -> {
                holder.setGone(R.id.scheduleTv, true)
                holder.setGone(R.id.storeTv, false)
            }
            "2" -> {
                holder.setGone(R.id.scheduleTv, false)
                holder.setGone(R.id.storeTv, true)
            }
            "3" -> {
                holder.setGone(R.id.scheduleTv, false)
                holder.setGone(R.id.storeTv, false)
            }
            else -> {
                holder.setGone(R.id.scheduleTv, true)
                holder.setGone(R.id.storeTv, true)
            }
        }
        // This mapping is the reverse of the registration binder: pay_type "1" gives the
        // amount-paid label and other values the deposit label.
        if(item.pay_type == "1"){
            holder.setText(R.id.startPriceLabel, "实付款：")
        }else{
            holder.setText(R.id.startPriceLabel, "定金：")
        }

        holder.setText(R.id.startPrice, String.format("¥%s", item.money))
        // Refund amount views are made visible on every service row.
        holder.setGone(R.id.endPriceLabel, false)
        holder.setGone(R.id.endPrice, false)
        holder.setText(R.id.endPrice, String.format("¥%s", item.refund_money))


    }

    @SuppressLint("SetTextI18n")
    private fun initMallItem(holder: BaseViewHolder, item: OrderAfterSalesItem){
        // Mall rows have a single managed button, hidden first so that only status "1" shows it.
        holder.setGone(R.id.itemMlSalesCancel, true)
        when(item.status){
            "1"-> {
                holder.setText(R.id.mlOrderState, "待处理")
                holder.setGone(R.id.itemMlSalesCancel, false)
            }
            "2"-> {
                holder.setText(R.id.mlOrderState, "处理中")
            }
            "3"-> {
                holder.setText(R.id.mlOrderState, "已完成")
            }
            "4"-> {
                holder.setText(R.id.mlOrderState, "已关闭")
            }
            "5"-> {
                holder.setText(R.id.mlOrderState, "已取消")
            }
            "6"-> {
                holder.setText(R.id.mlOrderState, "退款中")
            }
            "7"-> {
                holder.setText(R.id.mlOrderState, "已退款")
            }
        }
        holder.setText(R.id.itemOrderSn, item.order_sn)

        // The goods list is a custom view that renders whatever list it receives, so both branches
        // below pass a list.
        val itemMallGoodsList = holder.getView<OrderItemMallGoodListView>(R.id.orderGoodsList)
        // When tz_type is "1" the whole goods_order list is shown; otherwise the single goods
        // entry is wrapped in a one-element list.
        if(item.tz_type == "1") {
            itemMallGoodsList.setSalesData(item.goods_order)
        }else{
            itemMallGoodsList.setSalesData(listOf(item.goods))
        }
        holder.setText(R.id.startPrice, String.format("¥%s", item.money))
        // Unlike the other binders, mall rows set no price label text here and leave it as the
        // layout defines.
        holder.setGone(R.id.endPriceLabel, false)
        holder.setGone(R.id.endPrice, false)
        holder.setText(R.id.endPrice, String.format("¥%s", item.refund_money))

    }

}
