/*
 * After-sale detail reply; data starts as an empty Data, addr as null, and every Addr field as an
 * empty string.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

/**
 * 售后详情：售后单 data 与退货收货地址 addr
 */
data class AfterSaleDetailBean(
    var data: Data? = Data(),
    var addr: Addr? = null
) {
    data class Addr(
        var name: String? = "",
        var phone: String? = "",
        var province: String? = "",
        var city: String? = "",
        var county: String? = "",
        var address: String? = ""
    )
}
