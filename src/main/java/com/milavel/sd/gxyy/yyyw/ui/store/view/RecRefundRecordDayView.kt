/*
 * Fills a vertical list with one tapable row per record, building each row from the same row
 * layout. Every call to either `setData` clears the old rows and inflates new ones, so the view
 * shows only the latest list. The `DayItem` overload shows a nickname, an amount and a time of
 * day, and its `type` chooses between the payment fields and the refund fields. The `Item`
 * overload shows a number, an amount, a cash or POS label and a time of day. Tapping a row opens a
 * detail activity for that record.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreBusinessDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreOfflineReceiveDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.DayItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.Item
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class RecRefundRecordDayView(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(data: List<DayItem?>, type: String) {
        // Clearing first means repeated calls replace the rows instead of appending to them.
        removeAllViews()
        for (item in data) {
            val view =
                View.inflate(context, R.layout.item_rec_refund_record_day_layout, null)
            val tName = view.findViewById<TextView>(R.id.rrDayNickName)
            tName.text = item?.nickname
            val tPrice = view.findViewById<TextView>(R.id.rrDayPrice)
            // A `type` of "1" shows `money`, and any other value shows `refund_money`. A null item
            // or field is formatted as the text "null".
            tPrice.text = String.format(
                "¥%s",
                if (type == "1") item?.money else item?.refund_money
            )
            val tTime = view.findViewById<TextView>(R.id.rrDayTime)
            // Keeps only the part after the first space of the formatted stamp. A null time is
            // passed as 0.
            tTime.text = String.format(
                "%s",
                if (type == "1") StringUtils.stampToDate(item?.pay_time?.toLong() ?: 0)
                    .split(" ")[1] else StringUtils.stampToDate(
                    item?.refund_time?.toLong() ?: 0
                ).split(" ")[1]
            )

            // Each listener captures its own `item`, so a row opens the detail for its own
            // `order_sn`.
            view.setOnClickListener {
                context.startActivity(
                    Intent(
                        context,
                        StoreBusinessDetailActivity::class.java
                    ).putExtra("param", item?.order_sn)
                )
            }
            addView(view)
        }
    }

    fun setData(data: List<Item?>) {
        removeAllViews()
        for (item in data) {
            val view =
                View.inflate(context, R.layout.item_rec_refund_record_day_layout, null)
            val tName = view.findViewById<TextView>(R.id.rrDayNickName)
            tName.text = item?.number
            val tPrice = view.findViewById<TextView>(R.id.rrDayPrice)
            tPrice.text = String.format(
                "¥%s",
                item?.money
            )
            val tType = view.findViewById<TextView>(R.id.rrDayType)
            // Only this overload shows the type label. The other overload leaves it as the layout
            // sets it.
            tType.visibility = View.VISIBLE
            // A `type` of "1" reads as cash, and every other value, null included, reads as POS.
            tType.text = if (item?.type == "1") "现金" else "POS机"
            val tTime = view.findViewById<TextView>(R.id.rrDayTime)
            tTime.text = String.format(
                "%s",
                StringUtils.stampToDate(item?.add_time?.toLong() ?: 0)
                    .split(" ")[1]
            )

            view.setOnClickListener {
                context.startActivity(
                    Intent(
                        context,
                        StoreOfflineReceiveDetailActivity::class.java
                    ).putExtra("id", item?.id)
                )
            }
            addView(view)
        }
    }
}
