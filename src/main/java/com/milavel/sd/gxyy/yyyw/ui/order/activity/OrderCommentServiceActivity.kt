/*
 * Collects a review for one service order and submits it through OrderViewModel. Service details
 * arrive as bundle strings and fill the header. The screen then requests comment labels, which
 * fill a three-column grid, and tapping a label appends its name to the review text. On submit,
 * the text, the anonymity flag, three doubled ratings and any pictures (compressed first, then
 * base64-encoded) go to orderEvaluate. The observer of that response shows a toast and closes the
 * screen, and the progress dialog opened before each request is dismissed in these observers.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.CommentLabelAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
import java.io.File

@SuppressLint("SetTextI18n")
class OrderCommentServiceActivity : BaseVMActivity<OrderViewModel>(), View.OnClickListener {

    /**
     * This field and the seven below are filled in initBundle from bundle keys with the same
     * names, and a missing key becomes "".
     */
    private var orderSn = ""
    private var svImg = ""
    private var svName = ""
    private var svPrice = ""
    private var svIntro = ""
    private var svNum = ""
    private var svLabel = ""
    /**
     * Chooses the visible tags in initData: "1" shows tag2 only, "2" shows tag1 only, "3" shows
     * both, and any other value hides both.
     */
    private var tagFalg = ""

    /**
     * Holds "0" or "1". It flips on each tap of the isAnonymous view and is sent unchanged to
     * orderEvaluate.
     */
    private var isAnonymousValue = "0"

    override fun getContentView(): Int {
        return R.layout.activity_order_comment_service_layout
    }

    override fun providerVMClass(): Class<OrderViewModel> {
        return OrderViewModel::class.java
    }

    /**
     * Returns false when orderSn, svName or svPrice is empty. The image, intro, count, labels and
     * tag flag may be empty.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = bundle?.getString("orderSn") ?: ""
        svImg = bundle?.getString("svImg") ?: ""
        svName = bundle?.getString("svName") ?: ""
        svPrice = bundle?.getString("svPrice") ?: ""
        svIntro = bundle?.getString("svIntro") ?: ""
        svNum = bundle?.getString("svNum") ?: ""
        svLabel = bundle?.getString("svLabel") ?: ""
        tagFalg = bundle?.getString("tagFalg") ?: ""
        if (orderSn.isEmpty() || svName.isEmpty() || svPrice.isEmpty()) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.isAnonymous).setOnClickListener(this)
        findViewById<Button>(R.id.orderSvCommit).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.commentLabelRv).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.commentLabelRv).adapter = mLabelAdapter
        // The tapped label becomes current and every item is redrawn. Its name is then appended
        // with no separator unless the text already ends with it: "Nice" plus label "Fast" gives
        // "NiceFast", and tapping "Fast" again changes nothing. A null item yields "", and every
        // string ends with "", so nothing is added. The cursor then moves to the end.
        mLabelAdapter.setOnItemClickListener { adapter, view, position ->
            mLabelAdapter.currentIndex = position
            mLabelAdapter.notifyDataSetChanged()

            val content = mLabelAdapter.getItem(position)?.name ?: ""
            val content1 = findViewById<EditText>(R.id.contentEdt).text.toString()
            if (!content1.endsWith(content)) {
                findViewById<EditText>(R.id.contentEdt).setText("%s%s".format(content1, content))
                findViewById<EditText>(R.id.contentEdt).setSelection(findViewById<EditText>(R.id.contentEdt).text.length)
            }
        }

        findViewById<EditText>(R.id.contentEdt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 300, so 42 characters read "42/300".
                findViewById<TextView>(R.id.contentEdtCount).text = "%s/300".format(s?.length ?: 0)
            }

        })
        // Caps the picture picker at 6 images.
        findViewById<PicturesPreviewer>(R.id.picPreviewer).setMaxSelectCount(6)
    }

    override fun initData() {
        super.initData()
        GlideUtils.loadPhoto(mContext, findViewById<RoundedImageView>(R.id.itemServiceImg), StringUtils.getPhoto(svImg), false)
        findViewById<TextView>(R.id.itemServiceName).text = svName
        // Price and count get fixed prefixes, so svPrice "99" shows "¥99" and svNum "2" shows
        // "x2".
        findViewById<TextView>(R.id.itemServicePrice).text = "¥%s".format(svPrice)
        findViewById<TextView>(R.id.itemServiceCount).text = "x%s".format(svNum)
        findViewById<TextView>(R.id.itemServiceIntro).text = svIntro
        findViewById<TextView>(R.id.itemServiceLabels).text = svLabel
        when (tagFalg) {
            "1" -> {
                findViewById<TextView>(R.id.tag1).visibility = View.GONE
                findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE
            }
            "2" -> {
                findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tag2).visibility = View.GONE
            }
            "3" -> {
                findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.tag1).visibility = View.GONE
                findViewById<TextView>(R.id.tag2).visibility = View.GONE
            }
        }
        // The dialog stays up until the orderCommentLabels observer dismisses it, and "2" is
        // passed to the request unchanged.
        showProgressDialog()
        mViewModel.getOrderCommentLabels("2")
    }

    override fun startObserve() {
        super.startObserve()
        // Each label response replaces the whole grid list.
        mViewModel.orderCommentLabels.observe(this) {
            dismissProgressDialog()
            mLabelAdapter.setList(it)
        }
        // Every evaluate response is handled the same way: dismiss the dialog, show the toast and
        // finish.
        mViewModel.orderEvaluateResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("评价成功")
            finish()
        }
    }

    /**
     * Compares v by reference with the views found by id, so only these three views are handled.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }
            findViewById<TextView>(R.id.isAnonymous) -> {
                // Switches between "0" and "1" and swaps the left drawable to the matching checked
                // or normal icon.
                if (isAnonymousValue == "0") {
                    isAnonymousValue = "1"
                    findViewById<TextView>(R.id.isAnonymous).setDrawableLeft(R.mipmap.ic_receiver_state_checked)
                } else {
                    isAnonymousValue = "0"
                    findViewById<TextView>(R.id.isAnonymous).setDrawableLeft(R.mipmap.ic_receiver_state_normal)
                }
            }
            findViewById<Button>(R.id.orderSvCommit) -> {
                commit()
            }
        }
    }

    private fun commit() {
        val content = findViewById<EditText>(R.id.contentEdt).text.toString()
        // Blank or whitespace-only text stops the submit with a toast and focuses the input.
        // Nothing has been sent yet, and no dialog has been shown.
        if (content.trim().isEmpty()) {
            SimpleToast.show("请填写您要反馈的内容")
            findViewById<EditText>(R.id.contentEdt).requestFocus()
            return
        }
        // Ratings are read before any compression starts, so changes to the bars during
        // compression are not sent.
        val point1 = findViewById<RatingBar>(R.id.ratingBar1).rating
        val point2 = findViewById<RatingBar>(R.id.ratingBar2).rating
        val point3 = findViewById<RatingBar>(R.id.ratingBar3).rating

        val paths = findViewById<PicturesPreviewer>(R.id.picPreviewer).paths
        // Shown before either branch. It is dismissed by the orderEvaluateResp observer.
        showProgressDialog()
        if (paths != null && paths.isNotEmpty()) {
            // Compress the pictures first, then send them as "|"-separated base64 data URIs
            Biscuit.with(this@OrderCommentServiceActivity)
                .path(paths.toMutableList())
                .listener {
                    // Joins each compressed file that still exists as a data URI separated by "|".
                    // Two files give "data:image/jpeg;base64,A|data:image/jpeg;base64,B", and
                    // missing files are skipped. If none remain, "" is sent, the same as having no
                    // pictures.
                    val imgBase64 = StringBuilder()
                    it.mSuccessPaths.forEach {
                        val file = File(it)
                        if (file.exists()) {
                            val base64 = FileUtil.fileToBase64(file)
                            if (imgBase64.isNotEmpty()) imgBase64.append("|")
                            imgBase64.append("data:image/jpeg;base64,${base64}")
                        }
                    }
                    // Runs inside the compression listener, so the request goes out only after
                    // compression ends. Each rating is doubled as a Float string, so 3.5 stars are
                    // sent as "7.0".
                    mViewModel.orderEvaluate(orderSn, content, imgBase64.toString(), isAnonymousValue, (point1 * 2).toString(), (point2 * 2).toString(), (point3 * 2).toString())
                }
                .build()
                .asyncCompress()
        } else {
            mViewModel.orderEvaluate(orderSn, content, "", isAnonymousValue, (point1 * 2).toString(), (point2 * 2).toString(), (point3 * 2).toString())
        }

    }

    /**
     * Created at construction with an empty list, so it already exists when initWidget attaches it
     * and registers its click listener.
     */
    private val mLabelAdapter = CommentLabelAdapter(mutableListOf())

}
