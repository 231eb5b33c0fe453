/*
 * Lets the user pick a preset recharge amount from a three-column grid or type one, then submits
 * it and hands the resulting order to the payment screen. Grid clicks and the text watcher work
 * together through inputValue and the adapter's currentIndex: a tapped price is copied into the
 * field, while typing a different amount clears the highlighted item. initData requests the
 * presets and startObserve fills the grid. The recharge button shows a progress dialog and submits
 * the field text, and the order response closes the dialog, opens PaySelectActivity and finishes
 * this screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.pay.activity.PaySelectActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.CanRechargeListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel

class RechargeActivity : BaseVMActivity<MineViewModel>(), View.OnClickListener {

    /**
     * Starts empty; rechargeIndexResp replaces its list once the presets arrive.
     */
    val mAdapter = CanRechargeListAdapter(mutableListOf())
    /**
     * Last amount taken from the field or a preset, compared numerically with new text so the
     * watcher can tell a preset copy from user typing.
     */
    var inputValue = "0"

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRight).setOnClickListener(this)
        findViewById<Button>(R.id.rechargeNowBtn).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener {adapter, view, position ->
            mAdapter.currentIndex = position
            // inputValue must be set before setText below so the watcher sees equal values and
            // keeps currentIndex, e.g. price "50" gives inputValue "50" and field text "50", and
            // 50.0 == 50.0 leaves the item selected; a null price falls back to "1".
            inputValue = mAdapter.getItem(position).price ?: "1"
            findViewById<EditText>(R.id.inputEdt).setText(inputValue)
            findViewById<EditText>(R.id.inputEdt).setSelection(findViewById<EditText>(R.id.inputEdt).text.length)

        }

        findViewById<EditText>(R.id.inputEdt).addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // An emptied field disables the button and clears both the amount and the grid
                // selection.
                if (p0?.length == 0) {
                    findViewById<Button>(R.id.rechargeNowBtn).isEnabled = false
                    inputValue = "0"
                    mAdapter.currentIndex = -1
                } else {
                    // A leading dot gets a zero prefix, e.g. ".5" becomes "0.5"; setText re-enters
                    // this watcher with the new text, so this pass returns and the nested pass
                    // does the checks.
                    if(p0?.toString()?.startsWith(".") == true){
                        findViewById<EditText>(R.id.inputEdt).setText("0"+findViewById<EditText>(R.id.inputEdt).text)
                        findViewById<EditText>(R.id.inputEdt).setSelection(findViewById<EditText>(R.id.inputEdt).text.length)
                        return
                    }
                    // Amounts below 1 keep the button disabled, e.g. "0.5" disables it and "1"
                    // enables it.
                    findViewById<Button>(R.id.rechargeNowBtn).isEnabled =  (p0?.toString()?.toDouble()?:0.0) >= 1.0
                    // Only a numerically different value counts as a user edit, so typing "50.0"
                    // after picking the 50 preset keeps the item, while "5" resets currentIndex to
                    // -1.
                    if (inputValue.toDouble() != (p0?.toString()?.toDouble())) {
                        inputValue = p0?.toString() ?: "0"
                        mAdapter.currentIndex = -1
                    }
                }
            }

        })
    }

    override fun initData() {
        super.initData()
        mViewModel.getRechargeIndex()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            rechargeIndexResp.observe(this@RechargeActivity) {
                mAdapter.setList(it)
            }
            // Runs when the view model posts the submitted order; the order number, or an empty
            // string if absent, goes with "4" into PayParams, and this screen finishes so going
            // back skips it.
            rechargeSubOrderResp.observe(this@RechargeActivity){ resp ->
                dismissProgressDialog()
                mContext?.let {
                    val intent = Intent(it, PaySelectActivity::class.java)
                    intent.putExtra("param", PaySelectActivity.PayParams(resp.order_sn?:"","4"))
                    it.startActivity(intent)
                }
                finish()
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_recharge_layout

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh lookup of the same id.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<TextView>(R.id.titleRight) -> startActivity(
                Intent(
                    this@RechargeActivity,
                    RechargePrepaidCardActivity::class.java
                )
            )
            findViewById<Button>(R.id.rechargeNowBtn) -> {
                showProgressDialog()
                // Submits the raw field text rather than inputValue; the button is enabled only
                // while that text parses to at least 1.
                mViewModel.rechargeSubOrder(findViewById<EditText>(R.id.inputEdt).text.toString())
            }
        }
    }

    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

}
