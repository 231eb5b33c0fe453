/*
 * Collects a time range and a status or payment-type filter, hands them back through EventBus and
 * closes. The isOfflineRecord launch flag decides which filter the screen offers. Offline records
 * reveal a payment-method row whose dialog lists 全部/现金/POS机, and otherwise the same field opens a
 * transaction-status dialog. Both time pickers and both option dialogs are built on first tap and
 * reused. The query button checks that both times are set and in order, then posts a
 * CustomQueryEvent with the start and end millis and the selected label.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CustomQueryEvent
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.SignSelectLabelItemDialog

import kotlinx.android.synthetic.main.activity_query_customer_layout.*

import org.greenrobot.eventbus.EventBus

class CustomQueryActivity : BaseActivity(),View.OnClickListener {
    /**
     * 是否是线下核验记录
     */
    private var isOfflineRecord = false
    /**
     * Epoch milliseconds of the picked times, where 0 means not picked yet, which the query button
     * rejects.
     */
    private var startDate = 0L
    private var endDate = 0L
    private var refundReasonsData: MutableList<LabelItem>? = null
    private var offlineReasonsData: MutableList<LabelItem>? = null
    private var refundReasonsDialog: SignSelectLabelItemDialog? = null
    private var offlineReasonsDialog: SignSelectLabelItemDialog? = null
    var startDialog: TimePickerView? = null
    var endDialog: TimePickerView? = null

    /**
     * Field flags handed to the time pickers: the first five fields are shown and the sixth is
     * hidden.
     */
    private val showType = arrayOf(true, true, true, true, true, false)

    /**
     * Label text sent with the event; it stays "全部" if the user never picks from a dialog.
     */
    private var selectType: String = "全部"
    override fun initBundle(bundle: Bundle?): Boolean {
        // Read from the activity's intent rather than from the bundle passed in.
        isOfflineRecord = intent.getBooleanExtra("isOfflineRecord", false)
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        startTimeTv.setOnClickListener(this)
        endTimeTv.setOnClickListener(this)
        stateTv.setOnClickListener(this)
        titleRightTv.setOnClickListener(this)

    }

    override fun initData() {
        super.initData()
        // Only the offline case changes visibility, and otherwise these views keep their layout
        // state.
        if (isOfflineRecord) {
            line02.visibility = View.VISIBLE
            label03.visibility = View.VISIBLE
            label03.text = "收款方式"
            stateTv.visibility = View.VISIBLE
        }
    }


    override fun onClick(v: View?) {
        when(v){
            titleBack->finish()
            startTimeTv->{
                // The let block runs only while startDialog is null, so the picker is built once
                // and reused.
                startDialog?:let {
                    startDialog = TimePickerBuilder(mContext, OnTimeSelectListener { date, v->
                        startDate = date.time
                        startTimeTv.text = StringUtils.getDateString_1(date)
                    })
                        .setType(showType.toBooleanArray())
                        .build()
                }
                startDialog?.show()
            }
            endTimeTv->{
                endDialog?:let {
                    endDialog = TimePickerBuilder(mContext, OnTimeSelectListener { date, v->
                        endDate = date.time
                        endTimeTv.text = StringUtils.getDateString_1(date)
                    })
                        .setType(showType.toBooleanArray())
                        .build()
                }

                endDialog?.show()
            }
            stateTv->{
                //退款记录：1 全部，4 已退款，5 已收款
                //线下核验记录：0 全部，1 现金，2 POS机
                if (isOfflineRecord) showOffLineReasonDialog()
                else showRefundReasonDialog()
            }
            titleRightTv->{
                if (startDate==0L){
                    SimpleToast.show("请选择开始时间")
                    return
                }
                if (endDate==0L){
                    SimpleToast.show("请选择结束时间")
                    return
                }
                // Equal times are rejected too, so picking the same minute for both gives endDate
                // == startDate and stops here.
                if (endDate<=startDate){
                    SimpleToast.show("结束时间需大于开始时间")
                    return
                }
                // Subscribers receive the label text as the selected type, not the LabelItem id.
                EventBus.getDefault().post(CustomQueryEvent(startDate,endDate,selectType))
                finish()
            }
        }
    }

    private fun showRefundReasonDialog() {
        if (refundReasonsDialog == null) {
            // The items are created with the dialog on first open, and later opens reuse both.
            refundReasonsData = mutableListOf(LabelItem("1", "全部"),LabelItem("5", "已收款"), LabelItem("4", "已退款"))
            refundReasonsDialog = SignSelectLabelItemDialog(
                mContext,
                refundReasonsData!!,
                object :
                    SignSelectLabelItemDialog.OnReasonsClickListener {
                    override fun onSelect(str: String) {
                        // Both dialogs write to the same selectType, but a given screen reaches
                        // only one of them because isOfflineRecord is fixed at launch.
                        selectType = str
                        stateTv.text = str
                    }
                },
                "交易状态"
            )
        }

        refundReasonsDialog?.show()
    }

    private fun showOffLineReasonDialog() {
        if (offlineReasonsDialog == null) {
            offlineReasonsData = mutableListOf(LabelItem("0", "全部"),LabelItem("1", "现金"), LabelItem("2", "POS机"))
            offlineReasonsDialog = SignSelectLabelItemDialog(
                mContext,
                offlineReasonsData!!,
                object :
                    SignSelectLabelItemDialog.OnReasonsClickListener {
                    override fun onSelect(str: String) {
                        selectType = str
                        stateTv.text = str
                    }
                },
                "收款方式"
            )
        }

        offlineReasonsDialog?.show()
    }

    override fun getContentView(): Int {
        return R.layout.activity_query_customer_layout
    }
}
