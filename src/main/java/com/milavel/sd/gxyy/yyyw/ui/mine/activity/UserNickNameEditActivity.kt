/*
 * Edits the user's nickname. The clear icon is visible only while the input holds text. Confirm
 * sends the nickname as a single form field through the view model's update. On success the screen
 * shows a toast and closes, and UserInfoActivity refetches the profile when it resumes.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

import okhttp3.MultipartBody

//设置昵称
class UserNickNameEditActivity : BaseVMActivity<MineViewModel>(), View.OnClickListener {

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRightTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClear).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        findViewById<EditText>(R.id.inputEdt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, so the clear icon is hidden.
                if ((s?.length ?: 0) > 0) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                }
            }

        })
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }

            findViewById<TextView>(R.id.titleRightTv) -> {  //确认
                val nick_name = findViewById<EditText>(R.id.inputEdt).text.toString()

                // Only an empty string is rejected, so text made only of spaces is still sent.
                if (nick_name.isEmpty()) {
                    SimpleToast.show("请输入昵称")
                    return
                }

                upload("nickname", nick_name)

            }

            findViewById<ImageView>(R.id.ivClear) -> { // 清除
                findViewById<EditText>(R.id.inputEdt).setText("")
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Nothing is refreshed here. Closing the screen leaves the reload to the caller's
        // onResume.
        mViewModel.updateResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("修改成功")
            finish()
        }
    }

    /**
     * This builds the same one-field multipart form as UserInfoActivity.upload. The progress
     * dialog is dismissed by the updateResp observer above.
     */
    private fun upload(key: String, value: String) {
        val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(key, value)
        showProgressDialog()
        mViewModel?.update(builder.build())
    }

    override fun getContentView(): Int = R.layout.activity_user_set_nickname_layout

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java
}
