/*
 * A mutable data class that carries one merchant service entry, and every field is a nullable
 * String.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

import java.io.Serializable

/**
 * Prices and sales volume are kept as text, so callers must parse them; Serializable lets whole
 * instances go through Java serialization.
 */
data class MerchantServiceItem(var id: String?,
                               var cost_price: String?,
                               var current_price: String?,
                               var name: String?,
                               var intro: String?,
                               var pic: String?,
                               var share_h5: String?,
                               var sales_volume: String?,
                               var rqz: String?,
                               var after_sales: String?,
                               var label: String?) : Serializable
