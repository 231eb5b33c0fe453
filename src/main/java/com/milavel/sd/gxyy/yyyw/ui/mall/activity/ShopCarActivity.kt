/*
 * Shows the shopping cart: it lists cart items, tracks which ones are selected, and lets the user
 * change quantities, delete items, view coupons and check out. CartViewModel publishes cart data,
 * coupon counts and the results of updates and deletes as LiveData, and this activity pushes that
 * data into CartListAdapter. The adapter calls back through onSelectChange and updateCount. The
 * list reloads on every resume and after each update or delete. Edit mode swaps the price and
 * checkout controls for the delete button.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.CartListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartIdsRemoveEvent
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartItem
import com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel.CartViewModel
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponsAvailableActivity
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView
import kotlinx.android.synthetic.main.activity_shop_car_layout.*
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

class ShopCarActivity :BaseVMActivity<CartViewModel>(), View.OnClickListener, CartListAdapter.CartItemListener {
    private var isAll: Boolean = false
    /**
     * The activity is passed as the adapter's CartItemListener, so selection and count changes
     * come back to onSelectChange and updateCount.
     */
    private val mAdapter = CartListAdapter(ArrayList(), this)
    private var isEdit = false //是否处于编辑状态
    /**
     * These ids are handed to the adapter in initWidget so they start out selected.
     */
    private var defaultSelectId: ArrayList<String> = arrayListOf() //默认选择的Id

    override fun initBundle(bundle: Bundle?): Boolean {
        // If the "data" extra is missing, the list is empty and nothing is preselected.
        defaultSelectId = intent.getStringArrayListExtra("data") ?: arrayListOf()
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        goShopBtn.setOnClickListener(this)
        editCartTv.setOnClickListener(this)
        topCouponTv.setOnClickListener(this)
        btmAllSelect.setOnClickListener(this)
        commitBtn.setOnClickListener(this)
        deleteBtn.setOnClickListener(this)
        refreshLayout.setOnRefreshListener{
            mViewModel.cartListIndex()
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mContext.startActivity(Intent(mContext, GoodDetailActivity::class.java).apply {
                // The detail page gets the spu id under "param" and the sku id under "skuId".
                putExtra("param", mAdapter.getItem(position).spu_id)
                putExtra("skuId", mAdapter.getItem(position).sku_id)
            })
        }
        mAdapter.setSelectIds(defaultSelectId)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up cart changes made on other screens.
        mViewModel.cartListIndex()
    }

    /**
     * EventBus handler. It splits the event's ids on "|" and removes them from the adapter's
     * selection.
     */
    @Subscribe
    fun removeCartIds(cartIdsEvent: CartIdsRemoveEvent){
        val list = cartIdsEvent.cartIds.split("|")
        if(list.isNotEmpty()){
            mAdapter.removeSelectIds(list)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            cartListData.observe(this@ShopCarActivity){list->
                refreshLayout.finishRefresh()
                // The server sends the whole cart in one response, so there are no more pages to
                // load.
                refreshLayout.setNoMoreData(true)
                mAdapter.setList(list)
                // With an empty cart there is nothing to edit, so the edit toggle is hidden as
                // well.
                if(list.size==0){
                    emptyLayout.visibility = View.VISIBLE
                    hasDataLayout.visibility = View.GONE
                    editCartTv.visibility=View.GONE
                }else{
                    emptyLayout.visibility = View.GONE
                    hasDataLayout.visibility = View.VISIBLE
                    editCartTv.visibility=View.VISIBLE
                }
            }
            cartAvailableCouponResp.observe(this@ShopCarActivity){
                // For example, a num of 3 shows "3张可用>".
                topCouponTv.text = String.format("%s张可用>",it.num)
            }
            cartUpdateResp.observe(this@ShopCarActivity){
                // A quantity change can affect prices, so the list is fetched again.
                mViewModel.cartListIndex()
            }
            cartDeleteResp.observe(this@ShopCarActivity){
                dismissProgressDialog()
                SimpleToast.show("删除成功~")
                // The selection is cleared before reloading so that ids of deleted items stay
                // unselected.
                mAdapter.clearAll()
                mViewModel.cartListIndex()
            }
        }
    }

    override fun onClick(v: View?) {
        if(v ==titleBack || v == goShopBtn){
            finish()
        }else if(v == editCartTv){
            updateEditState()
        }else if(v == topCouponTv){
            val intent = Intent(this, CouponsAvailableActivity::class.java)
            intent.putExtra("param",mAdapter.getSelectIds())
            intent.putExtra("isGood",false)
            intent.putExtra("isCart",true)
            startActivity(intent)
        }else if(v ==btmAllSelect){
            // isAll holds the last value from onSelectChange, so this button toggles between
            // select-all and clear.
            if(isAll){
                mAdapter.clearAll()
            }else{
                mAdapter.selectAll()
            }
        }else if(v == commitBtn){
            commit()
        }else if(v == deleteBtn){
            val selectIds = mAdapter.getSelectIds()
            if(selectIds.isEmpty()){
                SimpleToast.show("请先选择要删除的商品")
            }else{
                // The ids are captured before the dialog opens, and the delete request is sent
                // only after the user confirms.
                DialogView.showPubTipDialog(this,"确定要删除选中的商品吗？","取消","确定删除", {
                    showProgressDialog()
                    mViewModel.deleteCart(selectIds)
                })
            }
        }
    }

    /**
     * 提交选中的商品，进入订单确认页
     */
    private fun commit(){
        val selectIds = mAdapter.getSelectIds()
        if(selectIds.isEmpty()){
            SimpleToast.show("请选择要下单的商品。")
            return
        }
        // The order screen takes the ids separated by "|", so commas in the id string are swapped
        // for pipes.
        OrderConfirmActivity.show(this,"2",selectIds.replace(",","|"),"")
    }

    /**
     * 切换编辑状态
     */
    private fun updateEditState(){
        if(isEdit){
            isEdit = false
            editCartTv.text = "编辑"
            totalLabel.visibility = View.VISIBLE
            btmAllPrice.visibility = View.VISIBLE
            commitBtn.visibility = View.VISIBLE
            deleteBtn.visibility = View.GONE
            mAdapter.setEditState(false)
        }else{
            isEdit = true
            editCartTv.text = "完成"
            totalLabel.visibility = View.INVISIBLE
            btmAllPrice.visibility = View.GONE
            commitBtn.visibility = View.GONE
            deleteBtn.visibility = View.VISIBLE
            mAdapter.setEditState(true)
        }
    }


    /**
     * 商品选择的监听回调
     * @param isAll 选择的商品数量是否等于总数量
     * @param price 总价
     */
    override fun onSelectChange(isAll: Boolean, price: Double) {
        // Saved so that btmAllSelect knows whether to clear or select everything.
        this.isAll = isAll
        if(isAll){
            btmAllSelect.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.ic_cart_select_actor), null, null, null)
        }else{
            btmAllSelect.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.ic_cart_select_normal), null, null, null)
        }
        // The price is formatted with %s, so 12.5 shows as "¥12.5".
        btmAllPrice.text = String.format("¥%s",price)

        //更新优惠券信息
        val selectIds = mAdapter.getSelectIds()
        // Coupons are fetched again on every selection change; with nothing selected the coupon
        // row is hidden.
        if(selectIds.isEmpty()){
            cartCouponLayout.visibility = View.GONE
        }else{
            cartCouponLayout.visibility = View.VISIBLE
            mViewModel.getCartCoupon(selectIds)
        }
    }

    /**
     * 更新当前商品的信息，商品数量
     * @param position 索引
     * @param bean 商品
     * @param count 当前商品最新的数量
     */
    override fun updateCount(position: Int, bean: CartItem, count: Int) {
        // The server gets the size of the change, not the new total. A null num counts as 1.
        val mNum = if (bean.num == null) 1 else bean.num?.toInt()
        // "1" means increase and "2" means decrease. For example, num 3 and count 5 give "1" with
        // 2, and num 3 and count 1 give "2" with 2. Equal values give "2" with 0.
        val opera = if (mNum!! < count) "1" else "2"
        val num = abs(mNum - count)
        // A null id or sku_id is sent as an empty string.
        mViewModel.cartUpdate(bean.id ?:"",bean.sku_id?:"",num,opera)
    }

    override fun getContentView(): Int {
        return R.layout.activity_shop_car_layout
    }

    override fun providerVMClass(): Class<CartViewModel> {
        return CartViewModel::class.java
    }
}
