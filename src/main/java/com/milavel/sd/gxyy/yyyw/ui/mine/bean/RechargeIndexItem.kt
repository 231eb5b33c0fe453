/*
 * Holds three nullable strings, each defaulting to empty when not passed.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

data class RechargeIndexItem(var id: String? = "",
                             var max_price: String? = "",
                             var price: String? = "")
{
}
