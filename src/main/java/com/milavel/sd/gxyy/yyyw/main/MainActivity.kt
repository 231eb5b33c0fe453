/*
 * The main screen: a bottom NavFragment over a content container, with SettingViewModel loading
 * the channel config. initWidget binds the nav fragment and selects the tab given by the "index"
 * extra. initData requests the config, and startObserve stores the audit and showShop flags
 * through SharedPreferencesHelper when the result arrives. onNewIntent reuses this activity and
 * switches tab.
 */
package com.milavel.sd.gxyy.yyyw.main

import android.content.Intent
import androidx.lifecycle.Observer
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.nav.NavFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.SettingViewModel
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper

/**
 * 主页：底部导航 NavFragment + 内容容器；extra "index"（Int）选中对应 tab
 */
class MainActivity : BaseVMActivity<SettingViewModel>() {

    private var mNavFragment: NavFragment? = null

    override fun getContentView(): Int = R.layout.activity_main

    override fun providerVMClass(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        // NavFragment 由布局的 <fragment> 创建，此时其 view 已存在
        mNavFragment = supportFragmentManager.findFragmentById(R.id.fag_nav) as NavFragment?
        mNavFragment?.setup(this, supportFragmentManager, R.id.main_container)
        // -1 is passed when the extra is missing; what that selects is decided by setCurrentIndex.
        mNavFragment?.setCurrentIndex(intent.getIntExtra("index", -1))
    }

    override fun initData() {
        super.initData()
        // 渠道配置：是否显示商城、绿色通道
        mViewModel.getChannelConfig(readUmengMeta())
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.channelConfigResp.observe(this, Observer {
            // A missing audit or isShowShop value is stored as 1.
            SharedPreferencesHelper.set(this, "audit", it.audit ?: 1)
            SharedPreferencesHelper.set(this, "showShop", it.isShowShop ?: 1)
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // setIntent keeps getIntent in step with the newest intent, so later reads of "index"
            // see the new value.
            setIntent(it)
            mNavFragment?.setCurrentIndex(it.getIntExtra("index", -1))
        }
    }
}
