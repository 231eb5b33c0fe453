/*
 * Lets the current user edit and resubmit their store profile. When the screen starts, the cached
 * store info from AccountHelper fills the form fields and the private state for region,
 * coordinates and image. Two values arrive later: the map picker's result comes back as a
 * LocationBean through the @Subscribe handler, and a picked image is compressed and turned into a
 * base64 data URI. Saving checks the required fields in order and stops at the first empty one
 * with a toast. It then passes everything to the view model and closes the screen once the view
 * model's response is observed.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.seek.biscuit.Biscuit
import com.seek.biscuit.CompressResult
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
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
import java.io.File
import org.greenrobot.eventbus.Subscribe

class StoreSettingActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {

    /**
     * Read once when the activity is constructed; if the user has no store info, initStoreReqData
     * does nothing and the form starts empty.
     */
    private val storeInfo: User.StoreInfo? = AccountHelper.getUser().store_info
    /**
     * Holds either the existing photo path from StringUtils.getPhoto or a data URI for a newly
     * picked image; commitSettled blanks any value starting with "http", so an unchanged photo is
     * sent as an empty string.
     */
    private var storeImgBase64 = ""
    /**
     * The region and coordinate fields below are set from the stored info or from the latest
     * location event, and are read only in commitSettled.
     */
    private var provinceStr = ""
    private var cityStr = ""
    private var areaStr = ""
    private var lat = ""
    private var longitude = ""

    override fun providerVMClass() = StoreCenterViewModel::class.java

    override fun getContentView(): Int {
        return R.layout.activity_store_setting_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.storeImg).setOnClickListener(this)
        findViewById<TextView>(R.id.storeCityTv).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)

        findViewById<EditText>(R.id.storeIntroEdt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 150, for example 12 characters gives "12/150"; a
                // null Editable shows "0". Nothing here enforces the 150 limit.
                findViewById<TextView>(R.id.storeIntroCount).text = String.format("%s/150", s?.length ?: "0")
            }
        })
    }

    override fun initData() {
        super.initData()
        initStoreReqData()
    }

    override fun startObserve() {
        super.startObserve()
        // Any emitted value counts as success: the dialog is dismissed, the toast is shown and the
        // screen closes.
        mViewModel.storeSettleResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("提交成功！")
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Compares the clicked view against fresh findViewById lookups by equality, so each branch
        // resolves its view again on every click.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<ImageView>(R.id.storeImg) -> {
                setPortrait()
            }
            findViewById<TextView>(R.id.storeCityTv) -> {
                // The chosen point does not come back as an activity result; it arrives as a
                // LocationBean in onSelectArea.
                startActivity(Intent(
                    this, MapSelectPointActivity::class.java
                ).putExtra("param", true))
            }
            findViewById<Button>(R.id.saveBtn) -> {
                commitSettled()
            }
        }
    }

    private fun initStoreReqData() {
        storeInfo?.let {
            storeImgBase64 = StringUtils.getPhoto(it.pic)
            GlideUtils.loadPhoto(mContext, findViewById<ImageView>(R.id.storeImg), StringUtils.getPhoto(it.pic), false)
            findViewById<EditText>(R.id.storeNameTv).setText(it.name)
            findViewById<EditText>(R.id.storeSimpleNameTv).setText(it.short_name)
            findViewById<EditText>(R.id.storeBusinessHours).setText(it.business_hours)
            // Null region parts become empty strings so the label and the later isEmpty checks
            // work; province null, city "A", area "B" shows "AB".
            provinceStr = it.province ?: ""
            cityStr = it.city ?: ""
            areaStr = it.area ?: ""
            findViewById<TextView>(R.id.storeCityTv).text = String.format("%s%s%s", provinceStr, cityStr, areaStr)
            // wd is stored as the latitude and jd as the longitude.
            lat = it.wd ?: ""
            longitude = it.jd ?: ""
            findViewById<EditText>(R.id.storeAddressEdt).setText(it.address)
            findViewById<EditText>(R.id.storeContactEdt).setText(it.link_man)
            findViewById<EditText>(R.id.storePhone).setText(it.phone)
            findViewById<EditText>(R.id.storeIntroEdt).setText(it.brand_intro)
        }
    }

    /**
     * Overwrites all region and coordinate state, and replaces the address field with addrStr
     * followed by name, discarding any manual edit.
     */
    @Subscribe
    fun onSelectArea(event: LocationBean) {
        provinceStr = event.province
        cityStr = event.city
        areaStr = event.district
        findViewById<TextView>(R.id.storeCityTv).text = String.format("%s%s%s", event.province, event.city, event.district)
        lat = event.latitude
        longitude = event.longitude
        findViewById<EditText>(R.id.storeAddressEdt).setText(String.format("%s%s", event.addrStr, event.name))
    }

    private fun setPortrait() {
        // One image, camera allowed, cropped to 700x700; an empty selection is ignored, otherwise
        // the first path is handled.
        SelectImageActivity.show(this, SelectOptions.Builder()
                .setSelectCount(1)
                .setHasCam(true)
                .setCrop(700, 700)
                .setCallback {
                    if (it.isNotEmpty()) {
                        uploadPic(it[0])
                    }
                }.build())
    }

    private fun uploadPic(pic: String) {

        // Compression runs asynchronously and nothing is sent here; only the first success path is
        // used, and if there is none or the file is missing, the image state stays as it was.
        Biscuit.with(this)
                .path(pic)
                .listener { result ->
                    if (result.mSuccessPaths.isNotEmpty() && result.mSuccessPaths[0] != null) {
                        val file = File(result.mSuccessPaths[0])
                        if (file.exists()) {
                            // The data URI prefix means this value does not start with "http", so
                            // it survives the check in commitSettled.
                            storeImgBase64 = "data:image/jpeg;base64," + FileUtil.fileToBase64(file)
                            findViewById<ImageView>(R.id.storeImg).setImageBitmap(BitmapFactory.decodeFile(result.mSuccessPaths[0]))
                        }
                    }
                }
                .build().asyncCompress()
    }

    // 提交商户入驻
    private fun commitSettled() {
        val storeName = findViewById<EditText>(R.id.storeNameTv).text.toString()
        if (storeName.isEmpty()) {
            SimpleToast.show("请填写商户名称")
            return
        }
        val storeSimpleName = findViewById<EditText>(R.id.storeSimpleNameTv).text.toString()
        if (storeSimpleName.isEmpty()) {
            SimpleToast.show("请填写商户简称")
            return
        }
        val businessTime = findViewById<EditText>(R.id.storeBusinessHours).text.toString()
        if (businessTime.isEmpty()) {
            SimpleToast.show("请填写营业时间")
            return
        }

        // With province "" and city "A", both province and city are sent as "A".
        if (provinceStr.isEmpty()) provinceStr = cityStr

        // Only the coordinates are checked here; the region strings may still be empty when they
        // reach the view model.
        if (lat.isEmpty() || longitude.isEmpty()) {
            SimpleToast.show("请选取您的店铺所在地区")
            return
        }

        val addressStr = findViewById<EditText>(R.id.storeAddressEdt).text.toString()
        if (addressStr.isEmpty()) {
            SimpleToast.show("请填写详细地址")
            return
        }

        val contactStr = findViewById<EditText>(R.id.storeContactEdt).text.toString()
        if (contactStr.isEmpty()) {
            SimpleToast.show("请填写联系人")
            return
        }

        val phoneStr = findViewById<EditText>(R.id.storePhone).text.toString()
        if (phoneStr.isEmpty()) {
            SimpleToast.show("请填写联系电话")
            return
        }

        // The introduction is optional and is sent even when empty.
        val introStr = findViewById<EditText>(R.id.storeIntroEdt).text.toString()

        if (storeImgBase64.startsWith("http")) {
            storeImgBase64 = ""
        }

        showProgressDialog()
        // Arguments are positional and must stay in the order the view model expects; the fifth is
        // always an empty string.
        mViewModel.storeSettle (
            storeName, storeSimpleName, phoneStr,
            contactStr, "", businessTime, addressStr, longitude,
            lat, storeImgBase64, provinceStr, cityStr,
            areaStr, introStr
        )
    }

}
