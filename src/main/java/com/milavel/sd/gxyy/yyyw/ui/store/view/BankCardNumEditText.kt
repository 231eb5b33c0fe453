package com.milavel.sd.gxyy.yyyw.ui.store.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Card number input shown in groups of four digits, e.g. "6222 0202 0011 2233"; read the digits
 * with getTextWithoutSpace.
 */
class BankCardNumEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                val grouped = s.toString().replace(" ", "").chunked(4).joinToString(" ")
                // Setting the grouped text runs this watcher again, which then finds nothing to change.
                if (grouped != s.toString()) {
                    s.replace(0, s.length, grouped)
                }
            }
        })
    }

    fun getTextWithoutSpace(): String = text.toString().replace(" ", "")
}
