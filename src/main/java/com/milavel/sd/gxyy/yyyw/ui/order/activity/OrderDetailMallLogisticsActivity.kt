/*
 * Sets up a mall order's logistics screen. It routes clicks on the back button, the goods image
 * and the customer text view to one handler, and attaches a LogisticsDetailListAdapter to a
 * vertical list. The adapter starts with an empty list, and this class puts no data into it.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.LogisticsDetailListAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel

class OrderDetailMallLogisticsActivity : BaseVMActivity<OrderViewModel>(), View.OnClickListener {
    override fun getContentView(): Int {
        return R.layout.activity_order_detail_mall_logistics_layout
    }

    override fun providerVMClass(): Class<OrderViewModel> {
        return OrderViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.goodImgIv).setOnClickListener(this)
        findViewById<TextView>(R.id.customerTv).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.logisticsRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.logisticsRv).adapter = mAdapter
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Compares v by reference with the views found by id. The back button finishes the screen.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }
            findViewById<RoundedImageView>(R.id.goodImgIv) -> {

            }
            findViewById<TextView>(R.id.customerTv) -> {

            }
        }
    }

    /**
     * Created at construction with an empty mutable list, so initWidget can attach it straight
     * away.
     */
    val mAdapter = LogisticsDetailListAdapter(mutableListOf())
}
