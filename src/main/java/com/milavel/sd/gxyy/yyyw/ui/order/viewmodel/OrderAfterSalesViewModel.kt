package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.order.bean.AfterSaleDetailBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel：售后详情
 */
class OrderAfterSalesViewModel : BaseViewModel() {

    val afterSaleApplyResp = MutableLiveData<Any>()

    val afterSaleCancelResp = MutableLiveData<Any>()

    val afterSaleDetailResp = MutableLiveData<AfterSaleDetailBean>()

    /**
     * 售后提交
     */
    fun customerServiceApply(
        oid: String,
        type: String,
        apply_num: String,
        reason: String,
        desc: String,
        pic: String,
        telphone: String,
        name: String,
        phone: String,
        province: String,
        city: String,
        county: String,
        address: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String
    ) {
        viewModelScope.launch {
            // The request runs on the IO dispatcher so the main thread is not blocked, and
            // viewModelScope cancels it when the ViewModel is cleared.
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceApply(
                    oid,
                    type,
                    apply_num,
                    reason,
                    desc,
                    pic,
                    telphone,
                    name,
                    phone,
                    province,
                    city,
                    county,
                    address,
                    provinceCode,
                    cityCode,
                    areaCode
                )
            }
            // After withContext returns, this runs on the main dispatcher of viewModelScope, which
            // assigning LiveData.value requires. If the first lambda runs while result.data is
            // null, !! throws a NullPointerException.
            result.execute(
                { afterSaleApplyResp.value = result.data!! },
                { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 售后取消
     */
    fun customerServiceCancel(number: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceCancel(number)
            }
            // The main-thread rule from customerServiceApply applies here too, and a null
            // result.data throws in the same way.
            result.execute(
                { afterSaleCancelResp.value = result.data!! },
                { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
            )
        }
    }

    /**
     * 售后详情
     */
    fun customerServiceDetail(number: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                VRetrofit.service.customerServiceDetail(number)
            }
            // The main-thread rule from customerServiceApply applies here too, and a null
            // result.data throws in the same way.
            result.execute(
                { afterSaleDetailResp.value = result.data!! },
                { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
            )
        }
    }
}
