/*
 * Shows the signed-in user's profile and lets them change the portrait, sex, age and nickname.
 * Every edit made here goes through upload, which sends one key/value pair as a multipart form to
 * the view model's update. When updateResp fires, the progress dialog closes and getUserInfo runs
 * again. Its result is saved with AccountHelper.login and the fields are redrawn from
 * AccountHelper.getUser. onResume also refetches, so a nickname saved in UserNickNameEditActivity
 * appears when this screen returns.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.media.SelectImageActivity
import com.milavel.sd.gxyy.yyyw.media.config.SelectOptions
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

import java.io.File
import java.util.Calendar

import okhttp3.MultipartBody

//用户信息
class UserInfoActivity : BaseVMActivity<MineViewModel>(), View.OnClickListener {

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.iv_portrait).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sex).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_preference).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nick).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // If no location is cached, the safe call yields null and the field is left empty.
        findViewById<TextView>(R.id.tv_address).text = AccountHelper.getCacheLocation()?.city
        mViewModel.getUserInfo()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            updateResp.observe(this@UserInfoActivity) {
                dismissProgressDialog()
                mViewModel.getUserInfo()
            }

            userInfoResp.observe(this@UserInfoActivity) {
                // The response is stored first, and the fields below are read back from the stored
                // user, so the screen shows what AccountHelper holds.
                AccountHelper.login(it)
                val user = AccountHelper.getUser()
                GlideUtils.loadPhoto(
                    mContext,
                    findViewById(R.id.iv_portrait),
                    StringUtils.getPhoto(user.pic),
                    false
                )
                findViewById<TextView>(R.id.tv_nick).text = user.nickname
                // Only "1" shows 男, and any other value, including null, shows 女. This matches the
                // codes "1" and "2" that updateSex sends.
                findViewById<TextView>(R.id.tv_sex).text = if (user.sex == "1") "男" else "女"
                // The age is shown with a 岁 suffix, for example 25 becomes "25岁".
                findViewById<TextView>(R.id.tv_preference).text = String.format("%s岁", user.age)
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with a fresh lookup of that id, and the first
        // equal view picks the action.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }

            findViewById<RoundedImageView>(R.id.iv_portrait) -> {
                setPortrait()
            }

            findViewById<TextView>(R.id.tv_sex) -> {
                updateSex()
            }

            findViewById<TextView>(R.id.tv_preference) -> {
                selectBirthday()
            }

            findViewById<TextView>(R.id.tv_nick) -> {
                startActivity(Intent(this, UserNickNameEditActivity::class.java))
            }
        }
    }

    private fun setPortrait() {
        SelectImageActivity.show(
            this, SelectOptions.Builder()
                .setSelectCount(1)
                .setHasCam(true)
                .setCrop(700, 700)
                .setCallback {
                    // Only one image can be selected, so only the first path is used. An empty
                    // list does nothing.
                    if (it.isNotEmpty()) {
                        val image = it[0]
                        uploadPic(image)
                    }
                }
                .build()
        )
    }

    private fun uploadPic(pic: String) {
        Biscuit.with(this)
            .path(pic)
            .listener {
                // Compression runs asynchronously. The first compressed file is encoded as base64
                // and sent as a JPEG data URI under "pic". If no path came back or the file is
                // missing, nothing is sent and no progress dialog appears.
                if (it.mSuccessPaths.isNotEmpty()) {
                    val picPath = it.mSuccessPaths[0]
                    picPath?.run {
                        val picFile = File(picPath)
                        if (picFile.exists()) {
                            val base64 = FileUtil.fileToBase64(picFile)
                            upload("pic", "data:image/jpeg;base64,$base64")
                        }
                    }
                }
            }
            .build()
            .asyncCompress()
    }

    private fun updateSex() {
        val items = arrayOf<CharSequence>("男", "女")

        QMUIDialog.MenuDialogBuilder(this) //this是当前的Activity
            .addItems(items) { dialog, which ->
                when (which) {
                    0 -> {
                        // An upload is sent only when the chosen item differs from the label shown
                        // now. The dialog is dismissed in every case.
                        if (findViewById<TextView>(R.id.tv_sex).text == "女") {
                            upload("sex", "1")
                        }
                    }

                    1 -> {
                        if (findViewById<TextView>(R.id.tv_sex).text == "男") {
                            upload("sex", "2")
                        }
                    }
                }
                dialog.dismiss()
            }
            .create(currentDialogStyle)
            .show()
    }

    private fun selectBirthday() {
        TimePickerBuilder(this) { date, v ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
            // Age is the difference in calendar years only, with month and day ignored. A date in
            // December picked in January of the next year gives 1. A date in a later year makes
            // the result negative, which is rejected with a toast.
            val i = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR)
            if (i < 0) {
                SimpleToast.show("时间选择错误")
            } else {
                upload("age", i.toString())
            }
        }
            .setTitleText("请选择出生日期")
            .setDecorView(findViewById(R.id.parent_personal))
            .setCancelColor(Color.parseColor("#167C76"))
            .setSubmitColor(Color.parseColor("#167C76"))
            .build()
            .show()
    }

    /**
     * Each call sends exactly one form field. The progress dialog opened here is closed by the
     * updateResp observer in startObserve.
     */
    private fun upload(key: String, value: String) {
        val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(key, value)
        showProgressDialog()
        mViewModel?.update(builder.build())
    }

    override fun getContentView(): Int = R.layout.activity_userinfo_layout

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java
}
