/*
 * Lets a user apply to register a store, showing a blank, editable form or the stored application
 * depending on the cached user's store info and its status. initData calls initStoreReqBtn, which
 * either prefills the area from the cached location or loads the saved application and switches
 * buttons and edit state by status. Form values live partly in EditTexts and partly in fields
 * (photo string, province, city, area, coordinates), which the photo picker, the area event
 * handler and the prefill methods all write. commitSettled reads both, validates them in order and
 * sends them through the view model, whose responses are handled in startObserve.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.media.SelectImageActivity
import com.milavel.sd.gxyy.yyyw.media.config.SelectOptions
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.map.activity.MapSelectPointActivity
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.DialogView

import java.io.File

import org.greenrobot.eventbus.Subscribe

class StoreSettledActivity : BaseVMActivity<StoreCenterViewModel>(),View.OnClickListener{

    override fun onStart() {
        super.onStart()
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_store_settled_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel>? {
        return StoreCenterViewModel::class.java
    }

    /**
     * Toggled only by tapping agreementIv; commitSettled refuses to submit while it is false. It
     * is never reset by resetViewData.
     */
    private var isAgreement = false //同意入住协议
    /**
     * Read once at construction from the cache and read again in initStoreReqBtn, so the later
     * value is the one used to prefill the area.
     */
    private var locationBean: LocationBean? = AccountHelper.getCacheLocation() //区域选中的Bean
    /**
     * Also reloaded in initStoreReqBtn; null, or an empty id or name, means there is no existing
     * application to show.
     */
    private var storeInfo: User.StoreInfo? = AccountHelper.getUser().store_info
    /**
     * Holds either the photo string from the saved application or a "data:image/jpeg;base64," URI
     * from a newly compressed image; empty means no photo, which commitSettled rejects.
     */
    private var storeImgBase64 = ""

    /**
     * Area and coordinate fields are filled by the cached location, the saved application or
     * onSelectArea, whichever ran last; an empty lat or long blocks submission.
     */
    private var provinceStr = ""
    private var cityStr = ""
    private var areaStr = ""
    private var lat = ""
    private var long = ""

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.storeImgIv).setOnClickListener(this)
        findViewById<TextView>(R.id.storeAreaSelectTv).setOnClickListener(this)
        findViewById<Button>(R.id.commitBtn).setOnClickListener(this)
        findViewById<Button>(R.id.commitBtnAgain).setOnClickListener(this)
        findViewById<Button>(R.id.cancelBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.agreementIv).setOnClickListener(this)
        findViewById<TextView>(R.id.agreementInfoTv).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        initStoreReqBtn()
    }

    override fun startObserve() {
        super.startObserve()
        // Any value emitted here is treated as success: the progress dialog closes and the screen
        // finishes.
        mViewModel.storeSettleResp.observe(this){
            dismissProgressDialog()
            SimpleToast.show("提交成功！")
            finish()
        }

        // After a cancel succeeds the screen returns to the blank application state: buttons
        // reset, inputs enabled and all text fields and the photo cleared. Area and coordinates
        // are kept.
        mViewModel.storeSettleCancelResp.observe(this){
            dismissProgressDialog()
            SimpleToast.show("取消成功！")
            findViewById<TextView>(R.id.settledStateTv).text = "商户入驻申请"
            findViewById<Button>(R.id.commitBtn).visibility = View.VISIBLE
            findViewById<Button>(R.id.commitBtnAgain).visibility = View.GONE
            findViewById<Button>(R.id.cancelBtn).visibility = View.GONE
            setThisEnable(true)
            resetViewData()
        }
    }

    override fun onClick(v: View?) {
        // Matching compares the clicked view against the view found by each id, so each branch
        // fires only for that exact widget.
        when(v){
            findViewById<ImageView>(R.id.backIv) -> {
                finish()
            }
            findViewById<ImageView>(R.id.storeImgIv) -> { //商户照片
                setPortrait()
            }
            findViewById<TextView>(R.id.storeAreaSelectTv) -> { //店铺所在区域
                startActivity(Intent(this, MapSelectPointActivity::class.java).apply {
                    putExtra("param", true)
                })
            }
            findViewById<Button>(R.id.commitBtn) -> { //提交申请
                commitSettled()
            }
            // Unlike a cancel, resubmitting keeps the loaded data and only unlocks the inputs and
            // shows the submit button so the user can edit and send again.
            findViewById<Button>(R.id.commitBtnAgain) -> { //重新提交申请
                findViewById<TextView>(R.id.settledStateTv).text = "商户入驻申请"
                findViewById<Button>(R.id.commitBtn).visibility = View.VISIBLE
                findViewById<Button>(R.id.commitBtnAgain).visibility = View.GONE
                findViewById<Button>(R.id.cancelBtn).visibility = View.GONE
                setThisEnable(true)
                SimpleToast.show("请检查填写内容并重新提交")
            }
            findViewById<Button>(R.id.cancelBtn) -> { //取消申请
                // Only after the user confirms in the dialog is the progress dialog shown and the
                // cancel request sent; the result arrives in the storeSettleCancelResp observer.
                DialogView.showPubTipDialog(mContext,"申请撤回后，再次提交需要重新排队","取消","确认",{
                    showProgressDialog()
                    mViewModel.cancelSettledReq()
                })
            }
            findViewById<ImageView>(R.id.agreementIv) -> { //选择同意入住协议
                // Flips the flag and swaps the checkbox image so the icon always matches
                // isAgreement.
                if(isAgreement){
                    isAgreement = false
                    findViewById<ImageView>(R.id.agreementIv).setImageResource(R.mipmap.ic_settle_check_normal)
                }else{
                    isAgreement = true
                    findViewById<ImageView>(R.id.agreementIv).setImageResource(R.mipmap.ic_settle_check_action)
                }
            }
            findViewById<TextView>(R.id.agreementInfoTv) -> { //入驻说明
                val param = WebActivity.Params("入驻说明", "http://jk.settle-portal.example/api/xy/xy?type=9")
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("param",param)
                })
            }
        }
    }

    /**
     * EventBus handler for a LocationBean event; it overwrites the area, coordinates and address,
     * replacing any values prefilled from the cache or the saved application.
     */
    @Subscribe
    fun onSelectArea(event: LocationBean) {
        provinceStr = event.province
        cityStr = event.city
        areaStr = event.district
        findViewById<TextView>(R.id.storeAreaSelectTv).text = "%s%s%s".format(event.province, event.city, event.district)
        lat = event.latitude
        long = event.longitude
        // The address box gets addrStr and name joined with nothing between them.
        findViewById<EditText>(R.id.ssAddressEdt).setText("%s%s".format(event.addrStr, event.name))
    }

    private fun initStoreReqBtn(){
        storeInfo = AccountHelper.getUser().store_info
        // With no usable store info the form is shown blank and editable, and only the area and
        // address are prefilled from the cached location if one exists.
        if(storeInfo == null || storeInfo?.id?.isEmpty() == true || storeInfo?.name?.isEmpty() == true){
            findViewById<TextView>(R.id.settledStateTv).text = "商户入驻申请"
            findViewById<Button>(R.id.commitBtn).visibility = View.VISIBLE
            findViewById<Button>(R.id.commitBtnAgain).visibility = View.GONE
            findViewById<Button>(R.id.cancelBtn).visibility = View.GONE
            setThisEnable(true)

            locationBean = AccountHelper.getCacheLocation()
            locationBean?.let {
                // Null parts become empty strings in the fields, but the area label is formatted
                // from the raw values, so a null part shows as "null" in the text.
                provinceStr = it.province?:""
                cityStr = it.city?:""
                areaStr = it.district?:""
                findViewById<TextView>(R.id.storeAreaSelectTv).text = "%s%s%s".format(it.province, it.city, it.district)
                lat = it.latitude?:""
                long = it.longitude?:""
                findViewById<EditText>(R.id.ssAddressEdt).setText(it.addrStr + it.name)
            }
            return
        }
        // A saved application exists, so its data is loaded before the status decides which
        // buttons show; statuses other than "0" and "2" only fill the fields.
        initStoreReqData()
        val stateStr = storeInfo?.status
        // Status "0" locks the form and offers only cancel.
        if("0" == stateStr){
            findViewById<TextView>(R.id.settledStateTv).text = "审核中"
            findViewById<Button>(R.id.commitBtn).visibility = View.GONE
            findViewById<Button>(R.id.commitBtnAgain).visibility = View.GONE
            findViewById<Button>(R.id.cancelBtn).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.agreementLayout).visibility = View.INVISIBLE
            setThisEnable(false)
        }else if("2" == stateStr){
            findViewById<TextView>(R.id.settledStateTv).text = "审核未通过"
            findViewById<Button>(R.id.commitBtn).visibility = View.GONE
            findViewById<Button>(R.id.commitBtnAgain).visibility = View.VISIBLE
            findViewById<Button>(R.id.cancelBtn).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.agreementLayout).visibility = View.INVISIBLE
            setThisEnable(false)
            DialogView.showPubTipDialog(mContext,"审核未通过\n\n\n${storeInfo?.audit_show}","取消申请","重新提交",{
                findViewById<Button>(R.id.commitBtnAgain).performClick()
            },{
                findViewById<Button>(R.id.cancelBtn).performClick()
            })
        }
    }

    /**
     * Clears the photo string and the text inputs, so commitSettled will again demand a photo and
     * every required field.
     */
    private fun resetViewData(){
        storeImgBase64 = ""
        findViewById<ImageView>(R.id.storeImgIv).setImageResource(R.mipmap.ic_click_upload_img)
        findViewById<EditText>(R.id.ssName).setText("")
        findViewById<EditText>(R.id.ssSimpleName).setText("")
        findViewById<EditText>(R.id.ssBusinessHours).setText("")
        findViewById<EditText>(R.id.ssContactEdt).setText("")
        findViewById<EditText>(R.id.ssContactPhoneEdt).setText("")
        findViewById<EditText>(R.id.ssRemarkEdt).setText("")
    }

    private fun initStoreReqData() {
        storeInfo?.let {
            // The stored photo string goes into storeImgBase64 as well as into the image view, so
            // an untouched saved photo still passes the photo check in commitSettled.
            storeImgBase64 = StringUtils.getPhoto(it.pic)
            GlideUtils.loadPhoto(mContext,findViewById<ImageView>(R.id.storeImgIv), StringUtils.getPhoto(it.pic),false)
            findViewById<EditText>(R.id.ssName).setText(it.name)
            findViewById<EditText>(R.id.ssSimpleName).setText(it.short_name)
            findViewById<EditText>(R.id.ssBusinessHours).setText(it.business_hours)

            provinceStr = it.province?:""
            cityStr = it.city?:""
            // The saved application keeps the district in area and the coordinates in wd
            // (latitude) and jd (longitude), matching how commitSettled sends them.
            areaStr = it.area?:""
            findViewById<TextView>(R.id.storeAreaSelectTv).text = "%s%s%s".format(it.province, it.city, it.area)
            lat = it.wd?:""
            long = it.jd?:""
            findViewById<EditText>(R.id.ssAddressEdt).setText(it.address)

            findViewById<EditText>(R.id.ssContactEdt).setText(it.link_man)
            findViewById<EditText>(R.id.ssContactPhoneEdt).setText(it.phone)
            findViewById<EditText>(R.id.ssRemarkEdt).setText(it.remarks_info)
        }
    }

    /**
     * 设置输入区是否可用
     */
    private fun setThisEnable(isEnable:Boolean){
        findViewById<ImageView>(R.id.storeImgIv).isEnabled = isEnable
        findViewById<EditText>(R.id.ssName).isEnabled = isEnable
        findViewById<EditText>(R.id.ssSimpleName).isEnabled = isEnable
        findViewById<EditText>(R.id.ssBusinessHours).isEnabled = isEnable
        findViewById<TextView>(R.id.storeAreaSelectTv).isEnabled = isEnable
        findViewById<EditText>(R.id.ssAddressEdt).isEnabled = isEnable
        findViewById<EditText>(R.id.ssContactEdt).isEnabled = isEnable
        findViewById<EditText>(R.id.ssContactPhoneEdt).isEnabled = isEnable
        findViewById<EditText>(R.id.ssRemarkEdt).isEnabled = isEnable
        // The agreement row is hidden whenever input is disabled, so a locked application cannot
        // be re-agreed without first unlocking it.
        findViewById<LinearLayoutCompat>(R.id.agreementLayout).visibility = if(isEnable) View.VISIBLE else View.INVISIBLE
    }

    private fun setPortrait() {
        // Opens the picker for one image, with camera allowed and cropping to 700 by 700; only the
        // first returned path is compressed.
        SelectImageActivity.show(
            this, SelectOptions.Builder().setSelectCount(1).setHasCam(true).setCrop(700, 700) //图片切割
                .setCallback { list ->
                    if (list.isNotEmpty()) {
                        val resultPath = list[0]
                        uploadPic(resultPath)
                    }
                }.build()
        )
    }

    private fun uploadPic(pic: String) {
        // Compression runs asynchronously; the listener uses only the first successful output
        // path, and does nothing if there is none or the file is missing.
        Biscuit.with(this)
            .path(pic)
            .listener { result ->
                if (result.mSuccessPaths.isNotEmpty()) {
                    val path = result.mSuccessPaths[0]
                    if (path != null) {
                        val compressFile = File(path)
                        if (compressFile.exists()) {
                            // The compressed file is Base64 encoded and given a JPEG data URI
                            // prefix before being stored, then the same file is decoded and shown
                            // in the image view.
                            storeImgBase64 = FileUtil.fileToBase64(compressFile).let {
                                "data:image/jpeg;base64,$it"
                            }
                            findViewById<ImageView>(R.id.storeImgIv).setImageBitmap(BitmapFactory.decodeFile(path))
                        }
                    }
                }
            }
            .build().asyncCompress()
    }

    private fun commitSettled(){
        // Checks run in form order and stop at the first failure with its own toast, so the user
        // fixes one field at a time.
        if(storeImgBase64.isEmpty()){
            SimpleToast.show("请上传商户门头照片")
            return
        }
        val nameStr = findViewById<EditText>(R.id.ssName).text.toString()
        if(nameStr.isEmpty()){
            SimpleToast.show("请填写商户名称")
            return
        }
        val simpleNameStr = findViewById<EditText>(R.id.ssSimpleName).text.toString()
        if(simpleNameStr.isEmpty()){
            SimpleToast.show("请填写商户简称")
            return
        }
        val businessHoursStr = findViewById<EditText>(R.id.ssBusinessHours).text.toString()
        if(businessHoursStr.isEmpty()){
            SimpleToast.show("请填写营业时间")
            return
        }

        // A missing province is filled from the city, e.g. province "" and city "X" is sent as
        // province "X", city "X".
        if(provinceStr.isEmpty()){
            provinceStr = cityStr
        }
        if(lat.isEmpty() || long.isEmpty()){
            SimpleToast.show("请选取您的店铺所在地区")
            return
        }
        val addressStr = findViewById<EditText>(R.id.ssAddressEdt).text.toString()
        if(addressStr.isEmpty()){
            SimpleToast.show("请填写详细地址")
            return
        }
        val contactsStr = findViewById<EditText>(R.id.ssContactEdt).text.toString()
        if(contactsStr.isEmpty()){
            SimpleToast.show("请填写联系人")
            return
        }
        val phoneStr = findViewById<EditText>(R.id.ssContactPhoneEdt).text.toString()
        if(phoneStr.isEmpty()){
            SimpleToast.show("请填写联系电话")
            return
        }
        // The remark is optional and is read without any check.
        val remarkStr = findViewById<EditText>(R.id.ssRemarkEdt).text.toString()
        if(!isAgreement){
            SimpleToast.show("请阅读并同意《入住说明》")
            return
        }
        // A photo string starting with "http" is sent as an empty pic. Only a newly chosen image,
        // stored as a data URI, is uploaded.
        val picStr = if(storeImgBase64.startsWith("http")) "" else storeImgBase64
        // The progress dialog stays open until storeSettleResp emits; its observer is the only
        // place shown that dismisses it after a submit.
        showProgressDialog()
        mViewModel.storeSettle(
            name = nameStr,
            short_name = simpleNameStr,
            phone = phoneStr,
            link_man = contactsStr,
            remarks_info = remarkStr,
            business_hours = businessHoursStr,
            address = addressStr,
            jd = long,
            wd = lat,
            pic = picStr,
            province = provinceStr,
            city = cityStr,
            area = areaStr)
    }

}
