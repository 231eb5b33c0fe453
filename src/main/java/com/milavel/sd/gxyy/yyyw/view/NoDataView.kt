/*
 * An empty-state view that inflates its layout into itself and exposes chainable setters for the
 * message text and image.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R

class NoDataView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_nodata_layout, this, true)
    }

    /**
     * Initializers run in source order after the init block above, so the inflated children
     * already exist when these lookups run.
     */
    var img: ImageView = findViewById<ImageView>(R.id.noDataImg)!!
    var tv: TextView = findViewById<TextView>(R.id.noDataTv)!!
    fun setText(string: String): NoDataView {
        tv.text = string
        return this
    }
    fun setIcon(res:Int): NoDataView {
        img.setImageResource(res)
        return this
    }
}
