/*
 * Shows event messages as a paged list with pull-to-refresh and load-more, and opens the screen
 * that matches a message's type when it is tapped. Pages are requested from MessageViewModel with
 * a flag that tells a first page from a further page. Results come back through three observed
 * LiveData values: a first page replaces the list, a further page is appended, and an order detail
 * reply opens an order or review screen. Each observer looks the refresh layout up again from the
 * fragment's view instead of keeping it in a field.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity2
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.adapter.MsgEventNewsListAdapter
import com.milavel.sd.gxyy.yyyw.ui.message.viewmodel.MessageViewModel
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderCommentGpActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderCommentServiceActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailGPActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailMallActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderDetailServiceActivity
import com.milavel.sd.gxyy.yyyw.view.NoDataView

class EventNewsListFragment : BaseVMFragment<MessageViewModel>() {
    /**
     * Decides which screen an order detail reply opens: "1" opens the order detail and "2" opens
     * the order review. Any other value, including the starting "-1", makes a reply only close the
     * progress dialog.
     */
    private var orderDetailFor: String = "-1"//1 订单跳转 2 订单评价
    /**
     * Starts empty and is filled only by the observers in startObserve; the click handler reads
     * rows back from it by position.
     */
    private val mAdapter: MsgEventNewsListAdapter = MsgEventNewsListAdapter(ArrayList())
    /**
     * Holds the ext of the last tapped message that passed the click filter, or an empty string
     * when that ext is null.
     */
    private var extValue = ""

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun providerVMClass(): Class<MessageViewModel> = MessageViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        // A pull-down asks for the first page again (false) and a pull-up asks for the next one
        // (true); the observers below end the matching refresh or load-more animation.
        refreshLayout.setOnRefreshListener {
            mViewModel.getEventNewsList(false)
        }.setOnLoadMoreListener {
            mViewModel.getEventNewsList(true)
        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The adapter shows this view while it holds no rows; mContext!! throws if the fragment
        // has no context at this point.
        mAdapter.setEmptyView(
            NoDataView(
                mContext!!
            ).setText("当前暂无消息~").setIcon(R.mipmap.ic_nomsg_img)
        )
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // A tap does nothing when message_state is "0" or status is "3". For example, state
            // "2" with status "1" opens the goods screen, but state "2" with status "3" is
            // ignored.
            if (item.message_state != "0" && item.status != "3") {
                extValue = item.ext ?: ""
                // Each state opens one screen and passes ext as that screen's key. States outside
                // "1" to "8" match no branch, so the tap does nothing.
                when (item.message_state) {
                    "1" -> {
                        mContext?.startActivity(Intent(mContext, WebActivity::class.java).apply {
                            // A null title or ext becomes an empty string, so WebActivity always
                            // receives both values.
                            putExtra("param", WebActivity.Params(item.title ?: "", item.ext ?: ""))
                        })
                    }
                    "2" -> {
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                GoodDetailActivity::class.java
                            ).apply {
                                putExtra("param", item.ext)
                            })
                    }
                    "3" -> {
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                MerchantDetailActivity::class.java
                            ).apply {
                                putExtra("param", item.ext)
                            })
                    }
                    "4" -> {
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                GPHospitalDetailActivity2::class.java
                            ).apply {
                                // This screen reads its id under "hospitalId", not under the
                                // "param" key that the other branches use.
                                putExtra("hospitalId", item.ext)
                            })
                    }
                    "5" -> {
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                GPDoctorDetailActivity::class.java
                            ).apply {
                                putExtra("param", item.ext)
                            })
                    }
                    "6" -> {
                        // States "6" and "8" both open this screen with no extras, so ext plays no
                        // part here.
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                LvTongActivity::class.java
                            ))
                    }
                    "7" -> {
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                MessageDetailActivity::class.java
                            ).apply {
                                // The title is fixed here; only the second value comes from ext,
                                // and a null ext becomes an empty string.
                                putExtra("param", MessageDetailActivity.Params("系统消息", item.ext ?: ""))
                            })
                    }
                    "8" -> {
                        mContext?.startActivity(
                            Intent(
                                mContext,
                                LvTongActivity::class.java
                            ))
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // The first load sends false, which is the same request a pull-down refresh makes.
        mViewModel.getEventNewsList(false)
    }

    override fun startObserve() {
        super.startObserve()
        // The observers use the fragment as lifecycle owner, so they stop receiving values once
        // the fragment is destroyed.
        mViewModel.run {
            enRefreshData.observe(this@EventNewsListFragment) {
                // Ends the refresh animation; setList then replaces every row with the new page,
                // and an empty page brings back the empty view.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishRefresh()
                mAdapter.setList(it)
            }
            enLoadMoreDate.observe(this@EventNewsListFragment) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore()
                // An empty further page marks the end of the list, so pull-up stops asking for
                // more. addData still runs and adds nothing.
                if (it.isEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .setNoMoreData(true)
                }
                mAdapter.addData(it)
            }
            orderDetailResp.observe(this@EventNewsListFragment) {
                // The dialog closes on every reply, whatever orderDetailFor holds.
                dismissProgressDialog()
                if (orderDetailFor == "1") {
                    // Statuses "1", "2" and "3" open the GP, service and mall order detail
                    // screens, each keyed by order_sn; "4" and any other status open nothing.
                    when (it.status) {
                        "1" -> {
                            mContext?.startActivity(
                                Intent(
                                    mContext,
                                    OrderDetailGPActivity::class.java
                                ).apply {
                                    putExtra("orderSn", it.order_sn)
                                })
                        }
                        "2" -> {
                            mContext?.startActivity(
                                Intent(
                                    mContext,
                                    OrderDetailServiceActivity::class.java
                                ).apply {
                                    putExtra("orderSn", it.order_sn)
                                })
                        }
                        "3" -> {
                            mContext?.startActivity(
                                Intent(
                                    mContext,
                                    OrderDetailMallActivity::class.java
                                ).apply {
                                    putExtra("orderSn", it.order_sn)
                                })
                        }
                        "4" -> {

                        }
                    }
                } else if (orderDetailFor == "2") {
                    // Only statuses "1" and "2" open a review screen. Each review screen gets
                    // order_sn plus fields copied from the nested order, and if that nested order
                    // is null, all of those extras are null.
                    when (it.status) {
                        "1" -> {
                            // Starts the screen through the fragment's own startActivity, not
                            // through mContext as the detail branch above does.
                            startActivity(
                                Intent(
                                    mContext,
                                    OrderCommentGpActivity::class.java
                                ).apply {
                                    putExtra("orderSn", it.order_sn)
                                    putExtra("gpName", it.registration_order?.goods_name)
                                    putExtra("gpDoctorName", it.registration_order?.doc_name)
                                    putExtra("gpDoctorTitle", it.registration_order?.doc_title)
                                })
                        }
                        "2" -> {
                            startActivity(
                                Intent(
                                    mContext,
                                    OrderCommentServiceActivity::class.java
                                ).apply {
                                    putExtra("orderSn", it.order_sn)
                                    // Seven values from store_order are passed, so the review
                                    // screen can show the item without a second request.
                                    putExtra("svImg", it.store_order?.item_pic)
                                    putExtra("svName", it.store_order?.item_name)
                                    putExtra("svPrice", it.store_order?.item_price)
                                    putExtra("svIntro", it.store_order?.item_intro)
                                    putExtra("svNum", it.store_order?.num)
                                    putExtra("svLabel", it.store_order?.item_label)
                                    putExtra("tagFalg", it.store_order?.type)
                                })
                        }
                        "3" -> {

                        }
                        "4" -> {

                        }
                    }
                }
            }
        }

    }
}
