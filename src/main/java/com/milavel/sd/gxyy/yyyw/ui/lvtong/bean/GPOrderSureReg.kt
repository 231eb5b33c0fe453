/*
 * Data holder of five nullable strings; none has a default value.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

data class GPOrderSureReg(
    var add_time: String?,
    var money: String?,
    var order_sn: String?,
    var pay_type: String?,
    var time: String?
)
