/*
 * Shows the coupons that can be used for one item, loaded through CouponViewModel, in one of two
 * modes set by the launching intent. initBundle stores the id and both flags. isCart then decides
 * which adapter initWidget attaches to the list and which ViewModel request getData makes. getData
 * runs on every onResume and on pull-to-refresh, and the observers in startObserve end the refresh
 * and fill the matching adapter. In the non-cart mode a row's button claims a coupon, and a
 * successful claim reloads that list.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.CouponListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.CouponsAvailableListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.CouponViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import java.io.Serializable

/**
 * 可用优惠券页面，（商品、购物车）
 */
class CouponsAvailableActivity : BaseVMActivity<CouponViewModel>() {

    private var isCart = false
    private var isGood = false
    private var mId = ""

    /**
     * Reads the id and both flags from the launching intent; an absent or empty "param" makes this
     * return false without consulting the base class.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        mId = intent.getStringExtra("param") ?: ""
        isGood = intent.getBooleanExtra("isGood", false)
        isCart = intent.getBooleanExtra("isCart", false)
        if (mId.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    /**
     * Both adapters are created in every mode, but only one is attached to the RecyclerView,
     * chosen by isCart at the end of initWidget.
     */
    private var mAdapter = CouponsAvailableListAdapter(ArrayList())
    private var cartCouponAdapter = CouponListAdapter(ArrayList())

    override fun getContentView(): Int {
        return R.layout.activity_refresh_list_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "可用优惠券"
        mAdapter.setEmptyView(
            NoDataView(mContext)
                .setText("暂无可用优惠券")
                .setIcon(R.mipmap.ic_no_coupon_img)
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.itemBtnTv) {
                val item = mAdapter.getItem(position)
                // A get_status of "1" marks a coupon as already claimed, so only a toast is shown;
                // otherwise the claim request is sent only when checkLogin returns true.
                if (item.get_status == "1") {
                    SimplexToast.show("您已领取成功，快去使用吧。")
                } else {
                    if (checkLogin()){
                        mViewModel.getCoupon(item.id ?:"")
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // Converts the row into a CouponItem, filling the fields the row lacks with fixed
            // strings and passing item.id and item.end_time twice each, so CouponDetailActivity
            // gets the same type the cart list hands over directly.
            val param = CouponItem(
                item.add_time,
                "0",
                "0",
                "0",
                item.id,
                "0",
                "0",
                item.details,
                item.end_time,
                item.end_time,
                item.id,
                item.name,
                item.max_price,
                "2",
                item.price,
                item.status,
                item.store_name
            )
            mContext?.let {
                val intent = Intent(it, CouponDetailActivity::class.java)
                intent.putExtra("param", param as Serializable)
                it.startActivity(intent)
            }
        }

        cartCouponAdapter.setOnItemClickListener { adapter, view, position ->
            val item = cartCouponAdapter.getItem(position)
            // Rows with c_type "1" open CouponCodeDetailActivity with only the coupon id; every
            // other row is passed whole as the detail page's "param".
            if (item.c_type == "1") {
                mContext?.let {
                    val intent = Intent(it, CouponCodeDetailActivity::class.java)
                    intent.putExtra("couponId", item.id)
                    it.startActivity(intent)
                }
            } else {
                mContext?.let {
                    val intent = Intent(it, CouponDetailActivity::class.java)
                    intent.putExtra("param", item as Serializable)
                    it.startActivity(intent)
                }
            }
        }
        cartCouponAdapter.setEmptyView(
            NoDataView(mContext)
                .setText("暂无可用优惠券")
                .setIcon(R.mipmap.ic_no_coupon_img)
        )

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                getData()
            }
        findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(mContext)

        // The same isCart flag must also steer getData, or the response would fill an adapter that
        // is not on screen.
        if (isCart) {
            findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cartCouponAdapter
        } else {
            findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = mAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than once in initWidget reloads the list each time the page returns
        // to the foreground, for example after a detail page is closed.
        getData()
    }

    private fun getData() {
        if (isCart) {
            mViewModel.getCartCoupon(mId)
        } else {
            mViewModel.getCouponsAvailable(mId, isGood)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Each list arrives as one complete result, so the refresh indicator is stopped and
        // load-more is switched off because no paging is requested.
        mViewModel.couponsAvailableResp.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setNoMoreData(true)

            mAdapter.setList(it)
        }
        mViewModel.getCouponResp.observe(this) {
            SimplexToast.show("领取成功！")
            // Re-fetches the non-cart list directly; only mAdapter rows have a claim button, and
            // mAdapter is attached only when isCart is false.
            mViewModel.getCouponsAvailable(mId, isGood)
        }
        mViewModel.cartAvailableCouponResp.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setNoMoreData(true)

            // The cart response wraps its coupons in a coupon field, unlike the plain list
            // delivered to mAdapter.
            cartCouponAdapter.setList(it.coupon)
        }
    }

    override fun providerVMClass(): Class<CouponViewModel> {
        return CouponViewModel::class.java
    }
}
