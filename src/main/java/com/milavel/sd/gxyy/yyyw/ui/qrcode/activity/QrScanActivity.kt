/*
 * Scans a QR code through an embedded camera fragment and routes the decoded text. Links whose
 * host is scan.example are dispatched by their code_type query parameter, and any other http link
 * can be opened in the external browser. Most routes close the activity at once, but codes "2" and
 * "5" first call the view model and wait. The observers registered in startObserve then open the
 * pay-bill screen or show a toast and close. Server errors arrive in onError, whose bind dialog
 * reuses the code that the scan handler saved in bindCode before sending the request.
 */
package com.milavel.sd.gxyy.yyyw.ui.qrcode.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantPayBillActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.qrcode.bean.QrCodeResultEvent
import com.milavel.sd.gxyy.yyyw.ui.qrcode.viewmodel.QrScanViewModel
import com.milavel.sd.gxyy.yyyw.ui.store.activity.VerificationCodeActivity
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.UIHelper
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * Acts as its own analyze callback, so decode results from the capture fragment come back to
 * onAnalyzeSuccess and onAnalyzeFailed.
 */
class QrScanActivity : BaseVMActivity<QrScanViewModel>(), CodeUtils.AnalyzeCallback {
    /**
     * Set from the launching bundle; when true, a code_type "3" scan is sent back over EventBus
     * instead of opening the verification screen.
     */
    private var isNeedResult: Boolean = false
    /**
     * Holds the scanned code between the bind check and the bind confirmation in onError, since
     * the error itself does not carry the code.
     */
    private var bindCode: String = ""
    /**
     * Kept so the merchantDetail observer can pass the scanned id to the pay-bill screen; the
     * response is not used for that id.
     */
    private var currentMerchantId: String = ""
    /**
     * A missing bundle leaves isNeedResult false, and the base class still decides the return
     * value.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        bundle?.let {
            isNeedResult = it.getBoolean("needResult")
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<RoundedImageView>(R.id.titleBack).setOnClickListener { finish() }
        val captureFragment = CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)
        // The callback must be set before the fragment is added, or decode results would have
        // nowhere to go.
        captureFragment.analyzeCallback = this
        addFragment(R.id.flMyContainer, captureFragment)
    }

    /**
     * Each observer dismisses the progress dialog shown before its request, then navigates or
     * closes.
     */
    override fun startObserve() {
        super.startObserve()
        // The response to the code_type "5" bind check opens the pay-bill screen for that store
        // with source "3".
        mViewModel.checkBindRespData.observe(this) {
            dismissProgressDialog()
            startActivity(Intent(mContext, MerchantPayBillActivity::class.java).apply {
                putExtra("storeId", it.suid)
                putExtra("source", "3")
            })
            finish()
        }
        // Reached only after the user confirms binding in the 10060 dialog.
        mViewModel.bindRespData.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("绑定成功！")
            finish()

        }

        mViewModel.merchantDetail.observe(this) {
            dismissProgressDialog()
            // A code_status of "2" blocks payment with a dialog, and the activity closes only when
            // it is dismissed. Any other value, including a missing store_info, goes on to the
            // pay-bill screen with source "1".
            if (it.store_info?.code_status == "2") {
                QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("提示")
                    .setMessage("此商户暂无法使用扫码收款功能！")
                    .addAction(0, "确定", 2) { dialog, index ->
                        dialog?.dismiss()
                        finish()
                    }
                    .create(currentDialogStyle).show()

            } else {
                startActivity(Intent(mContext, MerchantPayBillActivity::class.java).apply {
                    putExtra("storeId", currentMerchantId)
                    putExtra("source", "1")
                })
                finish()
            }
        }
    }

    /**
     * The base handling runs first. Only these three codes get a dialog, and every path through
     * them closes the activity except the bind action, which starts a new request.
     */
    override fun onError(error: ErrorBean) {
        super.onError(error)
        when (error.code) {
            10058 -> QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("此收款码已失效！")
                .addAction(0, "确定", 2) { dialog, index ->
                    dialog?.dismiss()
                    finish()
                }
                .create(currentDialogStyle).show()
            10059 -> QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("此收款码已被禁用！")
                .addAction(0, "确定", 2) { dialog, index ->
                    dialog?.dismiss()
                    finish()
                }
                .create(currentDialogStyle).show()
            // Offers to bind the code saved in bindCode; declining closes the activity.
            10060 -> QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("此收款码未被绑定，是否绑定？")
                .addAction("不绑定") { dialog, index ->
                    dialog?.dismiss()
                    finish()
                }
                .addAction(0, "绑定", 2) { dialog, index ->
                    dialog?.dismiss()
                    showProgressDialog()
                    // The result arrives through the bindRespData observer, which closes the
                    // activity.
                    mViewModel.bindMerchantReceiveCode(bindCode)
                }
                .create(currentDialogStyle).show()
        }
    }

    /**
     * The bitmap is recycled at once because only the decoded text is used.
     */
    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
        mBitmap?.recycle()
        result?.let {
            if (it.startsWith("http")) {
                val uri = Uri.parse(it)
                // Only this host is dispatched by code_type. A link on this host with no
                // code_type, or with a value other than "1" to "5", just closes the activity.
                if (uri.authority == "scan.example") {
                    val codeType = uri.getQueryParameter("code_type")
                    val id = uri.getQueryParameter("id")
                    val code1 = uri.getQueryParameter("code")
                    codeType?.let { code ->
                        when (code) {
                            "1" -> {
                                // Code "1" opens the whole scanned URL in the in-app web screen.
                                startActivity(Intent(this@QrScanActivity, WebActivity::class.java).apply {
                                    putExtra("param", WebActivity.Params("详情", it) as Serializable)
                                })
                                finish()
                            }
                            "2" -> {
                                val accountHelper = AccountHelper
                                if (accountHelper.isLogin()) {
                                    // A missing id becomes an empty string both here and in the
                                    // request, so the observer and the request always agree on it.
                                    currentMerchantId = id ?: ""
                                    showProgressDialog()
                                    mViewModel.getMerchantDetail(
                                        id ?: "",
                                        "",
                                        ""
                                    )
                                } else {
                                    SimpleToast.show("请登录后重新扫码")
                                    startActivity(Intent(this, LoginActivity::class.java))
                                    finish()
                                }
                            }
                            "3" -> {
                                val accountHelper = AccountHelper
                                if (accountHelper.isLogin()) {
                                    // Only a store with status "1" may verify codes; any other
                                    // status is explained by showTips.
                                    if (accountHelper.user.store_info?.status == "1") {
                                        // With isNeedResult the code goes back to the waiting
                                        // screen as an event. A missing code is sent as an empty
                                        // string.
                                        if (isNeedResult) {
                                            EventBus.getDefault().post(QrCodeResultEvent(code1 ?: ""))
                                        } else {
                                            startActivity(
                                                Intent(
                                                    this,
                                                    VerificationCodeActivity::class.java
                                                ).apply {
                                                    putExtra("param", code1)
                                                })
                                        }
                                    } else {
                                        showTips()
                                    }
                                } else {
                                    SimpleToast.show("请登录后重新扫码")
                                    startActivity(Intent(this, LoginActivity::class.java))
                                }
                                // Code "3" closes the activity on every branch: after the event,
                                // after navigation, after the tip and after the login redirect.
                                finish()
                            }
                            "4" -> {
                                // Code "4" opens the detail screen with the id, which may be null,
                                // and needs no login.
                                mContext.startActivity(Intent(mContext, GPDoctorDetailActivity::class.java).apply {
                                    putExtra("param", id)
                                })
                                finish()
                            }
                            "5" -> {
                                val accountHelper = AccountHelper
                                if (accountHelper.isLogin()) {
                                    if (accountHelper.user.store_info?.status == "1") {
                                        // A missing code closes the activity without a request.
                                        // Otherwise it is saved in bindCode first, so a 10060
                                        // error can offer to bind it.
                                        code1?.let { code ->
                                            showProgressDialog()
                                            bindCode = code
                                            mViewModel.checkBindMerchantForCode(code)
                                        } ?: finish()
                                    } else {
                                        showTips()
                                        finish()
                                    }
                                } else {
                                    SimpleToast.show("请登录后重新扫码")
                                    startActivity(Intent(this, LoginActivity::class.java))
                                    finish()
                                }
                            }
                            else -> finish()
                        }
                    } ?: finish()
                } else {
                    // Any other http link is shown in full, and the user decides whether to open
                    // it in the external browser.
                    QMUIDialog.MessageDialogBuilder(this@QrScanActivity)
                        .setTitle("提示")
                        .setMessage("扫描到外部链接：\n $it \n是否在手机浏览器打开？")
                        .addAction("不打开") { dialog, index ->
                            dialog?.dismiss()
                            finish()
                        }
                        .addAction(0, "打开链接", 2) { dialog, index ->
                            dialog?.dismiss()
                            UIHelper.openExternalBrowser(this@QrScanActivity, it)
                            finish()
                        }
                        .create(currentDialogStyle).show()
                }
            }
        }
    }

    /**
     * A missing store_info, or a store with an empty id or name, gets the settle-in prompt.
     * Otherwise statuses "0", "2" and "3" each get their own toast, and any other status shows
     * nothing.
     */
    private fun showTips() {
        AccountHelper.user.store_info?.let {
            if (it.id.isNullOrEmpty() || it.name.isNullOrEmpty()) {
                SimpleToast.show("暂无法操作，请先入驻成为商家。")
            } else {
                when (it.status) {
                    "0" -> SimpleToast.show("店铺入驻审核中，暂无法操作。")
                    "2" -> SimpleToast.show("店铺入驻未通过，请通过后再次操作。")
                    "3" -> SimpleToast.show("店铺已禁用，暂无法操作。")
                }
            }
        } ?: SimpleToast.show("暂无法操作，请先入驻成为商家。")
    }

    /**
     * A failed decode shows a toast and closes the activity rather than letting the user scan
     * again.
     */
    override fun onAnalyzeFailed() {
        SimplexToast.show("请扫描二维码~")
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.activity_qr_scan_layout
    }

    override fun providerVMClass(): Class<QrScanViewModel> = QrScanViewModel::class.java
}
