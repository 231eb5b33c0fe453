/*
 * Shows a bottom dialog where the user picks one value per product attribute and a quantity, then
 * passes the matching SKU to a cart callback. The nested adapter keeps the chosen value of each
 * attribute row, joins them with "|" whenever one changes, and hands that string to the dialog,
 * which looks for a SKU whose attribute_vals equals it. A match goes through setSkuView, which
 * records the SKU and quantity, checks stock and refreshes image, price and labels. No match marks
 * the choice as out of stock. The add button forwards the selection only while the stock check
 * passes; otherwise it shows a toast.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodsSku
import com.milavel.sd.gxyy.yyyw.ui.mall.view.GoodAttrView
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.AddSubView

/**
 * Takes the product, the callback for cart and selection events, and an optional SKU id to
 * preselect; an empty id means the first SKU is shown.
 */
class AddCartDialog(context: Context, val mDetail: GoodDetail, private val addCartClickListener: AddCartClickListener, defaultSkuId: String = "") : AppCompatDialog(context, R.style.dialog) {

    /**
     * selectSku is null when the chosen attributes match no SKU, and selectSkuIsEnable is then
     * false, as it also is when the quantity exceeds stock.
     */
    var selectSku: GoodsSku? = null
    var selectSkuId = ""
    var selectSkuCount = 1
    var selectSkuIsEnable = true

    var goodImg: RoundedImageView? = null
    var noStockTv: TextView? = null
    var goodPrice: TextView? = null
    var selectedAttr: TextView? = null
    var numTv: TextView? = null
    var addSubView: AddSubView? = null
    var addCartTv: TextView? = null
    var adapter: AttrListAdapter? = null

    init {
        setContentView(R.layout.dialog_good_add_cart_layout)
        goodImg = findViewById(R.id.goodImg)
        noStockTv = findViewById(R.id.noStockTv)
        goodPrice = findViewById(R.id.goodPrice)
        selectedAttr = findViewById(R.id.selectedAttr)
        numTv = findViewById(R.id.num)
        addSubView = findViewById(R.id.addSubView)
        addCartTv = findViewById(R.id.addCartTv)
        val attrRV = findViewById<RecyclerView>(R.id.attrRv)

        attrRV?.layoutManager = LinearLayoutManager(context)
        adapter = AttrListAdapter(mDetail.attrList?.toMutableList<GoodDetail.Attr?>(), object : OnSelectListener {
            //每次选择属性,寻找匹配的skuId
            override fun onSelect(selectStr: String) {
                // Compares the joined selection with each SKU's attribute_vals in list order; the
                // first equal one wins, resets the quantity to 1 before the refresh reads it, and
                // ends the search.
                for (i in mDetail.goods_sku?.indices ?: IntRange(0, 0)) {
                    val sku = mDetail.goods_sku?.get(i)
                    val attribute_vals = sku?.attribute_vals ?: ""
                    if (attribute_vals == selectStr) {//找到了
                        sku?.let {
                            addSubView?.value = 1
                            selectSkuIsEnable = true
                            setSkuView(it)
                        }
                        return
                    }
                    //找不到,最后一个对比完后
                    if (i == mDetail.goods_sku?.size?.minus(1) ?: true) {
                        noStockTv?.visibility = View.VISIBLE//无库存
                        selectSkuIsEnable = false
                        selectSku = null
                        selectedAttr?.text = "已选:${selectStr}"
                        addSubView?.value = 1
                    }
                }
            }
        })
        attrRV?.adapter = adapter
        // A quantity change re-runs setSkuView on the current SKU so the count and stock check
        // follow the new value; with no matched SKU it does nothing, so adding stays blocked.
        addSubView?.setListener {
            if (selectSku != null)
                setSkuView(selectSku!!)
        }

        addCartTv?.setOnClickListener {
            if (selectSkuIsEnable) {
                addCartClickListener.addCart(selectSku, selectSkuCount)
                dismiss()
            } else {
                SimpleToast.show("当前选择的商品库存不足，看看其他的吧~")
            }
        }
        findViewById<View>(R.id.close)?.setOnClickListener { dismiss() }

        //设置默认选择的sku
        if (defaultSkuId.isNotEmpty()) {
            mDetail.goods_sku?.forEach {
                if (it?.id.toString() == defaultSkuId) {
                    it?.let {
                        setSkuView(it)
                        adapter?.setDefaultAttr(it.attribute_vals ?: "")
                    }
                }
            }
        }
        // selectSkuId stays empty unless a default SKU was found, so otherwise the first SKU is
        // shown while the attribute rows keep each attribute's first value.
        if (selectSkuId.isNullOrEmpty()) {
            mDetail.goods_sku?.getOrNull(0)?.let { setSkuView(it) }
        }

        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.AnimBottom)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // Full width and 80% of the screen height, e.g. 1600 px on a 2000 px screen.
            lp.height = (TDevice.getScreenHeight(context) * 0.8).toInt()
            it.attributes = lp
        }
    }

    /**
     * Reads the quantity from the stepper, so callers reset the stepper first when the quantity
     * must start at 1.
     */
    private fun setSkuView(skuDetail: GoodsSku) {
        selectSku = skuDetail
        selectSkuId = skuDetail.id.toString()
        //不大于库存，才可以加入购物车
        selectSkuCount = addSubView?.value ?: 1
        // A missing stock counts as 0, so quantity 1 with no stock, or quantity 3 with stock 2,
        // both disable adding.
        selectSkuIsEnable = selectSkuCount <= (skuDetail.stocks?.toInt() ?: 0)

        // Falls back to the product's picture when the SKU has none.
        if (skuDetail.pic.isNullOrEmpty()) {
            goodImg?.let { GlideUtils.loadPhoto(context, it, StringUtils.getPhotoForList(mDetail.pic), true) }
        } else {
            goodImg?.let { GlideUtils.loadPhoto(context, it, StringUtils.getPhoto(skuDetail.pic), true) }
        }
        goodPrice?.text = skuDetail.agent_price
        selectedAttr?.text = "已选:${skuDetail.attribute_vals}"
        noStockTv?.visibility = if (selectSkuIsEnable) View.GONE else View.VISIBLE
        numTv?.text = "数量:${selectSkuCount}"

        // Fires on every refresh, including quantity changes.
        addCartClickListener.onSelectSkuChange(selectSku, selectSkuCount)
    }

    class AttrListAdapter(data: MutableList<GoodDetail.Attr?>?, private val selectListener: OnSelectListener) : BaseQuickAdapter<GoodDetail.Attr?, BaseViewHolder>(R.layout.item_dialog_addcart_attr_layout, data) {
        override fun convert(holder: BaseViewHolder, item: GoodDetail.Attr?) {
            holder.setText(R.id.attrTitle, item?.name)
            val goodAttrView = holder.getView<GoodAttrView>(R.id.goodAttrView)
            item?.value?.let {//初始是第一个
                // Shows this row's stored value among its options; a tap stores the new value at
                // this row's position, reports the joined selection and rebinds every row.
                goodAttrView.setData(currentAttrList[holder.layoutPosition], it, object : GoodAttrView.OnAttrSelectListener {
                    override fun onSelect(string: String) {
                        currentAttrList[holder.layoutPosition] = string
                        onAttrChanged()//当有新的属性选择时,返回选择属性
                        notifyDataSetChanged()
                    }
                })
            }
            // Stores the value the view reports as current, so the list matches what is displayed.
            currentAttrList[holder.layoutPosition] = goodAttrView.currentStr
        }

        /**
         * One chosen value per attribute row, in row order.
         */
        val currentAttrList: MutableList<String> = ArrayList()
        /**
         * Each attribute starts with its first value; attributes with no value list or a null
         * first value add no entry.
         */
        init {
            data?.forEach {
                it ?: return@forEach
                it.value ?: return@forEach
                it.value!![0] ?: return@forEach
                currentAttrList.add(it.value!![0])
            }
        }

        //设置默认选择的属性
        fun setDefaultAttr(defaultAttrValue: String) {
            val split = defaultAttrValue.split("|")
            // Applied only when the string has one part per attribute row, e.g. "Red|XL" with two
            // rows gives [Red, XL]; otherwise the current choices stay.
            if (split.size == data.size) {
                currentAttrList.clear()
                currentAttrList.addAll(split)
                notifyDataSetChanged()
            }
        }

        //当有新的属性选择时,返回选择属性
        fun onAttrChanged() {
            // Joins the choices with "|" in row order, the same form as a SKU's attribute_vals,
            // e.g. [Red, XL] becomes "Red|XL".
            var str = StringBuilder()
            currentAttrList.forEach {
                if (str.isNotEmpty()) {
                    str.append("|")
                }
                str.append(it)
            }
            selectListener.onSelect(str.toString())
        }
    }

    /**
     * Receives the joined attribute string from the adapter.
     */
    interface OnSelectListener {
        fun onSelect(selectStr: String)
    }

    /**
     * addCart fires on confirm with the current SKU and quantity; onSelectSkuChange fires each
     * time setSkuView runs.
     */
    interface AddCartClickListener {
        fun addCart(selectSku: GoodsSku?, count: Int)
        fun onSelectSkuChange(selectSku: GoodsSku?, selectSkuCount: Int)
    }
}
