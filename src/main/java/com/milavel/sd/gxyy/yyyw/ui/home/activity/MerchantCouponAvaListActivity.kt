/*
 * Shows a fixed list of coupons passed in through the launching intent, with refresh and load-more
 * turned off, and reports the tapped coupon through EventBus. show() packs the title, list and
 * current id into the intent, and initBundle reads them back. initWidget marks the current
 * coupon's position and wires the adapter, and initData fills it with the list. Tapping an item's
 * child view posts an OnSelectMerCouponEvent and closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.OnSelectMerCouponEvent
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.CouponMeSelectListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import org.greenrobot.eventbus.EventBus

class MerchantCouponAvaListActivity : BaseActivity() {

    companion object {
        fun show(
            context: Context,
            title: String,
            data: ArrayList<CouponItem>,
            currentId: String,
        ) {
            val intent = Intent(context, MerchantCouponAvaListActivity::class.java)
            intent.putExtra("title", title)
            // The list goes in as a Serializable extra, which initBundle casts back to
            // ArrayList<CouponItem>.
            intent.putExtra("data", data)
            intent.putExtra("currentId", currentId)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_refresh_list_layout
    }

    var currentId = ""
    var data: ArrayList<CouponItem>? = arrayListOf()
    var mAdapter: CouponMeSelectListAdapter = CouponMeSelectListAdapter(arrayListOf())

    // Renamed getter avoids clashing with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        title = intent.getStringExtra("title") ?: "可用优惠券"
        // Without this extra, currentId becomes "-1", so an item is marked only if its id equals
        // that value.
        currentId = intent.getStringExtra("currentId") ?: "-1"
        val dataExtra = intent.getSerializableExtra("data")
        if (dataExtra != null) {
            // If the extra is missing, data keeps the empty list it was initialised with.
            data = dataExtra as ArrayList<CouponItem>
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.titleTv).text = title

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mContext)

        // If several items share currentId, the last match wins; with no match, currentPosition is
        // not set here.
        for ((index, value) in data.orEmpty().withIndex()) {
            if (value.id == currentId) {
                mAdapter.currentPosition = index
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        mAdapter.setOnItemChildClickListener { _, _, position ->
            EventBus.getDefault()
                .post(
                    OnSelectMerCouponEvent(
                        mAdapter.getItem(position),
                        if (title == "选择可用优惠券") 1 else 2
                    )
                )
            // The screen closes right after posting the chosen coupon.
            finish()
        }
    }

    override fun initData() {
        super.initData()
        mAdapter.setList(data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
