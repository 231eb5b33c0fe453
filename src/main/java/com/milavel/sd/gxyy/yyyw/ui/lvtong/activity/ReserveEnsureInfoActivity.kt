/*
 * Confirms a doctor reservation before payment. It takes a SureOrderResp from the "param" extra
 * and shows the doctor, price, coupon and total, then lets the user pick a coupon, agree to the
 * reservation terms and enter contact details. Picking a coupon asks the view model to reprice the
 * order. The reply on applyOfflineData replaces mDetail and redraws the screen. Confirming calls
 * orderSureReg, and its reply opens PaySelectActivity and closes this screen. checkState gates
 * payment, while currentCouponId and currentCouponIndex carry the chosen coupon across reloads.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.bean.PayResultEvent
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.SureOrderResp
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.ApplyDetailViewModel
import com.milavel.sd.gxyy.yyyw.utils.PatternUtil
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import kotlinx.android.synthetic.main.activity_gp_reserve_ensure_info_layout.*
import org.greenrobot.eventbus.Subscribe

class ReserveEnsureInfoActivity : BaseVMActivity<ApplyDetailViewModel>(), View.OnClickListener {

    /**
     * Flipped on each tap of checkTv; ensurePay refuses to submit while it is false.
     */
    var checkState = false
    /**
     * Row marked as checked when the coupon dialog opens; it is only changed by picking a row.
     */
    var currentCouponIndex = 0
    var mDetail: SureOrderResp? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing extra gives null, so this returns false and the && skips super.initBundle.
        mDetail = bundle?.getSerializable("param") as SureOrderResp?
        return mDetail != null && super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_gp_reserve_ensure_info_layout
    }

    override fun providerVMClass(): Class<ApplyDetailViewModel> {
        return ApplyDetailViewModel::class.java
    }
    
    override fun initWidget() {
        super.initWidget()
        backIv.setOnClickListener(this)
        ensurePay.setOnClickListener(this)
        couponTv.setOnClickListener(this)
        checkTv.setOnClickListener(this)
        serviceInfoTv.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        setData()
    }

    private fun setData() {
        mDetail?.run {
            // For example, a name, abbreviation and tname of A, B and C render as "医生信息：A B—C".
            doctorInfo.text = "医生信息：%s %s—%s".format(name, abbreviation, tname)
            reserveDateTime.text = "预约时间：待分配"
            servicePriceValue.text = "¥%s".format(price)
            // pay type "1" hides the price type labels
            val hidePriceType = pay_type == "1"
            // Null names become empty strings, so the dialog rows stay index-aligned with
            // mDetail.coupon. A null coupon list gives an empty list, which makes the coupon tap
            // do nothing.
            orderCouponList = coupon?.map { it.items_name ?: "" }?.toMutableList() ?: ArrayList()
            servicePriceValueType.visibility = if (hidePriceType) View.GONE else View.VISIBLE
            // Reset on every render from the server's coupon_id, so after a reload the server's
            // value replaces the id of the tapped row.
            currentCouponId = coupon_id ?: ""
            couponTv.text = "¥%s".format(coupon_price)
            priceBtmTvType.visibility = if (hidePriceType) View.GONE else View.VISIBLE
            priceBtmTv.text = "¥%s".format(total)
        }
    }
    
    override fun startObserve() {
        super.startObserve()
        mViewModel.orderSureReg.observe(this, Observer {
            dismissProgressDialog()
            // A null order_sn or pay_type is passed on as an empty string.
            startActivity(Intent(this, PaySelectActivity::class.java)
                    .putExtra("param", PaySelectActivity.PayParams(it.order_sn ?: "", it.pay_type ?: "")))
            // Closes this screen, so going back from payment skips the confirmed order.
            finish()
        })
        mViewModel.applyOfflineData.observe(this, Observer {
            dismissProgressDialog()
            // currentCouponIndex is not reset here, so the dialog's checked row is that index
            // applied to the reloaded coupon list.
            // The reply does not carry the chosen service, so it is kept from the current detail.
            mDetail = it.apply { serviceId = mDetail?.serviceId }
            setData()
        })
    }

    var orderCouponList: MutableList<String> = ArrayList()
    /**
     * An empty string means no coupon; it is sent as-is to both view model calls.
     */
    var currentCouponId = ""
    override fun onClick(v: View) {
        when (v) {
            backIv -> finish()
            checkTv -> {
                // The run block toggles checkState and returns the icon for the new state. For
                // example, false becomes true and the checked icon is shown.
                checkTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, (!checkState).run {
                    checkState = !checkState
                    if (checkState) R.mipmap.ic_receiver_state_checked else R.mipmap.ic_receiver_state_normal
                }), null, null, null)
            }
            serviceInfoTv -> {
                startActivity(Intent(this, WebActivity::class.java)
                        .putExtra("param", WebActivity.Params("预约说明", "http://agreement.example/api/xy/xy?type=4")))
            }
            couponTv -> {
                if (orderCouponList.size > 0) {
                    QMUIDialog.CheckableDialogBuilder(this)
                            .addItems(orderCouponList.toTypedArray()) { di, i ->
                                di.dismiss()
                                currentCouponIndex = i
                                // Index i is valid for mDetail.coupon because orderCouponList was
                                // mapped from that list in the same order.
                                currentCouponId = mDetail?.coupon?.get(i)?.id ?: ""
                                couponTv.text = "¥%s".format(mDetail?.coupon?.get(i)?.price)
                                // The spinner is dismissed by the applyOfflineData observer when
                                // the repriced detail arrives.
                                showProgressDialog()
                                mViewModel.applyDoctorOffline(mDetail?.id ?: "", mDetail?.serviceId
                                        ?: "", currentCouponId)
                            }
                            .setTitle("选择优惠券")
                            .setCheckedIndex(currentCouponIndex)
                            .create(currentDialogStyle).show()
                }
            }
            ensurePay -> {
                // Checks run in order: agreement, then a non-empty contact, then a non-empty
                // phone, then the phone pattern. The first failure shows a toast and stops.
                if (!checkState) {
                    SimpleToast.show("请先阅读并同意《预约说明》")
                } else {

                    val contact = contactEdt.text.toString()
                    if (contact.isEmpty()) {
                        SimpleToast.show("请输入联系人")
                        return@onClick
                    }
                    val contactPhone = contactPhoneEdt.text.toString()
                    if (contactPhone.isEmpty()) {
                        SimpleToast.show("请输入您的联系电话")
                        return@onClick
                    }
                    if (!PatternUtil().isTelPhoneNumber(contactPhone)) {
                        SimpleToast.show("请输入正确的手机号码！")
                        return@onClick
                    } else {
                        showProgressDialog()
                        // The spinner is closed by the orderSureReg observer, which then moves on
                        // to payment.
                        mViewModel.orderSureReg(mDetail!!.id ?: "", mDetail!!.serviceId
                                ?: "", contact, contactPhone, currentCouponId)
                    }
                    return
                }
            }
        }
    }

    /**
     * EventBus's default mode runs this on the posting thread, so the view update relies on the
     * event being posted from the main thread.
     */
    @Subscribe()
    fun onPayResultEvent(event: PayResultEvent) {
        payTime.text = if (event.result) "支付成功！" else "支付失败！"
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
