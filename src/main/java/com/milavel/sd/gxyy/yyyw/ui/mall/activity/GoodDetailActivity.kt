/*
 * Shows one product's detail screen. The id from the launch bundle drives a single detail request
 * in initData, and the observed response fills the banner, texts, comment preview, web detail,
 * favourite icon and selected SKU through handleUI. The fetched GoodDetail is kept in mDetail and
 * read later by sharing and by the SKU dialog, both of which return early before a response
 * arrives. The buy and add-to-cart buttons first record a mode in currentShowAddCartDialogType and
 * then open AddCartDialog, which calls back into addCart or onSelectSkuChange; addCart branches on
 * that recorded mode. A comment panel overlays the page; showComment toggles it and the back key
 * closes it.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.bean.ImgBean
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.WebFragment
import com.milavel.sd.gxyy.yyyw.media.ImageGalleryActivity
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.ui.huanxin.activity.MyChatActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodsSku
import com.milavel.sd.gxyy.yyyw.ui.mall.dialog.AddCartDialog
import com.milavel.sd.gxyy.yyyw.ui.mall.fragment.GoodCommentListFragment
import com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel.GoodViewModel
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponsAvailableActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.setDrawableTop
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.PicturesLayout
import com.milavel.sd.gxyy.yyyw.view.PriceTextView
import com.milavel.sd.gxyy.yyyw.view.TitleBarConstraintLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator

/**商品详情
 */
class GoodDetailActivity : BaseVMActivity<GoodViewModel>(),
    View.OnClickListener, AddCartDialog.AddCartClickListener{
    /**
     * Product id from the "param" extra, sent to getDetail, the favourite request, the coupon
     * screen and the comment list fragment.
     */
    private var mId = ""

    /**
     * Latest detail response, which handleUI replaces on each response; it is null until a
     * response arrives or when the response itself is null.
     */
    private var mDetail: GoodDetail? = null
    private var mShareDialog: ShareDialog?=null

    /**
     * Reads the product id and an optional preselected SKU id. With no id it returns false without
     * calling the base class; otherwise the base class decides.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param")?:""
        currentSkuId = bundle?.getString("skuId")?:""
        if (mId.isEmpty())
            return false
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_good_detail_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRightShare).setOnClickListener(this)
        findViewById<Banner<String,*>>(R.id.goodBanner).addBannerLifecycleObserver(this)
        findViewById<Banner<String,*>>(R.id.goodBanner).setIndicator(RectangleIndicator(mContext))
        findViewById<TextView>(R.id.currentAttr).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.couponLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.goodCommentRateMoreTv).setOnClickListener(this)
        findViewById<TextView>(R.id.btmService).setOnClickListener(this)
        findViewById<TextView>(R.id.btmShopCar).setOnClickListener(this)
        findViewById<TextView>(R.id.btmFav).setOnClickListener(this)
        findViewById<Button>(R.id.btmAddCart).setOnClickListener(this)
        findViewById<Button>(R.id.btmBuyNow).setOnClickListener(this)
        findViewById<TextView>(R.id.goodAfterService).setOnClickListener(this)

        // setOnScrollChangeListener on a View needs API 23, so on older devices the title bar
        // keeps the look set by showComment. The thresholds leave a gap: above 180 dip the bar
        // turns white and shows the top tabs, below 150 dip it turns transparent, and in between
        // nothing changes. So at 170 dip the bar keeps whichever look it last had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > dip(180)) {
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).showBtmLine(true)
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).setBackgroundColor(getColor(R.color.white))
                    findViewById<LinearLayoutCompat>(R.id.topTvLayout).visibility = View.VISIBLE
                }else if (scrollY < dip(150)) {
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).showBtmLine(false)
                    findViewById<TitleBarConstraintLayout>(R.id.titleLayout).setBackgroundColor(getColor(R.color.transparent))
                    findViewById<LinearLayoutCompat>(R.id.topTvLayout).visibility = View.GONE
                }
            }
        }

    }

    override fun initData() {
        super.initData()
        // The progress dialog is dismissed in the detailResp observer, so it stays up until a
        // response is posted.
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        // Each response switches back to the detail tab and scrolls to the top before handleUI
        // fills the views.
        mViewModel.detailResp.observe(this){
            dismissProgressDialog()
            showComment(false)
            findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,0)
            handleUI(it)
        }

        // The icon flips based on the locally held collection_status, and the response value is
        // not read. A status of "1" becomes "2" with the normal icon; any other status becomes "1"
        // with the filled icon and a toast.
        mViewModel.browseAndCollectResp.observe(this){
            if(mDetail?.collection_status == "1") {
                mDetail?.collection_status = "2"
                findViewById<TextView>(R.id.btmFav).setDrawableTop(R.mipmap.ic_fav_normal)

            }else{
                SimpleToast.show("收藏成功")
                mDetail?.collection_status = "1"
                findViewById<TextView>(R.id.btmFav).setDrawableTop(R.mipmap.ic_fav_actor)
            }
        }

        // Closes the progress dialog opened by the add-to-cart branch of addCart.
        mViewModel.addCartResponse.observe(this){
            dismissProgressDialog()
            SimpleToast.show("添加成功！")
        }
    }

    override fun providerVMClass(): Class<GoodViewModel>? {
        return GoodViewModel::class.java
    }

    /**
     * While the comment panel is visible, back closes it and restores the detail tab instead of
     * leaving the screen.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.goodCommentContainer).visibility == View.GONE) {
            super.onBackPressed()
        }else{
            findViewById<FrameLayout>(R.id.goodCommentContainer).visibility = View.GONE
            showComment(false)
        }
    }

    override fun onClick(v: View?) {
        // Each branch looks its view up again and is matched by equality with the clicked view, so
        // only the views wired in initWidget reach a branch.
        when(v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                onBackPressed()
            }

            findViewById<ImageView>(R.id.titleRightShare) -> {
                share()
            }

            findViewById<TextView>(R.id.goodAfterService) ->{
                // The elvis binds tighter than the comparison, so a null service counts as 0. Only
                // text longer than 15 characters, for example 20, opens a dialog showing the full
                // text.
                if(mDetail?.service?.length ?: 0 > 15) {
                    DialogView.showPubTipDialog(
                        mContext,
                        mDetail?.service ?: "",
                        "取消",
                        "确定",
                        {}
                    )
                }
            }

            findViewById<TextView>(R.id.currentAttr) ->{
                //选择规格型号
                showAddCartDialog()
            }

            findViewById<LinearLayout>(R.id.couponLayout) -> {
                //优惠券
                startActivity(Intent(this, CouponsAvailableActivity::class.java).apply {
                    putExtra("param",mId)
                    putExtra("isGood",true)
                })
            }

            findViewById<TextView>(R.id.goodCommentRateMoreTv) -> {
                //评价 更多
                showComment(true)
            }

            findViewById<TextView>(R.id.btmService) -> {
                //客服：
                startActivity(Intent(this, MyChatActivity::class.java).apply {
                    // Opens the chat screen with a fixed service channel id passed in the extra.
                    putExtra("extra_service_im_number", "kefuchannelimid_000000")
                })
            }

            findViewById<TextView>(R.id.btmShopCar) -> {
                mContext.startActivity(Intent(mContext, ShopCarActivity::class.java))
            }

            findViewById<TextView>(R.id.btmFav) -> {
                //收藏商品
                mViewModel.browseAndCollect(mId,"2")
            }

            findViewById<Button>(R.id.btmAddCart) -> {
                //加入购物车
                currentShowAddCartDialogType = "1"
                showAddCartDialog()
            }

            findViewById<Button>(R.id.btmBuyNow) -> {
                //立即购买
                currentShowAddCartDialogType = "2"
                showAddCartDialog()
            }
        }
    }

    /**
     * Passing true selects the comment tab: a larger dark comment title, a white bar and the panel
     * visible. Passing false restores the detail tab with a transparent bar and hidden top tabs,
     * overriding whatever the scroll listener last set.
     */
    private fun showComment(isComment:Boolean){
        if(isComment){
            findViewById<TextView>(R.id.titleDetailTv).textSize = 16f
            findViewById<TextView>(R.id.titleDetailTv).setTColor(R.color.gary_AAAAAA)
            findViewById<TextView>(R.id.titleCommTv).textSize = 18f
            findViewById<TextView>(R.id.titleCommTv).setTColor(R.color.black_333333)
            findViewById<FrameLayout>(R.id.goodCommentContainer).visibility = View.VISIBLE
            findViewById<TitleBarConstraintLayout>(R.id.titleLayout).setBackgroundResource(R.color.white)
            findViewById<LinearLayoutCompat>(R.id.topTvLayout).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.titleDetailTv).textSize = 18f
            findViewById<TextView>(R.id.titleDetailTv).setTColor(R.color.black_333333)
            findViewById<TextView>(R.id.titleCommTv).textSize = 16f
            findViewById<TextView>(R.id.titleCommTv).setTColor(R.color.gary_AAAAAA)
            findViewById<FrameLayout>(R.id.goodCommentContainer).visibility = View.GONE
            findViewById<TitleBarConstraintLayout>(R.id.titleLayout).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayoutCompat>(R.id.topTvLayout).visibility = View.GONE
        }
    }

    /**
     * Built once and then reused, so it keeps the detail and SKU id it was created with; later
     * detail responses and SKU changes do not rebuild it.
     */
    var addCartDialog: AddCartDialog?=null
    private fun showAddCartDialog(){
        // Logged-out users are sent to login and no dialog opens.
        if(!AccountHelper.isLogin()){
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        if(addCartDialog == null){
            // The elvis return leaves without showing anything when no detail has loaded yet.
            addCartDialog = AddCartDialog(this,mDetail ?: return,this,currentSkuId)
        }
        addCartDialog?.show()

    }

    private fun handleUI(goodDetail: GoodDetail?) {
        // mDetail is assigned before the null check, so a null response also clears the stored
        // detail. After that, share returns early and a dialog not yet built cannot be created.
        mDetail = goodDetail
        if(goodDetail == null) return

        findViewById<Banner<String,BannerImageAdapter<String>>>(R.id.goodBanner).setAdapter(object : BannerImageAdapter<String>(goodDetail.pic) {
            override fun onBindView(
                holder: BannerImageHolder?,
                data: String?,
                position: Int,
                size: Int
            ) {
                holder!!.imageView.scaleType = ImageView.ScaleType.FIT_XY
                GlideUtils.loadPhoto(mContext, holder.imageView, StringUtils.getPhoto(data), false)
            }
        })
        // The listener reads mDetail at tap time, so the gallery opens on the current response's
        // images at the tapped index.
        findViewById<Banner<String,*>>(R.id.goodBanner)?.setOnBannerListener { _, position ->
            ImageGalleryActivity.show(mContext, mDetail?.pic?.map { StringUtils.getPhoto(it) }?.toTypedArray(), position)
        }
        findViewById<TextView>(R.id.goodName).text = goodDetail.name
        findViewById<TextView>(R.id.goodIntro).text = goodDetail.intro
        findViewById<TextView>(R.id.goodAfterService).text = goodDetail.service
        // Cleared first so that a response without a nice value does not keep the previous
        // percentage; a nice of 98 shows "98%".
        findViewById<TextView>(R.id.goodCommentRateMoreTv).text = ""
        goodDetail.comment?.nice?.let{
            findViewById<TextView>(R.id.goodCommentRateMoreTv).text = "$it%"
        }

        // The preview needs non-empty content. Otherwise only the no-data text shows, and the
        // avatar, name and picture views are left untouched.
        if(goodDetail.comment == null || goodDetail.comment?.content.isNullOrEmpty()) {
            findViewById<LinearLayoutCompat>(R.id.goodCommentHasLayout).visibility = View.GONE
            findViewById<TextView>(R.id.goodCommentNoData).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.goodCommentHasLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goodCommentNoData).visibility = View.GONE
            GlideUtils.loadPhoto(mContext, findViewById<RoundedImageView>(R.id.comHeadIv), StringUtils.getPhoto(goodDetail.comment?.head_img), false)

            // An is_anonymous value of "1" replaces the nickname with a fixed label.
            if(goodDetail.comment!!.is_anonymous == "1") {
                findViewById<TextView>(R.id.comUserNickName).text = "匿名用户"
            }else{
                findViewById<TextView>(R.id.comUserNickName).text = goodDetail.comment!!.nickname
            }
            findViewById<TextView>(R.id.comContentTv).text = goodDetail.comment!!.content
            // The picture grid has three columns and shows at most three pictures.
            findViewById<PicturesLayout>(R.id.comPicLayout).setMaxShow(3)
            findViewById<PicturesLayout>(R.id.comPicLayout).setColumn(3)
            findViewById<PicturesLayout>(R.id.comPicLayout).setImage(
                goodDetail.comment?.pic
                    ?.map {
                        ImgBean(path = StringUtils.getPhoto(it))
                    } ?: listOf()
            )
        }

        // The web detail fragment is added only when detailUrl is non-null.
        goodDetail.detailUrl?.let{
            addFragment(R.id.fragmentContainer,
                WebFragment.newInstance(goodDetail.detailUrl!!))
        }

        // The count is wrapped in parentheses, so 12 becomes "(12)".
        findViewById<TextView>(R.id.goodCommentCount)
            .text = String.format("(%s)",goodDetail.goods_comment_count)

        if(goodDetail.collection_status == "1"){
            findViewById<TextView>(R.id.btmFav).setDrawableTop(R.mipmap.ic_fav_actor)
        }else{
            findViewById<TextView>(R.id.btmFav).setDrawableTop(R.mipmap.ic_fav_normal)
        }

        // Runs after mDetail is set, because initCurrentSkuView reads its goods_sku list.
        initCurrentSkuView()

        // Runs on every non-null detail response. Each call replaces the GoodCommentListFragment
        // for mId.
        supportFragmentManager.beginTransaction()
            .replace(R.id.commentFragmentContainer, GoodCommentListFragment.show(mId)).commit()
    }

    private var currentSku: GoodsSku?=null
    private var currentSkuId: String = ""
    /**
     * Picks the SKU to show. With a non-empty currentSkuId it scans goods_sku and keeps the last
     * entry whose id matches. If the id is empty, or no match was found and currentSku is still
     * null, it falls back to the first SKU and adopts its id. For example, id "b" among SKUs a and
     * b shows b, while an empty id shows a and sets currentSkuId to "a". The price and attribute
     * row then come from the chosen SKU.
     */
    private fun initCurrentSkuView(){
        if(currentSkuId.length > 0)
        mDetail?.goods_sku?.forEach {
            if(it?.id == currentSkuId) {
                currentSku = it
            }
        }
        if( currentSkuId.isEmpty() || currentSku == null) {
            currentSku = mDetail?.goods_sku?.get(0)
            currentSkuId = currentSku?.id ?: ""
        }
        currentSku?.let{
            findViewById<PriceTextView>(R.id.goodPrice).text = it.agent_price
            findViewById<TextView>(R.id.currentAttr).text = it.attribute_vals
        }
    }

    /**
     * Last quantity reported by the dialog through onSelectSkuChange.
     */
    var currentCount = 1
    //(立即购买或加入购物车)
    private var currentShowAddCartDialogType: String = "1"
    /**
     * Called by the dialog on confirm, and branches on the mode set by the bottom buttons. Mode
     * "1" adds the item to the cart behind a progress dialog that the addCartResponse observer
     * closes. Any other mode, such as "2" from buy now, opens order confirmation with the selected
     * SKU id and count as strings.
     */
    override fun addCart(selectSku: GoodsSku?, count: Int) {
        if(currentShowAddCartDialogType == "1"){
            //加入购物车
            showProgressDialog()
            mViewModel.addCart(selectSku?.id.toString(),count)
        }else{
            // 立即购买(选择商品规模型号的弹窗)
            OrderConfirmActivity.show(this,configType = "1",
                ids = selectSku?.id.toString(),
                num = count.toString())
        }
    }

    /**
     * Stores the dialog's selection and redraws the price and attribute row. Since currentSkuId
     * now equals the selected id, initCurrentSkuView keeps this SKU whenever it is found in
     * goods_sku.
     */
    override fun onSelectSkuChange(selectSku: GoodsSku?, count: Int) {
        currentCount = count
        currentSku = selectSku
        currentSkuId = selectSku?.id ?: ""
        initCurrentSkuView()
    }


    /**
     * Does nothing until a detail is loaded, and an empty name or intro falls back to a fixed
     * text. The dialog is built only once, so its title, image and link stay those of the detail
     * present at the first share. The callback's toast reads the product name from mDetail at the
     * moment it fires.
     */
    private fun share(){
        mDetail?.let{
            var title = it.name
            var content = mDetail?.intro
            if(title.isNullOrEmpty()) title = "颐养颐网"
            if(content.isNullOrEmpty()) content = "颐养颐网"
            if(mShareDialog == null) {
                mShareDialog = ShareDialog(this,
                    "123"
                ){
                    SimpleToast.show("举报商品: ${mDetail?.name}")
                }
                    .title(title)
                    .content(content?:"")
                    .imageUrl(StringUtils.getPhoto(mDetail?.pic?.get(0)))
                    .url(mDetail?.h5_share)
                    .with()


            }
            // Reopens the existing dialog on later shares.
            mShareDialog?.show()
        }
    }

}
