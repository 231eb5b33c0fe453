/*
 * Lets the user pick images through the system chooser, optionally with a camera entry, and hands
 * back file paths. show() stores the SelectOptions in a static field and starts the screen, and
 * initData opens the chooser. onActivityResult collects the returned URIs and copies each into the
 * cache folder with copyToLocal, cropping when set. It then clears the static options and calls
 * the callback once with the paths. The callback also runs, with an empty list, when the user
 * cancels.
 */
package com.milavel.sd.gxyy.yyyw.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.media.config.SelectOptions
import java.io.File
import java.io.FileOutputStream

/**
 * 选择图片：打开系统相册（可带拍照），把选中的图片复制（需要时裁剪）到本地文件，
 * 通过 SelectOptions 的回调交回文件路径
 */
class SelectImageActivity : BaseActivity() {

    /**
     * Target file for a photo; it is created only when the options allow the camera.
     */
    private var mCameraFile: File? = null

    override fun getContentView(): Int = R.layout.activity_select_image_layout

    override fun initData() {
        super.initData()
        val options = mOptions
        // Without options, the screen closes and no callback runs.
        if (options == null) {
            finish()
            return
        }
        val pick = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            // Multi-select is requested only when more than one image is allowed.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.selectCount > 1)
        }
        var intent = Intent.createChooser(pick, "选择图片")
        if (options.hasCam) {
            val dir = File(AppContext.DEFAULT_SAVE_FILE_PATH)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "camera_" + System.currentTimeMillis() + ".jpg")
            mCameraFile = file
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // The camera app writes into the file through a FileProvider URI with write
                // permission granted; the authority string must match the provider declared for
                // this app.
                putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@SelectImageActivity, "com.milavel.sd.gxyy.yyyw.provider", file))
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            // The camera intent is offered as an extra entry in the chooser.
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        }
        startActivityForResult(intent, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) return
        val options = mOptions
        val paths = ArrayList<String>()
        if (resultCode == Activity.RESULT_OK && options != null) {
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            // Multi-select results arrive in clipData, and a single pick arrives in data.
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data?.data?.let { uris.add(it) }
            }
            if (uris.isEmpty()) {
                // 拍照：结果写在 mCameraFile
                mCameraFile?.takeIf { it.exists() && it.length() > 0 }?.let { uris.add(Uri.fromFile(it)) }
            }
            // Picks beyond selectCount are dropped; for example, 5 chosen with selectCount 3 keeps
            // the first 3. Failed copies are skipped, so the path list may be shorter still.
            for (uri in uris.take(options.selectCount)) {
                copyToLocal(uri, options)?.let { paths.add(it) }
            }
        }
        // Options are cleared before the callback, so a show() call made from inside the callback
        // keeps its own options.
        mOptions = null
        options?.callback?.invoke(paths)
        finish()
    }

    /**
     * 复制到缓存目录；设置了裁剪时按比例居中裁剪并缩放到裁剪尺寸
     */
    private fun copyToLocal(uri: Uri, options: SelectOptions): String? {
        return try {
            // The URI's hash is added to the time to help keep names apart when several files are
            // copied in the same millisecond.
            val file = File(cacheDir, "select_" + System.currentTimeMillis() + "_" + uri.hashCode() + ".jpg")
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            } ?: return null
            if (options.isCrop) {
                BitmapFactory.decodeFile(file.absolutePath)?.let { src ->
                    val ratio = options.cropWidth.toFloat() / options.cropHeight
                    var w = src.width
                    var h = (w / ratio).toInt()
                    if (h > src.height) {
                        h = src.height
                        w = (h * ratio).toInt()
                    }
                    val cropped = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w, h)
                    val scaled = Bitmap.createScaledBitmap(cropped, options.cropWidth, options.cropHeight, true)
                    // The cropped result overwrites the copied file at the same path. If decoding
                    // fails, the uncropped copy is returned.
                    FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val REQUEST_PICK = 0x10

        private var mOptions: SelectOptions? = null

        @JvmStatic
        fun show(context: Context, options: SelectOptions) {
            mOptions = options
            context.startActivity(Intent(context, SelectImageActivity::class.java))
        }
    }
}
