/*
 * Shows shipment tracking for one order, and needs a logistics id and an order number in the
 * launching intent; if either is missing or empty, initBundle returns false. initData shows a
 * progress dialog and asks the view model for the details by logistics id. The logisticsDetail
 * observer in startObserve dismisses the dialog, draws a four-step progress bar from the logistics
 * state string, fills in the goods card, hands the tracking events to the list adapter and saves
 * the tracking number. That saved number is state shared with the click handlers set up in
 * initWidget, which copy it or open a tracking web page; until a response arrives it is an empty
 * string.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.huanxin.activity.MyChatActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.LogisticsDetailListAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.LogisticsViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.NoDataView

/**
 * 物流详情
 */
class OrderLogisticsDetailActivity : BaseVMActivity<LogisticsViewModel>() {

    companion object {
        /**
         * Puts both values under the same extra keys that initBundle reads back, so callers need
         * only this method to open the screen correctly.
         */
        fun show(context: Context, logisticsId: String, orderSn: String) {
            val intent = Intent(context, OrderLogisticsDetailActivity::class.java)
            intent.putExtra("logisticsId", logisticsId)
            intent.putExtra("orderSn", orderSn)
            context.startActivity(intent)
        }
    }

    var orderSn = ""
    var logisticsId = ""
    /**
     * Built with an empty list when the activity is created, so initWidget can attach the footer
     * and empty view before any data exists; setList in the observer later replaces the rows.
     */
    val adapter = LogisticsDetailListAdapter(ArrayList())
    /**
     * Holds the tracking number from the latest response, or an empty string until a response
     * carries one, since a null logistics_no is stored as "".
     */
    var logisticsNum: String = ""
    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = intent.getStringExtra("orderSn") ?: ""
        logisticsId = intent.getStringExtra("logisticsId") ?: ""
        // A missing extra is read as "" by the elvis above, so it takes the same path as an empty
        // one and the base initBundle is never called.
        if (orderSn.isEmpty() || logisticsId.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.logisticsRv).layoutManager =
            LinearLayoutManager(this)
        // A 1-pixel-wide view 25dp tall, added as the footer, leaves blank space below the last
        // tracking row.
        val view = View(this)
        view.layoutParams =
            ViewGroup.LayoutParams(1, TDevice.dipToPx(resources, 25f))
        adapter.addFooterView(view)
        adapter.setEmptyView(NoDataView(this).setText("暂无物流信息！"))
        findViewById<RecyclerView>(R.id.logisticsRv).adapter = adapter
        findViewById<TextView>(R.id.customerTv).setOnClickListener {
            val intent = Intent(this, MyChatActivity::class.java)
            // The chat screen reads the service account from the extra_service_im_number key.
            intent.putExtra("extra_service_im_number", "YOUR_SERVICE_IM_NUMBER")
            startActivity(intent)
        }
        //查看物流信息
        findViewById<TextView>(R.id.showLogisticsInfoTv).setOnClickListener {
            // Before a response arrives, or when it has no number, logisticsNum is "", so only the
            // toast shows and no web page opens.
            if (logisticsNum.isNotEmpty()) {
                val params = WebActivity.Params(
                    "物流详情",
                    "https://m.kuaidi100.com/app/query/?nu=$logisticsNum&coname=indexall"
                )
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("param", params)
                startActivity(intent)
            } else {
                SimpleToast.show("暂无物流信息，稍后再试试吧~")
            }

        }
        findViewById<TextView>(R.id.copyLogisticsNumTv).setOnClickListener {
            // Copies whatever is stored at the moment of the click, which is an empty string
            // before data arrives.
            TDevice.copyTextToBoard(mContext, logisticsNum)
        }
    }

    override fun initData() {
        super.initData()
        // The dialog is dismissed only inside the logisticsDetail observer, so it stays on screen
        // until the view model posts a value.
        showProgressDialog()
        getMViewModel().getLogisticsDetail(logisticsId)
    }

    override fun startObserve() {
        super.startObserve()
        // This can run more than once, so each step first resets the views it depends on before
        // applying the new response.
        getMViewModel().logisticsDetail.observe(this) { it ->
            dismissProgressDialog()
            //ui初始化隐藏
            findViewById<LinearLayoutCompat>(R.id.logisticsLayout).visibility = View.GONE
            // A response with no logistics object is treated as state "0", which falls into the
            // else branch of setLState.
            setLState(it.logistics?.state ?: "0")
            it.goods?.let { item ->
                GlideUtils.loadPhoto(mContext, findViewById(R.id.goodImgIv2), StringUtils.getPhoto(item.goods_pic), false)
                findViewById<TextView>(R.id.goodNameTv).text = item.goods_name
                findViewById<TextView>(R.id.goodAttrTv).text = item.goods_attribute_value
                // For example, num 2 shows as "x2", and a price of 19.9 shows as "¥19.9".
                findViewById<TextView>(R.id.goodCountTv).text = String.format("x%s", item.num)
                findViewById<TextView>(R.id.goodPriceTv).text = String.format("¥%s", item.price)
                GlideUtils.loadPhoto(mContext, findViewById(R.id.goodImgIv2), StringUtils.getPhoto(item.goods_pic), false)
            }
            it.logistics?.let { lData ->
                findViewById<TextView>(R.id.logisticsCompanyTv).text = String.format(
                    "快递企业：%s", lData.company
                )
                findViewById<TextView>(R.id.logisticsNumberTv).text =
                    String.format("快递单号：%s", lData.logistics_no)
                // This is the value that the copy and web-page handlers in initWidget read when
                // clicked.
                logisticsNum = lData.logistics_no ?: ""
                // The elvis applies before the comparison, so a null info list counts as 0; the
                // list stays hidden and the adapter keeps its rows.
                if (lData.info?.size ?: 0 > 0) {
                    findViewById<LinearLayoutCompat>(R.id.logisticsLayout).visibility =
                        View.VISIBLE
                    adapter.setList(lData.info)
                }
            }
        }
    }

    /**
     * 替换ui状态显示
     */
    private fun setLState(state: String) {
        // Every step is reset to grey first, because each branch below only lights the steps it
        // reaches, and a later call must not keep colours from an earlier state.
        findViewById<TextView>(R.id.label01).setTColor(R.color.gary_AAAAAA)
        findViewById<TextView>(R.id.label02).setTColor(R.color.gary_AAAAAA)
        findViewById<TextView>(R.id.label03).setTColor(R.color.gary_AAAAAA)
        findViewById<TextView>(R.id.label04).setTColor(R.color.gary_AAAAAA)
        findViewById<ImageView>(R.id.label01Iv).setImageResource(R.mipmap.ic_logistics_state_3)
        findViewById<ImageView>(R.id.label02Iv).setImageResource(R.mipmap.ic_logistics_state_3)
        findViewById<ImageView>(R.id.label03Iv).setImageResource(R.mipmap.ic_logistics_state_3)
        findViewById<ImageView>(R.id.label04Iv).setImageResource(R.mipmap.ic_logistics_state_3)
        findViewById<View>(R.id.label01Line).setBackgroundResource(R.color.gary_AAAAAA)
        findViewById<View>(R.id.label02Line).setBackgroundResource(R.color.gary_AAAAAA)
        findViewById<View>(R.id.label03Line).setBackgroundResource(R.color.gary_AAAAAA)
        findViewById<TextView>(R.id.toAds).setTColor(R.color.gary_AAAAAA)
        // Progress by state: "1" makes step 1 current; the else case, which includes the default
        // "0", marks step 1 done and step 2 current; "5" marks steps 1–2 done and step 3 current;
        // "3" marks steps 1–3 done, step 4 current and darkens the address text.
        when (state) {
            "5" -> {
                findViewById<TextView>(R.id.label01).setTColor(R.color.black_333333)
                findViewById<ImageView>(R.id.label01Iv).setImageResource(R.mipmap.ic_logistics_state_1)
                findViewById<View>(R.id.label01Line).setBackgroundResource(R.color.brown_D07F1D)
                findViewById<TextView>(R.id.label02).setTColor(R.color.black_333333)
                findViewById<ImageView>(R.id.label02Iv).setImageResource(R.mipmap.ic_logistics_state_1)
                findViewById<View>(R.id.label02Line).setBackgroundResource(R.color.brown_D07F1D)
                findViewById<TextView>(R.id.label03).setTColor(R.color.brown_D07F1D)
                findViewById<ImageView>(R.id.label03Iv).setImageResource(R.mipmap.ic_logistics_state_2)
            }
            "3" -> {
                findViewById<TextView>(R.id.label01).setTColor(R.color.black_333333)
                findViewById<ImageView>(R.id.label01Iv).setImageResource(R.mipmap.ic_logistics_state_1)
                findViewById<View>(R.id.label01Line).setBackgroundResource(R.color.brown_D07F1D)
                findViewById<TextView>(R.id.label02).setTColor(R.color.black_333333)
                findViewById<ImageView>(R.id.label02Iv).setImageResource(R.mipmap.ic_logistics_state_1)
                findViewById<View>(R.id.label02Line).setBackgroundResource(R.color.brown_D07F1D)
                findViewById<TextView>(R.id.label03).setTColor(R.color.black_333333)
                findViewById<ImageView>(R.id.label03Iv).setImageResource(R.mipmap.ic_logistics_state_1)
                findViewById<View>(R.id.label03Line).setBackgroundResource(R.color.brown_D07F1D)
                findViewById<TextView>(R.id.label04).setTColor(R.color.brown_D07F1D)
                findViewById<ImageView>(R.id.label04Iv).setImageResource(R.mipmap.ic_logistics_state_2)
                findViewById<TextView>(R.id.toAds).setTColor(R.color.black_333333)
            }
            "1" -> {
                // Only the first label and icon change, and no connector line turns brown, so
                // state "1" shows the least progress.
                findViewById<TextView>(R.id.label01).setTColor(R.color.brown_D07F1D)
                findViewById<ImageView>(R.id.label01Iv).setImageResource(R.mipmap.ic_logistics_state_2)
            }
            else -> {//其他
                // Any state not matched above, including "0" from a missing logistics object, is
                // shown as the second step.
                findViewById<TextView>(R.id.label01).setTColor(R.color.black_333333)
                findViewById<ImageView>(R.id.label01Iv).setImageResource(R.mipmap.ic_logistics_state_1)
                findViewById<View>(R.id.label01Line).setBackgroundResource(R.color.brown_D07F1D)
                findViewById<TextView>(R.id.label02).setTColor(R.color.brown_D07F1D)
                findViewById<ImageView>(R.id.label02Iv).setImageResource(R.mipmap.ic_logistics_state_2)
            }
        }
    }

    /**
     * The base class inflates this layout, so every view id looked up in this class must exist in
     * it.
     */
    override fun getContentView(): Int {
        return R.layout.activity_order_logistics_detail_layout
    }

    /**
     * Tells the base class which view model type to create; getMViewModel returns that instance.
     */
    override fun providerVMClass(): Class<LogisticsViewModel> {
        return LogisticsViewModel::class.java
    }
}
