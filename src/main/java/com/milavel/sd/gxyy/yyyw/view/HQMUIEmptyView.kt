package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.widget.QMUIEmptyView

/**
 * Empty / loading / error state view: show(true) shows the loading spinner, show(title, detail)
 * a message, hide() hides it.
 */
open class HQMUIEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QMUIEmptyView(context, attrs, defStyleAttr)
