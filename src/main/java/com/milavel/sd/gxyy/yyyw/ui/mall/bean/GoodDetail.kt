/*
 * Holds a record of nullable strings, lists and one nested comment object, plus two small holder
 * types for attributes; it has no logic, so callers do all parsing.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

/**
 * No parameter has a default, so every caller passes all nineteen values, null included; values
 * named as prices and counts stay strings.
 */
data class GoodDetail(var agent_price: String?,
                      var attrList: MutableList<Attr>?,
                      var attribute_names: String?,
                      var attribute_vals: String?,
                      var attrs: MutableList<AttrItem>?,
                      var comment: GoodComment?,
                      var service: String?,
                      var detailUrl: String?,
                      var collection_status: String?,
                      var h5_share: String?,
                      var sku_id: String?,
                      var goods_comment_count: String?,
                      var goods_sku: List<GoodsSku>?,
                      var hua_price: String?,
                      var id: String?,
                      var intro: String?,
                      var name: String?,
                      var pic: MutableList<String>?,
                      var sales_volume: String?){
    /**
     * Pairs one name with one value; attrs holds a list of these.
     */
    data class AttrItem(var name: String?,var value: String?)
    /**
     * Pairs one name with a list of values; attrList holds these.
     */
    data class Attr(var name: String?,var value: List<String>?)


}
