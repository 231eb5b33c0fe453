/*
 * Shows the help center list in a RecyclerView on a SmartRefreshLayout with pull-to-refresh and
 * load-more turned off. initData asks MineViewModel for the list, and the helpCenterListData
 * observer loads it into the adapter. Tapping an entry opens WebActivity with that entry's title
 * and link.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.HelpCenterListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel

class HelpCenterActivity : BaseVMActivity<MineViewModel>() {
    override fun getContentView(): Int = R.layout.activity_refresh_list_layout

    /**
     * The adapter starts empty and is only filled by the observer in startObserve.
     */
    private val mAdapter = HelpCenterListAdapter(arrayListOf())

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).text = "帮助中心"
        // Refresh and load-more are disabled here, so the list is loaded once, in initData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // A null title or link is passed as an empty string, and WebActivity receives the
            // params under the "param" extra.
            val params = WebActivity.Params(
                item.title ?: "", item.h5_link ?: ""
            )
            startActivity(
                Intent(
                    this@HelpCenterActivity,
                    WebActivity::class.java
                ).putExtra("param", params)
            )
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.getHelpList()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.helpCenterListData.observe(this) {
            // setList replaces the adapter's whole contents with the emitted list.
            mAdapter.setList(it)
        }
    }

    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java
}
