/*
 * Shows a store's payment QR code and lets the user save it as an image. initBundle requires a
 * StoreCenterBean under "param". initData masks the store name and draws the QR code from code_url
 * into two image views: one on screen and one inside saveLayout, which is the view captured when
 * saving. Saving first checks the write-storage permission through EasyPermissions. It then
 * renders saveLayout to a bitmap, writes that as a JPEG and asks the media scanner to index the
 * file. The refund and receive buttons open StoreBusinessRecordActivity with "2" and "1".
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class StoreReceiveCodeActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {

    private var storeCenterDetail: StoreCenterBean? = null
    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or an absent entry leaves the field null, and the method then returns
        // false without calling the base initBundle.
        storeCenterDetail = bundle?.getSerializable("param") as StoreCenterBean?
        if (storeCenterDetail == null) return false

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.saveImgTv).setOnClickListener(this)
        findViewById<TextView>(R.id.storeRecRefundTv).setOnClickListener(this)
        findViewById<TextView>(R.id.storeRecReceiveTv).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        var short_name = storeCenterDetail!!.short_name ?: ""
        // Long names are shown masked: first character, "*", last two characters
        if (short_name.length > 4) {
            short_name =
                short_name.substring(0, 1) + "*" + short_name.substring(short_name.length - 2, short_name.length)
        }
        findViewById<TextView>(R.id.saveNickName).text = short_name

        // The QR code is generated at 400 by 400 pixels with no logo. The same image is generated
        // again for the save layout.
        findViewById<ImageView>(R.id.qrImg).setImageBitmap(
            CodeUtils.createImage(
                storeCenterDetail!!.code_url,
                400,400,null
            )
        )

        findViewById<ImageView>(R.id.saveQrImg).setImageBitmap(
            CodeUtils.createImage(
                storeCenterDetail!!.code_url,
                400,400,null
            )
        )
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the dark status bar style is reapplied after returning from
        // another screen.
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<TextView>(R.id.saveImgTv) -> checkWritePermission()

            findViewById<TextView>(R.id.storeRecRefundTv) -> mContext?.startActivity(
                Intent(mContext, StoreBusinessRecordActivity::class.java).apply {
                    putExtra("param", "2")
                }
            )

            findViewById<TextView>(R.id.storeRecReceiveTv) -> mContext?.startActivity(
                Intent(mContext, StoreBusinessRecordActivity::class.java).apply {
                    putExtra("param", "1")
                }
            )

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions. When request 2 is granted, it can call the method
        // annotated with that code.
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults,
            this
        )
    }

    /**
     * The code 2 must match the requestPermissions call below. After a grant, this method runs
     * again and takes the saveImg branch.
     */
    @AfterPermissionGranted(2)
    private fun checkWritePermission() {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            saveImg()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "此功能需要您允许获取存储权限！", 2, *perms
            )
        }
    }


    private fun saveImg() {
        val saveResult = saveImageToGallery(viewConversionBitmap(findViewById(R.id.saveLayout)))
        // saveImageToGallery returns 2 on success and -1 when opening or writing the file throws.
        if (saveResult == 2) {
            SimpleToast.show("已保存到系统相册！")
        } else {
            SimpleToast.show("保存失败！")
        }
    }

    private fun viewConversionBitmap(v: View): Bitmap {
        val w = v.width
        val h = v.height
        // Uses the view's current size. Bitmap.createBitmap throws if either size is zero, for
        // example before saveLayout has been laid out.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    private fun saveImageToGallery(bmp: Bitmap): Int {
        // The file is named after the current time in milliseconds, for example 1700000000000.jpg.
        val file = FileUtil.createFile(
            AppContext.DEFAULT_SAVE_FILE_PATH,
            "${System.currentTimeMillis()}.jpg"
        )
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            // JPEG has no alpha channel, which is one more reason for the white canvas fill before
            // drawing.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            // Asks the media scanner to index the new file so it appears in the gallery.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return -1
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        } finally {
            try {
                out?.close()
                // The bitmap is recycled after both success and failure, so it cannot be reused
                // after this call.
                bmp.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return 2
    }


    override fun getContentView(): Int {
        return R.layout.activity_store_receive_code_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> {
        return StoreCenterViewModel::class.java
    }

}
