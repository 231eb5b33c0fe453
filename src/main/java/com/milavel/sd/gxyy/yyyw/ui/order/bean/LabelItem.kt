/*
 * Id-name pair for a picker; getPickerViewText shows the name, or empty text when the name is
 * null.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

import com.contrarywind.interfaces.IPickerViewData

data class LabelItem(
    var id: String?,
    var name: String?,
    var add_time: String? = ""
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name ?: ""
    }

}
