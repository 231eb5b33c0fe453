/*
 * Shows an about screen: it writes the installed version name into versionTv and routes taps on
 * back, two phone numbers and the cooperation address to onClick. A tapped number opens a QMUI
 * dialog that can copy it, except when readUmengMeta() returns "channel_tencent", where the tap
 * does nothing. The cooperation address opens a mail-app chooser with a fixed subject, and
 * permission results are passed on to EasyPermissions.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.utils.TDevice

import kotlinx.android.synthetic.main.activity_about_us_layout.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AboutUsActivity : BaseActivity(), View.OnClickListener {

    override fun getContentView(): Int = R.layout.activity_about_us_layout

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        customerTel.setOnClickListener(this)
        merchantsTel.setOnClickListener(this)
        cooperation.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Looks up this app's own package, so the label tracks the installed build; a versionName
        // of 1.2.0 shows as 版本1.2.0.
        val pi = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
        versionTv.text = "版本%s".format(pi.versionName)
    }

    override fun onClick(v: View?) {
        when (v) {
            titleBack -> finish()
            customerTel, merchantsTel -> {
                if (readUmengMeta() == "channel_tencent") {
                    return
                }
                // The number shown and copied is the tapped TextView's own text, so editing either
                // label in the layout changes what the dialog offers.
                val tel = if (v == merchantsTel) merchantsTel.text.toString() else customerTel.text.toString()
                QMUIDialog.MessageDialogBuilder(this)
                    .apply {
                        setTitle("联系电话:")
                        setMessage(tel)
                        addAction("取消") { dialog, _ -> dialog.dismiss() }
                        addAction(0, "复制", 2) { dialog, _ ->
                            dialog.dismiss()
                            TDevice.copyTextToBoard(mContext, tel)
                        }
                    }.create(currentDialogStyle).show()
            }
            cooperation -> {
                val email = cooperation.text
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, and
                // the address is whatever text the cooperation view shows.
                val uri = Uri.parse("mailto:$email")
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra(Intent.EXTRA_SUBJECT, "乐享生活APP-招商合作")
                startActivity(Intent.createChooser(intent, "请选择邮件类应用"))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        /*Easypermissions 回调*/
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The 2 here must match the request code on the request call below; once every requested
     * permission is granted, EasyPermissions runs this method again, hasPermissions is then true
     * and it dials the customer number.
     */
    @AfterPermissionGranted(2)
    private fun checkPermission() {
        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(mContext, *permissions)) {
            TDevice.call(customerTel.text.toString(), mContext)
        } else {
            EasyPermissions.requestPermissions(this, "需要拨打电话权限~", 2, *permissions)
        }
    }

}
