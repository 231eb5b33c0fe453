/*
 * Shows the invoice details of an order, passed in as the "param" extra. initBundle reads the
 * extra and returns false when it is absent, without calling the base method. initData turns the
 * code strings into labels and shows or hides the company and recipient sections to match the
 * header type.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.os.Bundle
import android.view.View
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import kotlinx.android.synthetic.main.activity_invoice_info_layout.*

/**
 * 开票信息
 */
class InvoiceInfoActivity: BaseActivity() {

    //开票信息
    private var invoiceInfo: OrderDetail.OrderInvoice? = null

    override fun getContentView(): Int {
        return R.layout.activity_invoice_info_layout
    }

    override fun initBundle(savedInstanceState: Bundle?): Boolean {
        // The nullable cast turns a missing extra into null rather than throwing.
        invoiceInfo = intent.getSerializableExtra("param") as OrderDetail.OrderInvoice?
        if (invoiceInfo == null) return false
        return super.initBundle(savedInstanceState)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        invoiceInfo?.let {
            //开票信息
            invoiceType.text = if (it.invoice_type == "1")"普通发票" else "增值税专用发票"
            invoiceContent.text = if (it.content == "1") "商品明细" else "商品类型"
            invoiceHeader.text = if (it.invoice_title == "1") "企业" else "个人"
            // A header of "1" (enterprise) shows and fills both the company and recipient
            // sections. Any other value hides them and leaves their fields unset.
            if (it.invoice_title == "1") {
                companyInfoLayout.visibility = View.VISIBLE
                receiveInfoLayout.visibility = View.VISIBLE
                //公司信息
                businessName.text = it.name
                corporateTaxNumber.text = it.num
                businessAddress.text = it.address
                businessPhone.text = it.phone
                bankAccount.text = it.bank
                bankAccountNumber.text = it.bank_card
                //收货人信息
                recipientSName.text = it.pre_name
                recipientSMobilePhone.text = it.pre_phone
                recipientSAddress.text = it.pre_address
            } else {
                companyInfoLayout.visibility = View.GONE
                receiveInfoLayout.visibility = View.GONE
            }
            // Empty remarks show the placeholder "无" instead of a blank field.
            invoiceRemarks.text = if (it.remarks.isEmpty()) "无" else it.remarks
        }
    }

}
