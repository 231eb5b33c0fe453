/*
 * Pairs a list of MerchantServiceItem entries with one StoreInfo record. MerchantDetail,
 * StoreInfo, Spic and UseCoupon all implement Serializable, so the store part of this tree can be
 * serialized together.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

import java.io.Serializable

data class MerchantDetail(
    var items:List<MerchantServiceItem>?,
    var store_info:StoreInfo?
) : Serializable{

    data class StoreInfo(
        var address:String?,
        var brand_intro:String?,
        var business_hours:String?,
        var collection_status:String?,
        var coupon_num:String?,
        var id:String?,
        var share_h5:String?,
        var code_status:String?,
        var jd:String?,
        var name:String?,
        var spic:List<Spic>?,
        var phone:String?,
        var pic:String?,
        var short_name:String?,
        var use_coupon:List<UseCoupon>?,
        var wd:String?
    ) : Serializable {

        /**
         * Holds a title and picture pair; StoreInfo.spic keeps a list of these.
         */
        class Spic(
            var title:String?,
            var pic:String?
        ) : Serializable

        /**
         * Declares no properties, so the entries in use_coupon carry no data in this model.
         */
        class UseCoupon : Serializable
    }
}
