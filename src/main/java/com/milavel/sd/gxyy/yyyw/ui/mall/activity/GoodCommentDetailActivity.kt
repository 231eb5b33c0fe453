/*
 * Shows one goods comment with its images and replies, and lets the user post a reply. initBundle
 * reads the comment id from the intent. initData shows a progress dialog and asks GoodViewModel
 * for the detail, and the goodCommentDetail observer renders it and keeps it in mDetail. Either
 * comment button opens a BottomSheetBar whose commit sends the reply. The addGoodsCommentResp
 * observer then fetches the detail again, so the screen redraws through the same observer.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodCommentDetailItemAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.DetailComment
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodCommentDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel.GoodViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.BottomSheetBar
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import com.milavel.sd.gxyy.yyyw.view.SimplexToast

class GoodCommentDetailActivity :BaseVMActivity<GoodViewModel>(){

    private var id_2: String = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing extra becomes an empty id, which makes initBundle return false without calling
        // the base implementation.
        id_2 = intent.getStringExtra("id")?:""
        if(id_2.isEmpty()){
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.commentTv).setOnClickListener {
            showCOmmentDialog()
        }
        findViewById<TextView>(R.id.commentTv2).setOnClickListener {
            showCOmmentDialog()
        }
    }


    private fun showCOmmentDialog(){
        showSheetBar()
    }


    override fun getContentView(): Int {
        return R.layout.activity_good_comment_detail_layout
    }
    override fun providerVMClass(): Class<GoodViewModel>? {
        return GoodViewModel::class.java
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getCommentDetail(id_2)

    }

    override fun startObserve() {
        super.startObserve()
        with(mViewModel){
            goodCommentDetail.observe(this@GoodCommentDetailActivity){
                // Dismisses the dialog shown in initData or in the sheet's commit listener, since
                // both end with a detail refresh.
                dismissProgressDialog()
                mDetail=it
                GlideUtils.loadPhoto(mContext, findViewById<RoundedImageView>(R.id.comHeadIv),
                    StringUtils.getPhoto(it.head_img),false)
                findViewById<TextView>(R.id.comUserNickName).text=(it.nickname)
                // A null score falls back to a full 5-star rating.
                findViewById<RatingBar>(R.id.ratingBar1).rating=(it.nice?.toFloat()?:5f)
                findViewById<TextView>(R.id.comContentTv).text=(it.content)

                // The observer runs again after every posted reply, so old images are cleared
                // first to avoid showing them twice.
                findViewById<LinearLayoutCompat>(R.id.picContainer).removeAllViews()
                it.pic?.forEach {
                    val view = View.inflate(this@GoodCommentDetailActivity,R.layout.item_comment_img_layout,null)
                    GlideUtils.loadPhoto(mContext, view.findViewById<RoundedImageView>(R.id.itemImgIv),StringUtils.getPhoto(it),false)
                    findViewById<LinearLayoutCompat>(R.id.picContainer).addView(view)

                }

                // A new layout manager and adapter are set on each emission, which replaces the
                // previous reply list.
                findViewById<RecyclerView>(R.id.recyclerView).apply {
                    layoutManager=LinearLayoutManager(this@GoodCommentDetailActivity)
                    adapter=GoodCommentDetailItemAdapter(it.detail as MutableList<DetailComment>).apply {
                        setEmptyView(NoDataView(mContext).setText("暂无回复"))
                    }
                }

            }

            addGoodsCommentResp.observe(this@GoodCommentDetailActivity){
                SimplexToast.show("评论成功")
                // The refetched detail goes back through the goodCommentDetail observer, which
                // redraws the replies.
                mViewModel.getCommentDetail(id_2)
            }

        }
    }
    /**
     * Stays null until the first detail arrives; until then, a reply is sent with an empty comment
     * id.
     */
    private var mDetail: GoodCommentDetail?=null
    private var sheetBar: BottomSheetBar?=null

    //显示底部评论框
    private fun showSheetBar(hint: String = "说点什么吧~") {
        // Each call builds a new sheet and replaces the stored reference.
        sheetBar = BottomSheetBar.delegation(mContext)
        sheetBar!!.setCommitListener {
            showProgressDialog()
            // Sends the reply text with anonymity encoded as "1" when checked and "0" otherwise.
            mViewModel.addGoodsComment(id_2,mDetail?.id?:"",sheetBar?.editText?.text.toString(),if(sheetBar!!.isAnonymity) "1" else "0")
            sheetBar?.dismiss()

        }
        sheetBar?.show(hint)
    }


}
