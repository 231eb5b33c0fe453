/*
 * Looks up a coupon code, shows its status and linked service item, and writes the code off. A
 * code can come from the launching bundle, from typing into the input field, or from a
 * QrCodeResultEvent delivered to the @Subscribe handler. Each source calls getDetail on the view
 * model. The detailResp observer then fills the order number and button state and chains
 * getServiceDetail, whose observer fills the service card. The write-off button sends the code
 * from the last lookup, and the offCodeResp observer shows the result dialog. The skipLookup flag
 * keeps a scanned code from being looked up a second time by the text watcher.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponDetail
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.CouponViewModel
import com.milavel.sd.gxyy.yyyw.ui.qrcode.activity.QrScanActivity
import com.milavel.sd.gxyy.yyyw.ui.qrcode.bean.QrCodeResultEvent
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

import kotlinx.android.synthetic.main.activity_verification_code_layout.*

import org.greenrobot.eventbus.Subscribe

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class VerificationCodeActivity : BaseVMActivity<CouponViewModel>() ,View.OnClickListener{

    /**
     * Set by the detailResp observer. Its id and code are what the write-off sends, falling back
     * to empty strings while no lookup has returned.
     */
    private var codeDetail: CouponDetail? = null
    /**
     * Latest service response. Its itemDetail id is passed to the service detail screen when the
     * card is tapped.
     */
    private var mServiceDetail: MerchantServiceDetail? = null
    /**
     * Code passed in under the "param" key. It stays empty when the bundle or key is absent, and
     * then no lookup runs on start.
     */
    private var codeValue = ""
    /**
     * True only while qrResultEvent sets the field text, so the watcher ignores that change.
     */
    private var skipLookup = false

    override fun initBundle(bundle: Bundle?): Boolean {
        codeValue = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        titleRight.setOnClickListener(this)
        codeQrIv.setOnClickListener(this)
        serviceInfoLayout.setOnClickListener(this)
        verificationBtn.setOnClickListener(this)
        codeInputEdt.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Look the code up once it has its full length
                if (!skipLookup && (s?.length ?: 0) >= 19) {
                    showProgressDialog()
                    mViewModel.getDetail("3",codeInputEdt.text.toString())
                }
            }

        })
    }

    override fun initData() {
        super.initData()
        // Prefills the field with the cursor at its end and looks the passed code up with the same
        // "3" argument used for typed codes.
        if (codeValue.isNotEmpty()) {
            codeInputEdt.setText(codeValue)
            codeInputEdt.setSelection(codeValue.length)
            showProgressDialog()
            mViewModel.getDetail("3",codeValue)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailResp.observe(this) {
            dismissProgressDialog()
            codeDetail = it
            verificationBtn.visibility = View.VISIBLE
            orderSNLayout.visibility = View.VISIBLE
            orderSnTv.text = it.order_sn
            // Only status "1" enables the button. The when below gives each other known status its
            // own label, and unknown values get a generic one.
            verificationBtn.isEnabled = it.status == "1"
            verificationBtn.text = when(it.status) {
                "1" -> {
                    "核销"
                }
                "2" -> {
                    "此券码已使用"
                }
                "3" -> {
                    "此券码已过期"
                }
                "4" -> {
                    "此券码已失效"
                }
                else -> {
                    "此券码无法使用"
                }
            }
            // The service request is chained only when the coupon carries a non-empty items_id.
            // Otherwise the service card is left as it was.
            if (it.items_id?.isNotEmpty() == true) {
                mViewModel.getServiceDetail(it.items_id ?: "")
            }
        }
        mViewModel.serviceDetail.observe(this) {
            serviceInfoLayout.visibility = View.VISIBLE
            mServiceDetail = it
            // The card is made visible even for a null response. Its fields are rewritten only
            // when the response is non-null.
            if (it != null) {
                val itemDetail = it.itemDetail
                GlideUtils.loadPhoto(mContext,serviceImg,StringUtils.getPhoto(itemDetail?.pic),false)
                serviceNameTv.text = itemDetail?.name
                // A current_price of "99" is shown as "¥99元", and a num of "2" as "x2".
                servicePriceTv.text = String.format("¥%s元",itemDetail?.current_price)
                serviceIntroTv.text = itemDetail?.intro
                itemServiceCount.text = String.format("x%s",itemDetail?.num)
                serviceLabelsTv.text = itemDetail?.label
                // after_sales "1" shows only tag1, "2" shows only tag2, "3" shows both, and any
                // other value hides both.
                when(itemDetail?.after_sales) {
                    "1" -> {
                        tag1.visibility = View.VISIBLE
                        tag2.visibility = View.GONE
                    }
                    "2" -> {
                        tag1.visibility = View.GONE
                        tag2.visibility = View.VISIBLE
                    }
                    "3" -> {
                        tag1.visibility = View.VISIBLE
                        tag2.visibility = View.VISIBLE
                    }
                    else -> {
                        tag1.visibility = View.GONE
                        tag2.visibility = View.GONE
                    }
                }
            }
        }

        mViewModel.offCodeResp.observe(this) {
            dismissProgressDialog()
            // The dialog cannot be cancelled, so one of the two actions must be chosen. Both
            // finish this screen, and the second also opens the write-off record list first.
            QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("核销成功")
                .setMessage("券码已核销.")
                .setCancelable(false)
                .addAction("返回") { dialog, index ->
                    dialog.dismiss()
                    finish()
                }
                .addAction(0, "查看详情", 2) { dialog, index ->
                    dialog.dismiss()
                    mContext?.let {
                        it.startActivity(Intent(it,VerificationWriteOffRecordActivity::class.java))
                    }
                    finish()
                }
                .create(currentDialogStyle).show()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_verification_code_layout
    }

    override fun providerVMClass(): Class<CouponViewModel>? {
        return CouponViewModel::class.java
    }

    override fun onClick(v: View?) {
        // Compares the clicked view against each synthetic view reference.
        when(v) {
            titleBack -> {
                finish()
            }
            titleRight -> {
                mContext?.let {
                    it.startActivity(Intent(it,VerificationWriteOffRecordActivity::class.java))
                }
            }
            codeQrIv -> {
                checkCameraPermission()
            }
            serviceInfoLayout -> {
                mContext?.let {
                    val intent = Intent(it, MerchantServiceDetailActivity::class.java)
                    // The id is null if no service detail has arrived yet.
                    intent.putExtra("param", mServiceDetail?.itemDetail?.id)
                    it.startActivity(intent)
                }
            }
            verificationBtn -> {
                showProgressDialog()
                // The first argument is fixed at "1". The id and code come from the most recent
                // detailResp.
                mViewModel.couponWriteOffCode("1",codeDetail?.id ?: "",codeDetail?.code ?: "")
            }
            else -> {}
        }
    }

    @Subscribe
    fun qrResultEvent(event: QrCodeResultEvent) {
        if (event.resultStr.isNotEmpty()) {
            // setText runs the text watchers synchronously, so raising the flag around it stops
            // the watcher from also issuing a "3" lookup. Only the "1" lookup below is sent for a
            // scanned code.
            skipLookup = true
            codeInputEdt.setText(event.resultStr)
            skipLookup = false
            codeInputEdt.setSelection(event.resultStr.length)
            showProgressDialog()
            mViewModel.getDetail("1",event.resultStr)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions so that, once the camera is granted, the
        // @AfterPermissionGranted(2) method runs again and opens the scanner.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The 2 here must match the request code passed to requestPermissions below for the
     * re-invocation after a grant to happen.
     */
    @AfterPermissionGranted(2)
    private fun checkCameraPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        // The !! throws if mContext is null at this point.
        if (EasyPermissions.hasPermissions(mContext!!, *perms)) {// 已经申请过权限，做想做的事
            mContext?.let {
                it.startActivity(Intent(it, QrScanActivity::class.java).putExtra("needResult",true))
            }
        } else {// 没有申请过权限，现在去申请
            /**
             *@param host Context对象
             * @param rationale  权限弹窗上的提示语。
             * @param requestCode 请求权限的唯一标识码
             */
            EasyPermissions.requestPermissions(this, "扫码功能需要获取摄像头权限~", 2, *perms)
        }
    }
}
