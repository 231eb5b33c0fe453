/*
 * Shows one store's details and its list of bookable services, with a title bar that changes style
 * as the page scrolls. The store id comes from the launch bundle and is passed to the view model's
 * getMerchantDetail. The same call runs again whenever the sort changes. Each result arrives
 * through the merchantDetail LiveData and is drawn by handleUI, which also keeps it in mDetail.
 * The click handlers for favourites, coupons, bill payment, navigation, contact, intro and share
 * read the store fields from mDetail, so they work on the latest loaded result. Favourite toggles
 * come back through browseAndCollectResp, which flips the stored status in place.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.media.ImageGalleryActivity
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantServiceListAdapter
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantDetail
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.MerchantDetailViewModel
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponsAvailableActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.MapUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import jp.wasabeef.blurry.Blurry
import kotlinx.android.synthetic.main.activity_merchant_detail_layout.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MerchantDetailActivity : BaseVMActivity<MerchantDetailViewModel>(), View.OnClickListener {

    /**
     * Latest loaded result, replaced on each load. It stays null until the first response, so the
     * click handlers pass nulls or empty strings until then.
     */
    private var mDetail: MerchantDetail? = null
    /**
     * Built on the first share and reused afterwards, so its texts reflect the detail loaded at
     * that time.
     */
    private var mShareDialog: ShareDialog? = null
    /**
     * Store id from the "param" extra. It is sent with every detail request and passed to bill
     * payment.
     */
    private var storeId = ""
    /**
     * Price sort direction, "asc" or "desc". It is kept when the popularity sort is chosen.
     */
    private var sortValue = "desc"
    /**
     * Empty for price sort and "1" for popularity sort. It is passed as the second argument of
     * getMerchantDetail.
     */
    private var rq = ""

    override fun onStart() {
        super.onStart()
        // This runs on every return to the screen and restores the status bar mode that matches
        // the current title bar style. A screen closed in initBundle has no views.
        if (titleTv?.visibility == View.VISIBLE && scrollView.scrollY > dip(150)) {
            // Only the dark title style, with titleTv visible, needs light status bar icons. The
            // threshold here is 150dp, so a page left between 150 and 180dp with the dark style
            // keeps light mode.
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        storeId = bundle?.getString("param") ?: ""
        // An empty id returns false before the base class sees the bundle. No request is ever made
        // with an empty store id.
        if (storeId.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        titleRight.setOnClickListener(this)
        merchantHead.setOnClickListener(this)
        couponCard.setOnClickListener(this)
        mcPayBill.setOnClickListener(this)
        mcNavigate.setOnClickListener(this)
        mcContact.setOnClickListener(this)
        mcShare.setOnClickListener(this)
        mcIntro.setOnClickListener(this)
        sortPrice.setOnClickListener(this)
        sortPopularity.setOnClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // mAdapter is a property initializer, so it already exists when the activity is
        // constructed, even though it is declared at the end of the class.
        recyclerView.adapter = mAdapter

        mAdapter.setEmptyView(NoDataView(mContext).setText("暂无可预约服务~"))
        mAdapter.setOnItemClickListener { _, view, position ->
            mContext?.let {
                val intent = Intent(it, MerchantServiceDetailActivity::class.java)
                // The clicked service's id becomes the next screen's "param", the same key this
                // screen reads its own id from.
                intent.putExtra("param", mAdapter.getItem(position)?.id)
                it.startActivity(intent)
            }
        }
        // View.setOnScrollChangeListener exists only from API 23. Below that, the title bar keeps
        // its initial style.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > dip(180)) {
                    //加载黑色标题栏
                    titleLayout.showBtmLine(true)
                    titleLayout.setBackgroundColor(getColor(R.color.white))
                    titleBack.setImageResource(R.mipmap.icon_back_black)
                    // A favourited store keeps its filled icon, which is readable on both
                    // backgrounds. Only the unfilled icon is swapped between the black and white
                    // versions.
                    if (mDetail?.store_info?.collection_status != "1") {
                        titleRight.setImageResource(R.mipmap.ic_fav_normal)
                    }
                    QMUIStatusBarHelper.setStatusBarLightMode(this)
                    titleTv.visibility = View.VISIBLE
                } else if (scrollY < dip(150)) {
                    //加载白色标题栏
                    titleLayout.showBtmLine(false)
                    titleLayout.setBackgroundColor(getColor(R.color.transparent))
                    titleBack.setImageResource(R.mipmap.icon_back_white)
                    if (mDetail?.store_info?.collection_status != "1") {
                        titleRight.setImageResource(R.mipmap.ic_fav_normal_white_merchant)
                    }
                    QMUIStatusBarHelper.setStatusBarDarkMode(this)
                    titleTv.visibility = View.GONE
                }
            })
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getMerchantDetail(storeId, rq, sortValue)

        // The same readUmengMeta check also removes the third map entry in the navigation menu.
        mcContact.visibility = if (readUmengMeta() == "channel_tencent") View.GONE else View.VISIBLE

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.merchantDetail.observe(this, Observer {
            dismissProgressDialog()
            handleUI(it)
        })

        mViewModel.browseAndCollectResp.observe(this, Observer {
            //1 收藏 2取消收藏
            if (mDetail?.store_info?.collection_status == "1") {
                mDetail?.store_info?.collection_status = "2"
                titleRight.setImageResource(R.mipmap.ic_fav_normal_white_merchant)
            } else {
                mDetail?.store_info?.collection_status = "1"
                titleRight.setImageResource(R.mipmap.ic_fav_actor)
                SimpleToast.show("收藏成功~")
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == titleBack) {
            finish()
        } else if (v == titleRight) {
            // Sends the store id, or an empty string before the first load, together with the two
            // fixed arguments "1" and "1".
            mViewModel.browseAndCollect(mDetail?.store_info?.id
                    ?: "", "1", "1")
        } else if (v == merchantHead) {
            // Opens the gallery with a single image, the store picture, at index 0.
            ImageGalleryActivity.show(mContext, arrayOf(StringUtils.getPhoto(mDetail?.store_info?.pic)), 0, false)
        } else if (v == couponCard) {
            val intent = Intent(this, CouponsAvailableActivity::class.java)
            intent.putExtra("param", mDetail?.store_info?.id)
            startActivity(intent)
        } else if (v == mcPayBill) {
            val intent = Intent(mContext, MerchantPayBillActivity::class.java)
            intent.putExtra("storeName", mDetail?.store_info?.short_name)
            intent.putExtra("storeLogo", mDetail?.store_info?.pic)
            intent.putExtra("storeId", storeId)
            // The payment screen gets the name and logo directly from mDetail, so it needs no
            // fetch of its own.
            intent.putExtra("source", "1")
            startActivity(intent)
        } else if (v == mcNavigate) {
            // The menu index maps straight to the branches below. With two entries, which==2 can
            // never occur.
            val items = if (readUmengMeta() == "channel_tencent") {
                arrayOf("百度地图", "高德地图")
            } else {
                arrayOf("百度地图", "高德地图", "腾讯地图")
            }

            QMUIDialog.MenuDialogBuilder(this)
                    .addItems(items) { dialog, which ->
                        var wd = mDetail?.store_info?.wd
                        var jd = mDetail?.store_info?.jd
                        // wd is read as latitude and jd as longitude. A missing or non-numeric
                        // value becomes 0.0 rather than throwing.
                        val sourceLatLng = LatLng(
                                (wd?.toDoubleOrNull() ?: 0.0),
                                (jd?.toDoubleOrNull() ?: 0.0)
                        )
                        // Pass the store's coordinates through Baidu's converter (source type BD09LL)
                        val converter = CoordinateConverter()
                        converter.from(CoordinateConverter.CoordType.BD09LL)
                        converter.coord(sourceLatLng)
                        // The converted point replaces wd and jd as strings. All three launch
                        // branches capture these new values, not the raw store fields.
                        val desLatLng = converter.convert()
                        wd = desLatLng.latitude.toString()
                        jd = desLatLng.longitude.toString()
                        if (which == 0) {
                            QMUIDialog.MessageDialogBuilder(this)
                                    .setTitle("提示:")
                                    .setMessage("是否要打开百度地图")
                                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                                    .addAction(0, "打开", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                                        dialog.dismiss()
                                        MapUtils.goToBaiduActivity(mContext, mDetail?.store_info?.short_name, wd, jd)
                                    }
                                    .create(currentDialogStyle).show()
                        } else if (which == 1) {
                            QMUIDialog.MessageDialogBuilder(this)
                                    .setTitle("提示:")
                                    .setMessage("是否要打开高德地图")
                                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                                    .addAction(0, "打开", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                                        dialog.dismiss()
                                        MapUtils.gaoDe(mContext, wd, jd, mDetail?.store_info?.short_name)
                                    }
                                    .create(currentDialogStyle).show()
                        } else if (which == 2) {
                            QMUIDialog.MessageDialogBuilder(this)
                                    .setTitle("提示:")
                                    .setMessage("是否要打开腾讯地图")
                                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                                    .addAction(0, "打开", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                                        dialog.dismiss()
                                        MapUtils.goToTencentMapActivity(mContext, mDetail?.store_info?.short_name, wd, jd)
                                    }
                                    .create(currentDialogStyle).show()
                        }
                        // The menu closes as soon as a confirmation dialog is shown. The map app
                        // opens only if "打开" is then chosen in that second dialog.
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle).show()
        } else if (v == mcContact) {
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("商家电话:")
                    .setMessage(mDetail?.store_info?.phone)
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction(0, "复制", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                        dialog.dismiss()
                        // The dialog only displays and copies the phone number. Dialing is done in
                        // checkCallPermission.
                        TDevice.copyTextToBoard(mContext, mDetail?.store_info?.phone)
                    }
                    .create(currentDialogStyle).show()
        } else if (v == mcShare) {
            share()
        } else if (v == mcIntro) {
            val intent = Intent(mContext, MerchantIntroActivity::class.java)
            intent.putExtra("short_name", mDetail?.store_info?.short_name)
            intent.putExtra("logo", mDetail?.store_info?.pic)
            intent.putExtra("brand_intro", mDetail?.store_info?.brand_intro)
            // Besides the three separate fields, the whole store_info object is passed as an
            // extra.
            intent.putExtra("storeInfo", mDetail?.store_info)
            startActivity(intent)
        } else if (v == sortPrice) {
            sortPrice.setTColor(R.color.green_167C76)
            sortPopularity.setTColor(R.color.gary_888888)
            rq = ""
            // Each tap on the price sort flips the direction. Starting from "desc", the first tap
            // requests "asc" and the second requests "desc". Clearing rq switches the request back
            // from popularity to price sort.
            sortValue = if (sortValue == "asc") {
                "desc"
            } else {
                "asc"
            }
            // The re-sort fetches the whole detail again, so handleUI redraws the header and
            // restarts the blur as well as the list.
            mViewModel.getMerchantDetail(storeId, rq, sortValue)
        } else if (v == sortPopularity) {
            sortPrice.setTColor(R.color.gary_888888)
            sortPopularity.setTColor(R.color.green_167C76)
            rq = "1"
            // The popularity sort leaves sortValue as it is, so the next price tap flips whatever
            // direction was last used.
            mViewModel.getMerchantDetail(storeId, rq, sortValue)
        }
    }

    private fun handleUI(merchantDetail: MerchantDetail?) {
        // mDetail is assigned even when the result is null, which clears the stored detail. In
        // that case the views keep their old contents.
        mDetail = merchantDetail
        merchantDetail?.store_info?.apply {
            GlideUtils.loadPhoto(mContext, merchantHead, StringUtils.getPhoto(pic), true)
            blurBackground(pic ?: "")
            merchantName.text = short_name
            titleTv.text = short_name
            // A null business_hours is formatted as the text "null".
            merchantTime.text = String.format("营业时间：%s", business_hours)
            merchantAddress.text = address
            mcCouponCount.text = coupon_num
            if (collection_status == "1") {
                titleRight.setImageResource(R.mipmap.ic_fav_actor)
            } else {
                titleRight.setImageResource(R.mipmap.ic_fav_normal_white_merchant)
            }
        }
        merchantDetail?.items?.apply {
            // setList replaces the whole list. When items is null, the previous list stays and the
            // empty view is not shown.
            mAdapter.setList(this)
        }
    }

    private fun blurBackground(url: String) {
        // Glide's submit().get() blocks until the bitmap is ready, so it runs on a new plain
        // thread. Every handleUI call starts another thread.
        Thread(Runnable {
            val bitmap = try {
                Glide.with(this).asBitmap().load(StringUtils.getPhoto(url)).submit().get()
            } catch (e: Exception) {
                // A failed load leaves topImg unchanged and reports nothing.
                return@Runnable
            }
            runOnUiThread {
                // Blurry must touch the view on the main thread. Sampling 1 blurs the image at
                // full size without scaling it down.
                Blurry.with(this)
                        .sampling(1)
                        .from(bitmap)
                        .into(topImg)
            }
        }).start()
    }

    private fun share() {

        // Does nothing until a detail has loaded.
        mDetail?.also { detail ->
            if (mShareDialog == null) {
                var title = detail.store_info?.short_name
                var content = detail.store_info?.address
                // An empty or null name or address falls back to the placeholder text.
                title = if (TextUtils.isEmpty(title)) "示例应用" else title
                content = if (TextUtils.isEmpty(content)) "示例应用" else content

                mShareDialog = ShareDialog(this,
                        "123") { SimpleToast.show("举报商家: ${mDetail?.store_info?.short_name}") }
                        .title(title).content(content)
                        .imageUrl(StringUtils.getPhoto(detail.store_info?.pic))
                        .url(detail.store_info?.share_h5)
                        .with()
            }
            mShareDialog?.show()
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call the @AfterPermissionGranted(1) method
        // again once the permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The request code 1 must match the one passed to requestPermissions below. Otherwise the
     * automatic re-call after granting does not happen.
     */
    @AfterPermissionGranted(1)
    private fun checkCallPermission() {
        val perms = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(mContext, *perms)) {
            // With permission already held, the call goes straight to TDevice.call. Before the
            // first load, the phone value is null.
            TDevice.call(mDetail?.store_info?.phone, mContext)
        } else {
            EasyPermissions.requestPermissions(this, "需要获取拨打电话的权限~", 1, *perms)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_merchant_detail_layout
    }

    override fun providerVMClass(): Class<MerchantDetailViewModel> {
        return MerchantDetailViewModel::class.java
    }

    /**
     * Starts with an empty list, and handleUI fills it through setList.
     */
    private var mAdapter = MerchantServiceListAdapter(arrayListOf())

}
