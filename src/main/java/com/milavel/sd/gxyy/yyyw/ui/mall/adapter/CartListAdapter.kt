/*
 * Shows cart items and keeps a set of selected ids, from which it works out a running total and an
 * all-selected flag. Items whose status is not "1" or "4" are disabled. They never add to the
 * total, and outside edit mode they hide their select icon and are left out of select-all. Each
 * change to the selection, edit mode or list ends in echo(), which reports through
 * CartItemListener.onSelectChange and redraws every row. Count changes from a row's stepper go out
 * through updateCount; the adapter does not change num itself.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartItem
import com.milavel.sd.gxyy.yyyw.utils.BigDecimalUtils
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.AddSubView

/**
 * desc:购物车列表适配器
 */
class CartListAdapter(
    data: MutableList<CartItem>,
    private val itemListener: CartItemListener
) : BaseQuickAdapter<CartItem, BaseViewHolder>(R.layout.item_shopcar_list_layout, data) {

    //选中条目的id集合
    private val selectItemIds = mutableListOf<String>()
    /**
     * Ids of items whose status is neither "1" nor "4". They are filled again for each new list.
     * They never count toward the total, and outside edit mode they cannot be selected.
     */
    private val disableIds = mutableSetOf<String>()

    //是否编辑状态
    private var isEdit: Boolean = false

    /**
     * disableIds must be filled from the constructor data before echo() or convert() reads it.
     */
    init {
        initDisableIds()
        addChildClickViewIds(R.id.itemSelectFlagIv)
        // Only the select icon is registered, so only its taps toggle the selection.
        setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.itemSelectFlagIv) {
                onItemSelectClick(position)
            }
        }
    }

    /**
     * The selection is kept across a new list; only disableIds is rebuilt before echo() reports
     * against the new rows.
     */
    override fun setList(list: Collection<CartItem>?) {
        super.setList(list)
        initDisableIds()
        echo()
    }

    fun setEditState(isEdit: Boolean) {
        this.isEdit = isEdit
        echo()
    }

    /**
     * 选中事件处理
     */
    private fun onItemSelectClick(position: Int) {
        val id = data[position].id.toString()
        if (selectItemIds.contains(id)) {
            selectItemIds.remove(id)
        } else {
            selectItemIds.add(id)
        }
        notifyItemChanged(position)
        echo()
    }

    /**
     * Joins the selected ids with commas in list order, e.g. "12,15", or returns an empty string
     * when none match. In edit mode every selected item is included; otherwise only items with
     * status "1" or "4" are.
     */
    fun getSelectIds(): String {
        val sb = StringBuilder()
        for (item in data) {
            if (selectItemIds.contains(item.id)) {
                //添加编辑状态时的过滤，编辑时哪怕是失效也是可以操作的
                if (isEdit) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(item.id)
                } else {
                    if (item.status == "1"||item.status=="4") {
                        if (sb.isNotEmpty()) {
                            sb.append(",")
                        }
                        sb.append(item.id)
                    }
                }
            }
        }
        return sb.toString()
    }

    fun setSelectIds(data: ArrayList<String>) {
        selectItemIds.addAll(data)
        echo()
    }

    fun removeSelectIds(data: List<String>) {
        data.forEach {
            selectItemIds.remove(it)
        }
        echo()
    }

    /**
     * Replaces the selection: in edit mode with every item, otherwise with only status "1" or "4"
     * items, which is what echo() counts as all selected.
     */
    fun selectAll() {
        selectItemIds.clear();
        if (isEdit) {
            data.forEach {
                selectItemIds.add(it.id.toString())
            }
        } else {
            data.forEach {
                if (it.status == "1"||it.status=="4") {
                    selectItemIds.add(it.id.toString())
                }
            }
        }
        echo()
    }

    fun clearAll() {
        selectItemIds.clear()
        echo()
    }

    /**
     * Sums price × num over selected, enabled items, taking a null price as 0 and a null num as 1.
     * For example, 12.5 × 2 and 3 × null give 25 + 3 = 28.
     */
    private fun echo() {
        var total = "0"
        data.forEach {
            if (selectItemIds.contains(it.id.toString()) && !disableIds.contains(it.id.toString())) {
                total = BigDecimalUtils.add(
                    BigDecimalUtils.mul(it.price?.toDouble() ?: 0.toDouble(), it.num?.toDouble() ?: 1.toDouble()).toDouble(),
                    total.toDouble()
                )
            }
        }
        // Outside edit mode, disabled ids are dropped from both sides: with 5 rows, 2 disabled and
        // the other 3 selected, 3 == 5 − 2 gives true.
        val isAll = if (isEdit) {
            selectItemIds.size == data.size
        } else {
            selectItemIds.count { !disableIds.contains(it) } == data.size - disableIds.size
        }
        itemListener.onSelectChange(isAll, total.toDouble())
        notifyDataSetChanged()
    }

    private fun initDisableIds() {
        disableIds.clear()
        data.forEach {
            // A null status also fails both checks, so it marks the id disabled.
            if (it.status != "1"&&it.status!="4") {
                disableIds.add(it.id.toString())
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: CartItem) {
        if (!isEdit && disableIds.contains(item.id.toString())) {
            holder.setVisible(R.id.itemSelectFlagIv, false)
        } else {
            holder.setVisible(R.id.itemSelectFlagIv, true)
            if (selectItemIds.contains(item.id.toString())) {
                holder.setImageResource(R.id.itemSelectFlagIv, R.mipmap.ic_cart_select_actor)
            } else {
                holder.setImageResource(R.id.itemSelectFlagIv, R.mipmap.ic_cart_select_normal)
            }
        }
        GlideUtils.loadPhoto(
            context,
            holder.getView<ImageView>(R.id.itemImg),
            StringUtils.getPhoto(item.pic),
            true
        )
        holder.setText(R.id.itemName, item.name)
        holder.setText(R.id.itemAttr, item.attribute_vals)
        holder.setText(R.id.itemPrice, String.format("¥%s", item.price))
        //显示划线价格
        val originTv = holder.getView<TextView>(R.id.originPriceTv)
        originTv.text = String.format("¥%s", item.hua_price)
        originTv.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        val asv = holder.getView<AddSubView>(R.id.addSubView)
        // A null num shows 1, and a null stocks lets the count go up to 100000.
        asv.setValue(item.num?.toInt() ?: 1)
        asv.setMaxValue(item.stocks?.toInt() ?: 100000)
        // Disabled rows get no count listener. For enabled rows, layoutPosition is read when the
        // count changes.
        if (disableIds.contains(item.id.toString())) {
            asv.setEnable(false)
        } else {
            asv.setEnable(true)
            asv.setListener { count: Int ->
                itemListener.updateCount(holder.layoutPosition, item, count)
            }
        }

        val cartProductStatusTv = holder.getView<TextView>(R.id.itemExpired)
        //特殊处理，只有状态是正常的时候才去判断库存
        if (item.status == "1") {
            val stocks = item.stocks?.toInt() ?: 0
            val numPurchased = item.num?.toInt() ?: 0
            if (stocks < numPurchased) {
                item.status = "4"
            }
        }
        // "1" hides the label, "4" shows a warning but stays editable, and "2", "3" and any other
        // value show a label and disable the stepper.
        when (item.status) {
            "3" -> {
                cartProductStatusTv.visibility = View.VISIBLE
                cartProductStatusTv.text = "无货"
                asv.setEnabled(false)
            }
            "2" -> {
                cartProductStatusTv.visibility = View.VISIBLE
                cartProductStatusTv.text = "已下架"
                asv.setEnabled(false)
            }
            "1" -> {
                cartProductStatusTv.visibility = View.GONE
                asv.setEnabled(true)
            }
            "4" -> {
                cartProductStatusTv.visibility = View.VISIBLE
                cartProductStatusTv.text = "库存不足"
                asv.setEnabled(true)
            }
            else -> {
                cartProductStatusTv.visibility = View.VISIBLE
                cartProductStatusTv.text = "已失效"
                asv.setEnabled(false)
            }
        }
    }

    /**
     * onSelectChange gets the all-selected flag and the total after each echo(); updateCount gets
     * the row position, the item and the stepper's new count.
     */
    interface CartItemListener {
        fun onSelectChange(isAll: Boolean, price: Double)
        fun updateCount(position: Int, bean: CartItem, count: Int)
    }
}
