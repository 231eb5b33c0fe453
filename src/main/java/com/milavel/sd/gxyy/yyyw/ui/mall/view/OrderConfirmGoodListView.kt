/*
 * Shows the goods of an order confirmation as a vertical list of inflated rows, each with an
 * image, name, attribute text, price and quantity. Each setData call first clears the old rows, so
 * it can be called again with new data.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmResp
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class OrderConfirmGoodListView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setData(data: List<OrderConfirmResp.Good?>?) {
        removeAllViews()
        // A null or empty list leaves the view blank because the rows were already removed above.
        if (data.isNullOrEmpty()) return
        // Null entries are skipped, but they still count toward index.
        data.forEachIndexed { index, item ->
            if (item != null) {
                val viewRoot =
                        LayoutInflater.from(context).inflate(R.layout.item_order_confirm_good_list_layout, null)
                GlideUtils.loadPhoto(context, viewRoot.findViewById<ImageView>(R.id.goodImg), StringUtils.getPhoto(item.pic), true)
                viewRoot.findViewById<TextView>(R.id.tv_title).text = String.format("%s", item.name)
                viewRoot.findViewById<TextView>(R.id.attrNameTv).text = item.attribute_vals
                // The price is prefixed with a yuan sign, so a price of 12.5 shows as "¥12.5".
                viewRoot.findViewById<TextView>(R.id.priceTv).text = String.format("¥%s", item.price)
                viewRoot.findViewById<TextView>(R.id.numTv).text = String.format("x%s", item.num)
                // This hides the bottom divider on the row at the last position. With three goods,
                // indexes 0 and 1 show a line and index 2 does not.
                viewRoot.findViewById<View>(R.id.itemBtmLine).visibility = if (index == data.size - 1) GONE else VISIBLE
                addView(viewRoot)
            }
        }
    }
}
