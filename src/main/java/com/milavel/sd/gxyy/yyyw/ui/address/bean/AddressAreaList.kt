/*
 * Models a three-level area tree: each entry holds NextArea children, which hold NextAreaX leaves,
 * with every field defaulting to null.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.bean

data class AddressAreaList(
    var id: String? = null,
    var level: Int? = null,
    var name: String? = null,
    var next_area: List<NextArea>? = null,
    var pid: Int? = null
){
    class NextArea(
        var id: String? = null,
        var level: Int? = null,
        var name: String? = null,
        var next_area: List<NextAreaX>? = null,
        var pid: Int? = null
    )

    /**
     * NextAreaX has no next_area, so the tree stops here.
     */
    class NextAreaX(
        var id: String? = null,
        var level: Int? = null,
        var name: String? = null,
        var pid: Int? = null
    )
}
