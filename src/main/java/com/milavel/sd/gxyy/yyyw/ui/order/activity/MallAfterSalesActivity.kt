/*
 * Shows one ordered item and lets the user start one of two after-sales request kinds. initBundle
 * reads the order keys and item details from the launching bundle, and initData then fills the
 * item views from those fields. onClick compares the clicked view with the four views given
 * listeners in initWidget. Depending on the match, it closes the screen, opens a web page, or
 * forwards every stored field to MallAfterSalesRequestActivity with type "1" or "2".
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.order.viewmodel.OrderAfterSalesViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class MallAfterSalesActivity : BaseVMActivity<OrderAfterSalesViewModel>(), View.OnClickListener {

    /**
     * Read from bundle key "orderSn". It must be non-empty, together with oId, for initBundle to
     * accept the bundle.
     */
    private var orderSn = ""

    /**
     * Read from bundle key "oid" but forwarded under "oId", so the incoming and outgoing keys
     * differ in case.
     */
    private var oId = ""

    /**
     * This and the other item fields are only filled when both orderSn and oId are non-empty;
     * otherwise they stay empty strings.
     */
    private var goodPic = ""

    private var goodName = ""

    private var goodAttr = ""

    private var goodCount = ""

    private var goodPrice = ""

    override fun getContentView(): Int {
        return R.layout.activity_mall_after_sales_layout
    }

    override fun providerVMClass(): Class<OrderAfterSalesViewModel>? {
        return OrderAfterSalesViewModel::class.java
    }

    /**
     * Returns false as soon as orderSn or oId is empty, and the item fields are then left unread.
     * Otherwise it returns whatever the superclass returns.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        orderSn = bundle?.getString("orderSn") ?: ""
        oId = bundle?.getString("oid") ?: ""
        if (orderSn.isNotEmpty() && oId.isNotEmpty()) {
            goodPic = bundle?.getString("goodPic") ?: ""
            goodName = bundle?.getString("goodName") ?: ""
            goodAttr = bundle?.getString("goodAttr") ?: ""
            goodCount = bundle?.getString("goodCount") ?: ""
            goodPrice = bundle?.getString("goodPrice") ?: ""
            return super.initBundle(bundle)
        }
        return false
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRight).setOnClickListener(this)
        findViewById<TextView>(R.id.salesReturn).setOnClickListener(this)
        findViewById<TextView>(R.id.salesExchange).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // StringUtils.getPhoto converts the stored value before Glide loads it into the rounded
        // image.
        GlideUtils.loadPhoto(this, findViewById<RoundedImageView>(R.id.goodImg), StringUtils.getPhoto(goodPic), false)
        findViewById<TextView>(R.id.goodNameTv).text = goodName
        findViewById<TextView>(R.id.taxationAttr).text = goodAttr
        // Values are shown as received, without parsing: goodCount "3" shows "x3", and goodPrice
        // "12.50" shows "¥12.50" on the next line.
        findViewById<TextView>(R.id.goodCountTv).text = String.format("x%s", goodCount)
        findViewById<TextView>(R.id.goodPriceTv).text = String.format("¥%s", goodPrice)
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again and compares it with v. A null v or any other view
        // matches no branch, so nothing happens.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }
            findViewById<ImageView>(R.id.titleRight) -> {
                // Opens WebActivity with a Params object holding a title and an address.
                startActivity(Intent(this, WebActivity::class.java)
                    .putExtra("param", WebActivity.Params("售后说明", "http://api.example/api/xy/xy?type=7")))
            }
            // Type "1" is sent along with all seven fields this screen received.
            findViewById<TextView>(R.id.salesReturn) -> {
                // 退货
                startActivity(Intent(this, MallAfterSalesRequestActivity::class.java)
                    .putExtra("type", "1")
                    .putExtra("orderSn", orderSn)
                    .putExtra("oId", oId)
                    .putExtra("goodPic", goodPic)
                    .putExtra("goodName", goodName)
                    .putExtra("goodAttr", goodAttr)
                    .putExtra("goodCount", goodCount)
                    .putExtra("goodPrice", goodPrice))
            }
            // Same extras as the branch above, except that type is "2".
            findViewById<TextView>(R.id.salesExchange) -> {
                // 换货
                startActivity(Intent(this, MallAfterSalesRequestActivity::class.java)
                    .putExtra("type", "2")
                    .putExtra("orderSn", orderSn)
                    .putExtra("oId", oId)
                    .putExtra("goodPic", goodPic)
                    .putExtra("goodName", goodName)
                    .putExtra("goodAttr", goodAttr)
                    .putExtra("goodCount", goodCount)
                    .putExtra("goodPrice", goodPrice))
            }
        }
    }
}
