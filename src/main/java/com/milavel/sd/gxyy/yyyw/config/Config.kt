/*
 * Shared dialog style constant and helpers that branch on an ApiResponse code.
 */
package com.milavel.sd.gxyy.yyyw.config

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**
 * QMUI 对话框样式
 */
val currentDialogStyle: Int = com.qmuiteam.qmui.R.style.QMUI_Dialog

/**
 * 请求结果处理：服务端 code 为 200 即成功（data 可为空，ApiResponse<Any> 的接口不返回 data）
 */
inline fun <T> ApiResponse<T>.execute(success: () -> Unit, failure: () -> Unit) {
    // Only the code decides the branch; data is not checked, so a 200 with null data still runs
    // success.
    if (code == 200) success() else failure()
}

@JvmName("executeResponse")
inline fun <T> execute(resp: ApiResponse<T>, success: () -> Unit, failure: () -> Unit) {
    resp.execute(success, failure)
}
