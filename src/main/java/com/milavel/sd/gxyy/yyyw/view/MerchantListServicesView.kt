/*
 * Vertical list built by hand from merchant service items. setData replaces all children with one
 * inflated row per non-null item, filling in name, price, intro and a struck-through original
 * price. Tapping a row starts MerchantServiceDetailActivity with the item id under the extra key
 * "param".
 */
package com.milavel.sd.gxyy.yyyw.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem

@SuppressLint("SetTextI18n")
class MerchantListServicesView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?)
    : LinearLayoutCompat(context, attributeSet) {
    init {
        orientation = VERTICAL
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: MutableList<MerchantItem.Item?>?) {
        removeAllViews()
        // A null list leaves the view empty, because the children were already removed.
        if (data == null) return
        for (item in data) {
            if (item == null) continue
            // The row is inflated with no parent, so its root's own layout params are dropped and
            // addView applies this layout's default params.
            val view = LayoutInflater.from(context).inflate(R.layout.item_merchant_list_services_layout, null)
            // Each of these ids must exist in the row layout, or the !! throws.
            view.findViewById<TextView>(R.id.mcP1Name)!!
                    .text = item.name
            view.findViewById<TextView>(R.id.mcP1Price)!!
                    .text = String.format("%s元", item.current_price)
            view.findViewById<TextView>(R.id.mcP1Info)!!
                    .text = item.intro
            view.findViewById<TextView>(R.id.mcP1OriPrice)!!.apply {
                text = String.format("门市价：¥%s", item.cost_price)
                // The assignment replaces any existing paint flags instead of adding to them.
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
            view.setOnClickListener {
                val intent = Intent(context, MerchantServiceDetailActivity::class.java)
                intent.putExtra("param", item.id)
                context.startActivity(intent)
            }
            this.addView(view)
        }
    }
}
