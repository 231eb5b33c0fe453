/*
 * Lists the coupons carried inside an OperateItemBean passed by the launching intent, without
 * fetching anything itself. initWidget titles the page and fills the adapter straight from that
 * bean, and pull-to-refresh and load-more are switched off. Claiming goes through
 * CouponViewModel.getCoupon. The tapped row's position is remembered, so the success observer can
 * mark just that row as claimed without reloading the list.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.OperateItemBean
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.CouponsAvailableListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.CouponViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import com.milavel.sd.gxyy.yyyw.view.SimplexToast

/**
 * 可用优惠券页面，展示传入的运营项中的优惠券
 */
class CouponsAvailableOperateActivity : BaseVMActivity<CouponViewModel>() {

    private var mDetail: OperateItemBean? = null
    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing or null "data" extra makes this return false; initWidget later dereferences
        // mDetail with !!, relying on it having been set here.
        mDetail = intent.getSerializableExtra("data") as OperateItemBean?
        if (mDetail == null) {
            return false
        }
        return super.initBundle(bundle)
    }

    private var mAdapter = CouponsAvailableListAdapter(ArrayList())
    /**
     * Holds the position of the row whose claim was last sent. It stays -1 until the first tap
     * that passes checkLogin, and each later tap overwrites it.
     */
    private var currentGetPosition = -1

    override fun getContentView(): Int {
        return R.layout.activity_refresh_list_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = mDetail!!.title
        mAdapter.setEmptyView(
            NoDataView(mContext)
                .setText("暂无可用优惠券")
                .setIcon(R.mipmap.ic_no_coupon_img)
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.itemBtnTv) {
                val item = mAdapter.getItem(position)
                if (item.get_status == "1") {
                    SimplexToast.show("您已领取成功，快去使用吧。")
                } else {
                    if (checkLogin()) {
                        currentGetPosition = position
                        mViewModel.getCoupon(item.id ?: "")
                    }
                }
            }
        }

        // The list only changes through local edits to rows, so both gestures are disabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(false)
            .setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(mContext)

        // The rows come only from the bean's coupons; nothing here asks the server for a fresh
        // list.
        mAdapter.setList(mDetail!!.coupons)
        findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = mAdapter
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.getCouponResp.observe(this) {
            SimplexToast.show("领取成功！")
            // Setting get_status to "1" and rewriting that row means a second tap on it shows the
            // already-claimed toast instead of sending another request.
            val item = mAdapter.getItem(currentGetPosition)
            item.get_status = "1"
            mAdapter.setData(currentGetPosition, item)
        }
    }

    override fun providerVMClass(): Class<CouponViewModel> {
        return CouponViewModel::class.java
    }
}
