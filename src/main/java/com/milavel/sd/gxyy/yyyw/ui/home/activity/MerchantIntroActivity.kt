/*
 * Shows a merchant's brand page built entirely from bundle extras: the logo, the short name, the
 * intro text and, when store photos exist, a photo banner. initBundle reads the extras. initWidget
 * wires the back and logo-tap handlers. initData fills the views, builds the banner and starts a
 * background blur of the logo into the header image. Banner taps and the "+N" label both open
 * ImageGalleryActivity with the full photo URL array, while the banner itself may show only a
 * prefix of it.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.media.ImageGalleryActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantDetail
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import jp.wasabeef.blurry.Blurry

class MerchantIntroActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    private var short_name = ""
    private var logo = ""
    private var brand_intro = ""
    private var storeInfo:MerchantDetail.StoreInfo? = null

    /**
     * Hands off to the base implementation only when both short_name and logo are non-empty, and
     * returns false otherwise. storeInfo may stay null, which initData handles by hiding the photo
     * section.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        short_name = bundle?.getString("short_name") ?: ""
        logo = bundle?.getString("logo") ?: ""
        brand_intro = bundle?.getString("brand_intro") ?: ""
        // The cast targets a nullable type, so an absent extra gives null instead of throwing.
        storeInfo = bundle?.getSerializable("storeInfo") as MerchantDetail.StoreInfo?
        if (short_name.isNotEmpty() && logo.isNotEmpty()){
            return super.initBundle(bundle)
        }
        return false
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }

        findViewById<RoundedImageView>(R.id.merchantLogo).setOnClickListener {
            ImageGalleryActivity.show(mContext, arrayOf(StringUtils.getPhoto(logo)), 0, false)
        }
    }

    override fun initData() {
        super.initData()
        GlideUtils.loadPhoto(
            mContext, findViewById(R.id.merchantLogo),
            StringUtils.getPhoto(logo), false
        )
        blurBackground(logo)

        findViewById<TextView>(R.id.titleTv).text = short_name
        findViewById<TextView>(R.id.introTv).text = brand_intro
        storeInfo?.spic?.let {
            if (it.size > 0) {
                findViewById<FrameLayout>(R.id.storeCameraInfoLayout).visibility = View.VISIBLE
                // Built from every photo, not just the ones the banner shows, so the gallery can
                // page past the banner's last item.
                val ss = it.map { item -> StringUtils.getPhoto(item.pic) }.toTypedArray()

                findViewById<Banner<MerchantDetail.StoreInfo.Spic, ImageTitleAdapter>>(R.id.merchantIntroBanner).let { banner ->
                    banner.addBannerLifecycleObserver(this)
                    banner.setIndicator(RectangleIndicator(mContext))
                    // subList's end is exclusive. With five photos the banner shows the first two
                    // and the label reads "+3". With three photos all of them are shown and the
                    // label is hidden.
                    val list = if (it.size>3) it.subList(0, 2) else it
                    if (it.size>3) {
                        findViewById<TextView>(R.id.bannerMoreTv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.bannerMoreTv).text = "+${it.size - list.size}"
                    } else {
                        findViewById<TextView>(R.id.bannerMoreTv).visibility = View.GONE
                    }
                    banner.setAdapter(ImageTitleAdapter(this@MerchantIntroActivity, list))
                    // The banner list is a prefix of the same photo list, so a banner position
                    // indexes directly into ss.
                    banner.setOnBannerListener { data, position ->
                        // 点击回调
                        ImageGalleryActivity.show(mContext, ss, position)
                    }

                    findViewById<TextView>(R.id.bannerMoreTv).setOnClickListener {
                        ImageGalleryActivity.show(mContext, ss, 0)
                    }
                }
                // Skips the fallback below, which hides the photo section when spic is null or
                // empty.
                return
            }
        }
        findViewById<FrameLayout>(R.id.storeCameraInfoLayout).visibility = View.GONE
    }

    /**
     * Binds each photo's image and title into the banner_image_title layout.
     */
    class ImageTitleAdapter(var context: Context, list: List<MerchantDetail.StoreInfo.Spic>) :
        BannerAdapter<MerchantDetail.StoreInfo.Spic, ImageTitleHolder>(list) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageTitleHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.banner_image_title, parent, false)
            return ImageTitleHolder(view)
        }

        override fun onBindView(
            holder: ImageTitleHolder?,
            data: MerchantDetail.StoreInfo.Spic?,
            position: Int,
            size: Int
        ) {
            // A null holder or image view skips the load, and the title is still set.
            holder?.imageView?.let {
                GlideUtils.loadPhotoXY(
                    context, it,
                    StringUtils.getPhoto(data?.pic), false
                )
            }
            holder?.title?.text = data?.title
        }
    }

    /**
     * Looks up the image and title views once at creation, so binding does not search the view
     * tree again.
     */
    class ImageTitleHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = null
        var title: TextView? = null

        init {
            imageView = view.findViewById(R.id.image)
            title = view.findViewById(R.id.bannerTitle)
        }
    }

    private fun blurBackground(url: String) {
        // Glide's submit().get() blocks until the bitmap is ready, so it runs on a new thread. Any
        // failure ends the thread and leaves the header unblurred. The blur itself is posted back
        // to the UI thread because it writes into a view.
        Thread {
            val bitmap: Bitmap = try {
                Glide.with(this)
                    .asBitmap()
                    .load(StringUtils.getPhoto(url))
                    .submit()
                    .get()
            } catch (e: Exception) {
                return@Thread
            }
            runOnUiThread {
                Blurry.with(this)
                    .sampling(1)
                    .from(bitmap)
                    .into(findViewById<ImageView>(R.id.topImg))
            }
        }.start()
    }

    override fun getContentView(): Int = R.layout.activity_merchant_intro_layout
}
