/*
 * Collects a review for one mall order item and sends it through OrderViewModel. initBundle
 * returns false unless orderSn and oid are both present, and initData fills the product header
 * from the other bundle strings. initWidget wires the clicks, a live character counter and a
 * six-image picker. On submit, commit checks the text and doubles each star rating. It then either
 * calls orderEvaluate directly or first compresses the picked images with Biscuit and joins them
 * as base64 data URIs; the orderEvaluateResp observer set up in startObserve closes the progress
 * dialog and finishes the activity.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.seek.biscuit.Biscuit
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.setDrawableLeft
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewer
import java.io.File

/**
 * 订单评价 商城订单
 * */
class OrderCommentMallActivity : BaseVMActivity<OrderViewModel>(), View.OnClickListener {

    /**
     * orderSn and oid identify the reviewed order and item and are passed to both orderEvaluate
     * calls.
     */
    private var orderSn: String = ""
    private var oid: String = ""
    /**
     * Anonymity flag sent with the review, kept as "0" or "1" by the isAnonymous click handler.
     */
    private var isAnonymousValue = "0"
    private var goodsPic = ""
    private var goodNameStr = ""
    private var taxationAttrStr = ""
    private var goodPriceStr = ""

    override fun getContentView(): Int {
        return R.layout.activity_order_comment_mall_layout
    }

    override fun providerVMClass() = OrderViewModel::class.java

    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = bundle?.getString("orderSn") ?: ""
        oid = bundle?.getString("oid") ?: ""
        // Returns false before reading the display fields when either id is missing or empty;
        // otherwise the base result decides.
        if (orderSn.isEmpty() || oid.isEmpty()) {
            return false
        }
        goodsPic = bundle?.getString("goodsPic") ?: ""
        goodNameStr = bundle?.getString("goodNameStr") ?: ""
        taxationAttrStr = bundle?.getString("taxationAttrStr") ?: ""
        goodPriceStr = bundle?.getString("goodPriceStr") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)

        findViewById<TextView>(R.id.isAnonymous).setOnClickListener(this)
        findViewById<Button>(R.id.orderSvCommit).setOnClickListener(this)

        findViewById<EditText>(R.id.contentEdt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Label only, showing the current length against 300, e.g. "12/300"; null text
                // shows "0/300".
                findViewById<TextView>(R.id.contentEdtCount).text =
                    String.format("%s/300", s?.length ?: 0)
            }
        })

        //最多图片6张
        findViewById<PicturesPreviewer>(R.id.picPreviewer).setMaxSelectCount(6)
    }

    override fun initData() {
        super.initData()
        GlideUtils.loadPhoto(
            mContext,
            findViewById<RoundedImageView>(R.id.goodImg),
            StringUtils.getPhoto(goodsPic),
            false
        )
        findViewById<TextView>(R.id.goodName).text = goodNameStr
        findViewById<TextView>(R.id.taxationAttr).text = taxationAttrStr
        // The price string is shown as-is after the yuan sign, with no number formatting, so an
        // empty price shows just "¥".
        findViewById<TextView>(R.id.goodPrice).text = String.format("¥%s", goodPriceStr)
    }

    override fun startObserve() {
        super.startObserve()
        // Every emitted response closes the dialog opened in commit, shows success and closes the
        // screen.
        mViewModel.orderEvaluateResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("评价成功")
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again and compares it with v by equality, so the branch
        // matches whichever of the three registered views was clicked.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()

            //是否匿名
            findViewById<TextView>(R.id.isAnonymous) -> {
                // Any value other than "0" flips back to "0", so the flag stays within "0" and "1"
                // and the icon tracks it.
                if (isAnonymousValue == "0") {
                    isAnonymousValue = "1"
                    findViewById<TextView>(R.id.isAnonymous).setDrawableLeft(R.mipmap.ic_receiver_state_checked)
                } else {
                    isAnonymousValue = "0"
                    findViewById<TextView>(R.id.isAnonymous).setDrawableLeft(R.mipmap.ic_receiver_state_normal)
                }
            }

            //提交评价
            findViewById<Button>(R.id.orderSvCommit) -> {
                commit()
            }
        }
    }

    //提交评价
    private fun commit() {
        val contentStr = findViewById<EditText>(R.id.contentEdt).text.toString()
        // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (contentStr.trim().isEmpty()) {
            SimpleToast.show("请填写您要反馈的内容")
            findViewById<EditText>(R.id.contentEdt).requestFocus();
            return
        }

        // Ratings are doubled before sending, so 3.5 stars becomes 7.0 and is sent as the string
        // "7.0".
        val rating1 = findViewById<RatingBar>(R.id.ratingBar1).rating * 2
        val rating2 = findViewById<RatingBar>(R.id.ratingBar2).rating * 2
        val rating3 = findViewById<RatingBar>(R.id.ratingBar3).rating * 2

        val paths = findViewById<PicturesPreviewer>(R.id.picPreviewer).paths
        // Shown before either submit path; only the orderEvaluateResp observer dismisses it.
        showProgressDialog()
        // With no picked images, the review is sent with an empty image string.
        if (paths.isNullOrEmpty()) {
            mViewModel.orderEvaluate(
                orderSn,
                contentStr,
                "",
                isAnonymousValue,
                rating1.toString(),
                rating2.toString(),
                rating3.toString(),
                oid
            )

        } else {
            Biscuit.with(this)
                .path(paths.toMutableList())
                .listener { biscuit ->
                    val imageListStr = StringBuilder()
                    // Only paths Biscuit reports as successfully compressed that still exist on
                    // disk are encoded. Each becomes a JPEG data URI, and entries are separated by
                    // "|", so two images give two URIs with one "|" between them.
                    biscuit.mSuccessPaths.forEach {
                        val file = File(it)
                        if (file.exists()) {
                            val base64 = FileUtil.fileToBase64(file)
                            if (imageListStr.isNotEmpty()) {
                                imageListStr.append("|")
                            }
                            imageListStr.append("data:image/jpeg;base64,$base64")
                        }
                    }
                    // Called from the Biscuit listener once compression ends; if no image
                    // survived, this still submits with an empty image string.
                    mViewModel.orderEvaluate(
                        orderSn,
                        contentStr,
                        imageListStr.toString(),
                        isAnonymousValue,
                        rating1.toString(),
                        rating2.toString(),
                        rating3.toString(),
                        oid
                    )
                }
                .build()
                .asyncCompress()
        }
    }
}
