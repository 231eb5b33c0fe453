/*
 * Builds the checkout screen for one service: the launch bundle supplies the service id, name,
 * unit price and purchase limit, and the screen shows quantity, coupons and prices. Every change
 * of quantity or coupon selection asks the view model for the coupons that fit the current state.
 * Each coupon response updates the stored lists and any stale selection, then recomputes the total
 * and payable price. Pressing pay submits the order, and the order response opens the payment
 * selection screen with the order number and closes this one.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.OnSelectMerCouponEvent
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.MerchantServiceViewModel
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.AddSubView
import org.greenrobot.eventbus.Subscribe

/**
 * 支付下单活动
 */
class MerchantServiceOrderConfigActivity : BaseVMActivity<MerchantServiceViewModel>(), View.OnClickListener {
    private var serviceId = ""//服务id
    private var serviceName = ""//服务名称
    private var servicePrice = ""//服务单价

    private var currentAllPrice = ""//当前总价(没经过优惠券)
    private var currentPayPrice = ""//当前实际支付价格
    private var currentNum = "1"//当前选中的数量
    private var serviceCouponCurrentId = ""//当前选中商家优惠券ID
    private var serviceCouponCurrentIndex = -1//当前选中的index
    private var serviceCouponCurrentPrice = "0"//当前选中的优惠券抵扣价格
    /**
     * Merchant coupons from the latest coupon response; null until the first response arrives.
     */
    private var serviceCoupon: List<CouponItem>? = null
    private var serviceCouponStrList = arrayListOf<String>()//商家优惠券列表

    private var platformCouponCurrentId = ""//当前选中平台优惠券ID
    private var platformCouponCurrentIndex = -1//平台当前选中的index
    private var platformCouponCurrentPrice = "0"//当前选中的优惠券抵扣价格
    /**
     * Platform coupons from the latest coupon response; null until the first response arrives.
     */
    private var platformCoupon: List<CouponItem>? = null
    private var platformCouponStrList = arrayListOf<String>()//平台优惠券列表
    private var limitCount = "0" //限购量
    /**
     * Holds the type of the last coupon selection event, or -1 before any selection, so the
     * stale-selection checks in the coupon observer are skipped until the user has picked a
     * coupon.
     */
    var filterFlag = -1


    override fun getContentView() = R.layout.activity_merchant_service_order_config_layout

    /**
     * Returns false without calling super when id, name or price is missing. A missing limit
     * becomes "0", which means no cap.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        serviceId = bundle?.getString("serviceId") ?: ""
        serviceName = bundle?.getString("serviceName") ?: ""
        servicePrice = bundle?.getString("servicePrice") ?: ""
        limitCount = bundle?.getString("limitCount") ?: "0"

        return if (serviceId.isNotEmpty() && serviceName.isNotEmpty() && servicePrice.isNotEmpty()) {
            super.initBundle(bundle)
        } else false
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRightInfo).setOnClickListener(this)
        findViewById<TextView>(R.id.svCoupon).setOnClickListener(this)
        findViewById<TextView>(R.id.svMcCoupon).setOnClickListener(this)
        findViewById<Button>(R.id.paymentNow).setOnClickListener(this)
        // A limit of "3" caps the quantity control at 3. An empty or "0" limit leaves its default
        // maximum. A non-numeric value makes toInt throw here.
        if (limitCount.isNotEmpty() && limitCount.toInt() > 0) {
            findViewById<AddSubView>(R.id.addSubView).setMaxValue(limitCount.toInt())
        }
        // Each quantity change sends the current selections again, so the coupon observer
        // refreshes the lists and recomputes prices for the new quantity.
        findViewById<AddSubView>(R.id.addSubView).setListener { value ->
            currentNum = value.toString()
            mViewModel.getServiceConfigCoupon(
                serviceId,
                servicePrice,
                currentNum,
                serviceCouponCurrentId,
                platformCouponCurrentId
            )
        }
    }

    /**
     * The quantity starts at "1", so the unit price is shown as both the total and the payable
     * price until the first coupon response triggers initPriceView.
     */
    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.svName).text = serviceName
        findViewById<TextView>(R.id.svItemPrice).text = "¥%s".format(servicePrice)
        findViewById<TextView>(R.id.svAllPrice).text = "¥%s".format(servicePrice)
        findViewById<TextView>(R.id.btmPriceValue).text = "¥%s".format(servicePrice)
        currentAllPrice = servicePrice
        findViewById<TextView>(R.id.phoneNumTv).text =
            "%s(仅用于接收券码)".format(AccountHelper.getUser().phone)

        mViewModel.getServiceConfigCoupon(
            serviceId,
            servicePrice,
            currentNum,
            serviceCouponCurrentId,
            platformCouponCurrentId
        )
    }

    /**
     * BigDecimal keeps the money arithmetic exact. For example, a price of "19.9" with quantity
     * "3" gives a total of 59.7. A merchant coupon of 5 and a platform coupon of 10 then leave
     * 44.7 to pay.
     */
    private fun initPriceView() {
        currentAllPrice = (servicePrice.toBigDecimal() * currentNum.toBigDecimal()).toString()
        findViewById<TextView>(R.id.svAllPrice).text = "¥%s".format(currentAllPrice)

        findViewById<TextView>(R.id.svCoupon).text = "¥%s".format(platformCouponCurrentPrice)
        findViewById<TextView>(R.id.svMcCoupon).text = "¥%s".format(serviceCouponCurrentPrice)

        currentPayPrice =
            (currentAllPrice.toBigDecimal() - serviceCouponCurrentPrice.toBigDecimal() - platformCouponCurrentPrice.toBigDecimal()).toString()
        findViewById<TextView>(R.id.btmPriceValue).text = "¥%s".format(currentPayPrice)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.run {
            // Closes the dialog that commit opened, starts payment with the returned order number
            // (empty if null) and type "2", then finishes this screen.
            serviceConfigOrderResp.observe(this@MerchantServiceOrderConfigActivity, Observer {
                this@MerchantServiceOrderConfigActivity.dismissProgressDialog()
                mContext?.let { context ->
                    context.startActivity(Intent(context, PaySelectActivity::class.java).putExtra("param",
                        PaySelectActivity.PayParams(
                            code = it.order_sn ?: "",
                            type = "2"
                        )
                    ))
                }
                finish()
            })
            // Runs after every coupon request, whether it came from opening the screen, a quantity
            // change or a coupon selection.
            serviceConfigCouponBeanResp.observe(this@MerchantServiceOrderConfigActivity, Observer {
                serviceCoupon = it.service_coupon
                platformCoupon = it.platform_coupon

                if (serviceCoupon != null) {
                    serviceCoupon?.run {
                        // The name list is rebuilt only while no coupon of this kind is selected.
                        // A response filtered by a selection therefore does not replace the list
                        // that onClick checks.
                        if (this.isNotEmpty() && serviceCouponCurrentId.isEmpty()) {
                            this@MerchantServiceOrderConfigActivity.serviceCouponStrList =
                                ArrayList(serviceCoupon!!.map { cp -> cp.items_name ?: "" })
                        }

                        // If the selected coupon is no longer offered, the selection is reset to
                        // "0" rather than empty. Because "0" is not empty, later responses no
                        // longer rebuild the name list.
                        if (serviceCouponCurrentId.isNotEmpty() && filterFlag == 1) {
                            if (this.none { cp -> cp.id == serviceCouponCurrentId }) {
                                serviceCouponCurrentId = "0"
                                serviceCouponCurrentIndex = -1
                                serviceCouponCurrentPrice = "0"
                            }
                        }
                    }
                }

                if (platformCoupon != null) {
                    platformCoupon?.run {
                        if (this.isNotEmpty() && platformCouponCurrentId.isEmpty()) {
                            this@MerchantServiceOrderConfigActivity.platformCouponStrList =
                                ArrayList(platformCoupon!!.map { cp -> cp.items_name ?: "" })
                        }

                        if (platformCouponCurrentId.isNotEmpty() && filterFlag == 2) {
                            if (none { cp -> cp.id == platformCouponCurrentId }) {
                                platformCouponCurrentId = "0"
                                platformCouponCurrentIndex = -1
                                platformCouponCurrentPrice = "0"
                            }
                        }
                    }
                }

                // Recomputes prices even when both coupon lists are null, which applies the
                // current deductions to the current quantity.
                initPriceView()

            })
        }
    }

    /**
     * Matches the clicked view by reference against each view looked up by id.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<ImageView>(R.id.titleRightInfo) -> WebActivity.show(
                this, WebActivity.Params(
                    "下单说明", "http://service.example/api/xy/xy?type=5"
                )
            )
            findViewById<TextView>(R.id.svCoupon) -> {
                // The picker opens only when both the name list and the raw coupon list are
                // non-empty. It receives the current id so that coupon can be shown as selected.
                if (platformCouponStrList.isEmpty() || platformCoupon.isNullOrEmpty()) {
                    SimpleToast.show("暂无优惠券")
                } else {
                    MerchantCouponAvaListActivity.show(
                        mContext,
                        "选择可用优惠券",
                        platformCoupon as ArrayList<CouponItem>,
                        platformCouponCurrentId
                    )
                }
            }
            findViewById<TextView>(R.id.svMcCoupon) -> {
                if (serviceCouponStrList.isEmpty() || serviceCoupon.isNullOrEmpty()) {
                    SimpleToast.show("暂无商家券")
                } else {
                    MerchantCouponAvaListActivity.show(
                        mContext,
                        "选择可用商家券",
                        serviceCoupon as ArrayList<CouponItem>,
                        serviceCouponCurrentId
                    )
                }
            }
            findViewById<Button>(R.id.paymentNow) -> commit()
        }
    }

    /**
     * Receives the coupon chosen in the picker. Type 1 means a platform coupon and any other type
     * a merchant coupon. A null item clears that kind's selection to id "" and price "0".
     */
    @Subscribe
    fun onSelectCoupon(event: OnSelectMerCouponEvent) {
        filterFlag = event.type
        event.item.let {
            if (event.type == 1) {//平台券
                platformCouponCurrentId = it?.id ?: ""
                platformCouponCurrentPrice = it?.price ?: "0"
                // An empty merchant id is sent, so this request carries only the platform
                // selection. The observer then validates the selection and updates prices.
                mViewModel.getServiceConfigCoupon(
                    serviceId,
                    servicePrice,
                    currentNum,
                    "",
                    platformCouponCurrentId
                )
            } else {
                serviceCouponCurrentId = it?.id ?: ""
                serviceCouponCurrentPrice = it?.price ?: "0"
                // An empty platform id is sent, so this request carries only the merchant
                // selection.
                mViewModel.getServiceConfigCoupon(
                    serviceId,
                    servicePrice,
                    currentNum,
                    serviceCouponCurrentId,
                    ""
                )
            }

        }

    }


    //下单
    private fun commit() {
        // The dialog is dismissed in the order response observer.
        showProgressDialog()
        // Sends the total before coupons together with both coupon ids, not the computed payable
        // price. The phone number becomes empty if null.
        mViewModel.configServiceOrder(
            serviceId,
            currentAllPrice,
            currentNum,
            AccountHelper.getUser().phone ?: "",
            platformCouponCurrentId,
            serviceCouponCurrentId
        )
    }

    /**
     * Tells the base class which view model type backs mViewModel.
     */
    override fun providerVMClass() = MerchantServiceViewModel::class.java
}
