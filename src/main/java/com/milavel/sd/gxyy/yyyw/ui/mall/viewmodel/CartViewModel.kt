/*
 * Loads, updates and deletes cart items and fetches a coupon result for a set of ids, each through
 * one remote service call. Every method runs its call on Dispatchers.IO inside withContext. Then
 * execute either stores result.data in the matching LiveData for observers, or passes the message
 * and code to onFailure. Each method writes only its own LiveData, so calls need no fixed order.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartAvailableCouponBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CartViewModel : BaseViewModel() {
    val cartListData = MutableLiveData<List<CartItem>>()
    /**
     * Typed Any? so that a null payload from a successful call can still be posted.
     */
    val cartUpdateResp = MutableLiveData<Any?>()
    val cartDeleteResp = MutableLiveData<Any?>()
    val cartAvailableCouponResp = MutableLiveData<CartAvailableCouponBean>()

    fun getCartCoupon(ids: String) = onLaunch(BaseViewModel.TYPE_DEFAULT) {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.getCartCoupon(ids)
        }
        execute(result, {
            cartAvailableCouponResp.value = result.data
        }, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    fun cartListIndex() = onLaunch(BaseViewModel.TYPE_DEFAULT) {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.cartListIndex()
        }
        execute(result, {
            cartListData.value = result.data
        }, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    fun cartUpdate(cartId: String, skuId: String, num: Int, type: String) = onLaunch(BaseViewModel.TYPE_DEFAULT) {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.cartUpdate(cartId, skuId, num, type)
        }
        execute(result, {
            cartUpdateResp.value = result.data
        }, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }

    //删除购物车
    fun deleteCart(cartIds: String) = onLaunch(BaseViewModel.TYPE_DEFAULT) {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.cartDestroy(cartIds)
        }
        execute(result, {
            // Observers get the delete payload only; cartListData changes only when cartListIndex
            // runs again.
            cartDeleteResp.value = result.data
        }, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }
}
