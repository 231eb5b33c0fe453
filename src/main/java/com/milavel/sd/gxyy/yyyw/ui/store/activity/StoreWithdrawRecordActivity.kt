/*
 * Shows withdrawal records with a back button and a fixed title, hosting a
 * StoreBillFlowListFragment in its container.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.store.fragment.StoreBillFlowListFragment

/**
 * 提现记录
 */
class StoreWithdrawRecordActivity:BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_titlelayout_container_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).text = "提现记录"

        // The arguments are fixed, so every visit shows the same list.
        addFragment(R.id.containerLayout, StoreBillFlowListFragment.show("0", 0, 0, "7", true))
    }


}
