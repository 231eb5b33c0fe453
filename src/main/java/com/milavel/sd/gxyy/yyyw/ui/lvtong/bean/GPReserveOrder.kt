/*
 * Immutable data holder with one non-null integer state, set only at construction.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

data class GPReserveOrder(
    val state: Int
)
