/*
 * Holds one hospital record as twelve nullable, mutable strings, with equality, copy and toString
 * generated from all of them.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

data class HospitalDetail (
    var abbreviation : String?,
    var address : String?,
    var city : String?,
    var county : String?,
    var id : String?,
    var intro : String?,
    var is_topThree : String?,
    var label : String?,
    var name : String?,
    var province : String?,
    var source : String?,
    var url : String?
)
