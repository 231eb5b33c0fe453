/*
 * Collects a feedback type, the feedback text, optional contact details and up to six pictures,
 * then submits them through FeedBackViewModel. The type list starts with built-in labels and is
 * swapped for the server list once getFbTypes, requested in initWindow, returns; checkIndex points
 * into whichever array is current. On commit, chosen pictures are first compressed with Biscuit,
 * read as base64 and joined into one string before the view model call. The progress dialog opened
 * in commit is closed by the feedBackResponse observer, which also ends the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.FeedBackViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
import java.io.File

class FeedBackActivity : BaseVMActivity<FeedBackViewModel>(), View.OnClickListener {
    override fun getContentView(): Int = R.layout.activity_feed_back_layout

    /**
     * Fallback type labels, used until a non-empty server list replaces them; commit sends
     * items[checkIndex] as the type.
     */
    var items = arrayOf("商品相关", "物流状况", "客户服务", "优惠活动", "产品体验", "产品功能", "其他问题")
    /**
     * A value of -1 means no type is chosen yet, and commit stops with a toast while it is
     * negative.
     */
    var checkIndex = -1

    override fun initWidget() {
        super.initWidget()
        findViewById<PicturesPreviewer>(R.id.picPreviewer).setMaxSelectCount(6)
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.fbTypeTv).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.commitBtn).setOnClickListener(this)

        //输入框变化时改变输入个数
        findViewById<EditText>(R.id.contentEdt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.contentEdtCount).text = String.format("%d/300", s?.length)
            }
        })
    }

    override fun initWindow() {
        super.initWindow()
        // Requests the server's type list; the result arrives in the fbTypesResp observer below.
        mViewModel.getFbTypes()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.fbTypesResp.observe(this) {
            // An empty server list leaves the built-in labels in place.
            if (it.size > 0) {
                // The chosen label is kept so the choice can follow it into the new array: if
                // index 6 was picked and the server list has that label at index 2, checkIndex
                // becomes 2; if the label is missing, indexOf gives -1 and commit asks for a type
                // again.
                val picked = if (checkIndex >= 0) items[checkIndex] else null
                items = it.map { i ->
                    i.name ?: ""
                }.toTypedArray()
                checkIndex = if (picked != null) items.indexOf(picked) else -1
            }
        }

        mViewModel.feedBackResponse.observe(this) {
            // Any emitted value is handled as a successful submit.
            dismissProgressDialog()
            SimpleToast.show("提交成功~")
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<TextView>(R.id.fbTypeTv) -> {
                // setCheckedIndex marks the current choice, and with -1 nothing is marked.
                QMUIDialog.CheckableDialogBuilder(this)
                    .addItems(items) { dialog, which ->
                        dialog.dismiss()
                        checkIndex = which
                        findViewById<TextView>(R.id.fbTypeTv).text = items[checkIndex]
                    }
                    .setCheckedIndex(checkIndex)
                    .create(currentDialogStyle).show()
            }
            findViewById<QMUIRoundButton>(R.id.commitBtn) -> commit()
        }
    }

    private fun commit() {
        // The type check comes first, then the non-blank text check; the contact field is
        // optional.
        if (checkIndex < 0) {
            SimpleToast.show("请选择反馈类型")
            return
        }
        val content = findViewById<EditText>(R.id.contentEdt).text.toString()
        val phoneEmail = findViewById<EditText>(R.id.phoneEmailQQEdt).text.toString()
        // The trimmed length is only used for the empty check; the untrimmed text is what gets
        // submitted.
        val cLen = content.trim().length
        if (cLen == 0) {
            SimpleToast.show("请填写您要反馈的内容")
            findViewById<EditText>(R.id.contentEdt).requestFocus()
            return
        }

        val paths = findViewById<PicturesPreviewer>(R.id.picPreviewer).paths
        // The dialog stays open during async compression and is only dismissed when
        // feedBackResponse emits.
        showProgressDialog()

        if (paths != null && paths.isNotEmpty()) {
            //先压缩
            Biscuit.with(this)
                .path(paths.toMutableList())
                .listener { result ->
                    val imgsBuilder = StringBuilder()
                    // A null result leaves the image string empty, and the feedback is still
                    // submitted.
                    result?.apply {
                        mSuccessPaths?.forEach { path ->
                            val file = File(path)
                            // Compressed paths whose file no longer exists are skipped.
                            if (file.exists()) {
                                val base64 =
                                    FileUtil.fileToBase64(file)
                                // The separator goes only between entries, so two images give
                                // "data:image/jpeg;base64,A|data:image/jpeg;base64,B".
                                if (imgsBuilder.isNotEmpty()) {
                                    imgsBuilder.append("|")
                                }
                                imgsBuilder.append("data:image/jpeg;base64,$base64")
                            }
                        }
                    }

                    // Runs inside the compression callback, after every compressed path has been
                    // handled.
                    mViewModel.commitFeedBack(
                        items[checkIndex], content, imgsBuilder.toString(), phoneEmail
                    )
                }
                .build()
                .asyncCompress()
        } else {
            // With no pictures, submission is immediate and sends an empty image string.
            mViewModel.commitFeedBack(
                items[checkIndex], content, "", phoneEmail
            )
        }
    }

    override fun providerVMClass(): Class<FeedBackViewModel>? = FeedBackViewModel::class.java
}
