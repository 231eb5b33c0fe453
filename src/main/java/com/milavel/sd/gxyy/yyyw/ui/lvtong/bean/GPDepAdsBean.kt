/*
 * Holds an id, picture and name plus a list of same-shaped Child entries; both implement
 * Serializable.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

import java.io.Serializable

data class GPDepAdsBean(
    var child: List<Child>,
    var id: String,
    var pic: String,
    var name: String
) : Serializable {
    data class Child(
        var id: String,
        var pic: String,
        var name: String
    ) : Serializable
}
