/*
 * Lists after-sales requests in a pull-to-refresh list and sends taps on a row or its buttons to
 * detail screens, to cancel, delete and copy actions. initWidget wires the touch handlers, which
 * call the view model. startObserve feeds the view model's LiveData back into the adapter and the
 * refresh layout. Each onResume reloads the first page, and reaching the list end appends further
 * pages. A successful cancel reloads the whole list. A delete drops one row locally, found by the
 * deletingId that the confirm dialog sets before the request goes out.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.order.activity.AfterSaleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailGPActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailMallActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailServiceActivity
import com.milavel.sd.gxyy.yyyw.ui.order.adapter.OrderAfterSalesListAdapter
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderAfterSalesViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*

class OrderAfterSalesListFragment : BaseVMFragment<OrderAfterSalesViewModel>() {
    // Starts empty. refreshData replaces its contents and loadMoreData appends to them.
    private val mAdapter = OrderAfterSalesListAdapter(ArrayList())
    // Id of the row whose delete was confirmed last. The delete observer looks the row up by it.
    private var deletingId: String? = null
    override fun initWidget(root: View) {
        super.initWidget(root)

        // A pull-down asks the view model with false and a load-more asks with true. The
        // refreshData and loadMoreData observers in startObserve end the matching spinner.
        refreshLayout.setOnRefreshListener {
            mViewModel.getOrderAfterSalesList(false)
        }.setOnLoadMoreListener {
            mViewModel.getOrderAfterSalesList(true)
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // Shown whenever the adapter has no rows, for example after a refresh returns an empty
        // list.
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("暂无售后订单~"))
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // Picks a detail screen by order type code and passes order_sn to it. An unmatched
            // code does nothing. For code "3", a tz_type of "2" opens the after-sale detail by
            // number instead of the mall order detail.
            when (item.otype) {
                "1" -> {
                    mContext?.run {
                        startActivity(Intent(this, OrderDetailGPActivity::class.java).putExtra("orderSn", item.order_sn))
                    }
                }

                "2" -> {
                    mContext?.run {
                        startActivity(Intent(this, OrderDetailServiceActivity::class.java).putExtra("orderSn", item.order_sn))
                    }
                }

                "3" -> {
                    if (item.tz_type == "2") {
                        AfterSaleDetailActivity.show(mContext, item.number ?: "")
                    } else {
                        mContext?.run {
                            startActivity(Intent(this, OrderDetailMallActivity::class.java).putExtra("orderSn", item.order_sn))
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            // Matches on the tapped child's view id. Several ids share one action, and ids not
            // listed are ignored.
            when (view.id) {
                R.id.itemGpOrderAfAgain, R.id.itemSvOrderAfAgain -> {
                    //再次申请
                    when (item.otype) {
                        "1" -> {
                            mContext?.run {
                                startActivity(Intent(this, OrderDetailGPActivity::class.java).putExtra("orderSn", item.order_sn))
                            }
                        }

                        "2" -> {
                            mContext?.run {
                                startActivity(Intent(this, OrderDetailServiceActivity::class.java).putExtra("orderSn", item.order_sn))
                            }

                        }
                    }
                }
                R.id.itemMlSalesCancel, R.id.itemGpOrderAfCancel, R.id.itemSvOrderAfCancel -> {
                    //取消售后
                    DialogView.showPubTipDialog(
                        mContext!!, "确定要取消这个申请吗？", "不取消", "取消", {
                            //确定取消
                            mViewModel.customerServiceCancel(item.number ?: "")
                        }
                    )
                }
                R.id.itemaoSvOrderDelete,R.id.itemSvOrderDelete -> {
                    //删除售后
                    DialogView.showPubTipDialog(
                        mContext!!, "确定要删除这个申请吗？", "不删除", "删除", {
                            //确定删除
                            deletingId = item.id
                            mViewModel.afterSaleDelete(item.id?:"")
                        }
                    )
                }

                // Uses the same tz_type rule as a row tap with code "3".
                R.id.itemMlSalesDetail -> {
                    //售后详情
                    if (item.tz_type == "2") {
                        AfterSaleDetailActivity.show(mContext, item.number ?: "")
                    } else {
                        mContext?.run {
                            startActivity(Intent(this, OrderDetailMallActivity::class.java).putExtra("orderSn", item.order_sn))
                        }
                    }
                }

                R.id.itemSvCopyOrderSn, R.id.itemMlCopyOrderSn, R.id.itemaoCopyOrderSn -> {
                    //复制订单号
                    TDevice.copyTextToBoard(mContext, item.order_sn)
                }
            }
        }
    }

    // Because the first page reloads on every resume, the list is current again after returning
    // from any detail screen opened here.
    override fun onResume() {
        super.onResume()
        mViewModel.getOrderAfterSalesList(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.refreshData.observe(this) {
            refreshLayout.finishRefresh()
            mAdapter.setList(it)
        }
        // An empty page turns on no-more-data, so the layout stops offering further loads.
        mViewModel.loadMoreData.observe(this) {
            refreshLayout.finishLoadMore()
            if (it.isEmpty()) {
                refreshLayout.setNoMoreData(true)
            }
            mAdapter.addData(it)
        }
        mViewModel.afterSaleDeleteResp.observe(this) {
            // deletingId is set when a delete is confirmed, so this removes the row whose
            // delete was confirmed last. The row is dropped locally instead of reloading the
            // list.
            val index = mAdapter.data.indexOfFirst { row -> row.id == deletingId }
            if (index >= 0) {
                mAdapter.removeAt(index)
            }
        }
        // Unlike delete, cancel reloads the first page so the row reflects the refreshed data.
        mViewModel.afterSaleCancelResp.observe(this) {
            SimpleToast.show("取消成功")
            mViewModel.getOrderAfterSalesList(false)
        }
    }

    // Provides the refreshLayout and recyclerView views used above through synthetic view access.
    override fun getLayoutId(): Int = R.layout.refresh_list_layout
    // Names the view model class that backs mViewModel.
    override fun providerVMClass(): Class<OrderAfterSalesViewModel> =
        OrderAfterSalesViewModel::class.java
}
