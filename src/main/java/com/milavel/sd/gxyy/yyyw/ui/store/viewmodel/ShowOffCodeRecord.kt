/*
 * Sends the data of one off-code record page to one of two fields, depending on the current page.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem

fun StoreCenterViewModel.showOffCodeRecord(result: ApiResponse<List<CodeCloseRecordItem>>) {
    // Page 1 goes to offCodeRecordRefresh, and any other page, such as 2, goes to
    // offCodeRecordLoadMore.
    if (offCodeRecordPage == 1)
        offCodeRecordRefresh.value = result.data
    else
        offCodeRecordLoadMore.value = result.data
}
