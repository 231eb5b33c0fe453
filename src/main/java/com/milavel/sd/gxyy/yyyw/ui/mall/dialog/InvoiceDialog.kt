/*
 * Collects invoice choices and details in a bottom dialog, and passes them to an InvoiceCallBack
 * once the confirm button's checks pass. Three integer fields hold the selected invoice type, open
 * type and title type. Each click handler sets one of them and repaints the matching pair of
 * option labels. The setters cascade: changeInvoiceType ends by calling setInvoiceOpen, which ends
 * by calling setInvoiceOpenHead, so a type change repaints all three groups from the stored state.
 * On confirm, every edit field is read and checked against the current title and type, and the
 * callback fires before dismiss.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.BottomDialog

/**
 * The listener is used only by the confirm handler, and it is called once for each confirm that
 * passes validation.
 */
class InvoiceDialog(context: Context, listener: InvoiceCallBack) :
    BottomDialog(context, true) {

    /**
     * Written only by changeInvoiceType; the value 2 adds four more required fields at confirm.
     */
    private var invoiceType = 1 // 1 普票， 2专票
    /**
     * Set by the two open-option labels to 1 or 2; it is passed through to the callback and no
     * validation reads it.
     */
    private var openType = 1
    /**
     * Besides its own labels, changeInvoiceType(2) forces this to 2, and choosing type 1
     * afterwards does not set it back, so the company selection remains.
     */
    private var openHead = 1  // 1 个人， 2 公司

    /**
     * All three fields start at 1, but init calls no setter, so the labels look as the layout file
     * defines them until the user taps one.
     */
    init {
        setContentView(R.layout.dialog_invoice_layout)
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.label03).setOnClickListener {
            changeInvoiceType(1)
        }

        findViewById<TextView>(R.id.label031).setOnClickListener {
            changeInvoiceType(2)
        }

        findViewById<TextView>(R.id.openInvoice).setOnClickListener {
            setInvoiceOpen(1)
        }

        findViewById<TextView>(R.id.openInvoiceType).setOnClickListener {
            setInvoiceOpen(2)
        }

        findViewById<TextView>(R.id.personalInvoice).setOnClickListener {
            setInvoiceOpenHead(1)
        }

        findViewById<TextView>(R.id.companyInvoice).setOnClickListener {
            setInvoiceOpenHead(2)
        }

        findViewById<Button>(R.id.ensureBtn).setOnClickListener {
            // All ten fields are read whatever their visibility, so text typed into a section that
            // is now hidden is still sent to the callback.
            val name = findViewById<EditText>(R.id.companyNameEdt).text.toString()
            val number = findViewById<EditText>(R.id.companyTaxpayerIdNumber).text.toString()
            val ads = findViewById<EditText>(R.id.companyAddressEdt).text.toString()
            val phone = findViewById<EditText>(R.id.companyPhoneEdt).text.toString()
            val bank = findViewById<EditText>(R.id.companyBankEdt).text.toString()
            val company = findViewById<EditText>(R.id.companyBankNumEdt).text.toString()
            val invoPName = findViewById<EditText>(R.id.companyInvoicePName).text.toString()
            val invoPPhone = findViewById<EditText>(R.id.companyInvoicePPhone).text.toString()
            val invoPaddress = findViewById<EditText>(R.id.companyInvoicePAddress).text.toString()
            val remark = findViewById<EditText>(R.id.companyInvoiceRemarks).text.toString()
            // Each check stops at the first empty field, shows a toast and returns from the click
            // lambda, which leaves the dialog open and the listener uncalled; only isEmpty is
            // tested, so whitespace passes.
            if (openHead == 2) {
                //公司
                if (name.isEmpty()) {
                    SimpleToast.show("请输入企业名称")
                    return@setOnClickListener
                }

                if (number.isEmpty()) {
                    SimpleToast.show("请输入企业税号")
                    return@setOnClickListener
                }
            }

            //专票
            if (invoiceType == 2) {
                // Reached only with invoiceType 2, which forced openHead to 2, so name and tax
                // number were already checked above; together with these four, six fields are
                // required.
                if (ads.isEmpty()) {
                    SimpleToast.show("请输入企业地址")
                    return@setOnClickListener
                }

                if (phone.isEmpty()) {
                    SimpleToast.show("请输入企业电话")
                    return@setOnClickListener
                }

                if (bank.isEmpty()) {
                    SimpleToast.show("请输入开户银行")
                    return@setOnClickListener
                }

                if (company.isEmpty()) {
                    SimpleToast.show("请输入银行账户")
                    return@setOnClickListener
                }
            }

            // Receiver name, phone, address and remark are never checked and may be empty strings;
            // the bank account read from companyBankNumEdt is passed as company.
            listener.onCall(
                invoiceType,
                openType,
                openHead,
                name,
                number,
                ads,
                phone,
                bank,
                company,
                invoPName,
                invoPPhone,
                invoPaddress,
                remark
            )
            // Dismissed only after onCall returns, so the listener runs while the dialog is still
            // showing.
            dismiss()
        }
    }

    private fun changeInvoiceType(invoiceType: Int) {
        // Stored before repainting so the cascade below reads the new value.
        this.invoiceType = invoiceType
        if (invoiceType == 1) {
            //普通发票
            findViewById<TextView>(R.id.label03).setBackgroundResource(R.drawable.rds15_stork_brown_bg)
            findViewById<TextView>(R.id.label03).setTColor(R.color.brown_D07F1D)

            findViewById<TextView>(R.id.label031).setBackgroundResource(R.drawable.rds15_stork_dcdcdc_bg)
            findViewById<TextView>(R.id.label031).setTColor(R.color.black_333333)

            //发票抬头
            findViewById<TextView>(R.id.label05).visibility = View.VISIBLE
            findViewById<TextView>(R.id.personalInvoice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.companyInvoice).visibility = View.VISIBLE

            //提示
            findViewById<TextView>(R.id.dedicatedReminder1).visibility = View.GONE
            findViewById<TextView>(R.id.dedicatedReminder2).visibility = View.GONE
            findViewById<TextView>(R.id.dedicatedReminder3).visibility = View.GONE
            findViewById<TextView>(R.id.dedicatedReminder4).visibility = View.GONE
        } else {
            //专票
            openHead = 2

            findViewById<TextView>(R.id.label03).setBackgroundResource(R.drawable.rds15_stork_dcdcdc_bg)
            findViewById<TextView>(R.id.label03).setTColor(R.color.black_333333)

            findViewById<TextView>(R.id.label031).setBackgroundResource(R.drawable.rds15_stork_brown_bg)
            findViewById<TextView>(R.id.label031).setTColor(R.color.brown_D07F1D)

            //发票抬头
            findViewById<TextView>(R.id.label05).visibility = View.GONE
            findViewById<TextView>(R.id.personalInvoice).visibility = View.GONE
            findViewById<TextView>(R.id.companyInvoice).visibility = View.GONE

            findViewById<ConstraintLayout>(R.id.companyInvoiceLayout).visibility = View.VISIBLE

            //提示
            findViewById<TextView>(R.id.dedicatedReminder1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dedicatedReminder2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dedicatedReminder3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dedicatedReminder4).visibility = View.VISIBLE
        }

        // Replays the current open type only to continue the repaint chain; openType itself does
        // not change here.
        setInvoiceOpen(this.openType)
    }

    private fun setInvoiceOpen(flag: Int) {
        // Any value other than 1 paints the second option as selected, but the value is stored
        // unchanged and sent to the callback as given.
        this.openType = flag
        if (flag == 1) {
            findViewById<TextView>(R.id.openInvoice).setBackgroundResource(R.drawable.rds15_stork_brown_bg)
            findViewById<TextView>(R.id.openInvoice).setTColor(R.color.brown_D07F1D)

            findViewById<TextView>(R.id.openInvoiceType).setBackgroundResource(R.drawable.rds15_stork_dcdcdc_bg)
            findViewById<TextView>(R.id.openInvoiceType).setTColor(R.color.black_333333)
        } else {
            findViewById<TextView>(R.id.openInvoice).setBackgroundResource(R.drawable.rds15_stork_dcdcdc_bg)
            findViewById<TextView>(R.id.openInvoice).setTColor(R.color.black_333333)

            findViewById<TextView>(R.id.openInvoiceType).setBackgroundResource(R.drawable.rds15_stork_brown_bg)
            findViewById<TextView>(R.id.openInvoiceType).setTColor(R.color.brown_D07F1D)
        }

        // Passing the stored openHead repaints the title group and the company section without
        // changing the selection.
        setInvoiceOpenHead(this.openHead)
    }

    private fun setInvoiceOpenHead(flag: Int) {
        // Any value other than 1 is displayed like 2 but kept as given, and confirm requires the
        // company fields only when it equals 2.
        this.openHead = flag
        if (flag == 1) {
            findViewById<TextView>(R.id.personalInvoice).setBackgroundResource(R.drawable.rds15_stork_brown_bg)
            findViewById<TextView>(R.id.personalInvoice).setTColor(R.color.brown_D07F1D)

            findViewById<TextView>(R.id.companyInvoice).setBackgroundResource(R.drawable.rds15_stork_dcdcdc_bg)
            findViewById<TextView>(R.id.companyInvoice).setTColor(R.color.black_333333)

            // Hiding the company section does not clear its fields, and their text is still read
            // on confirm.
            findViewById<ConstraintLayout>(R.id.companyInvoiceLayout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.personalInvoice).setBackgroundResource(R.drawable.rds15_stork_dcdcdc_bg)
            findViewById<TextView>(R.id.personalInvoice).setTColor(R.color.black_333333)

            findViewById<TextView>(R.id.companyInvoice).setBackgroundResource(R.drawable.rds15_stork_brown_bg)
            findViewById<TextView>(R.id.companyInvoice).setTColor(R.color.brown_D07F1D)

            findViewById<ConstraintLayout>(R.id.companyInvoiceLayout).visibility = View.VISIBLE

        }
    }

    /**
     * Implemented by the caller; onCall receives the three selection ints, then the ten edit-field
     * strings in the order the confirm handler reads them.
     */
    interface InvoiceCallBack {
        fun onCall(
            invoiceType: Int,
            openType: Int,
            openHead: Int,
            nameStr: String,
            numberStr: String,
            adsStr: String,
            phoneStr: String,
            bankStr: String,
            companyStr: String,
            invoPname: String,
            invoPPhone: String,
            invoPAddress: String,
            remarkStr: String
        )
    }
}
