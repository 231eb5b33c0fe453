/*
 * Plain data holder; every field defaults to an empty string, so Kotlin also provides a
 * no-argument constructor.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

data class GPDoctorListBean(
    var abbreviation: String = "",
    var dep_name: String = "",
    var id: String = "",
    var name: String = "",
    var pic: String = "",
    var uc_id: String = "",
    var speciality: String = "",
    var tname: String = ""
)
