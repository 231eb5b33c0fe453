package com.milavel.sd.gxyy.yyyw.ui.store.bean

/**
 * @desc 账单流水
 */
data class StoreBillFlowItem(var add_time: String? = "",
                             var id: String? = "",
                             var log_type: String? = "",
                             var money: String? = "",
                             var order_sn: String? = "",
                             var pay_class: String? = "",
                             var tx_status: String? = "",
                             var status: String? = "") {



}
