/*
 * Edit field for an amount. A text watcher keeps at most 8 characters when there is no decimal
 * point and at most 2 digits after the point, and turns a leading point into "0.". Edits made
 * inside afterTextChanged fire the watcher again, so each pass changes one character and the
 * passes repeat until the text fits. For example, pasting "1.2345" gives "1.235" and then "1.23".
 * A programmatic setText moves the cursor to the end.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class Limit2EditText : AppCompatEditText {

    constructor(context: Context) : super(context) {

        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val contents = s.toString()
                    val length = contents.length
                    val oldLength: Int
                    var position: Int
                    position = contents.indexOf(".")
                    if (position < 0) {
                        // Example: "123456789" has no point and length 9, so the character at
                        // index 8 is deleted, leaving "12345678".
                        if (length <= 8) return
                        oldLength = 8
                        val newLength = oldLength + 1
                        s.delete(oldLength, newLength)
                    } else if (position == 0) {
                        // A leading dot gets a "0" inserted before it and puts the cursor
                        // at the end.
                        s.insert(0, "0")
                        val te = text
                        if (te != null)
                            setSelection(te.length)
                    } else if (position > 0) {
                        // Example: "12.345" has its point at index 2 and three decimals; delete(5,
                        // 6) removes the character three places after the point, giving "12.34".
                        if (length - position - 1 > 2) {
                            oldLength = position + 2
                            val newLength = oldLength + 2
                            s.delete(oldLength + 1, newLength)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        // This is the same watcher as in the single-argument constructor; any change to the input
        // rules has to be made in both.
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val contents = s.toString()
                    val length = contents.length
                    val oldLength: Int
                    var position: Int
                    position = contents.indexOf(".")
                    if (position < 0) {
                        if (length <= 8) return
                        oldLength = 8
                        val newLength = oldLength + 1
                        s.delete(oldLength, newLength)
                    } else if (position == 0) {
                        s.insert(0, "0")
                        val te = text
                        if (te != null)
                            setSelection(te.length)
                    } else if (position > 0) {
                        if (length - position - 1 > 2) {
                            oldLength = position + 2
                            val newLength = oldLength + 2
                            s.delete(oldLength + 1, newLength)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // this.text can be null before an Editable exists, in which case the cursor goes to 0.
        this.setSelection(this.text?.length?:0)
    }
}
