/*
 * Shows the member page: a progress bar sized from the account's points, a list of merchants
 * loaded through the view model, and shortcut tiles that open the sign-in, spend and recharge
 * screens. initData asks VipViewModel to load the data, and startObserve puts each refreshData
 * result into the shared adapter. Clicks from the title bar and the tiles all come into one
 * onClick, which works out the source by comparing views. On API 23 and up, a scroll listener
 * switches the title bar between transparent and white as the page scrolls.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.VipViewModel
import com.milavel.sd.gxyy.yyyw.view.TitleBarConstraintLayout

/**
 * FileName: VipActivity
 * Description: 会员
 */
class VipActivity : BaseVMActivity<VipViewModel>(), View.OnClickListener {

    /**
     * Created empty and shared by the RecyclerView, the item click handler and the refreshData
     * observer.
     */
    private val mAdapter = MerchantListAdapter(ArrayList())


    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRightIv).setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.toSignIn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.toSpend).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.toPrepaid).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Opens the merchant detail screen for the tapped row, passing that row's suid under the
        // "param" key; the extra is null when the item or its suid is null.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mContext?.let {
                val suid = mAdapter.getItem(position)?.suid
                val intent = Intent(it, MerchantDetailActivity::class.java)
                intent.putExtra("param", suid)
                it.startActivity(intent)
            }
        }
        // NestedScrollView.setOnScrollChangeListener only exists from API 23, so on older devices
        // the title bar keeps its starting style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //滚动时切换标题栏样式
            findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > this.dip(180)) {
                    // The thresholds leave a gap: the bar turns white past 180dp and turns
                    // transparent again only below 150dp. Between 150 and 180 nothing changes, so
                    // small scrolls near one threshold do not make it flicker.
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).showBtmLine(true)
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).setBackgroundColor(
                            Color.WHITE)
                } else if (scrollY < this.dip(150)) {
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).showBtmLine(false)
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).setBackgroundColor(
                            Color.TRANSPARENT)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_vip_layout

    }

    override fun providerVMClass(): Class<VipViewModel> {
        return VipViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // false is passed as isMore, so this is the first page load and not a load-more request.
        getData(false)
        // Both bars have zero width and share the row by weight, with 120 as the total. For
        // example, integral 30 gives weights 30 and 90, so the filled part takes a quarter of the
        // width. A null integral gives 1 and 119.
        findViewById<View>(R.id.currentWeight).layoutParams = LinearLayoutCompat.LayoutParams(
                0,
                this.dip(4),
                (AccountHelper.user.integral?.toFloat() ?: 1f)
        )
        findViewById<View>(R.id.notHasWeight).layoutParams = LinearLayoutCompat.LayoutParams(
                0,
                this.dip(4),
                (120 - (AccountHelper.user.integral?.toFloat() ?: 1f))
        )
    }


    override fun startObserve() {
        super.startObserve()
        // Each new emission replaces the whole list with its store entries, so nothing is
        // appended.
        mViewModel.refreshData.observe(this, Observer {
            mAdapter.setList(it.store)
        })
    }


    /**
     * A null cacheLocation sends both coordinates empty.
     */
    private fun getData(isMore: Boolean) {
        mViewModel.getHomeData(
                isMore,
                "",
                "1",
                AccountHelper.cacheLocation?.latitude ?: "",
                AccountHelper.cacheLocation?.longitude ?: ""
        )
    }

    override fun onClick(v: View?) {
        // findViewById runs again on every click, and identity with the clicked view decides the
        // action.
        v?.let {
            if (it == findViewById<ImageView>(R.id.titleBack)) {
                finish()
            } else if (it == findViewById<ImageView>(R.id.titleRightIv)) {

            } else if (it == findViewById<ConstraintLayout>(R.id.toSignIn)) {
                startActivity(Intent(this, IntegralSignInActivity::class.java))
            } else if (it == findViewById<ConstraintLayout>(R.id.toSpend)) {
                val intent = Intent(this, MainActivity::class.java)
                // Index 0 is passed so MainActivity can choose which of its pages to show.
                intent.putExtra("index", 0)
                startActivity(intent)
            } else if (it == findViewById<ConstraintLayout>(R.id.toPrepaid)) {
                startActivity(Intent(this, RechargeActivity::class.java))
            }
        }
    }
}
