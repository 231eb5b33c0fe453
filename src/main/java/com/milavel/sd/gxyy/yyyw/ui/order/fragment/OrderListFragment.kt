/*
 * Shows a pull-to-refresh, paged list of orders filtered by a state string, and sends taps on each
 * order to detail, payment, logistics, review and coupon screens. The refresh and load-more
 * listeners and onResume call OrderViewModel.getOrderList, and the observers in startObserve put
 * the results into the one shared mAdapter. Order actions such as cancel, delete, confirm receipt
 * and accept change go to the view model, most of them behind a confirmation dialog. Each action's
 * response triggers a fresh first-page load with the same state. initWidget reads the state from
 * mBundle, and the companion show puts it in the fragment arguments.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponCodeDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderCommentGpActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderCommentServiceActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailGPActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailMallActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailServiceActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderLogisticsActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderLogisticsDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.OrderListAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderViewModel
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*

class OrderListFragment : BaseVMFragment<OrderViewModel>() {

    // The filter passed to every getOrderList call here. It is empty until initWidget reads it,
    // and stays empty when the bundle has no "state" entry.
    var state: String = ""

    // One adapter for the fragment's lifetime. Refresh results replace its list and load-more
    // results are appended, so click positions index whatever it holds at tap time.
    var mAdapter: OrderListAdapter = OrderListAdapter(mutableListOf())

    private var mQuery = ""

    fun setQuery(query: String) {
        mQuery = query
    }

    override fun initWidget(root: View) {
        // Falls back to "" when mBundle is null or has no "state" entry.
        state = mBundle?.getString("state") ?: ""
        super.initWidget(root)
        // Both listeners pass the current state; the Boolean is the only difference between the
        // pull-to-refresh call and the load-more call.
        refreshLayout.setOnRefreshListener { mViewModel.getOrderList(false, state) }
            .setOnLoadMoreListener { mViewModel.getOrderList(true, state) }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The adapter shows this view when its list is empty, for example after a refresh returns
        // no orders.
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("暂无订单~"))
        // Opens a detail screen chosen by order type, passing order_sn as "orderSn": "1" opens
        // OrderDetailGPActivity, "2" opens OrderDetailServiceActivity and "3" opens
        // OrderDetailMallActivity. Any other type, including null, ignores the tap.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemThis = mAdapter.getItem(position)
            if (itemThis.type == "1") {
                mContext?.let {
                    it.startActivity(Intent(it, OrderDetailGPActivity::class.java).putExtra("orderSn", itemThis.order_sn))
                }
            } else if (itemThis.type == "2") {
                mContext?.let {
                    it.startActivity(Intent(it, OrderDetailServiceActivity::class.java).putExtra("orderSn", itemThis.order_sn))
                }
            } else if (itemThis.type == "3") {
                mContext?.let {
                    it.startActivity(Intent(it, OrderDetailMallActivity::class.java).putExtra("orderSn", itemThis.order_sn))
                }
            }
        }
        // Dispatches child taps by view id. View-model calls and PayParams turn a null order_sn
        // into "", but intents and the clipboard receive it unchanged.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val itemThis = mAdapter.getItem(position)
            when (view.id) {
                R.id.itemMlOrderCancel -> {
                    // The cancel call runs only after the user confirms in the dialog. Its
                    // response is observed in startObserve, which then reloads the first page.
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定取消此订单？",
                        "点错了",
                        "确定取消",
                        { mViewModel.orderCancel(itemThis.order_sn ?: "") }
                    )
                }
                R.id.itemMlOrderPay -> {
                    mContext?.let {
                        // The payment screen receives a PayParams holding the order number and the
                        // fixed second value "2". The itemSv and itemGp pay buttons build the same
                        // PayParams.
                        val params = PaySelectActivity.PayParams(itemThis.order_sn ?: "", "2")
                        it.startActivity(Intent(it, PaySelectActivity::class.java).putExtra("param", params))
                    }
                }
                R.id.itemMlCopyOrderSn -> {
                    TDevice.copyTextToBoard(mContext, itemThis.order_sn)
                }
                // After-sales for this item opens the mall order detail screen.
                R.id.itemMlOrderReqSales -> {
                    mContext?.let {
                        it.startActivity(Intent(it, OrderDetailMallActivity::class.java).putExtra("orderSn", itemThis.order_sn))
                    }
                }
                R.id.itemMlOrderEnsureReceive -> {
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定已收到货物？",
                        "取消",
                        "确定",
                        { mViewModel.orderConfirmReceipt(itemThis.order_sn ?: "") }
                    )
                }
                R.id.itemMlOrderShowLogistics -> {
                    val count = itemThis.order_logistics_count
                    val logistics = itemThis.logistics
                    // Chooses between the logistics list and a single shipment. A count of "3"
                    // gives 3 > 1 and opens OrderLogisticsActivity. A null count defaults to 1 and
                    // falls through to the single-shipment branch.
                    if ((count?.toInt() ?: 1) > 1) {
                        mContext?.let {
                            it.startActivity(Intent(it, OrderLogisticsActivity::class.java).putExtra("orderSn", itemThis.order_sn))
                        }
                    } else {
                        // If logistics or its id is null, the safe calls yield null, isNullOrEmpty
                        // is true and the list screen opens. Only a present id opens
                        // OrderLogisticsDetailActivity with that id and the order number.
                        if (!logistics?.id?.toString().isNullOrEmpty()) {
                            OrderLogisticsDetailActivity.show(mContext!!, logistics?.id.toString(), itemThis.order_sn ?: "")
                        } else {
                            mContext?.let {
                                it.startActivity(
                                    Intent(it, OrderLogisticsActivity::class.java).putExtra("orderSn", itemThis.order_sn)
                                )
                            }
                        }
                    }
                }
                R.id.itemMlOrderDelete -> {
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定删除此订单？",
                        "不删除",
                        "确定删除",
                        { mViewModel.orderDelete(itemThis.order_sn ?: "") }
                    )
                }

                // Two more copy buttons share the same clipboard behaviour as itemMlCopyOrderSn.
                R.id.itemSvCopyOrderSn,
                R.id.itemCpvCopyOrderSn -> {
                    TDevice.copyTextToBoard(mContext, itemThis.order_sn)
                }
                R.id.itemSvOrderCancel -> {
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定取消此订单？",
                        "点错了",
                        "确定取消",
                        { mViewModel.orderCancel(itemThis.order_sn ?: "") }
                    )
                }
                R.id.itemSvOrderPay -> {
                    mContext?.let {
                        val params = PaySelectActivity.PayParams(itemThis.order_sn ?: "", "2")
                        it.startActivity(Intent(it, PaySelectActivity::class.java).putExtra("param", params))
                    }
                }
                // After-sales for this item opens the service order detail screen.
                R.id.itemSvOrderReqSales -> {
                    mContext?.let {
                        it.startActivity(
                            Intent(it, OrderDetailServiceActivity::class.java).putExtra("orderSn", itemThis.order_sn)
                        )
                    }
                }
                R.id.itemSvOrderDelete -> {
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定删除此订单？",
                        "不删除",
                        "确定删除",
                        { mViewModel.orderDelete(itemThis.order_sn ?: "") }
                    )
                }
                R.id.itemSvOrderComment -> {
                    // The review screen gets the service item's picture, name, price, intro,
                    // count, label and type from store_order. Each of these extras is null when
                    // store_order is null. The key "tagFalg" is used as spelled.
                    val intent = Intent(mContext, OrderCommentServiceActivity::class.java).apply {
                        putExtra("orderSn", itemThis.order_sn)
                        putExtra("svImg", itemThis.store_order?.item_pic)
                        putExtra("svName", itemThis.store_order?.item_name)
                        putExtra("svPrice", itemThis.store_order?.item_price)
                        putExtra("svIntro", itemThis.store_order?.item_intro)
                        putExtra("svNum", itemThis.store_order?.num)
                        putExtra("svLabel", itemThis.store_order?.item_label)
                        putExtra("tagFalg", itemThis.store_order?.type)
                    }
                    startActivity(intent)
                }
                R.id.itemSvOrderShowCouponCode -> {
                    mContext?.let {
                        it.startActivity(Intent(it, CouponCodeDetailActivity::class.java).putExtra("orderSn", itemThis.order_sn))
                    }
                }
                // Both ids call orderAcceptChange directly, without a confirmation dialog. Its
                // response reloads the list like the other actions.
                R.id.itemGpOrderReserve, R.id.itemIvAcceptChange -> {
                    mViewModel.orderAcceptChange(itemThis.order_sn ?: "")
                }

                R.id.itemGpOrderPay -> {
                    mContext?.let {
                        val params = PaySelectActivity.PayParams(itemThis.order_sn ?: "", "2")
                        it.startActivity(Intent(it, PaySelectActivity::class.java).putExtra("param", params))
                    }
                }
                R.id.itemGpOrderDelete -> {
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定删除此订单？",
                        "不删除",
                        "确定删除",
                        { mViewModel.orderDelete(itemThis.order_sn ?: "") }
                    )
                }
                R.id.itemGpOrderCancel -> {
                    DialogView.showPubTipDialog(
                        mContext!!,
                        "是否确定取消此订单？",
                        "点错了",
                        "确定取消",
                        { mViewModel.orderCancel(itemThis.order_sn ?: "") }
                    )
                }
                R.id.itemGpOrderComment -> {
                    // The GP review screen takes the goods name from registration_order, and the
                    // doctor's name and title from the order itself.
                    val intent = Intent(mContext, OrderCommentGpActivity::class.java).apply {
                        putExtra("orderSn", itemThis.order_sn)
                        putExtra("gpName", itemThis.registration_order?.goods_name)
                        putExtra("gpDoctorName", itemThis.doc_name)
                        putExtra("gpDoctorTitle", itemThis.doc_title)
                    }
                    startActivity(intent)
                }
                // Tapping the title opens the GP detail screen without checking the order type,
                // unlike the row tap.
                R.id.itemGpOrderTitleTv -> {
                    mContext?.let {
                        it.startActivity(
                            Intent(it, OrderDetailGPActivity::class.java).putExtra("orderSn", itemThis.order_sn)
                        )
                    }
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page on every resume, not only the first. Returning from payment,
        // detail or review screens therefore shows updated statuses, and this call is also the
        // fragment's initial load.
        mViewModel.getOrderList(false, state)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.let {
            // Refresh results replace the whole adapter list and end the refresh animation.
            it.refreshData.observe(this) { list ->
                refreshLayout.finishRefresh()
                mAdapter.setList(list)
            }

            //加载更多
            it.loadMoreData.observe(this) { list ->
                refreshLayout.finishLoadMore()
                // An empty page marks the end of the data, so the layout stops offering load more.
                // The empty list is still appended, which leaves the adapter unchanged.
                if (list.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(list)
            }

            // Each action response is only a signal: its value is ignored, and the first page for
            // the current state is fetched again.
            it.orderCancelResp.observe(this) {
                mViewModel.getOrderList(false, state)
            }
            it.orderDeleteResp.observe(this) {
                mViewModel.getOrderList(false, state)
            }
            it.orderDetailResp.observe(this) {
                mViewModel.getOrderList(false, state)
            }
            it.orderAcceptChangeResp.observe(this) {
                mViewModel.getOrderList(false, state)
            }
            it.orderConfirmReceiptResp.observe(this) {
                mViewModel.getOrderList(false, state)
            }
        }
    }

    // This layout provides the refreshLayout and recyclerView that are reached through the
    // synthetic import.
    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    // Gives the base class the OrderViewModel class; mViewModel, used throughout this fragment, is
    // of this type.
    override fun providerVMClass(): Class<OrderViewModel> = OrderViewModel::class.java


    companion object {
        /**
         * Sets state and query before the fragment is attached, so the first load in onResume
         * already uses this state. The state is kept in the arguments, so a tab the system
         * recreates lists the same orders.
         */
        fun show(state: String, query: String): OrderListFragment {
            val fragment = OrderListFragment()
            fragment.arguments = Bundle().apply { putString("state", state) }
            fragment.setQuery(query)
            return fragment
        }
    }
}
