/*
 * Holds one address record with every field a nullable String; being Serializable, it can be put
 * into an Intent extra or Bundle.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.bean

import java.io.Serializable

data class AddressBean (
    var id: String?,
    var add_time: String?,
    var address: String?,
    var areaCode: String?,
    var city: String?,
    var cityCode: String?,
    var county: String?,
    var is_default: String?,
    var is_del: String?,
    var name: String?,
    var phone: String?,
    var province: String?,
    var provinceCode: String?,
    var uid: String?
): Serializable
