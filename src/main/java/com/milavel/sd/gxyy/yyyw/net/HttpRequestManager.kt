package com.milavel.sd.gxyy.yyyw.net

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawDetailBean
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawReqResp

/**
 * 商家账户相关请求，每个方法对应 ApiService 的一个接口
 */
object HttpRequestManager {

    //添加银行卡
    suspend fun bindBankCard(uname: String, bid: String, cardNo: String, code: String): ApiResponse<Any> =
        VRetrofit.service.addBankCard(uname, bid, cardNo, code)

    //发送短信验证码
    suspend fun sendSmsCode(phone: String, smsType: Int): ApiResponse<Any> =
        VRetrofit.service.sendSMS(phone, smsType)

    //设置提现密码
    suspend fun setTxPwd(pwd: String, code: String): ApiResponse<Any> =
        VRetrofit.service.setTxPwd(pwd, code)

    //删除银行卡
    suspend fun delBank(id: String): ApiResponse<Any> = VRetrofit.service.delBankCard(id)

    //解绑微信
    suspend fun unBindWeChat(): ApiResponse<Any> = VRetrofit.service.unBindWeChat()

    //解绑支付宝
    suspend fun unBindAliAccount(): ApiResponse<Any> = VRetrofit.service.unBindAliPay()

    //商家中心数据
    suspend fun getStoreData(): ApiResponse<StoreCenterBean> = VRetrofit.service.getStoreCenterData()

    //支持的银行列表
    suspend fun getBankList(): ApiResponse<List<BankSelectItem>> = VRetrofit.service.getBankList()

    //已绑定的银行卡列表
    suspend fun getBankCardList(): ApiResponse<List<BankCardItem>> = VRetrofit.service.getBankCardList()

    //提现详情
    suspend fun storeWithdrawDetail(orderSn: String): ApiResponse<WithdrawDetailBean> =
        VRetrofit.service.storeWithdrawDetail(orderSn)

    //申请提现
    suspend fun storeWithdraw(pwd: String, money: String, type: String, ub_id: String): ApiResponse<WithdrawReqResp> =
        VRetrofit.service.storeWithdraw(pwd, money, type, ub_id)

    //绑定支付宝
    suspend fun bindAliAccount(aliAccount: String, name: String): ApiResponse<Any> =
        VRetrofit.service.bindAliPay(aliAccount, name)
}
