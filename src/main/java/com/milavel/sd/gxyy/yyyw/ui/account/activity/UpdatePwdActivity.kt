/*
 * Changes the current account's password from two entry fields. One shared TextWatcher enables the
 * confirm button only while both fields hold at least six characters. A click shows a progress
 * dialog and sends both values to updatePwd, and the updatePwdResp observer dismisses the dialog
 * and closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.ResetPwdCheckViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

class UpdatePwdActivity : BaseVMActivity<ResetPwdCheckViewModel>(), View.OnClickListener {

    override fun initWidget() {
        super.initWidget()
        val back = findViewById<ImageView>(R.id.titleBack)
        back.setOnClickListener(this)
        findViewById<Button>(R.id.btEnsure).setOnClickListener(this)

        findViewById<EditText>(R.id.pwd1Edt).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.pwd2Edt).addTextChangedListener(textWatcher)
    }

    /**
     * The activity listens for clicks on both the back icon and the confirm button, so the clicked
     * view is identified by comparing it with the views found by ID.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.titleBack)) {
            finish()
        } else if (v == findViewById<Button>(R.id.btEnsure)) {
            commit()
        }
    }

    override fun startObserve() {
        super.startObserve()

        getMViewModel().updatePwdResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("修改成功")
            finish()
        }
    }

    /**
     * Set while the activity is constructed, so it already exists when initWidget attaches it to
     * both fields.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val pwd1 = findViewById<EditText>(R.id.pwd1Edt).text.toString()
            val pwd2 = findViewById<EditText>(R.id.pwd2Edt).text.toString()

            //设置enable属性
            findViewById<Button>(R.id.btEnsure).isEnabled =
                    pwd1.length >= 6 && pwd2.length >= 6
        }
    }

    /**
     * Both fields are sent exactly as typed. Apart from the length gate in textWatcher, no local
     * check or comparison of the two values happens here.
     */
    private fun commit() {
        showProgressDialog()
        getMViewModel().updatePwd(
            findViewById<EditText>(R.id.pwd1Edt).text.toString(),
            findViewById<EditText>(R.id.pwd2Edt).text.toString()
        )
    }

    override fun getContentView(): Int {
        return R.layout.activity_update_pwd_layout
    }

    override fun providerVMClass(): Class<ResetPwdCheckViewModel> {
        return ResetPwdCheckViewModel::class.java
    }
}
