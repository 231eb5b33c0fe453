/*
 * Collects an after-sales request for one mall order item, either return-and-refund (type "1") or
 * exchange, and submits it through OrderAfterSalesViewModel. The launch extras supply the order
 * number, the item id and the goods details shown on screen. initData fills in the goods, shows or
 * hides sections by type, and requests the order detail so the observer can copy the shipping
 * address into fields used on submit. The reason list is fetched only when the reason picker is
 * first needed, and its observer reopens the picker once data arrives. On submit, the chosen
 * images are compressed asynchronously and sent as base64 data URIs; a success response shows a
 * toast and closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderAfterSalesViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.AddSubView
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog

import java.io.File

/**
 * @description 商城 售后申请
 */
class MallAfterSalesRequestActivity : BaseVMActivity<OrderAfterSalesViewModel>(), View.OnClickListener {
    /**
     * Index into commodityArray. 0 is the default and is shown as checked in the status dialog,
     * and commit maps it to a refund status.
     */
    private var currentCommodityIndex = 0//选中的商品状态index
    private var refundReasonsData: List<LabelItem>? = null //选择原因列表
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null //选择原因Dialog
    /**
     * Stays empty until the user picks a reason from the dialog; commit sends it as it is, even
     * when empty.
     */
    private var currentReasonStr = "" //选中或直接输入的原因
    private val commodityArray = arrayOf("已收到货", "未收到货")
    /**
     * Any value other than "1" is treated as exchange everywhere: the title, the visible sections,
     * the reason category and the refund status.
     */
    private var type = "1" // 类型1退货退款，否则换货
    private var orderSn = ""//后端返回的 订单号
    private var oId = ""
    private var goodPic = ""
    private var goodName = ""
    private var goodAttr = ""
    private var goodCount = ""
    private var goodPrice = ""
    /**
     * These address fields are filled only by the order-detail observer. Until that response
     * arrives they remain empty strings, and commit passes them that way.
     */
    private var name = "" //收货人姓名
    private var phone = "" //收货人电话
    private var province = ""
    private var city = ""
    private var county = ""
    private var address = ""
    private var provinceCode = ""
    private var cityCode = ""
    private var areaCode = ""

    //安全性判断&参数获取
    override fun initBundle(bundle: Bundle?): Boolean {
        // Returning false when either the order number or the item id is missing lets the base
        // class reject the launch. Other extras fall back to defaults; for example, a missing
        // goodCount becomes "1".
        orderSn = bundle?.getString("orderSn") ?: "" //后端返回的订单号
        oId = bundle?.getString("oId") ?: ""
        if (orderSn.isEmpty() || oId.isEmpty())
            return false
        type = bundle?.getString("type") ?: "1"
        goodPic = bundle?.getString("goodPic") ?: ""
        goodName = bundle?.getString("goodName") ?: ""
        goodAttr = bundle?.getString("goodAttr") ?: ""
        goodCount = bundle?.getString("goodCount") ?: "1"
        goodPrice = bundle?.getString("goodPrice") ?: ""
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_mall_after_sales_request_layout
    }

    override fun providerVMClass(): Class<OrderAfterSalesViewModel> =
        OrderAfterSalesViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        this.findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.titleRight).setOnClickListener(this)
        this.findViewById<TextView>(R.id.reasonForApplication).setOnClickListener(this)
        this.findViewById<TextView>(R.id.commodityStatus).setOnClickListener(this)
        this.findViewById<Button>(R.id.commitBtn).setOnClickListener(this)
        // Caps the picked images at three, so commit uploads at most three pictures.
        this.findViewById<PicturesPreviewer>(R.id.picPreviewer).setMaxSelectCount(3)
    }

    override fun initData() {
        super.initData()
        this.findViewById<TextView>(R.id.titleTv)
            .setText(if (type == "1") "退货退款" else "换货")
        // Return-and-refund shows the goods status and contact phone and hides the receive
        // address; exchange does the reverse.
        if (type == "1") {
            //隐藏地址信息显示物流状态
            this.findViewById<LinearLayoutCompat>(R.id.goodStateLayout).visibility = View.VISIBLE
            this.findViewById<View>(R.id.goodStateLine).visibility = View.VISIBLE
            this.findViewById<LinearLayoutCompat>(R.id.contactLayout).visibility = View.VISIBLE
            this.findViewById<ConstraintLayout>(R.id.addressReceiveLayout).visibility = View.GONE
        } else {
            //隐藏商品状态显示地址信息
            this.findViewById<LinearLayoutCompat>(R.id.goodStateLayout).visibility = View.GONE
            this.findViewById<View>(R.id.goodStateLine).visibility = View.GONE
            this.findViewById<LinearLayoutCompat>(R.id.contactLayout).visibility = View.GONE
            this.findViewById<ConstraintLayout>(R.id.addressReceiveLayout).visibility = View.VISIBLE
        }
        //商品信息填充
        GlideUtils.loadPhoto(
            this, this.findViewById<RoundedImageView>(R.id.goodImg),
            StringUtils.getPhoto(goodPic), false
        )
        this.findViewById<TextView>(R.id.goodNameTv).text = goodName
        this.findViewById<TextView>(R.id.taxationAttr).text = goodAttr
        // For example, a goodCount of "3" is shown as "x3". A count that is not a number still
        // caps the quantity selector at 1.
        this.findViewById<TextView>(R.id.goodCountTv).text = "x%s".format(goodCount)
        this.findViewById<TextView>(R.id.goodPriceTv).text = "¥%s".format(goodPrice)
        //商品数量设置
        this.findViewById<AddSubView>(R.id.addSubView).maxValue = goodCount.toIntOrNull() ?: 1
        //地址信息
        showProgressDialog()
        // The progress dialog shown just before this is dismissed by the orderDetailResp observer,
        // which also copies the order's address into the fields sent on commit.
        getMViewModel().getOrderDetail(orderSn)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().apply {
            // Only a non-empty list reopens the picker. Because showRefundReasonDialog sends a new
            // request when the list is empty, this check stops an empty response from starting
            // another request.
            orderRefundReasonsResp.observe(this@MallAfterSalesRequestActivity) {
                this@MallAfterSalesRequestActivity.dismissProgressDialog()
                refundReasonsData = it
                if (it != null && it.size > 0) {
                    showRefundReasonDialog()//请求成功后弹出
                }
            }
            // If order_address is missing, all nine address fields become empty strings.
            orderDetailResp.observe(this@MallAfterSalesRequestActivity) {
                this@MallAfterSalesRequestActivity.dismissProgressDialog()
                name = it.order_address?.name ?: ""
                phone = it.order_address?.phone ?: ""
                province = it.order_address?.province ?: ""
                city = it.order_address?.city ?: ""
                county = it.order_address?.county ?: ""
                address = it.order_address?.address ?: ""
                provinceCode = it.order_address?.provinceCode ?: ""
                cityCode = it.order_address?.cityCode ?: ""
                areaCode = it.order_address?.areaCode ?: ""
            }
            // Reached after either submit path; the screen closes on the first success.
            customerServiceApplyResp.observe(this@MallAfterSalesRequestActivity) {
                this@MallAfterSalesRequestActivity.dismissProgressDialog()
                SimpleToast.show("提交成功")
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares v by identity against a fresh findViewById lookup of that view.
        when (v) {
            this.findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }
            this.findViewById<ImageView>(R.id.titleRight) -> {
                //售后说明
                val params = WebActivity.Params(
                    "售后说明",
                    "http://shop.example/api/xy/xy?type=7"
                )
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("param", params)
                })
            }
            this.findViewById<TextView>(R.id.reasonForApplication) -> {
                showRefundReasonDialog()
            }
            this.findViewById<TextView>(R.id.commodityStatus) -> {
                // The checked index restores the last choice. Selecting an item updates both the
                // index that commit reads and the label.
                QMUIDialog.CheckableDialogBuilder(this)
                    .addItems(commodityArray) { dialog, which ->
                        dialog.dismiss()
                        currentCommodityIndex = which
                        this.findViewById<TextView>(R.id.commodityStatus).text =
                            commodityArray[which]
                    }.setCheckedIndex(currentCommodityIndex)
                    .create(currentDialogStyle)
                    .show()
            }
            this.findViewById<Button>(R.id.commitBtn) -> {
                commit()
            }
        }
    }

    //提交申请
    private fun commit() {
        // For example, type "1" with "未收到货" (index 1) gives "1", and with "已收到货" gives "2". Any
        // other type gives "3" whatever the index is.
        val refundStatus =
            if (type == "1") if (currentCommodityIndex == 0) "2" else "1"/*0收到货，1未收到货*/
            else "3"//3换货
        val commodityCount =
            this.findViewById<AddSubView>(R.id.addSubView).value.toString()//申请退款商品数量
        val applicationInstructions =
            this.findViewById<EditText>(R.id.applicationInstructions).text.toString() //申请说明
        // Only the description is required; the contact number, reason and images may all be
        // empty.
        if (applicationInstructions.isEmpty()) {
            SimpleToast.show("请您详细填写申请说明。")
            return
        }
        val contactNumber =
            this.findViewById<EditText>(R.id.contactNumber).text.toString() //联系电话
        val pics = this.findViewById<PicturesPreviewer>(R.id.picPreviewer).paths
        // Without images, the request is sent straight away with an empty image string.
        if (null == pics || pics.isEmpty()) {
            showProgressDialog()
            getMViewModel().customerServiceApply(
                oId, refundStatus, commodityCount,
                currentReasonStr,//申请原因
                applicationInstructions, "",
                contactNumber, name, phone, province, city, county, address,
                provinceCode, cityCode, areaCode
            )
        } else {
            showProgressDialog()
            // Compression runs asynchronously, and the apply call is made from the listener once
            // it finishes, so one progress dialog covers both steps.
            Biscuit.with(this)
                .path(pics.toMutableList())
                .listener { result ->
                    val base64sb = StringBuilder()
                    // Only files that compressed successfully and still exist are encoded. For
                    // example, two files give "data:image/jpeg;base64,A|data:image/jpeg;base64,B";
                    // if none succeed, an empty string is sent.
                    result.mSuccessPaths.forEach { path ->
                        val file = File(path)
                        if (file.exists()) {
                            val base64 = FileUtil.fileToBase64(file)
                            if (base64sb.isNotEmpty()) base64sb.append("|")
                            base64sb.append("data:image/jpeg;base64,${base64}")
                        }
                    }
                    getMViewModel().customerServiceApply(
                        oId, refundStatus, commodityCount,
                        currentReasonStr,//申请原因
                        applicationInstructions, base64sb.toString(),
                        contactNumber, name, phone, province, city, county, address,
                        provinceCode, cityCode, areaCode
                    )
                }.build().asyncCompress()
        }
    }

    //申请原因 选择Dialog
    private fun showRefundReasonDialog() {
        // With no cached reasons, this fetches them instead of showing anything. The category is
        // "5" for return-and-refund and "6" for exchange, and the observer calls back here when
        // the data arrives.
        if (null == refundReasonsData || refundReasonsData?.size == 0) {
            showProgressDialog()
            getMViewModel().getOrderRefundReasons(
                if (type == "1") "5"/*退款退货*/
                else "6"/*换货*/
            )
            return
        }
        // The dialog is built once from the first list received and reused on every later open, so
        // a later reason list does not rebuild it.
        if (null == refundReasonsDialog) {
            refundReasonsDialog = SignSelectLabelItemDialog(
                getMContext() as Context,
                refundReasonsData!!,
                object : SignSelectLabelItemDialog.OnReasonsClickListener {
                    override fun onSelect(str: String) {
                        // Stores the picked text for commit and copies it onto the reason field.
                        currentReasonStr = str
                        this@MallAfterSalesRequestActivity.findViewById<TextView>(R.id.reasonForApplication).text =
                            str
                    }
                })
        }
        refundReasonsDialog?.show()
    }
}
