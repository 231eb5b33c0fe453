/*
 * Immutable carrier of one flag, isRecharge, with no other state.
 */
package com.milavel.sd.gxyy.yyyw.pay.bean

class CurrentRechargeEvent(val isRecharge: Boolean)
