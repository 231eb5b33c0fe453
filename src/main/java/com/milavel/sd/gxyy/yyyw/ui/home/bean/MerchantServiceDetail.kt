package com.milavel.sd.gxyy.yyyw.ui.home.bean

/**
 * Both parts are nullable, so callers must check itemDetail before reading its fields and handle a
 * null otherItems list.
 */
data class MerchantServiceDetail (
        var itemDetail:ItemDetail?,
        var otherItems:List<MerchantServiceItem>?,//更多其他
        ){
    /**
     * Every field, including prices, counts and flags, is a nullable String with no default, so
     * each must be passed when constructing and null-checked and parsed before any arithmetic or
     * comparison.
     */
    data class ItemDetail (
            var after_sales:String?,//售后
            var appointment_info:String?,//预约须知
            var appointment_time:String?,//预约时间
            var collection_status:String?,//收藏状态
            var cost_price:String?,//成本价格
            var current_price:String?,//现价
            var detail:String?,//产品详细
            var effective_time:String?,//有效时间
            var id:String?,//产品id
            var suid: String?, // 门店uid
            var intro:String?,
            var label:String?,//标签
            var share_h5:String?,
            var name:String?,//名称
            var num:String?,//数量
            var pic:String?,//轮播图
            var s_pic:String?,//单图
            var status:String?,//状态
            var is_del:String?,//是否下架
            var rqz:String?,//人气值
            var rule_tips:String?,//规则须知
            var sales_volume:String?,//销量
            var store_id:String?,
            var store_name:String?,//全称
            var short_name:String?,//简称
            var store_addr:String?,//地址
            var tips:String?,
            var users_num:String?,//已购买

            var limit_num:String?,//限量
            var time_type:String?,//类型
            var etime:String?,
            var verify:String?,
      )
}
