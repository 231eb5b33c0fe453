/*
 * Shows one coupon's detail (QR image, code text, store, linked service item and, for one coupon
 * type, its usage records) and lets the user write the coupon off or save a picture of it.
 * initBundle picks the lookup key, initData calls getDetail to ask the view model, and the
 * detailResp observer passes the result to handleUI, which stores it in mDetail for the click
 * handlers to read. Write-off goes through a confirm dialog, and the offCodeResp observer then
 * closes the screen. Saving first passes a storage-permission check, then renders saveImgLayout to
 * a bitmap and writes it out as a JPEG.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponDetail
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.CouponViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.utils.startActivity
import com.milavel.sd.gxyy.yyyw.view.DialogView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class CouponCodeDetailActivity : BaseVMActivity<CouponViewModel>(),View.OnClickListener{
    companion object {
        /**
         * Only puts couponId in the extras, so screens opened this way fetch by coupon id rather
         * than by order number.
         */
        fun launcherActivity(context: Context, couponId: String?) {
            context.startActivity(Intent(context, CouponCodeDetailActivity::class.java).putExtra("couponId", couponId))
        }
    }

    var orderSn = ""
    var couponId = ""
    override fun initBundle(bundle: Bundle?): Boolean {

        // Missing extras become empty strings, and getDetail relies on that emptiness to choose
        // its lookup mode.
        orderSn = bundle?.getString("orderSn")?:""
        couponId = bundle?.getString("couponId")?:""
        // Returns false only when both keys are empty; otherwise the base class result is used.
        if(orderSn.isEmpty()&&couponId.isEmpty()){
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRightReq).setOnClickListener(this)
        findViewById<ImageView>(R.id.couponCodeQrImg).setOnClickListener(this)
        findViewById<Button>(R.id.couponOffBtn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mcLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.serviceLayout).setOnClickListener(this)
        findViewById<Button>(R.id.couponSaveImgBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.mcCallIv).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        getDetail()
    }

    private fun getDetail(){
        // orderSn takes priority when both keys are set: "2" with the order number, else "1" with
        // the coupon id. Only the order branch shows the progress dialog, though the detailResp
        // observer dismisses it in both cases.
        if(orderSn.isNotEmpty()) {
            showProgressDialog()
            mViewModel.getDetail("2", orderSn)
        }else{
            mViewModel.getDetail("1", couponId)
        }
    }


    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            detailResp.observe(this@CouponCodeDetailActivity, Observer {
                // Also closes the dialog opened in getDetail or before a write-off request.
                dismissProgressDialog()
                handleUI(it)
            })
            offCodeResp.observe(this@CouponCodeDetailActivity, Observer {
                // Fires only after a write-off succeeds; the screen then finishes instead of
                // reloading the coupon.
                SimpleToast.show("核销成功!")
                finish()
            })

        }
    }

    /**
     * Filled by handleUI and read by every click handler; it stays null until the first detail
     * response arrives.
     */
    var mDetail:CouponDetail?  = null

    private fun handleUI(couponDetail: CouponDetail?){
        // Stored before the null check, so a null response clears the detail that clicks would
        // use.
        mDetail = couponDetail
        if(couponDetail != null){
            //1.服务券,2.代金券,3.次卡
            when(couponDetail.type){
                "1"->{
                    findViewById<TextView>(R.id.couponTopTv).text = "服务券"
                    //无使用记录
                    findViewById<LinearLayout>(R.id.usedRecordLayout).visibility = View.GONE
                }
                "2"->{
                    findViewById<TextView>(R.id.couponTopTv).text = "代金券"
                    //无使用记录
                    findViewById<LinearLayout>(R.id.usedRecordLayout).visibility = View.GONE
                }
                "3"->{
                    // Remaining uses are total minus used. For example, num "10" and used_num "3"
                    // give 7; when both fields are null the count is 0.
                    val allCount = couponDetail.num?.toInt()?:0
                    val usedCount = couponDetail.used_num?.toInt()?:0
                    val canUseCount = allCount - usedCount
                    // The total is printed as the raw num string, while the remaining count is the
                    // computed integer.
                    findViewById<TextView>(R.id.couponTopTv).text = String.format("次卡用户：共可用  %s  次  可用  %d  次",couponDetail.num,canUseCount)
                    val recordLists = couponDetail.record
                    // The record section is shown only for type "3" with a non-empty list. Types
                    // "1" and "2" hide it, and any other type leaves it as it was.
                    if(!recordLists.isNullOrEmpty()){
                        findViewById<LinearLayout>(R.id.usedRecordLayout).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.couponUsedRv).layoutManager = LinearLayoutManager(mContext)
                        findViewById<RecyclerView>(R.id.couponUsedRv).adapter = CouponUsedRecordListAdapter(recordLists)
                    }else{
                        findViewById<LinearLayout>(R.id.usedRecordLayout).visibility = View.GONE
                    }

                }
            }

            // Builds a 400×400 QR bitmap from code_url; the plain code is shown separately below
            // it.
            findViewById<ImageView>(R.id.couponCodeQrImg).setImageBitmap(CodeUtils.createImage(couponDetail.code_url,400,400,null))
            findViewById<TextView>(R.id.couponCodeValue).text = couponDetail.code

            GlideUtils.loadPhoto(mContext,findViewById<RoundedImageView>(R.id.mcLogo) ,StringUtils.getPhoto(couponDetail.store?.pic),false)
            // Reads the name through mDetail, which at this point is the same object as
            // couponDetail.
            findViewById<TextView>(R.id.mcName).text = mDetail?.store_name?:""

            //保存框
            findViewById<Button>(R.id.couponSaveImgBtn).isEnabled = false
            findViewById<Button>(R.id.couponSaveImgBtn).setTColor(R.color.gary_AAAAAA)
            findViewById<Button>(R.id.couponSaveImgBtn).setBackgroundResource(R.color.transparent)
            findViewById<View>(R.id.couponCodeQrImgView).visibility = View.VISIBLE

            when(couponDetail.status){
                // 1未使用；2已使用；3已过期；4失效
                "1"->{
                    findViewById<Button>(R.id.couponSaveImgBtn).setTColor(R.color.brown_D07F1D)
                    findViewById<Button>(R.id.couponSaveImgBtn).setBackgroundResource(R.drawable.rds20_fff3e4_bg)
                    findViewById<Button>(R.id.couponSaveImgBtn).text = "保存图片"
                    findViewById<Button>(R.id.couponSaveImgBtn).isEnabled = true

                    // Hiding the overlay only for unused coupons leaves the QR image unobscured
                    // for them alone.
                    findViewById<View>(R.id.couponCodeQrImgView).visibility = View.GONE
                }
                "2"->{
                    findViewById<Button>(R.id.couponSaveImgBtn).text = "已使用"
                }
                "3"->{
                    findViewById<Button>(R.id.couponSaveImgBtn).text = "已过期"

                }
                "4"->{
                    findViewById<Button>(R.id.couponSaveImgBtn).text = "已失效"
                }
            }

            // The service panel is made visible only when an item is present. It is never hidden
            // here, so its layout default applies when item is null.
            couponDetail.item?.let {
                findViewById<ConstraintLayout>(R.id.serviceLayout).visibility = View.VISIBLE
                GlideUtils.loadPhoto(mContext,findViewById<RoundedImageView>(R.id.itemServiceImg),StringUtils.getPhoto(it.item_pic),false)
                findViewById<TextView>(R.id.itemServiceName).text = it.item_name
                findViewById<TextView>(R.id.itemServicePrice).text = String.format("¥%s",it.item_price)
                findViewById<TextView>(R.id.itemServiceCount).text = String.format("x%s",it.num)
                findViewById<TextView>(R.id.itemServiceIntro).text = it.item_intro
                findViewById<TextView>(R.id.itemServiceLabels).text = it.item_label
                // tag1 and tag2 are switched by item type: "1" shows only tag2, "2" only tag1, "3"
                // both, and anything else neither.
                when(it.type){
                    "1"->{
                        //仅次数卡
                        findViewById<TextView>(R.id.tag1).visibility = View.GONE
                        findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE

                    }
                    "2"->{
                        //仅疗程
                        findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tag2).visibility = View.GONE
                    }
                    "3"->{
                        //疗程 次数卡
                        findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE

                    }
                    else->{
                        findViewById<TextView>(R.id.tag1).visibility = View.GONE
                        findViewById<TextView>(R.id.tag2).visibility = View.GONE
                    }
                }

            }

        }
    }
    override fun onClick(v: View?) {
        // when compares the clicked view with each view looked up by id, so every branch matches
        // exactly one of the listeners set in initWidget.
        when(v){
            findViewById<ImageView>(R.id.titleBack)->{
                finish()
            }
            findViewById<ImageView>(R.id.titleRightReq)->{
                startActivity<WebActivity>(param =WebActivity.Params("券码使用说明","http://jk.service-host.example/api/xy/xy?type=10"))

            }
            findViewById<ConstraintLayout>(R.id.mcLayout)->{
                if(mContext != null){
                    // Passes mDetail?.suid, which is null if the detail has not loaded yet.
                    mContext!!.startActivity<MerchantDetailActivity>(param =  mDetail?.suid)
                }

            }
            findViewById<ConstraintLayout>(R.id.serviceLayout)->{
                if(mContext != null){
                    mContext!!.startActivity<MerchantServiceDetailActivity>(param =  mDetail?.items_id)
                }
            }
            findViewById<ImageView>(R.id.couponCodeQrImg)->{
                // Tapping the QR image toggles the write-off button, but only for unused coupons;
                // for any other status, or before loading, the tap does nothing.
                if(mDetail?.status=="1"){
                    if(findViewById<Button>(R.id.couponOffBtn).visibility==View.VISIBLE){
                        findViewById<Button>(R.id.couponOffBtn).visibility=View.GONE
                    }else{
                        findViewById<Button>(R.id.couponOffBtn).visibility=View.VISIBLE
                    }
                }
            }

            findViewById<Button>(R.id.couponOffBtn)->{
                DialogView.showPubTipDialog(mContext,"确定要核销此券码吗？","不核销","确认核销",{
                    showProgressDialog()
                    // Missing id or code are sent as empty strings. The result arrives through
                    // offCodeResp, and a failure does not pass through that observer.
                    mViewModel.couponWriteOffCode("2",mDetail?.id?:"",mDetail?.code?:"")
                })

            }

            findViewById<Button>(R.id.couponSaveImgBtn)->{
                // Saving always goes through the permission check; saveImg runs directly when
                // permission is already held.
                checkWritePermission()
            }

            findViewById<ImageView>(R.id.mcCallIv)->{
                // Returns before the phone dialog when readUmengMeta() matches this fixed channel
                // value.
                if(readUmengMeta() == "channel_tencent"){
                    return
                }
                QMUIDialog.MessageDialogBuilder(this).setTitle("联系电话:")
                    .setMessage(mDetail?.store?.phone)
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction(0, "复制", 2) { dialog, index ->
                        dialog.dismiss()
                        TDevice.copyTextToBoard(mContext,mDetail?.store?.phone)
                    }.create(currentDialogStyle).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call the matching @AfterPermissionGranted
        // method once the user grants the permission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this)
    }

    /**
     * Request code 1 ties this method to its permission request, so after a grant EasyPermissions
     * calls it again and it then dials the store phone.
     */
    @AfterPermissionGranted(1)
    private fun checkCallPermission() {
        val perms = arrayOf<String>(
            Manifest.permission.CALL_PHONE
        )
        if (EasyPermissions.hasPermissions(mContext, *perms)) {
            TDevice.call(mDetail?.store?.phone,mContext)
        } else {
            EasyPermissions.requestPermissions(this, "需要获取拨打电话的权限~", 1,
                *perms)
        }
    }

    /**
     * Request code 2 matches the requestPermissions call below, so saveImg runs automatically once
     * storage access is granted.
     */
    @AfterPermissionGranted(2)
    private fun checkWritePermission() {
        val perms = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (EasyPermissions.hasPermissions(this, *perms)) {
            saveImg()
        } else {
            EasyPermissions.requestPermissions(this, "此功能需要您允许获取存储权限！", 2,
                *perms)
        }
    }

    private fun saveImg(){
        // Both buttons are hidden before capture so they do not appear in the saved image. Only
        // the save button is shown again afterwards; the write-off button stays hidden.
        findViewById<Button>(R.id.couponSaveImgBtn).visibility = View.GONE
        if(findViewById<Button>(R.id.couponOffBtn).visibility==View.VISIBLE){
            findViewById<Button>(R.id.couponOffBtn).visibility=View.GONE
        }
        val viewImg = viewConversionBitmap(findViewById<LinearLayout>(R.id.saveImgLayout))
        val b = saveImageToGallery(viewImg)
        // saveImageToGallery returns 2 on success and -1 on an IOException.
        if(b == 2){
            SimpleToast.show("保存成功！")
        }else{
            SimpleToast.show("保存失败！")
        }

        findViewById<Button>(R.id.couponSaveImgBtn).visibility = View.VISIBLE

    }

    //布局转图片
    private fun viewConversionBitmap(v: View): Bitmap {
        // Uses the view's current measured size, so the layout must already have been laid out on
        // screen.
        val w:Int = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // The white fill gives transparent areas a white background, because JPEG has no alpha
        // channel.
        c.drawColor(Color.WHITE)
        // Lays the view out at the origin so that draw paints it from the bitmap's top-left
        // corner.
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    //保存到文件
    private fun saveImageToGallery(bmp: Bitmap):Int {
        // The millisecond timestamp gives each save a new file name under the app's default save
        // path.
        val file = FileUtil.createFile(
            AppContext.DEFAULT_SAVE_FILE_PATH,
            System.currentTimeMillis().toString() + ".jpg"
        )
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream)
            fileOutputStream.flush()
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path))))
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        } finally {
            try {
                fileOutputStream?.close()
                // The bitmap is recycled in every outcome, so the caller must not use it after
                // this call returns.
                bmp.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only when no IOException was thrown while writing.
        return 2
    }



    override fun getContentView(): Int {
        return R.layout.activity_service_coupon_code_layout
    }

    override fun providerVMClass() = CouponViewModel::class.java


    /**
     * Copies the record list into a mutable list for the adapter; null entries are allowed and
     * handled in convert.
     */
    class CouponUsedRecordListAdapter(data:List<CouponDetail.Record?>):BaseQuickAdapter<CouponDetail.Record?,BaseViewHolder>(R.layout.item_coupon_record_list_layout,data.toMutableList()){
        override fun convert(holder: BaseViewHolder, item: CouponDetail.Record?) {
            // A missing add_time becomes "0" before it is parsed to a Long and passed to
            // stampToDate3.
            holder.setText(R.id.itemDateTime,StringUtils.stampToDate3((item?.add_time?:"0").toLong()))
            // Type "1" is labelled as a store write-off, and every other value, including null, as
            // a self write-off.
            holder.setText(R.id.itemType,if (item?.type=="1") "门店核销" else "自核销" )
        }

    }

}
