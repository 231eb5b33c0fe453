/*
 * A full-screen image viewer in a ViewPager. initBundle reads the list, drops entries without a
 * picture and shifts the start position to match. initWidget builds one ImageView page per entry
 * and keeps the "n/total" counter in step, and tapping a page plays its video or closes the
 * screen. The optional save button copies the current image, fetched through Glide, into the app's
 * download folder on a worker thread. All show overloads funnel into one private method that packs
 * the extras.
 */
package com.milavel.sd.gxyy.yyyw.media

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import java.io.File
import java.io.Serializable

/**
 * 大图浏览：左右滑动查看；带视频的一项点击后播放视频；needSave 时可保存当前图片
 */
class ImageGalleryActivity : BaseActivity() {

    /**
     * An entry is shown only if pic is non-empty; video may be null or empty.
     */
    class GalleryImageBean(var pic: String?, var video: String?) : Serializable

    private var mImages: ArrayList<GalleryImageBean> = arrayListOf()
    private var mPosition = 0
    private var mNeedSave = false

    override fun getContentView(): Int = R.layout.activity_image_gallery_layout

    @Suppress("UNCHECKED_CAST")
    override fun initBundle(bundle: Bundle?): Boolean {
        val raw = bundle?.getSerializable(KEY_IMAGES) as? ArrayList<GalleryImageBean>
        // Filtering means indices in the extras and in mImages can differ, so the next lines
        // correct the position.
        mImages = raw?.filter { !it.pic.isNullOrEmpty() }?.let { ArrayList(it) } ?: arrayListOf()
        mPosition = bundle?.getInt(KEY_POSITION, 0) ?: 0
        // Subtracts the number of removed entries before the requested position. For example, pics
        // [a, "", b, c] with position 3 give mImages [a, b, c] and position 3 - 1 = 2, which still
        // points at c. A negative position counts nothing.
        mPosition -= raw?.take(mPosition.coerceAtLeast(0))?.count { it.pic.isNullOrEmpty() } ?: 0
        mNeedSave = bundle?.getBoolean(KEY_NEED_SAVE, false) ?: false
        // Returns false when no picture remains, before super.initBundle runs.
        if (mImages.isEmpty()) return false
        // A position past the end, or one that pointed at a removed last entry, falls back to the
        // first image.
        if (mPosition !in mImages.indices) mPosition = 0
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val indexTv = findViewById<TextView>(R.id.tv_index)
        val saveTv = findViewById<TextView>(R.id.tv_save)
        val viewPager = findViewById<ViewPager>(R.id.vp_image)
        saveTv.visibility = if (mNeedSave) View.VISIBLE else View.GONE
        // Reads the pager's current page at tap time, so the image on screen is the one saved.
        saveTv.setOnClickListener { saveImage(mImages[viewPager.currentItem].pic ?: "") }
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = mImages.size

            // Each page is the ImageView itself, so identity comparison matches the object
            // returned by instantiateItem.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = mImages[position]
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(container.context).load(item.pic).into(imageView)
                imageView.setOnClickListener {
                    val video = item.video
                    if (!video.isNullOrEmpty()) {
                        VideoPlayerActivity.show(this@ImageGalleryActivity, video, item.pic ?: "", "")
                    } else {
                        // Tapping a plain image page closes the viewer.
                        finish()
                    }
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the page's view when ViewPager drops a page it no longer keeps.
                container.removeView(`object` as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indexTv.text = "${position + 1}/${mImages.size}"
            }
        })
        viewPager.currentItem = mPosition
        // onPageSelected does not fire when the start page is already 0, so the counter is also
        // set directly here. For example, position 2 of 5 shows "3/5".
        indexTv.text = "${mPosition + 1}/${mImages.size}"
    }

    /**
     * 保存到 AppContext.DEFAULT_SAVE_FILE_PATH
     */
    private fun saveImage(url: String) {
        // Glide gets the application context, so the download is not tied to this activity's
        // lifecycle.
        val appContext = applicationContext
        Thread {
            val saved = try {
                // submit().get() blocks until Glide hands back a file, so this must run off the
                // main thread; any failure here ends in the failure toast.
                val source = Glide.with(appContext).asFile().load(url).submit().get()
                val dir = File(AppContext.DEFAULT_SAVE_FILE_PATH)
                if (!dir.exists()) dir.mkdirs()
                // The copy is named by the current time in milliseconds, and overwrite is allowed
                // if a name repeats.
                source.copyTo(File(dir, System.currentTimeMillis().toString() + ".jpg"), true)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // The toast is posted to the main thread because this code runs on the worker thread.
            runOnUiThread { SimpleToast.show(if (saved) "保存成功" else "保存失败") }
        }.start()
    }

    companion object {
        private const val KEY_IMAGES = "images"
        private const val KEY_POSITION = "position"
        private const val KEY_NEED_SAVE = "needSave"

        @JvmStatic
        fun show(context: Context, images: ArrayList<GalleryImageBean>, position: Int) {
            // Lists opened through this overload show the save button.
            show(context, images, position, true)
        }

        @JvmStatic
        fun show(context: Context, image: String?, needSave: Boolean) {
            // Opens a single image with no video; the caller decides whether saving is offered.
            show(context, arrayListOf(GalleryImageBean(image, "")), 0, needSave)
        }

        @JvmStatic
        fun show(context: Context, images: Array<out String?>?, position: Int) {
            show(context, images, position, true)
        }

        @JvmStatic
        fun show(context: Context, images: Array<out String?>?, position: Int, needSave: Boolean) {
            val list = ArrayList<GalleryImageBean>()
            // Null entries are kept here and dropped later by initBundle, which also shifts the
            // position to match.
            images?.forEach { list.add(GalleryImageBean(it, "")) }
            show(context, list, position, needSave)
        }

        private fun show(context: Context, images: ArrayList<GalleryImageBean>, position: Int, needSave: Boolean) {
            val intent = Intent(context, ImageGalleryActivity::class.java)
            intent.putExtra(KEY_IMAGES, images)
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra(KEY_NEED_SAVE, needSave)
            context.startActivity(intent)
        }
    }
}
