/*
 * Carries an immutable start and end time as Long, while selectType falls back to a fixed label
 * when omitted.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class CustomQueryEvent(
    val startTime: Long,
    val endTime: Long,
    var selectType: String = "全部"
)
