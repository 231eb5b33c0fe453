/*
 * Popup with a single delete button that dismisses itself and then passes the clicked view to the
 * supplied click listener.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import razerdp.basepopup.BasePopupWindow

class DelPopup(context: Context?, listener: View.OnClickListener) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.layout_delete_pop_black)

        findViewById<TextView>(R.id.delTv).setOnClickListener {
            dismiss()
            listener.onClick(it)
        }

    }
}
