/*
 * Binds a mixed list of orders into RecyclerView rows, choosing one of four row layouts by item
 * type and filling each row from the fields of an OrderItem. convert sends each row to one of
 * three bind routines, one each for the GP, service and mall types. Each routine first hides every
 * action button. It then reveals only the buttons that the order's status string allows, and sets
 * the state label, the amounts and the refund row. The buttons registered in init send their taps
 * to the adapter's child-click listener. Rows are recycled, so every bind must set visibility
 * explicitly rather than rely on the view's previous state.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderItem
import com.milavel.sd.gxyy.yyyw.ui.order.view.OrderItemMallGoodListView
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * The adapter works on the list passed in, and BaseMultiItemQuickAdapter picks each row's layout
 * from the item's type, so an item's type must be one of the four registered below.
 */
class OrderListAdapter(data: MutableList<OrderItem>) :
    BaseMultiItemQuickAdapter<OrderItem, BaseViewHolder>(data) {

    /**
     * Maps each OrderItem type to its layout. TYPE_SCAN reuses the help-center row layout and gets
     * no binding in convert, so those rows show the layout's own content.
     */
    init {
        addItemType(OrderItem.TYPE_GP, R.layout.item_order_list_gp_layout)
        addItemType(OrderItem.TYPE_SERVICE, R.layout.item_order_list_service_layout)
        addItemType(OrderItem.TYPE_GOOD, R.layout.item_order_list_mall_layout)
        addItemType(OrderItem.TYPE_SCAN, R.layout.item_help_center_list_layout)

        // Only the views listed here report taps to the child-click listener. The GP, service and
        // mall rows each contribute their own set of button ids.
        addChildClickViewIds(
            R.id.itemGpOrderTitleTv,//跳详情还是重新预约
            R.id.itemGpOrderCancel,
            R.id.itemGpOrderPay,
            R.id.itemGpOrderShowCouponCode,
            R.id.itemGpOrderReserve,
            R.id.itemGpOrderComment,
            R.id.itemGpOrderDelete,
            R.id.itemSvCopyOrderSn,
            R.id.itemSvOrderCancel,
            R.id.itemSvOrderPay,
            R.id.itemSvOrderReqSales,
            R.id.itemSvOrderShowCouponCode,
            R.id.itemSvOrderComment,
            R.id.itemSvOrderDelete,
            R.id.itemMlCopyOrderSn,
            R.id.itemMlOrderCancel,
            R.id.itemMlOrderPay,
            R.id.itemMlOrderShowLogistics,
            R.id.itemMlOrderReqSales,
            R.id.itemMlOrderEnsureReceive,
            R.id.itemMlOrderDelete,
        )
    }

    /**
     * Dispatches on holder.itemViewType, which the base class derives from the registered item
     * types. The TYPE_SCAN branch intentionally binds nothing.
     */
    override fun convert(holder: BaseViewHolder, item: OrderItem) {
        when (holder.itemViewType) {
            OrderItem.TYPE_GP -> {
                initGpItem(holder, item)
            }

            OrderItem.TYPE_GOOD -> {
                initMallItem(holder, item)
            }

            OrderItem.TYPE_SCAN -> {

            }

            OrderItem.TYPE_SERVICE -> {
                initServiceItem(holder, item)
            }
        }
    }

    private fun initGpItem(holder: BaseViewHolder, item: OrderItem) {
        // registration_order may be null. A null-safe comparison with "1" is then false, so the
        // title takes the second colour.
        val orderForUse = item.registration_order
        if (orderForUse?.change_time == "1") {
            holder.setTextColor(R.id.gpOrderTitleTv, Color.parseColor("#D07F1D"))
        } else {
            holder.setTextColor(R.id.gpOrderTitleTv, Color.parseColor("#167C76"))
        }
        //已完成 已使用显示
        holder.setGone(R.id.orderUsedFlag, item?.status != "5")
        // 默认全部隐藏按钮
        holder.setGone(R.id.itemGpOrderCancel, true)
        // Together with the cancel button above, all six GP buttons start hidden, so a recycled
        // row cannot keep buttons from the order it showed before.
        holder.setGone(R.id.itemGpOrderPay, true)
        holder.setGone(R.id.itemGpOrderShowCouponCode, true)
        holder.setGone(R.id.itemGpOrderReserve, true)
        holder.setGone(R.id.itemGpOrderComment, true)
        holder.setGone(R.id.itemGpOrderDelete, true)

        when (item.status) {
            "1" -> {
                // Status "1" shows cancel and pay. A status outside "1".."10" matches no branch,
                // so the state text is not set on this bind and every button stays hidden.
                holder.setText(R.id.gpOrderState, "待付款")
                // 左侧取消
                holder.setGone(R.id.itemGpOrderCancel, false)
                // 右侧支付
                holder.setGone(R.id.itemGpOrderPay, false)

            }

            "2" -> {
                // Status "2" always offers the coupon code. The reserve button appears only when
                // change_time is "1".
                holder.setText(R.id.gpOrderState, "待使用")
                // 右侧重新预约
                if (orderForUse?.change_time == "1") {
                    holder.setGone(R.id.itemGpOrderReserve, false)
                }
                // 右侧显示二维码
                holder.setGone(R.id.itemGpOrderShowCouponCode, false)

            }

            "3" -> {
                // Statuses "3" and "8" only set the label and reveal no button.
                holder.setText(R.id.gpOrderState, "待收货")
            }

            "4" -> {
                holder.setText(R.id.gpOrderState, "待评价")

                // 右侧评价
                holder.setGone(R.id.itemGpOrderComment, false)
            }

            "5" -> {
                // Statuses "5", "6", "7", "9" and "10" each reveal only the delete button.
                holder.setText(R.id.gpOrderState, "已完成")
                // 右侧删除

                holder.setGone(R.id.itemGpOrderDelete, false)
            }

            "6" -> {
                holder.setText(R.id.gpOrderState, "已取消")
                // 右侧删除
                holder.setGone(R.id.itemGpOrderDelete, false)

            }

            "7" -> {
                holder.setText(R.id.gpOrderState, "已关闭")
                // 右侧删除
                holder.setGone(R.id.itemGpOrderDelete, false)
            }

            "8" -> {
                holder.setText(R.id.gpOrderState, "退款中")

            }

            "9" -> {
                holder.setText(R.id.gpOrderState, "已退款")
                // 右侧删除
                holder.setGone(R.id.itemGpOrderDelete, false)

            }

            "10" -> {
                holder.setText(R.id.gpOrderState, "已过期")
                // 右侧删除
                holder.setGone(R.id.itemGpOrderDelete, false)
            }
        }
        // The order number and goods name are set as given. A null registration_order leaves the
        // goods name null.
        holder.setText(R.id.gpOrderSn, item?.order_sn)

        holder.setText(R.id.gpGoodName, orderForUse?.goods_name)

        // A null or empty doctor name shows gpDoctorLayout and hides the name and title views; a
        // present name does the reverse.
        if (item.doc_name.isNullOrEmpty()) {
            // 电话咨询
            holder.setGone(R.id.gpDoctorLayout, false)
            holder.setGone(R.id.gpDoctorName, true)
            holder.setGone(R.id.gpDoctorTitle, true)
        } else {
            // 常规，B超
            holder.setGone(R.id.gpDoctorLayout, true)
            holder.setGone(R.id.gpDoctorName, false)
            holder.setGone(R.id.gpDoctorTitle, false)
            holder.setText(R.id.gpDoctorName, item?.doc_name)
            // A missing doctor title is shown as an empty string.
            holder.setText(R.id.gpDoctorTitle, item?.doc_title ?: "")


        }

        // Three-way split on change_time: "0", "1", or anything else, including null, which falls
        // to the last branch showing old and new times.
        if (item.registration_order?.change_time == '0'.toString()) {
            //预约时间 新
            holder.setText(R.id.gpAppoTitleTv, "预约时间：\u3000")
            // start_time is parsed with toInt, which throws for non-numeric text. "0" or a missing
            // value takes the else branch, leaving the time empty and revealing
            // gpAppoDateSCLayout.
            if ((item.registration_order?.start_time?.toInt() ?: 0) > 0) {
                // Both stamps are passed as Long to StringUtils.stampToDateDuration; a missing end
                // becomes 0L.
                val start = item.registration_order?.start_time?.toLong() ?: 0L
                val end = item.registration_order?.end_time?.toLong() ?: 0L

                holder.setText(
                    R.id.gpAppoDateTime,
                    StringUtils.stampToDateDuration(start, end)
                )
                //表   取消预约时间丢
                holder.setGone(R.id.gpAppoDateSCLayout, true)
            } else {
                // With no scheduled start, the time text is cleared so a recycled row shows
                // nothing stale.
                holder.setText(
                    R.id.gpAppoDateTime, ""
                )
                //表   取消预约时间丢
                holder.setGone(R.id.gpAppoDateSCLayout, false)
            }

            //变更信息
            holder.setGone(R.id.itemGpChangeFlagTv, true)
            holder.setGone(R.id.gpAppoTitleNewTv, true)
            holder.setGone(R.id.gpAppoDateTimeNew, true)
        } else if (item.registration_order?.change_time == '1'.toString()) {
            //预约时间 新
            holder.setText(R.id.gpAppoTitleTv, "预约时间：\u3000")
            // Unlike the "0" branch, there is no positive-start check here, so missing times are
            // formatted from 0L.
            val start = item.registration_order?.start_time?.toLong() ?: 0L
            val end = item.registration_order?.end_time?.toLong() ?: 0L
            holder.setText(R.id.gpAppoDateTime, StringUtils.stampToDateDuration(start, end))
            //表   取消预约时间丢
            holder.setGone(R.id.gpAppoDateSCLayout, false)

            //变更信息
            holder.setGone(R.id.itemGpChangeFlagTv, false)
            // Only the change flag is shown; the second time row stays hidden.
            holder.setGone(R.id.gpAppoTitleNewTv, true)
            holder.setGone(R.id.gpAppoDateTimeNew, true)
        } else {
            //原预约时间
            holder.setText(R.id.gpAppoTitleTv, "原预约时间：")
            // The main time row shows the old_start_time/old_end_time pair, and the second row
            // below shows the current start/end pair.
            val start = item.registration_order?.old_start_time?.toLong() ?: 0L
            val end = item.registration_order?.old_end_time?.toLong() ?: 0L
            holder.setText(R.id.gpAppoDateTime, StringUtils.stampToDateDuration(start, end))
            //新
            val startNew = item.registration_order?.start_time?.toLong() ?: 0L
            val endNew = item.registration_order?.end_time?.toLong() ?: 0L
            holder.setText(
                R.id.gpAppoDateTimeNew,
                StringUtils.stampToDateDuration(startNew, endNew)
            )
            //表   取消预约时间丢
            holder.setGone(R.id.gpAppoDateSCLayout, true)
            //变更信息
            holder.setGone(R.id.itemGpChangeFlagTv, true)
            holder.setGone(R.id.gpAppoTitleNewTv, false)
            holder.setGone(R.id.gpAppoDateTimeNew, false)
        }

        // add_time is parsed as a Long stamp. A null value becomes 0L, and non-numeric text makes
        // toLong throw.
        val add_time = item.add_time
        holder.setText(R.id.gpCreateAppoTime, StringUtils.stampToDate3(add_time?.toLong() ?: 0L))
        //定金显示
        if (item.pay_type == "1") {
            // In GP rows, pay_type "1" labels the amount as a deposit; any other value labels it
            // as the amount paid.
            holder.setText(R.id.startPriceLabel, "定金：")
        } else {
            holder.setText(R.id.startPriceLabel, "实付款：")
        }
        // Prefixes the amount with a yen sign, e.g. money "12.50" gives "¥12.50". A null money
        // value formats as "¥null".
        holder.setText(R.id.startPrice, "\u00a5%s".format(item.money))

        // 退款显示
        if (item.status == "8" || item.status == "9") {
            // 退款
            holder.setGone(R.id.refundPriceLabel, false)
            // The refund label and amount are visible only for statuses "8" and "9", and hidden
            // for every other status.
            holder.setGone(R.id.refundPrice, false)
            holder.setText(R.id.refundPrice, "\u00a5%s".format(item.refund_money))
        } else {
            holder.setGone(R.id.refundPriceLabel, true)
            holder.setGone(R.id.refundPrice, true)
        }

    }

    /**
     * Binds a service order: the store header, the same status-driven button scheme with a refund
     * request at status "2", then the single store_order line with its type badges and amounts.
     */
    private fun initServiceItem(holder: BaseViewHolder, item: OrderItem) {
        GlideUtils.loadPhoto(
            context,
            holder.getView<ImageView>(R.id.itemMcHeadIv),
            StringUtils.getPhoto(item.store_pic),
            false
        )
        // The store picture goes through StringUtils.getPhoto before loading, and the short store
        // name fills the header.
        holder.setText(R.id.itemMcNameTv, item.store_short_name)

        //已完成 已使用显示
        holder.setGone(R.id.orderUsedFlag, item?.status != "5")

        //默认全部隐藏按钮
        holder.setGone(R.id.itemSvOrderCancel, true)
        // Together with cancel above, all six service buttons start hidden before the status
        // switch reveals some of them.
        holder.setGone(R.id.itemSvOrderPay, true)
        holder.setGone(R.id.itemSvOrderReqSales, true)
        holder.setGone(R.id.itemSvOrderShowCouponCode, true)
        holder.setGone(R.id.itemSvOrderComment, true)
        holder.setGone(R.id.itemSvOrderDelete, true)
        // Uses the same ten status codes as GP rows, but reveals a different set of buttons.
        when (item.status) {
            "1" -> {
                holder.setText(R.id.mcOrderState, "待付款")
                //取消
                holder.setGone(R.id.itemSvOrderCancel, false)
                //支付
                holder.setGone(R.id.itemSvOrderPay, false)

            }

            "2" -> {
                // Status "2" offers a refund request and the coupon code, with no reserve option.
                holder.setText(R.id.mcOrderState, "待使用")
                //退款
                holder.setGone(R.id.itemSvOrderReqSales, false)
                //显示二维码
                holder.setGone(R.id.itemSvOrderShowCouponCode, false)

            }

            "3" -> {
                holder.setText(R.id.mcOrderState, "待收货")

            }

            "4" -> {
                holder.setText(R.id.mcOrderState, "待评价")
                // Status "4" reveals only the comment button.
                holder.setGone(R.id.itemSvOrderComment, false)

            }

            "5" -> {
                holder.setText(R.id.mcOrderState, "已完成")
                // Statuses "5", "6", "7", "9" and "10" reveal only delete; "3" and "8" reveal
                // nothing.
                holder.setGone(R.id.itemSvOrderDelete, false)

            }

            "6" -> {
                holder.setText(R.id.mcOrderState, "已取消")
                holder.setGone(R.id.itemSvOrderDelete, false)
            }

            "7" -> {
                holder.setText(R.id.mcOrderState, "已关闭")
                holder.setGone(R.id.itemSvOrderDelete, false)

            }

            "8" -> {
                holder.setText(R.id.mcOrderState, "退款中")
            }

            "9" -> {
                holder.setText(R.id.mcOrderState, "已退款")
                holder.setGone(R.id.itemSvOrderDelete, false)

            }

            "10" -> {
                holder.setText(R.id.mcOrderState, "已过期")
                holder.setGone(R.id.itemSvOrderDelete, false)

            }

        }
        // The service layout reuses the gpOrderSn id for its order number.
        holder.setText(R.id.gpOrderSn, item.order_sn)
        // Every goods field reads through store_order, so a null store_order leaves the texts null
        // and formats price and count with "null".
        GlideUtils.loadPhoto(
            context,
            holder.getView<ImageView>(R.id.itemScGoodImg),
            StringUtils.getPhoto(item?.store_order?.item_pic),
            false
        )
        holder.setText(R.id.itemScGoodNameTv, item.store_order?.item_name)
        holder.setText(R.id.itemScGoodPriceTv, "\u00a5%s".format(item.store_order?.item_price))
        holder.setText(R.id.itemScGoodDesTv, item?.store_order?.item_intro)
        // The count is prefixed with "x", e.g. num "2" shows "x2".
        holder.setText(R.id.itemScGoodNumTv, "x%s".format(item?.store_order?.num))
        holder.setText(R.id.itemScGoodTagTv, item?.store_order?.item_label)

        // 按类型显示标签
        when (item.store_order?.type) {
            "1" -> {
                // Badge mapping by store_order.type: "1" shows only Bao, "2" only Du, "3" both,
                // and any other value or null shows neither.
                holder.setGone(R.id.itemScGoodDu, true)
                holder.setGone(R.id.itemScGoodBao, false)
            }

            "2" -> {
                holder.setGone(R.id.itemScGoodDu, false)
                holder.setGone(R.id.itemScGoodBao, true)
            }

            "3" -> {
                holder.setGone(R.id.itemScGoodDu, false)
                holder.setGone(R.id.itemScGoodBao, false)
            }

            else -> {
                holder.setGone(R.id.itemScGoodDu, true)
                holder.setGone(R.id.itemScGoodBao, true)
            }
        }


        //定金
        if (item?.pay_type == "1") {
            //1全款
            holder.setText(R.id.startPriceLabel, "实付款：")
        } else {
            // Service rows map pay_type the other way from GP rows: "1" is labelled as the amount
            // paid, and anything else as a deposit.
            holder.setText(R.id.startPriceLabel, "定金：")
        }

        // Service rows use the endPrice ids for the refund amount, shown only for statuses "8" and
        // "9".
        holder.setText(R.id.startPrice, "\u00a5%s".format(item.money))

        // 退款显示
        if (item.status == "8" || item.status == "9") {
            // 退款
            holder.setGone(R.id.endPriceLabel, false)
            // The refund amount is formatted with the same yen prefix as the paid amount.
            holder.setGone(R.id.endPrice, false)
            holder.setText(R.id.endPrice, "\u00a5%s".format(item.refund_money))
        } else {
            holder.setGone(R.id.endPriceLabel, true)
            holder.setGone(R.id.endPrice, true)
        }

    }

    /**
     * Binds a mall order. The goods list is handed to OrderItemMallGoodListView. Buttons and the
     * state label follow goods_status, while the refund row follows status, so the two fields are
     * read independently.
     */
    private fun initMallItem(holder: BaseViewHolder, item: OrderItem) {
        holder.setText(R.id.itemOrderSn, item?.order_sn)
        holder.getView<OrderItemMallGoodListView>(R.id.itemMlGoodList)
            .setData(item?.goods_order, "", true)

        // 退款显示
        holder.setGone(R.id.endPriceLabel, true)
        // These rows start hidden; the status check below decides their final visibility.
        holder.setGone(R.id.endPrice, true)

        // 金额显示
        holder.setText(R.id.startPrice, "\u00a5%s".format(item.money))
        // The refund check reads item.status, not goods_status.
        if (item.status == "8" || item.status == "9") {
            // 退款
            holder.setGone(R.id.endPriceLabel, false)
            holder.setGone(R.id.endPrice, false)
            holder.setText(R.id.endPrice, "\u00a5%s".format(item.refund_money))
        } else {
            holder.setGone(R.id.endPriceLabel, true)
            holder.setGone(R.id.endPrice, true)
        }

        //默认全部隐藏按钮
        holder.setGone(R.id.itemMlOrderCancel, true)
        // With cancel above, all six mall buttons start hidden before the goods_status switch.
        holder.setGone(R.id.itemMlOrderPay, true)
        holder.setGone(R.id.itemMlOrderShowLogistics, true)
        holder.setGone(R.id.itemMlOrderReqSales, true)
        holder.setGone(R.id.itemMlOrderEnsureReceive, true)
        holder.setGone(R.id.itemMlOrderDelete, true)

        //商品状态：1待付款 2待发货 3部分发货 4待收货 5已完成 6已关闭 7已取消 8退款中 9已退款
        when (item.goods_status) {
            "1" -> {
                // goods_status "1" offers cancel and pay.
                holder.setText(R.id.mlOrderState, "待付款")
                //左侧客户取消兑换
                holder.setGone(R.id.itemMlOrderCancel, false)
                //右侧支付
                holder.setGone(R.id.itemMlOrderPay, false)

            }

            "2" -> {
                // goods_status "2" (awaiting shipment) shows no buttons.
                holder.setText(R.id.mlOrderState, "待发货")
                //商品列表无申请退款货，无物流信息
            }

            "3" -> {
                holder.setText(R.id.mlOrderState, "部分发货")
                // 有物流，申请退款
                // 部分发货，判断是否有多次发货
                val order_logistics_count = item?.order_logistics_count
                // Logistics is shown only when order_logistics_count parses above zero; null
                // counts as 0, and non-numeric text makes toInt throw. For example, "2" shows it
                // and "0" hides it.
                if ((order_logistics_count?.toInt() ?: 0) > 0) {
                    holder.setGone(R.id.itemMlOrderShowLogistics, false)
                }
                // Partial shipment always offers a refund request and confirm-receipt, whatever
                // the logistics count.
                holder.setGone(R.id.itemMlOrderReqSales, false)
                holder.setGone(R.id.itemMlOrderEnsureReceive, false)
            }

            "4" -> {
                // Awaiting receipt always shows logistics and confirm-receipt.
                holder.setText(R.id.mlOrderState, "待收货")
                // 有物流，有确认收货
                // 物流
                holder.setGone(R.id.itemMlOrderShowLogistics, false)
                holder.setGone(R.id.itemMlOrderEnsureReceive, false)
            }

            "5" -> {
                // Completed orders keep logistics visible and add delete.
                holder.setText(R.id.mlOrderState, "已完成")
                // 物流 删除订单
                holder.setGone(R.id.itemMlOrderShowLogistics, false)
                holder.setGone(R.id.itemMlOrderDelete, false)
            }

            "6" -> {
                // goods_status "6" and "7" reveal only delete.
                holder.setText(R.id.mlOrderState, "已关闭")
                //删除订单
                holder.setGone(R.id.itemMlOrderDelete, false)
            }

            "7" -> {
                holder.setText(R.id.mlOrderState, "已取消")
                //删除订单
                holder.setGone(R.id.itemMlOrderDelete, false)
            }

            "8" -> {
                // goods_status "8" shows no button. There is no "10" branch, so "10" or any
                // unknown value leaves the state text unset and all buttons hidden.
                holder.setText(R.id.mlOrderState, "退款中")

            }

            "9" -> {
                holder.setText(R.id.mlOrderState, "已退款")
                //删除订单
                holder.setGone(R.id.itemMlOrderDelete, false)
            }
        }

    }
}
