/*
 * Serializable id/name pair; both default to empty strings, allowing no-argument construction.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

import java.io.Serializable

data class FilterItem(
        var id: String ="",
        var name: String =""
) : Serializable
