package com.milavel.sd.gxyy.yyyw.net.bean

/**
 * A reply as the repositories hand it on: ApiSuccessResponse when code is 200 and data came back,
 * ApiEmptyResponse when code is 200 with nothing to read, ApiFailResponse otherwise.
 */
abstract class ApiResult<T> {
    companion object {
        fun <T> create(response: ApiResponse<T>): ApiResult<T> = when {
            200 != response.code -> ApiFailResponse(response.msg)
            null == response.data -> ApiEmptyResponse(response.msg, response.code)
            else -> ApiSuccessResponse(response.data!!, response.msg, response.code)
        }
    }
}

class ApiSuccessResponse<T>(val data: T, val msg: String, val code: Int) : ApiResult<T>()

class ApiEmptyResponse<T>(val msg: String, val code: Int) : ApiResult<T>()

class ApiFailResponse<T>(val errorMsg: String) : ApiResult<T>()
