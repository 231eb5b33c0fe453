/*
 * Lists the shipments of one order. orderSn comes from the launching intent, and initData asks
 * LogisticsViewModel for the logistics index. The observer merges the returned logistics with
 * goods that belong to no logistic into one list for LogisticsListAdapter. Tapping a row, or its
 * goods image or name, opens OrderLogisticsDetailActivity with that entry's id and the orderSn.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.LogisticsListAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsListBean
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.LogisticsViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView

class OrderLogisticsActivity : BaseVMActivity<LogisticsViewModel>() {
    override fun getContentView(): Int {
        return R.layout.activity_order_logistics_layout
    }

    override fun providerVMClass(): Class<LogisticsViewModel> {
        return LogisticsViewModel::class.java
    }

    var orderSn = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        // Reads from the intent extras rather than the bundle argument. A missing or empty extra
        // makes this return false.
        orderSn = intent.getStringExtra("orderSn") ?: ""
        if (orderSn.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        val that = this@OrderLogisticsActivity
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(that)
        // A null item sends "" as the id.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val id = item?.id ?: ""
            OrderLogisticsDetailActivity.show(that, id, orderSn)
        }
        // Shown while the adapter holds no items, which includes the time before any data arrives.
        adapter.setEmptyView(NoDataView(that).setText("暂无物流信息~"))
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.goodsImg, R.id.oneGoodName -> {
                    val item = adapter.getItem(position)
                    val id = item?.id ?: ""
                    OrderLogisticsDetailActivity.show(that, id, orderSn)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        super.initData()
        // The logisticsList observer dismisses this dialog.
        showProgressDialog()
        mViewModel.getOrderLogisticsIndex(orderSn)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.logisticsList.observe(this) {
            dismissProgressDialog()
            // With 2 logistics and 3 loose goods, the list gets 3 entries, and the last is a new
            // Logistic holding those 3 goods.
            val data = mutableListOf<LogisticsListBean.Logistic>()
            data.addAll(it.logistics ?: listOf())
            // Goods listed outside any logistic are shown as one extra entry without logistic data
            if (it.goods != null && it.goods!!.isNotEmpty()) {
                val logistic = LogisticsListBean.Logistic()
                logistic.goods = mutableListOf()
                it.goods?.forEach { goods ->
                    logistic.goods?.add(goods)
                }
                data.add(logistic)
            }
            // When both parts are empty, setList is skipped, so the adapter keeps its previous
            // list.
            if (data.isNotEmpty()) {
                adapter.setList(data)
            }
        }
    }

    /**
     * Created at construction with an empty list, so its listeners and empty view can be set in
     * initWidget before it is attached.
     */
    val adapter = LogisticsListAdapter(mutableListOf())
}
