/*
 * Builds a vertical list of product rows for a mall order, inflating one item layout per good and
 * rebuilding all children on every setData or setSalesData call. setData makes the image open the
 * product detail screen, and shows the comment and after-sales buttons according to the order
 * state and each good's flags. setSalesData renders the same layout for after-sales goods with
 * both buttons hidden.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmResp
import com.milavel.sd.gxyy.yyyw.ui.order.activity.AfterSaleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.MallAfterSalesActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderCommentMallActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderMallGoodItem
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class OrderItemMallGoodListView : LinearLayout {

    /**
     * Callback that takes a good and a count; setListener stores it in onNumChangeListener.
     */
    interface OnItemGoodUpdateCount {
        fun update(good: OrderConfirmResp.Good?, count: Int)
    }

    var onNumChangeListener: OnItemGoodUpdateCount? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    fun setListener(onNumChangeListener: OnItemGoodUpdateCount) {
        this.onNumChangeListener = onNumChangeListener
    }

    /**
     * orderState defaults to "1", which is neither "4" nor "5", so by default every after-sales
     * button is hidden. isList = true makes rows display-only: it skips the image tap handler and
     * hides both action buttons.
     */
    fun setData(data: List<OrderMallGoodItem>?, orderState: String = "1", isList: Boolean = false) {
        removeAllViews()
        if (data == null) {
            return
        }
        for (good in data) {
            // Inflating with a null parent drops the layout root's layout_* attributes, so addView
            // applies this LinearLayout's default params (match width, wrap height for VERTICAL).
            val view = LayoutInflater.from(context).inflate(R.layout.item_order_list_mall_goodlist_layout, null)
            val img = view.findViewById<ImageView>(R.id.rightIcon)
            GlideUtils.loadPhoto(context, img, StringUtils.getPhoto(good.goods_pic), false)
            if (!isList)
                img.setOnClickListener {
                    // Only a non-null, non-empty spu_id opens the detail screen, with spu_id sent
                    // as "param" and sku_id as "skuId".
                    good.spu_id?.run {
                        if (isNotEmpty()) {
                            context?.also {
                                it.startActivity(Intent(context,GoodDetailActivity::class.java)
                                    .apply {
                                        putExtra("param",good.spu_id)
                                        putExtra("skuId",good.sku_id)
                                    })
                            }
                        }
                    }
                }
            view.findViewById<TextView>(R.id.tvTitle).setText(good.goods_name)
            view.findViewById<TextView>(R.id.tvSubTitle).setText(good.goods_attribute_value)
            // For example, num "2" shows as "x2" and price "19.90" shows as "¥19.90"; %s accepts
            // any value type.
            view.findViewById<TextView>(R.id.tvNum).setText(String.format("x%s",good.num))
            view.findViewById<TextView>(R.id.tvPrice).setText(String.format("¥%s",good.price))
            val orderComment = view.findViewById<View>(R.id.orderComment)
            // The comment button is hidden only when is_comment is exactly "2"; any other value,
            // null included, leaves it visible.
            orderComment.visibility = if (good.is_comment == "2") View.GONE else View.VISIBLE
            orderComment.setOnClickListener { v ->
                val cxt = v.context
                cxt.startActivity(Intent(v.context, OrderCommentMallActivity::class.java).apply {
                    putExtra("orderSn",good.order_sn)
                    putExtra("oid",good.id)
                    putExtra("goodsPic",good.goods_pic)
                    putExtra("goodNameStr",good.goods_name)
                    putExtra("taxationAttrStr",good.goods_attribute_value)
                    putExtra("goodPriceStr",good.price)
                })
            }
            val reqSales = view.findViewById<TextView>(R.id.reqSalesAfter)
            // The after-sales button is only shown for order states "4" and "5"
            if (orderState == "4"||orderState == "5"){
                // after_sale "0", "4" or "5" offers a new request and "8" hides the button. Any
                // other value, null included, shows the details label instead.
                when(good.after_sale){
                    "0"->{
                        reqSales.text = "申请售后"
                        reqSales.visibility = View.VISIBLE
                    }
                    "4","5"->{
                        reqSales.text = "申请售后"
                        reqSales.visibility = View.VISIBLE
                    }
                    "8"-> reqSales.visibility = View.GONE
                    else->{
                        reqSales.text = "售后详情"
                        reqSales.visibility = View.VISIBLE
                    }
                }
            }else{
                reqSales.visibility = View.GONE
            }
            // The label text set above decides where a tap goes. The request label opens the
            // after-sales form with the good's order and item fields. Any other label opens the
            // details screen for good.number, and a null number is sent as an empty string.
            reqSales.setOnClickListener {
                if(reqSales.text=="申请售后"){
                    reqSales.context.startActivity(Intent(reqSales.context,MallAfterSalesActivity::class.java).apply {
                        putExtra("orderSn",good.order_sn)
                        putExtra("oid",good.id)
                        putExtra("goodPic",good.goods_pic)
                        putExtra("goodName",good.goods_name)
                        putExtra("goodAttr",good.goods_attribute_value)
                        putExtra("goodCount",good.num)
                        putExtra("goodPrice",good.price)
                    })
                }else{
                    AfterSaleDetailActivity.show(reqSales.context,good.number ?: "")
                }
            }
            // This runs after the visibility logic above so that list mode overrides it and hides
            // both buttons whatever the order state.
            if (isList){
                view.findViewById<View>(R.id.orderComment).visibility = View.GONE
                view.findViewById<TextView>(R.id.reqSalesAfter).visibility = View.GONE
            }
            addView(view)
        }
    }

    /**
     * Null entries still produce a row, with each field read through a safe call. Image taps work
     * as in setData, and both buttons are always hidden.
     */
    fun setSalesData(data: List<OrderAfterSalesItem.GoodsOrder?>?) {
        removeAllViews()
        if (data == null) {
            return
        }
        for (good in data) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_order_list_mall_goodlist_layout, null)
            val img = view.findViewById<ImageView>(R.id.rightIcon)
            GlideUtils.loadPhoto(context, img, StringUtils.getPhoto(good?.goods_pic), false)
            img.setOnClickListener {
                // A null good, or a null or empty spu_id, makes the tap do nothing.
                good?.run {
                    spu_id?.run {
                        if (isNotEmpty()) {
                            context?.also {
                                it.startActivity(Intent(context,GoodDetailActivity::class.java)
                                    .apply {
                                        putExtra("param",good?.spu_id)
                                        putExtra("skuId",good?.sku_id)
                                    })
                            }
                        }
                    }
                }
            }
            view.findViewById<TextView>(R.id.tvTitle).setText(good?.goods_name)
            view.findViewById<TextView>(R.id.tvSubTitle).setText(good?.goods_attribute_value)
            view.findViewById<TextView>(R.id.tvNum).setText(String.format("x%s",good?.num))
            view.findViewById<TextView>(R.id.tvPrice).setText(String.format("¥%s",good?.price))
            view.findViewById<View>(R.id.orderComment).visibility = View.GONE
            view.findViewById<TextView>(R.id.reqSalesAfter).visibility = View.GONE
            addView(view)
        }
    }
}
