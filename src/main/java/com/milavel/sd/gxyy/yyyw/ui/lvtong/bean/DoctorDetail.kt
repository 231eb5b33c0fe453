/*
 * Models a doctor record that carries a nested Service list and a Cont block. Every field except
 * isCheck is a nullable var, so absent values stay null rather than failing construction.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

data class DoctorDetail(
        var abbreviation: String?,
        var aid: String?,
        var cont: Cont?,
        var dep_name: String?,
        var id: String?,
        var intro: String?,
        var isAttention: String?,
        var name: String?,
        var pic: String?,
        var share_h5: String?,
        var service: List<Service>?,
        var speciality: String?,
        var tid: String?,
        var tname: String?
)
{
    /**
     * Only isCheck has a default (false), so callers may omit it and change it later because it is
     * a var.
     */
    data class Service(
            var id: String?,
            var intro: String?,
            var name: String?,
            var pay_type: String?,
            var price: String?,
            var isCheck : Boolean = false
    )

    /**
     * Every field here is a nullable String with no default, so all eight must be passed.
     */
    data class Cont(
            var add_time: String?,
            var id: String?,
            var t1: String?,
            var t2: String?,
            var t3: String?,
            var v1: String?,
            var v2: String?,
            var v3: String?
    )
}
