/*
 * Carries one selected AddressBean as an immutable event value.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.bean

data class AdsSelectEvent(val adsBean: AddressBean)
