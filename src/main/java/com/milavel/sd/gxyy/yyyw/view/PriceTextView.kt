/*
 * A text view that shows any numeric text as a price with exactly two decimals, optionally
 * prefixed with a yuan sign. The integer part is drawn at startSize and the decimal part at
 * endSize. The currency sign, when present, is also drawn at endSize. Both sizes and the currency
 * flag come from XML attributes.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.milavel.sd.gxyy.yyyw.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PriceTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var startSize: Int = 0
    private var endSize: Int = 0
    private var hasCurrency: Boolean = false

    init {
        // Without attributes, both sizes stay 0 and no currency sign is added.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.PriceTextView).apply {
                startSize = getDimension(R.styleable.PriceTextView_startSize, 18f).toInt()
                endSize = getDimension(R.styleable.PriceTextView_endSize, 12f).toInt()
                hasCurrency = getBoolean(R.styleable.PriceTextView_hasCurrency, false)
                recycle()

            }
            // The superclass constructor already set the text while these fields still had their
            // defaults; this call runs it through the override again with the loaded sizes and
            // flag.
            setText(text)
        }

    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val price: String = formatDouble((if (text == null || text.length == 0) "0.0" else text.toString()).toDouble())
        if (hasCurrency) {
            val string: SpannableString = SpannableString("¥$price")
            // span positions are taken from the price, shifted by one for the currency sign
            if (price.contains(".")) {
                // For "12.50" the shown string is "¥12.50": the sign covers [0,1), "12" covers
                // [1,3) and ".50" covers [3,6).
                string.setSpan(AbsoluteSizeSpan(endSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(AbsoluteSizeSpan(startSize), 1, price.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(AbsoluteSizeSpan(endSize), price.indexOf(".") + 1, price.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            super.setText(string, type)
        } else {
            val string: SpannableString = SpannableString(price)
            if (price.contains(".")) {
                // For "12.50" without a sign, "12" covers [0,2) at startSize and ".50" covers
                // [2,5) at endSize.
                string.setSpan(AbsoluteSizeSpan(startSize), 0, price.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(AbsoluteSizeSpan(endSize), price.indexOf("."), price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            super.setText(string, type)

        }
    }

    private fun formatDouble(d: Double): String {
        // Always two decimals, e.g. 3.456 gives "3.46" and 0 gives "0.00"; the separator is
        // always a dot.
        return DecimalFormat("######0.00", DecimalFormatSymbols(Locale.US)).format(d)
    }
}
