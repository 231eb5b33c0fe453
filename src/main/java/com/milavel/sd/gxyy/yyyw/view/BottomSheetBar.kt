package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.utils.TDevice

/**
 * Comment input sheet at the bottom of the screen: a text box, an "匿名" box and a send button.
 * The send button is enabled only while the text is not blank and calls the commit listener; the
 * caller reads editText and isAnonymity and dismisses the sheet.
 */
class BottomSheetBar private constructor(context: Context) {

    private val mDialog = BottomDialog(context, true)
    private val mRootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_comment_bar, null)

    val editText: EditText? = mRootView.findViewById(R.id.sheetEditText)
    private val mAnonymityCb: CheckBox = mRootView.findViewById<CheckBox>(R.id.sheetAnonymityCb)!!
    private val mCommitTv: TextView = mRootView.findViewById<TextView>(R.id.sheetCommitTv)!!

    /** 是否匿名 */
    val isAnonymity: Boolean
        get() = mAnonymityCb.isChecked

    init {
        mDialog.setContentView(mRootView)
        mCommitTv.isEnabled = false
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mCommitTv.isEnabled = !s.isNullOrBlank()
            }
        })
    }

    fun setCommitListener(listener: View.OnClickListener) {
        mCommitTv.setOnClickListener(listener)
    }

    fun show(hint: String) {
        editText?.hint = hint
        mDialog.show()
        editText?.let { edt -> edt.postDelayed({ TDevice.showSoftKeyboard(edt) }, 100) }
    }

    fun dismiss() {
        editText?.let { TDevice.hideSoftKeyboard(it) }
        mDialog.dismiss()
    }

    companion object {
        @JvmStatic
        fun delegation(context: Context?): BottomSheetBar = BottomSheetBar(context!!)
    }
}
