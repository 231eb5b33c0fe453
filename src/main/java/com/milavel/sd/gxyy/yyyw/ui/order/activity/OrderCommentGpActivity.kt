/*
 * Collects a review for one order and sends it through OrderViewModel: text content, three star
 * ratings, an anonymity flag and up to six pictures. initBundle rejects the screen when orderSn or
 * gpName is empty. initData fills the header and requests the comment labels. startObserve puts
 * those labels in a three-column grid, and tapping a label appends its text to the content box.
 * commit validates the text and either compresses and base64-encodes the chosen pictures or sends
 * an empty image string. The orderEvaluateResp observer then shows a toast and closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.CommentLabelAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
import java.io.File

class OrderCommentGpActivity : BaseVMActivity<OrderViewModel>() {

    private var orderSn = ""
    private var gpName = ""
    private var gpDoctorName = ""
    private var gpDoctorTitle = ""

    /**
     * Passed unchanged to orderEvaluate and flipped by the isAnonymous view, which also swaps its
     * checked icon.
     */
    private var isAnonymousValue = "0"//是否匿名  0-不匿名   1-匿名

    /**
     * Starts empty and is filled when orderCommentLabels emits; currentIndex marks the last tapped
     * label.
     */
    private var mLabelAdapter = CommentLabelAdapter(arrayListOf())

    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = bundle?.getString("orderSn") ?: ""
        gpName = bundle?.getString("gpName") ?: ""
        gpDoctorName = bundle?.getString("gpDoctorName") ?: ""
        gpDoctorTitle = bundle?.getString("gpDoctorTitle") ?: ""

        // The doctor fields may be empty, and initData handles that case, so only these two extras
        // are required.
        if (orderSn.isEmpty() || gpName.isEmpty()) {
            return false
        }

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.commentLabelRv).layoutManager =
            GridLayoutManager(getMContext(), 3)
        findViewById<RecyclerView>(R.id.commentLabelRv).adapter = mLabelAdapter
        //点击常用语
        mLabelAdapter.setOnItemClickListener { _, _, position ->
            mLabelAdapter.currentIndex = position
            // A full refresh redraws both the previously highlighted label and the new one.
            mLabelAdapter.notifyDataSetChanged()

            val currentLTxt = mLabelAdapter.getItem(position).name ?: ""
            val oldContent = findViewById<EditText>(R.id.contentEdt).text.toString()
            // Appends the label only if the text doesn't already end with it. For example, "Good"
            // plus label "Fast" gives "GoodFast", and a second tap leaves it unchanged. An empty
            // label name matches every text, so nothing is added.
            if (!oldContent.endsWith(currentLTxt)) {
                findViewById<EditText>(R.id.contentEdt).setText(
                    String.format(
                        "%s%s",
                        oldContent,
                        currentLTxt
                    )
                )
                // Puts the caret after the appended label so typing continues at the end.
                findViewById<EditText>(R.id.contentEdt).setSelection(findViewById<EditText>(R.id.contentEdt).text.length)
            }
        }

        findViewById<EditText>(R.id.contentEdt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 300; for example, 12 characters gives "12/300".
                findViewById<TextView>(R.id.contentEdtCount).text =
                    String.format("%s/300", s?.length ?: 0)
            }
        })

        // Limits the picture picker to six images, the most that commit can send.
        findViewById<PicturesPreviewer>(R.id.picPreviewer).setMaxSelectCount(6)

        findViewById<Button>(R.id.orderSvCommit).setOnClickListener {
            commit()
        }
        findViewById<TextView>(R.id.isAnonymous).setOnClickListener {
            if (isAnonymousValue == "0") {
                isAnonymousValue = "1"
                findViewById<TextView>(R.id.isAnonymous).setDrawableLeft(R.mipmap.ic_receiver_state_checked)
            } else {
                isAnonymousValue = "0"
                findViewById<TextView>(R.id.isAnonymous).setDrawableLeft(R.mipmap.ic_receiver_state_normal)
            }
        }
    }

    override fun initData() {
        super.initData()

        findViewById<TextView>(R.id.itemGPServiceName).text = gpName

        if (gpDoctorName.isEmpty()) {
            // With no doctor name, a placeholder is shown and the title is cleared.
            findViewById<TextView>(R.id.itemGPDoctorTv).text = "待确认"
            findViewById<TextView>(R.id.itemGPDoctorTitleTv).text = ""
        } else {
            findViewById<TextView>(R.id.itemGPDoctorTv).text = gpDoctorName
            findViewById<TextView>(R.id.itemGPDoctorTitleTv).text = gpDoctorTitle
        }

        showProgressDialog()
        // The progress dialog opened here is dismissed by the orderCommentLabels observer; "1" is
        // passed as the label query argument.
        getMViewModel().getOrderCommentLabels("1")
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().apply {
            orderCommentLabels.observe(this@OrderCommentGpActivity, Observer {
                // Both observers dismiss the dialog that was opened in initData or commit.
                dismissProgressDialog()
                mLabelAdapter.setList(it)
            })

            orderEvaluateResp.observe(this@OrderCommentGpActivity, Observer {
                dismissProgressDialog()
                SimpleToast.show("评价成功")
                finish()
            })
        }
    }

    /**
     * Each rating is doubled before it becomes a string; for example, 3.5 stars becomes "7.0".
     */
    private fun commit() {
        val content = findViewById<EditText>(R.id.contentEdt).text.toString()
        // Whitespace-only content counts as empty, so nothing is sent and focus returns to the
        // input.
        if (content.trim().isEmpty()) {
            SimpleToast.show("请填写您要反馈的内容")
            findViewById<EditText>(R.id.contentEdt).requestFocus()
            return
        }
        //服务质量评分
        val starServiceRes = (findViewById<RatingBar>(R.id.ratingBar1).rating * 2).toString()
        //环境评分
        val starEnvironmentRes = (findViewById<RatingBar>(R.id.ratingBar2).rating * 2).toString()
        //服务态度
        val starServiceAttitudeRes = (findViewById<RatingBar>(R.id.ratingBar3).rating * 2).toString()

        val images = findViewById<PicturesPreviewer>(R.id.picPreviewer).getPaths()

        showProgressDialog()
        // A null or empty path list skips compression and sends an empty image string.
        if (images != null && images.isNotEmpty()) {
            // Biscuit compresses the files asynchronously, and the listener below runs with the
            // result.
            Biscuit.with(this)
                .path(images.toMutableList())
                .listener { compressResult ->
                    val builder = StringBuilder()
                    // Only paths that compressed successfully and still exist are encoded; the
                    // others are left out.
                    for (path in compressResult.mSuccessPaths) {
                        val file = File(path)
                        if (file.exists()) {
                            val base64 = FileUtil.fileToBase64(file)
                            // Entries are joined with "|"; for example, two images give
                            // "data:image/jpeg;base64,AAA|data:image/jpeg;base64,BBB".
                            if (builder.isNotEmpty()) {
                                builder.append("|")
                            }
                            builder.append("${"data:image/jpeg;base64"},${base64}")
                        }
                    }
                    // Runs even if no file survived, and then the image string is empty.
                    getMViewModel().orderEvaluate(
                        orderSn,
                        content,
                        builder.toString(),
                        isAnonymousValue,
                        starServiceRes,
                        starEnvironmentRes,
                        starServiceAttitudeRes
                    )
                }.build().asyncCompress()
        } else {
            getMViewModel().orderEvaluate(
                orderSn,
                content,
                "",
                isAnonymousValue,
                starServiceRes,
                starEnvironmentRes,
                starServiceAttitudeRes
            )
        }
    }

    override fun getContentView(): Int = R.layout.activity_order_comment_gp_layout

    override fun providerVMClass(): Class<OrderViewModel>? = OrderViewModel::class.java
}
