/*
 * Wraps a single non-null, read-only status string as an event value.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class FlowStatusEvent(
    val status: String
)
