/*
 * Carries one chosen BankSelectItem as an immutable event payload.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class BankSelectEvent(val value: BankSelectItem)
