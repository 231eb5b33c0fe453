/*
 * Lists the store's bank cards, reloads them on every resume and deletes one after the user
 * confirms. onResume shows a progress dialog and asks the view model for the list, and the
 * bankCardListResp observer hides it and replaces the adapter's rows. Tapping a row's delete icon
 * opens a confirm dialog. Confirming records the row position in delCurrentPosition and sends that
 * card's id to delBank. The delBankResp observer then removes the recorded row, so the list
 * changes without a new fetch.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.StoreBankListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.NoDataView

import kotlinx.android.synthetic.main.activity_store_bank_list_layout.*

class StoreBankListActivity : BaseVMActivity<StoreBindAccountViewModel>() {
    private val mAdapter = StoreBankListAdapter(mutableListOf())
    // Row waiting for deletion, or -1 when none; a response that arrives with -1 removes nothing.
    private var delCurrentPosition = -1
    override fun getContentView(): Int {
        return R.layout.activity_store_bank_list_layout
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            finish()
        }
        titleTv.text = "银行卡账户管理"

        addBankBtn.setOnClickListener {
            mContext.startActivity(Intent(mContext, StoreAddBankActivity::class.java))
        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter

        // Shown by the adapter whenever setList leaves it with no rows.
        mAdapter.setEmptyView(NoDataView(mContext).setText("暂无银行卡~"))

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cardDeleteIv) {
                DialogView.showPubTipDialog(mContext, "您确定要删除银行卡吗？", "点错了", "确定删除", {
                    showProgressDialog()
                    delCurrentPosition = position
                    // A card with a null id is sent as an empty string.
                    mViewModel.delBank(mAdapter.getItem(position).id ?: "")
                })
            }
        }
    }

    // Because the list is fetched here rather than once at creation, a card added in
    // StoreAddBankActivity appears on return.
    override fun onResume() {
        super.onResume()
        showProgressDialog()
        mViewModel.getBankCardList()
    }

    override fun providerVMClass(): Class<StoreBindAccountViewModel>? {
        return StoreBindAccountViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.bankCardListResp.observe(this, {
            dismissProgressDialog()
            mAdapter.setList(it)
        })

        mViewModel.delBankResp.observe(this, {
            dismissProgressDialog()
            SimpleToast.show("删除成功!")
            if (delCurrentPosition != -1) {
                // Removes by the stored position, so the row must still be at that index when the
                // response arrives.
                mAdapter.removeAt(delCurrentPosition)
                delCurrentPosition = -1
            }
        })
    }
}
