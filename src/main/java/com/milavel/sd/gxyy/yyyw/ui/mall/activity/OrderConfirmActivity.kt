/*
 * Runs an order confirmation screen. It reads configType, ids and num from the launching intent
 * and loads the address list, picking the default address. It then asks the view model for a
 * priced preview and renders the goods, postage, coupon and totals from it. Choosing a coupon
 * requests a fresh preview, while choosing an address through AdsSelectEvent only updates the
 * address block. Invoice choices from InvoiceDialog are kept in string fields and sent with the
 * commit, which opens PaySelectActivity on success and closes this screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.address.activity.AddressListActivity
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AdsSelectEvent
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmResp
import com.milavel.sd.gxyy.yyyw.ui.mall.dialog.InvoiceDialog
import com.milavel.sd.gxyy.yyyw.ui.mall.view.OrderConfirmGoodListView
import com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel.ConfirmOrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import org.greenrobot.eventbus.Subscribe

class OrderConfirmActivity:BaseVMActivity<ConfirmOrderViewModel>(), View.OnClickListener{
    var invoiceDialog: InvoiceDialog? = null
    var orderConfirmResp:OrderConfirmResp? = null
    var selectAdsBean:AddressBean? = null
    /**
     * Display names of the coupons from the last preview, in the same order as
     * orderConfirmResp.coupon, so a dialog index selects the matching coupon.
     */
    var orderCouponList:List<String> = ArrayList()

    /**
     * Sent with every preview and commit request, and replaced by coupon_id from each preview
     * response; empty means no coupon.
     */
    var currentCouponId:String = ""
    /**
     * Index pre-checked the next time the coupon dialog opens; it is kept even when a new preview
     * rebuilds the coupon list.
     */
    var currentCouponIndex:Int = 0

    //这几个参数来自intent
    var configType = "1"
    var ids = ""
    var num = ""
    /**
     * Set only in initAdsView from selectAdsBean.id; the commit sends this value, not
     * selectAdsBean itself.
     */
    var aid = ""//选中地址的Id，此处生成订单需要
    //下面发票参数
    var inStatus = "1"
    var inType = "1"
    var inContent = "1"
    var inTitle = "2"
    var inName = ""
    var inNum = ""
    var inAds = ""
    var inPhone = ""
    var inBank = ""
    var inCompany = ""
    var inPname = ""
    var inPPhone = ""
    var inPAddress = ""
    var inRemarks = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        configType = intent?.getStringExtra("configType")?:"1"
        ids = intent?.getStringExtra("ids")?:""
        num = intent?.getStringExtra("num")?:"1"
        // An empty ids returns false before the base class handles the bundle. A missing num falls
        // back to "1", unlike the field default of "".
        if(ids.isEmpty()){
            return false
        }
        return super.initBundle(bundle)
    }


    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.addressAddLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.couponPriceTv).setOnClickListener(this)
        findViewById<TextView>(R.id.invoiceTv).setOnClickListener(this)
        findViewById<TextView>(R.id.commitOrder).setOnClickListener(this)
        findViewById<ImageView>(R.id.addressGoRight).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // This progress dialog stays open through the address load and the first preview, and is
        // dismissed only when confirmResp arrives or on error.
        showProgressDialog()
        getMViewModel().getAddressList(false)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().apply {
            addressListResp.observe(this@OrderConfirmActivity){list ->
                for (bean in list){
                    if(bean.is_default == "1"){
                        selectAdsBean = bean
                        initAdsView()
                    }
                }
                getMViewModel().goodsOrderConfirm(selectAdsBean?.id?:"",currentCouponId,configType,ids,num)
            }

            // Handles both the first preview and the re-priced preview after a coupon change.
            confirmResp.observe(this@OrderConfirmActivity){
                dismissProgressDialog()
                orderConfirmResp = it
                handleUI()
            }

            confirmCommitResp.observe(this@OrderConfirmActivity){
                dismissProgressDialog()
                SimpleToast.show("订单提交成功")
                val mContext = getMContext()
                // A missing order_sn becomes an empty string. finish() runs after the payment
                // screen starts, so going back does not return to this page.
                val params = PaySelectActivity.PayParams(it.order_sn?:"", "1")
                val payIntent = Intent(mContext, PaySelectActivity::class.java)
                payIntent.putExtra("param", params)
                mContext.startActivity(payIntent)
                finish()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_confirm_layout
    }

    override fun providerVMClass(): Class<ConfirmOrderViewModel>? {
       return ConfirmOrderViewModel::class.java
    }

    /**
     * Compares the clicked view with a fresh findViewById lookup in each branch.
     */
    override fun onClick(v: View?) {
        when(v){
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<LinearLayout>(R.id.addressAddLayout)-> {
                val addressIntent = Intent(this, AddressListActivity::class.java)
                addressIntent.putExtra("isSelect", true)
                startActivity(addressIntent)
            }
            findViewById<ImageView>(R.id.addressGoRight)-> {
                val addressIntent = Intent(this, AddressListActivity::class.java)
                addressIntent.putExtra("isSelect", true)
                startActivity(addressIntent)
            }
            findViewById<TextView>(R.id.couponPriceTv)->{
                if(orderCouponList.isNotEmpty()){
                    QMUIDialog.CheckableDialogBuilder(this)
                        .addItems(orderCouponList.toTypedArray()){ dialog, which ->
                            dialog.dismiss()
                            currentCouponIndex = which
                            // which indexes orderConfirmResp.coupon directly, which relies on
                            // orderCouponList having been built from that same list.
                            val coupon = orderConfirmResp?.coupon?.get(which)
                            currentCouponId = coupon?.id?:""
                            // The price shown here is temporary: the new preview overwrites
                            // couponPriceTv with coupon_price and currentCouponId with coupon_id.
                            findViewById<TextView>(R.id.couponPriceTv).text = String.format("¥%s",coupon?.price)
                            showProgressDialog()
                            getMViewModel().goodsOrderConfirm(selectAdsBean?.id?:"",currentCouponId,configType,ids,num)
                        }
                        .setTitle("选择优惠券")
                        .setCheckedIndex(currentCouponIndex)
                        .create(currentDialogStyle)
                        .show()
                }else{
                    SimpleToast.show("暂无可用优惠券！")
                }


            }
            findViewById<TextView>(R.id.invoiceTv)->{
                // The dialog is built once and the same instance is shown on every later tap.
                if(invoiceDialog == null){
                    invoiceDialog = InvoiceDialog(getMContext(),object :InvoiceDialog.InvoiceCallBack{
                        override fun onCall(
                            invoiceType: Int,
                            openType: Int,
                            openHead: Int,
                            nameStr: String,
                            numberStr: String,
                            adsStr: String,
                            phoneStr: String,
                            bankStr: String,
                            companyStr: String,
                            invoPname: String,
                            invoPPhone: String,
                            invoPAddress: String,
                            remarkStr: String
                        ) {
                            // invoiceType 1 maps to "1" and anything else to "2"; openType follows
                            // the same rule. openHead is inverted: 1 gives "2" and anything else
                            // gives "1".
                            inType = if(invoiceType == 1) "1" else "2"
                            inContent = if(openType == 1) "1" else "2"
                            inTitle = if(openHead == 1) "2" else "1"
                            inName = nameStr
                            inNum = numberStr
                            inAds = adsStr
                            inPhone = phoneStr
                            inBank = bankStr
                            inCompany = companyStr
                            inPname = invoPname
                            inPPhone = invoPPhone
                            inPAddress = invoPAddress
                            inRemarks = remarkStr
                            // openHead 1 shows the personal invoice label; otherwise the entered
                            // name is shown.
                            findViewById<TextView>(R.id.invoiceTv).text = if(openHead == 1) "个人发票" else nameStr
                        }
                    })
                }
                invoiceDialog?.show()
            }
            findViewById<TextView>(R.id.commitOrder)->{
                // The early return leaves onClick without showing progress, so no commit is sent
                // without an address.
                if(selectAdsBean == null){
                    SimpleToast.show("请选择收货地址！")
                    return
                }
                val remarkText = findViewById<EditText>(R.id.configRemarkEdt).text.toString()
                showProgressDialog()
                // Argument order matters: inRemarks comes before inAds, and the address id is aid
                // rather than selectAdsBean.id.
                getMViewModel().goodsOrderConfirmCommit(aid,currentCouponId,configType,ids,num,remarkText,inStatus,inType,inTitle,inContent,
                    inName,inNum,inRemarks,inAds,inPhone, inBank, inCompany, inPname, inPPhone, inPAddress)

            }
        }
    }

    /**
     * Any reported error closes the screen, including a failed re-pricing after a coupon change.
     */
    override fun onError(error: ErrorBean) {
        super.onError(error)
        SimpleToast.show("请稍后再试...")
        finish()
    }

    @Subscribe
    fun onAdsSelect(event: AdsSelectEvent){
        selectAdsBean = event.adsBean
        initAdsView()
    }

    /**
     * Shows the add-address prompt when nothing is selected, or else fills the address block and
     * syncs aid. initAdsView runs from the address list, the preview and the event handler.
     */
    private fun initAdsView(){
        if(selectAdsBean == null){
            findViewById<LinearLayout>(R.id.addressAddLayout).visibility = View.VISIBLE
            findViewById<Group>(R.id.addressHasLayout).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.addressAddLayout).visibility = View.GONE
            findViewById<Group>(R.id.addressHasLayout).visibility = View.VISIBLE
            selectAdsBean?.apply {
                aid = id?:""
                if(is_default == "1"){
                    findViewById<TextView>(R.id.addressDefaultTag).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.addressDefaultTag).visibility = View.GONE
                }
                // Province, city and county are joined with no separator.
                findViewById<TextView>(R.id.addressArea).text = String.format("%s%s%s",province,city,county)
                findViewById<TextView>(R.id.addressDetail).text = address
                // Name and phone are separated by a single full-width space.
                findViewById<TextView>(R.id.addressContact).text = String.format("%s　%s",name,phone)
            }
        }
    }

    private fun handleUI(){
        // The address in the preview replaces the local selection. If addrInfo has no id or no
        // name, the selection is cleared and the add prompt returns, which blocks commit until an
        // address is picked.
        orderConfirmResp?.apply {
            if(addrInfo == null ||
                addrInfo?.id.isNullOrEmpty() ||
                addrInfo?.name.isNullOrEmpty()){
                selectAdsBean = null
            }else{
                selectAdsBean = addrInfo
            }
            initAdsView()

            //1.先处理商品信息
            findViewById<OrderConfirmGoodListView>(R.id.goodListView).setData(goods)
            //2.处理邮费信息
            findViewById<TextView>(R.id.postageTypeTv).text = if((postage?.toDouble()?:0.0) > 0.0) "不包邮" else "包邮"
            findViewById<TextView>(R.id.postageDescriptionTv).text = postage_desc

            findViewById<TextView>(R.id.goodPrice).text = String.format("¥%s",money)
            findViewById<TextView>(R.id.logisticsPrice).text = String.format("¥%s",postage)
            findViewById<TextView>(R.id.couponPriceTv).text = String.format("¥%s",coupon_price)
            // The server's coupon id becomes current, so the next commit uses the coupon the
            // preview applied.
            currentCouponId = coupon_id?:""
            // Each non-null good adds its num, or 1 when num is null. For example, nums "2", null
            // and "3" give 6; null goods add nothing.
            var goodCount = 0
            goods?.forEach { good->
                //累计商品数量
                good?.let { goodCount += it.num?.toInt()?:1 }
            }
            findViewById<TextView>(R.id.goodCount).text = String.format("共%d件  合计:",goodCount)
            findViewById<TextView>(R.id.totalPrice).text = String.format("¥%s",total)
            // The preview's total fills both the summary total and the amount to pay. The
            // available coupon names are rebuilt right after this line.
            findViewById<TextView>(R.id.realPrice).text = String.format("¥%s",total)
            //获取可用的优惠券
            orderCouponList = coupon?.map { it?.items_name?:""} ?: ArrayList()
        }
    }

    companion object{
        /**
         * Puts the three extras that initBundle reads; ids must be non-empty or the screen
         * declines to start.
         */
        fun show(context: Context,configType:String,ids:String,num:String){
            val intent = Intent(context,OrderConfirmActivity::class.java)
            intent.putExtra("configType",configType)
            intent.putExtra("ids",ids)
            intent.putExtra("num",num)
            context.startActivity(intent)
        }
    }
}
