/*
 * Builds a wrapping row of tappable text chips from attribute values and marks the chip equal to
 * the current value as selected. Tapping another chip only reports its value through
 * OnAttrSelectListener, and the highlight moves when setData is called again with that value.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.milavel.sd.gxyy.yyyw.R

/**
 * 商品规格和属性
 */
class GoodAttrView(context: Context?, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {

    /**
     * Each chip's click handler compares against this value, so a tap on the current value is
     * ignored.
     */
    var currentStr: String = ""

    fun setData(currentStr: String, data: List<String>, attrSelectListener: OnAttrSelectListener) {
        // Empty data, or data without currentStr, changes nothing and keeps any chips already
        // added. For example, "M" with ["S", "L"] is skipped.
        if (data.isNotEmpty() && data.contains(currentStr)) {
            this.currentStr = currentStr//初始化赋值
            removeAllViews()
            data.forEach { s ->
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_good_attr_tv, null)
                val textView = inflate.findViewById<TextView>(R.id.textView)
                textView.text = s
                textView.isSelected = s == currentStr
                textView.setOnClickListener {
                    if (s != this@GoodAttrView.currentStr) {
                        attrSelectListener.onSelect(s)
                    }
                }
                addView(inflate)
            }
        }
    }

    interface OnAttrSelectListener {
        fun onSelect(newValue: String)
    }
}
