/*
 * Data holder of twelve nullable string fields without defaults; constructing it needs every
 * argument, though each may be null.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

data class GPHospitalListBean(
    var abbreviation: String?,
    var address: String?,
    var city: String?,
    var county: String?,
    var id: String?,
    var intro: String?,
    var is_topThree: String?,
    var label: String?,
    var name: String?,
    var province: String?,
    var source: String?,
    var url: String?
)
