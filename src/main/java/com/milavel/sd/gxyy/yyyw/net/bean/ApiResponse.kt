/*
 * Generic serializable response wrapper; isSuccess needs code 200 and non-null data.
 */
package com.milavel.sd.gxyy.yyyw.net.bean

import java.io.Serializable

data class ApiResponse<T>(
    var code: Int,
    var msg: String,
    var data: T?
) : Serializable {
    fun isSuccess() = 200 == code && null != data
}
