/*
 * A FrameLayout that inflates layout_view_number and adds it as its child. Every constructor runs
 * the same init block, so the view is added whichever constructor is used.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R

class NumberView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    init {
        init()
    }

    private fun init() {
       // The layout is inflated with no parent, so its root gets no layout params from the XML,
       // and addView then applies FrameLayout's default of match_parent in both directions.
       addView(LayoutInflater.from(context).inflate(R.layout.layout_view_number, null, false))
    }

    public fun setDatas(){
        var  itemIv =findViewById<ImageView>(R.id.iv_item)
        var dotTv =findViewById<TextView>(R.id.tv_dot)
    }
}
