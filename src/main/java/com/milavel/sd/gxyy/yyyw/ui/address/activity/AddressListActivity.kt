/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them add, edit or pick
 * one. Widgets and click handlers are set up in initWidget, onResume asks AdsViewModel for the
 * list, and the observers in startObserve put the LiveData results into the adapter. When the
 * launcher passes isSelect, tapping a row posts the address on EventBus and closes the screen.
 * Otherwise, tapping a row opens AddEditAddressActivity with that address.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.address.adapter.AddressListAdapter
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AdsSelectEvent
import com.milavel.sd.gxyy.yyyw.ui.address.viewmodel.AdsViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import org.greenrobot.eventbus.EventBus

class AddressListActivity : BaseVMActivity<AdsViewModel>() {

    /**
     * Chooses between pick mode and browse mode for row taps; it is set once in initBundle.
     */
    private var isSelect = false

    private val mAdapter = AddressListAdapter(mutableListOf())

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle or key gives false, so the screen falls back to browse mode.
        isSelect = bundle?.getBoolean("isSelect") ?: false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).text = "收货地址"
        findViewById<TextView>(R.id.titleRightTv).text = "添加新地址"
        findViewById<TextView>(R.id.titleRightTv).setOnClickListener {
            mContext?.startActivity(Intent(mContext, AddEditAddressActivity::class.java))
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { mViewModel.getAdsList(false) }
            .setOnLoadMoreListener { mViewModel.getAdsList(true) }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext).setText("没有收货地址，快去创建一个吧~"))

        // Only the edit icon inside a row reacts here, and it opens the editor in both modes, even
        // while picking.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val current = mAdapter.getItem(position)
            if (view.id == R.id.editAddressIv) {
                mContext?.let {
                    val intent = Intent(it, AddEditAddressActivity::class.java)
                    intent.putExtra("param", current)
                    it.startActivity(intent)
                }
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val current = mAdapter.getItem(position)
            if (isSelect) {

                // The event is posted before finish() so the subscriber that opened this screen
                // gets the chosen address.
                EventBus.getDefault().post(AdsSelectEvent(current))
                finish()
            } else {
                mContext?.let {
                    val intent = Intent(it, AddEditAddressActivity::class.java)
                    intent.putExtra("param", current)
                    it.startActivity(intent)
                }
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up addresses added or edited in AddEditAddressActivity
        // once the user comes back.
        mViewModel.getAdsList(false)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.run {
            // A refresh result replaces the whole adapter list and stops the refresh spinner.
            refreshData.observe(this@AddressListActivity) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                mAdapter.setList(it)
            }
            loadMoreDate.observe(this@AddressListActivity) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty page turns on no-more-data, which stops further load-more requests
                // until the layout is reset.
                if (it.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
                mAdapter.addData(it)
            }
        }
    }

    override fun getContentView() = R.layout.activity_refresh_list_layout

    override fun providerVMClass() = AdsViewModel::class.java
}
