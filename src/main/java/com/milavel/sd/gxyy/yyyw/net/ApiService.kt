/*
 * Declares the app's HTTP API as a Retrofit interface. Each suspend method maps to one server
 * path, and Retrofit builds the request from the annotations and decodes the reply into an
 * ApiResponse wrapper typed by the expected payload. Most calls send form-encoded fields; some
 * take a MultipartBody the caller has already built, and a few are parameterless GETs or POSTs.
 * Several methods share one path and differ only in fixed field values such as type or source, so
 * the server branches on those fields. The companion object holds the server root and absolute
 * links to document pages that share one path and differ only in a type query value.
 */
package com.milavel.sd.gxyy.yyyw.net

import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.main.bean.ChannelAppConfig
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.net.bean.EmptyBean
import com.milavel.sd.gxyy.yyyw.pay.bean.OrderCashInfo
import com.milavel.sd.gxyy.yyyw.pay.bean.WechatResult
import com.milavel.sd.gxyy.yyyw.ui.account.bean.RespTokenUidPhone
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleComment
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType
import com.milavel.sd.gxyy.yyyw.ui.home.bean.HomeDataBean
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantBillOrder
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantDetail
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantItem
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceConfigOrder
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail
import com.milavel.sd.gxyy.yyyw.ui.home.bean.OperateItemBean
import com.milavel.sd.gxyy.yyyw.ui.home.bean.ServiceConfigCouponBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.DoctorDetail
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.FilterItem
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDoctorListBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPHospitalListBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPOrderSureReg
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.HospitalDetail
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.SureOrderResp
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartAvailableCouponBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartItem
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CommentListBean
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodCommentDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodDetail
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmCommitResp
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.OrderConfirmResp
import com.milavel.sd.gxyy.yyyw.ui.message.bean.MessageItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.BalanceAmountItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponDetail
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FavItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FocusItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.HelpCenterItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.RechargeIndexItem
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.RechargeSubOrderResp
import com.milavel.sd.gxyy.yyyw.ui.order.bean.AfterSaleDetailBean
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsDetailBean
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LogisticsListBean
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderBuyAgain
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderItem
import com.milavel.sd.gxyy.yyyw.ui.qrcode.bean.CheckBindResp
import com.milavel.sd.gxyy.yyyw.ui.search.bean.SearchHot
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineCashDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.OfflineReceiveRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordDetail
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreApplyRecordItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreBillFlowItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawDetailBean
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawReqResp
import com.milavel.sd.gxyy.yyyw.upgrade.VersionInfo
import com.milavel.sd.gxyy.yyyw.utils.TDevice

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    /**
     * Shared constants, reachable as ApiService.BASE_URL and so on without any generated instance,
     * so screens can link to documents without going through a network call.
     */
    companion object {
        /**
         * Scheme and host only, with no trailing slash. The document links below append a path
         * that starts with '/', so a trailing slash here would put a double slash into every one
         * of them. Endpoint paths in the annotations also start with '/', and Retrofit resolves
         * such paths against the host root of whatever base URL it is built with, ignoring any
         * path segment on that base.
         */
        const val BASE_URL = "https://api.service.example"

        /**
         * Expands at compile time to BASE_URL followed by /api/xy/xy?type=1. Every document link
         * uses this same path, so the type query value alone picks the page.
         */
        const val PROTOCOL_PRIVACY_POLICY = "$BASE_URL/api/xy/xy?type=1"//隐私权政策

        /**
         * Built the same way with type=2. Const values are inlined into the code that reads them,
         * so any change to BASE_URL or to these strings takes effect only after that code is
         * recompiled.
         */
        const val USER_AGREEMENT = "$BASE_URL/api/xy/xy?type=2"//用户协议

        /**
         * Uses type=3, a different query value from USER_AGREEMENT's type=2, so the two constants
         * load separate pages even though their trailing notes match. Choose between them by name
         * and value.
         */
        const val PROTOCOL_SERVICE_AGREEMENT = "$BASE_URL/api/xy/xy?type=3"//用户协议

        /**
         * The query string starts with '?' and holds a single parameter. Any extra parameter added
         * to one of these links must be joined with '&'.
         */
        const val APPOINTMENT_INSTRUCTIONS = "$BASE_URL/api/xy/xy?type=4"//服务预约须知

        /**
         * The type value is plain ASCII digits, so the string is used as-is with no URL encoding.
         */
        const val ORDER_DESCRIPTION = "$BASE_URL/api/xy/xy?type=5"//套餐购买说明

        /**
         * Same path as the other document links; only the type value, 6, tells it apart from
         * ORDER_DESCRIPTION's 5.
         */
        const val REFUND_INSTRUCTIONS = "$BASE_URL/api/xy/xy?type=6"//套餐退款说明

        /**
         * Uses type=7. Each constant is a separate literal, so editing one value leaves the others
         * unchanged.
         */
        const val AFTER_SALES_INSTRUCTIONS = "$BASE_URL/api/xy/xy?type=7"//售后须知

        /**
         * Uses type=8. Like the other links it goes straight to BASE_URL and does not pass through
         * the Retrofit endpoints below, so no field defaults apply to it.
         */
        const val STORE_WITHDRAW_AGREEMENT = "$BASE_URL/api/xy/xy?type=8"//商家提现协议

        /**
         * Uses type=9, continuing the consecutive run of values that starts at 1.
         */
        const val SETTLED_INSTRUCTIONS = "$BASE_URL/api/xy/xy?type=9"//入驻须知

        /**
         * Uses type=10 with no zero padding, so the query reads type=10 and not type=010.
         */
        const val COUPON_USED_AGREEMENT = "$BASE_URL/api/xy/xy?type=10"//优惠券使用协议

        /**
         * Its value is 20 rather than the next number after 10. The values are independent
         * literals, so adding or removing a constant never renumbers the others; keep this one
         * exactly as it is.
         */
        const val RECHARGE_AGREEMENT = "$BASE_URL/api/xy/xy?type=20"//充值协议
    }

    /**
     * 检查是否需要升级应用程序
     */
    @FormUrlEncoded
    @POST("/api/index/version")
    suspend fun homeVersion(
        @Field("device") device: String = "1"
    ): ApiResponse<VersionInfo>

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("/api/login/pwdLogin")
    suspend fun loginPwd(
        @Field("phone") phone: String,
        @Field("pwd") pwd: String,
        @Field("province") province: String = AccountHelper.getCacheLocation()?.province ?: "",
        @Field("city") city: String = AccountHelper.getCacheLocation()?.city ?: ""
    ): ApiResponse<User>

    /**
     * 用户验证码登录
     */
    @FormUrlEncoded
    @POST("/api/login/codeLogin")
    suspend fun loginCode(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("province") province: String = AccountHelper.getCacheLocation()?.province ?: "",
        @Field("city") city: String = AccountHelper.getCacheLocation()?.city ?: ""
    ): ApiResponse<User>

    /**
     * 校验手机号
     */
    @FormUrlEncoded
    @POST("/api/login/checkPhone")
    suspend fun checkPhone(
        @Field("phone") phone: String,
        @Field("code") code: String
    ): ApiResponse<RespTokenUidPhone>

    /**
     * 第三方登录 并绑定手机
     */
    @POST("/api/login/bingPhone")
    suspend fun thirdMerge(@Body file: MultipartBody): ApiResponse<User>

    /**
     * 第三方登录 设置密码
     */
    @POST("/api/login/getPwd")
    suspend fun thirdSet(@Body file: MultipartBody): ApiResponse<User>

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("/api/login/wxlogin")
    suspend fun thirdLogin(
        @Field("unionid") unionId: String,
        @Field("openid") openid: String,
        @Field("wx_name") wx_name: String,
        @Field("pic") pic: String,
        @Field("sex") sex: String,
        @Field("age") age: String,
        @Field("province") province: String = AccountHelper.getCacheLocation()?.province ?: "",
        @Field("city") city: String = AccountHelper.getCacheLocation()?.city ?: ""
    ): ApiResponse<User>

    /**
     * 修改密碼
     */
    @FormUrlEncoded
    @POST("/api/login/getPwd")
    suspend fun resetPwd(
        @Field("pwd") pwd: String,
        @Field("pwd1") pwd1: String,
    ): ApiResponse<User>

    /**
     *设置密码
     */
    @FormUrlEncoded
    @POST("/api/login/setPwd")
    suspend fun setPwd(
        @Field("pwd") pwd: String,
        @Field("pwd1") pwd1: String
    ): ApiResponse<User>

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("/api/login/register")
    suspend fun register(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("pwd") pwd: String,
        @Field("pwd1") pwd1: String,
        @Field("province") province: String = AccountHelper.getCacheLocation()?.province ?: "",
        @Field("city") city: String = AccountHelper.getCacheLocation()?.city ?: ""
    ): ApiResponse<User>

    /**
     * 获取用户信息
     */
    @POST("/api/my/index")
    suspend fun getUserInfo(): ApiResponse<User>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/api/login/sendSMS")
    suspend fun sendSMS(@Field("phone") phone: String, @Field("smsType") smsType: Int): ApiResponse<Any>


    /**
     *用户反馈---------意见反馈
     */
    @FormUrlEncoded
    @POST("/api/my/feedback")
    suspend fun feedBackAdd(
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("pic") pic: String,
        @Field("contact_way") contact_way: String,
    ): ApiResponse<Any>


    /**
     * 首页
     */
    @FormUrlEncoded
    @POST("/api/index/index")
    suspend fun homeIndex(
        @Field("name") name: String,
        @Field("rq") rq: String,
        @Field("wd") wd: String,
        @Field("jd") jd: String,
        @Field("page") page: Int
    ): ApiResponse<HomeDataBean>

    /**
     * 首页弹窗
     */
    @POST("/api/activity/alertIndex")
    suspend fun operateList(): ApiResponse<List<OperateItemBean>>

    /**
     * 绑定 微信
     */
    @FormUrlEncoded
    @POST("/api/my/bindAccount")
    suspend fun bindWechat(
        @Field("wx_name") wx_name: String,
        @Field("pic") pic: String,
        @Field("sex") sex: String,
        @Field("openid") openid: String,
        @Field("unionid") unionid: String,
        @Field("type") type: String = "1",
    ): ApiResponse<Any>


    /**
     * 绑定 支付宝
     */
    @FormUrlEncoded
    @POST("/api/my/bindAccount")
    suspend fun bindAliPay(
        @Field("ali_account") aliAccount: String,
        @Field("ali_real_name") name: String,
        @Field("type") type: String = "2",
    ): ApiResponse<Any>

    /**
     * 解绑 微信
     */
    @FormUrlEncoded
    @POST("/api/my/unbindAccount")
    suspend fun unBindWeChat(
        @Field("type") type: String = "1",
    ): ApiResponse<Any>

    /**
     * 解绑阿里
     */
    @FormUrlEncoded
    @POST("/api/my/unbindAccount")
    suspend fun unBindAliPay(
        @Field("type") type: String = "2",
    ): ApiResponse<Any>

    /**
     * 账号注销
     */
    @POST("/api/login/logOff")
    suspend fun closeAccountInterface(): ApiResponse<Any>

    /**
     * 关注点赞
     */
    @FormUrlEncoded
    @POST("/api/find/giveStars")
    suspend fun giveStar(@Field("cid") cid: String): ApiResponse<Any>


    /**
     * 更换手机号
     */
    @FormUrlEncoded
    @POST("/api/my/changePhone")
    suspend fun phoneEdit(@Field("phone") phone: String, @Field("code") code: String): ApiResponse<Any>


    /**
     * 更换头像
     */
    @POST("/api/my/editInfo")
    suspend fun updatePersonInfo(@Body file: MultipartBody): ApiResponse<Any>


    /**
     * 发现
     */
    @FormUrlEncoded
    @POST("/api/find/index")
    suspend fun findIndex(
        @Field("tid") tid: String,
        @Field("name") name: String,
        @Field("page") page: Int
    ): ApiResponse<List<ArticleItem>>


    /**
     * 发现 文章 评论
     */
    @FormUrlEncoded
    @POST("/api/find/addComment")
    suspend fun addComment(
        @Field("aid") aid: String,
        @Field("content") content: String,
        @Field("is_anonymity") is_anonymity: String,
        @Field("pid") pid: String,
        @Field("comment_id") comment_id: String,
        @Field("province") province: String?,
        @Field("city") city: String?
    ): ApiResponse<Any>


    /**
     * 发现 文章 标签
     */
    @GET("/api/find/artcleType")
    suspend fun findArticleType(): ApiResponse<List<ArticleType>>

    /**
     * 发现 文章 详情
     */
    @FormUrlEncoded
    @POST("/api/find/detail")
    suspend fun findArticleDetail(@Field("id") id: String): ApiResponse<ArticleDetail>


    /**
     * 发现 评论列表
     */
    @FormUrlEncoded
    @POST("/api/find/VidioComment")
    suspend fun getCommentList(
        @Field("id") id: String,
        @Field("px") px: String,
        @Field("page") page: Int
    ): ApiResponse<ArticleComment>


    /**
     * Sends the article id and a page number, and the page defaults to 1 when the caller leaves it
     * out. The reply is a list of the same ArticleItem type that findIndex, videoRecommend and the
     * article collect and history calls return, so one item model serves all of these lists.
     */
    @FormUrlEncoded
    @POST("/api/find/aboutArticle")
    suspend fun findAboutArticle(@Field("id") id: String, @Field("page") page: Int = 1): ApiResponse<List<ArticleItem>>

    /**
     * 发现 猜你喜欢
     */
    @FormUrlEncoded
    @POST("/api/find/vidioRecommend")
    suspend fun videoRecommend(
        @Field("id") id: String
    ): ApiResponse<List<ArticleItem>>


    /**
     * 商品 列表
     */
    @FormUrlEncoded
    @POST("/api/goods/index")
    suspend fun getGoodsIndex(
        @Field("name") name: String,
        @Field("sales_volume") sales_volume: String,
        @Field("price") price: String,
        @Field("page") page: Int = 1,
    ): ApiResponse<List<GoodItem>>

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("/api/goods/detail")
    suspend fun getGoodsDetail(
        @Field("id") id: String
    ): ApiResponse<GoodDetail>

    /**
     * 关注 列表
     */
    @FormUrlEncoded
    @POST("/api/my/attention")
    suspend fun getFocusList(
        @Field("page") page: Int,
    ): ApiResponse<List<FocusItem>>

    /**
     * 搜索 热词
     */
    @GET("/api/store/searchReferral")
    suspend fun getSearchHot(): ApiResponse<List<SearchHot>>

    /**
     * 关注 医生
     */
    @POST("/api/doctor/attention")
    @FormUrlEncoded
    suspend fun focusDoctor(@Field("did") did: String): ApiResponse<EmptyBean>

    /**
     * 医生 首页
     */
    @POST("/api/doctor/docTitle")
    suspend fun docTitle(): ApiResponse<List<FilterItem>>

    /**
     * 医生 分类列表
     */
    @POST("/api/doctor/departmentList")
    @FormUrlEncoded
    suspend fun departmentList(@Field("type") type: String): ApiResponse<List<GPDepAdsBean>>

    /**
     * 医生 机构
     */
    @POST("/api/hospital/index")
    suspend fun gpDoctorHosList(@Body file: MultipartBody): ApiResponse<List<GPHospitalListBean>>

    /**
     * 机构 详情
     */
    @POST("/api/hospital/detail")
    @FormUrlEncoded
    suspend fun getDoctorHospitalDetail(@Field("id") id: String): ApiResponse<HospitalDetail>

    /**
     * 医生 列表
     */
    @POST("/api/doctor/index")
    suspend fun gpDoctorList(@Body file: MultipartBody): ApiResponse<List<GPDoctorListBean>>




    /**
     * 医生 详情
     */
    @POST("/api/doctor/detail")
    @FormUrlEncoded
    suspend fun getDoctorDetail(@Field("id") did: String): ApiResponse<DoctorDetail>


    /**
     * 预约 去支付 -- 下单
     */
    @POST("/api/doctor/subOrder")
    suspend fun orderSureReg(@Body file: MultipartBody): ApiResponse<GPOrderSureReg>

    /**
     * 预约 申请线下 退费
     */
    @POST("/api/doctor/sureOrder")
    @FormUrlEncoded
    suspend fun applyDoctorOffline(
        @Field("did") did: String,
        @Field("smid") smid: String,
        @Field("cid") cid: String
    ): ApiResponse<SureOrderResp>


    /**
     * 微信 支付 下单
     */
    @POST("/api/order/weChatOrderPay")
    suspend fun wechatPay(@Body file: MultipartBody): ApiResponse<WechatResult>

    /**
     * 支付 宝 支付下单
     */
    @POST("/api/order/aliOrderPay")
    suspend fun aliPay(@Body file: MultipartBody): ApiResponse<String>


    /**
     * 商家 列表
     */
    @FormUrlEncoded
    @POST("/api/store/index")
    suspend fun storeIndex(
        @Field("name") name: String,
        @Field("rq") rq: String,
        @Field("wd") wd: String,
        @Field("jd") jd: String,
        @Field("page") page: Int,
    ): ApiResponse<List<MerchantItem>>


    /**
     *  商家 我的 数据
     */
    @POST("/api/merchant/index")
    suspend fun getStoreCenterData(): ApiResponse<StoreCenterBean>


    /**
     * 商家 入驻
     */
    @POST("/api/store/settled")
    suspend fun storeSettled(@Body body: MultipartBody): ApiResponse<Any>


    /**
     * 商家 详情
     */
    @FormUrlEncoded
    @POST("/api/store/storeDetail")
    suspend fun storeDetail(
        @Field("suid") suid: String,
        @Field("rq") rq: String,
        @Field("price") price: String,
    ): ApiResponse<MerchantDetail>


    /**
     * 商家 服务详情
     */
    @FormUrlEncoded
    @POST("/api/store/itemDetail")
    suspend fun serviceDetail(@Field("id") id: String): ApiResponse<MerchantServiceDetail>

    /**
     * 商家 服务 可用优惠券
     */
    @FormUrlEncoded
    @POST("/api/ptcoupon/storeSelectCoupon")
    suspend fun serviceOrderCoupon(
        @Field("id") id: String,
        @Field("price") price: String,
        @Field("num") num: String,
        @Field("cid") cid: String, //平台
        @Field("cid1") cid1: String //商家
    ): ApiResponse<ServiceConfigCouponBean>

    /**
     * 商家 服务 下单
     */
    @FormUrlEncoded
    @POST("/api/store/sureOrder")
    suspend fun storeConfigOrder(
        @Field("id") id: String,
        @Field("price") price: String,
        @Field("num") num: String,
        @Field("phone") phone: String,
        @Field("coupon_id") coupon_id: String = "",
        @Field("store_coupon_id") store_coupon_id: String = "",
    ): ApiResponse<MerchantServiceConfigOrder>

    /**
     * 订单 收银 信息
     */
    @FormUrlEncoded
    @POST("/api/order/getCashInfo")
    suspend fun getCashInfo(@Field("order_sn") order_sn: String): ApiResponse<OrderCashInfo>


    /**
     * 商家 扫码 付款 下单
     */
    @FormUrlEncoded
    @POST("/api/order/subScanOrder")
    suspend fun subScanOrder(
        @Field("suid") suid: String,
        @Field("money") money: String,
        @Field("source") source: String,
    ): ApiResponse<MerchantBillOrder>


    /**
     * 商家 线下核销记录
     */
    @FormUrlEncoded
    @POST("/api/merchant/writeOffRecord")
    suspend fun getOffCodeRecordList(
        @Field("source") source: String,
        @Field("type") type: String,
        @Field("stime") stime: String,
        @Field("etime") etime: String,
        @Field("page") page: Int,
    ): ApiResponse<List<CodeCloseRecordItem>>


    /**
     *  商家 线下核销详情
     */

    @FormUrlEncoded
    @POST("/api/merchant/scanOrderDetail")
    suspend fun getIncomeRefundRecordDetail(@Field("order_sn") orderSn: String): ApiResponse<BusinessDetail>


    /**
     *  商家 线下核销记录列表
     */
    @FormUrlEncoded
    @POST("/api/merchant/scanOrder")
    suspend fun getIncomeRefundRecord(
        @Field("type") type: String,
        @Field("stime") stime: String,
        @Field("etime") etime: String,
    ): ApiResponse<List<BusinessItem>>


    /**
     *  商家 支付成功后—浏览并收藏
     */
    @FormUrlEncoded
    @POST("/api/store/BrowseAndCollect")
    suspend fun browseAndCollect(
        @Field("sid") sid: String,
        @Field("type") type: String,
        @Field("source") source: String,
    ): ApiResponse<Any>

    /**
     *  商家  收款 码 --- 绑定商家
     */
    @FormUrlEncoded
    @POST("/api/collection_code/bindMerchant")
    suspend fun bindMerchantReceiveCode(
        @Field("code") code: String,
    ): ApiResponse<Any>

    /**
     *  商家  收款 码 --- 查询绑定的商家
     */
    @FormUrlEncoded
    @POST("/api/collection_code/selBindMerchant")
    suspend fun checkBindMerchantForCode(
        @Field("code") code: String,
    ): ApiResponse<CheckBindResp>


    /**
     *  设置交易密码
     */
    @FormUrlEncoded
    @POST("/api/merchant/setTxPwd")
    suspend fun setTxPwd(
        @Field("pwd") pwd: String,
        @Field("code") code: String,
    ): ApiResponse<Any>

    /**
     *  我的 ---- 优惠券列表
     */
    @FormUrlEncoded
    @POST("/api/coupon/index")
    suspend fun couponIndex(
        @Field("page") page: Int,
        @Field("status") status: String,
        @Field("c_type") cType: String,
    ): ApiResponse<List<CouponItem>>

    /**
     *  我的 ---- 优惠券 详情
     */
    @FormUrlEncoded
    @POST("/api/coupon/detail")
    suspend fun couponDetail(
        @Field("type") type: String,
        @Field("id") id: String,
    ): ApiResponse<CouponDetail>


    /**
     *  我的 ---- 优惠券 核销
     */
    @FormUrlEncoded
    @POST("/api/coupon/writeOffCode")
    suspend fun couponWriteOffCode(
        @Field("type") type: String,
        @Field("id") id: String,
        @Field("code") code: String,
    ): ApiResponse<Any>

    /**
     *  我的 ----我的  -- 余额 明细
     */
    @FormUrlEncoded
    @POST("/api/recharge/balanceList")
    suspend fun getBalanceList(
        @Field("log_type") log_type: String,
        @Field("status") status: String,
        @Field("stime") stime: String,
        @Field("etime") etime: String,
        @Field("page") page: Int,
    ): ApiResponse<List<BalanceAmountItem>>

    /**
     *  我的 ----我的  --- 帮助 中心
     */
    @GET("/api/store/getHelp")
    suspend fun getHelpList(): ApiResponse<List<HelpCenterItem>>

    /**
     *  我的 ---- 消息 列表
     */
    @FormUrlEncoded
    @POST("/api/msg/index")
    suspend fun msgIndex(
        @Field("message_type") msgType: String,
        @Field("page") page: Int
    ): ApiResponse<List<MessageItem>>

    /**
     *  我的 ---- 活动通知
     */
    @FormUrlEncoded
    @POST("/api/activity/index")
    suspend fun msgActivityIndex(
        @Field("page") page: Int
    ): ApiResponse<List<MessageItem>>

    /**
     *  我的 --- 消息 删除
     */
    @FormUrlEncoded
    @POST("/api/msg/del")
    suspend fun msgDelete(
        @Field("id") id: String,
        @Field("message_type") message_type: String
    ): ApiResponse<Any>

    /**
     *  我的 --- 消息 阅读
     */
    @FormUrlEncoded
    @POST("/api/msg/read")
    suspend fun msgRead(
        @Field("id") id: String,
        @Field("message_type") message_type: String
    ): ApiResponse<Any>

    /**
     *  我的 --- 余额充值 列表指数
     */
    @POST("/api/recharge/index")
    suspend fun rechargeIndex(): ApiResponse<List<RechargeIndexItem>>


    /**
     *  余额充值 充值下单
     */
    @POST("/api/recharge/subOrder")
    @FormUrlEncoded
    suspend fun rechargeSubOrder(
        @Field("money") money: String
    ): ApiResponse<RechargeSubOrderResp>


    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myCollect(
        @Field("type") type: String,
        @Field("wd") wd: String,
        @Field("jd") jd: String,
        @Field("page") page: Int = 1
    ): ApiResponse<List<FavItem>>

    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myHistoryStore(
        @Field("type") type: String,
        @Field("wd") wd: String,
        @Field("jd") jd: String,
        @Field("page") page: Int = 1,
        @Field("source") source: String = "2"
    ): ApiResponse<List<FavItem>>

    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myCollectArticle(
        @Field("page") page: Int,
        @Field("type") type: String = "4"
    ): ApiResponse<List<ArticleItem>>

    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myHistoryArticle(
        @Field("page") page: Int,
        @Field("type") type: String = "4",
        @Field("source") source: String = "2",
    ): ApiResponse<List<ArticleItem>>

    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myCollectGood(
        @Field("page") page: Int,
        @Field("type") type: String = "2"
    ): ApiResponse<List<GoodItem>>

    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myHistoryGood(
        @Field("page") page: Int,
        @Field("type") type: String = "2",
        @Field("source") source: String = "2",
    ): ApiResponse<List<GoodItem>>


    /**
     *  我的 --我的--收藏 列表， 浏览 足迹
     */
    @FormUrlEncoded
    @POST("/api/my/collect")
    suspend fun myHistoryDoctor(
        @Field("page") page: Int,
        @Field("type") type: String = "3",
        @Field("source") source: String = "2",
    ): ApiResponse<List<GPDoctorListBean>>

    /**
     * 商家 账户 流水
     */
    @FormUrlEncoded
    @POST("/api/merchant/accountFlow")
    suspend fun getAccountFlow(
        @Field("log_type") log_type: String,
        @Field("status") status: String,
        @Field("stime") stime: String,
        @Field("etime") etime: String,
        @Field("page") page: Int,
    ): ApiResponse<List<StoreBillFlowItem>>

    /**
     * 商家 --线下收款 --与线下付款记录一样  商家收款 --线下收款
     */
    @FormUrlEncoded
    @POST("/api/merchant/offineCashList")
    suspend fun getOfflineCashList(
        @Field("type") type: String,
        @Field("stime") stime: String,
        @Field("etime") etime: String,
    ): ApiResponse<List<OfflineReceiveRecordItem>>

    /**
     * 商家 --线下收款 --与线下付款记录一样  商家收款 --线下收款
     */
    @FormUrlEncoded
    @POST("/api/merchant/offineCashDetail")
    suspend fun getOfflineCashDetail(@Field("id") id: String): ApiResponse<OfflineCashDetail>


    /**
     * 商家 提现 申请
     */
    @FormUrlEncoded
    @POST("/api/merchant/tx")
    suspend fun storeWithdraw(
        @Field("pwd") pwd: String,
        @Field("money") money: String,
        @Field("type") type: String,
        @Field("ub_id") ub_id: String
    ): ApiResponse<WithdrawReqResp>

    /**
     * 商家 提现 获取银行卡列表
     */
    @POST("/api/merchant/bankCard")
    suspend fun getBankCardList(): ApiResponse<List<BankCardItem>>


    /**
     * 商家 提现 --删除银行卡
     */
    @FormUrlEncoded
    @POST("/api/merchant/delBankCard")
    suspend fun delBankCard(@Field("id") id: String): ApiResponse<Any>


    /**
     * 商家 取消入驻
     */
    @POST("/api/store/recallStore")
    suspend fun cancelSettledReq(): ApiResponse<Any>


    /**
     * 银行 列表
     */
    @POST("/api/merchant/getBank")
    suspend fun getBankList(): ApiResponse<List<BankSelectItem>>


    /**
     * 商家 添加 银行卡
     */
    @FormUrlEncoded
    @POST("/api/merchant/addBankCard")
    suspend fun addBankCard(
        @Field("uname") uname: String,
        @Field("bid") bid: String,
        @Field("cardNo") cardNo: String,
        @Field("code") code: String
    ): ApiResponse<Any>

    /**
     * 商家 入住 申请
     */
    @POST("/api/merchant/getItems")
    suspend fun getMerchantServiceItems(): ApiResponse<List<LabelItem>>


    /**
     * 商家 提现 详情
     */
    @FormUrlEncoded
    @POST("/api/merchant/txDetail")
    suspend fun storeWithdrawDetail(@Field("order_sn") orderSn: String): ApiResponse<WithdrawDetailBean>


    /**
     * 商家 申请 列表
     */
    @FormUrlEncoded
    @POST("/api/merchant/storeOrder")
    suspend fun getStoreApplyList(
        @Field("status") status: String,
        @Field("page") page: Int
    ): ApiResponse<List<StoreApplyRecordItem>>

    /**
     * 商家 申请 详情数据
     */
    @FormUrlEncoded
    @POST("/api/merchant/storeOrderDetail")
    suspend fun getStoreApplyDetail(@Field("order_sn") order_sn: String): ApiResponse<StoreApplyRecordDetail>

    /**
     * 商家 -线下核销 - 线下付款
     */
    @FormUrlEncoded
    @POST("/api/merchant/addOffineCash")
    suspend fun addOfflineCash(
        @Field("money") money: String,
        @Field("phone") phone: String,
        @Field("type") type: String,
        @Field("ids") ids: String
    ): ApiResponse<Any>

    /**
     * 订单 详情
     */
    @FormUrlEncoded
    @POST("/api/order/detail")
    suspend fun getOrderDetail(@Field("order_sn") order_sn: String): ApiResponse<OrderDetail>

    /**
     * 用户中心 -- 收货地址 列表
     */
    @FormUrlEncoded
    @POST("/api/user_address/index")
    suspend fun getAdsList(
        @Field("page") page: Int,
    ): ApiResponse<List<AddressBean>>

    /**
     * 用户中心 -- 收货地址 详情
     */
    @FormUrlEncoded
    @POST("/api/user_address/detail")
    suspend fun getAdsDetail(@Field("id") id: String): ApiResponse<AddressBean>


    /**
     * 用户中心 -- 收货地址 添加
     */
    @FormUrlEncoded
    @POST("/api/user_address/add")
    suspend fun addAds(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("address") address: String,
        @Field("is_default") is_default: String,
        @Field("provinceCode") provinceCode: String,
        @Field("cityCode") cityCode: String,
        @Field("areaCode") areaCode: String,
    ): ApiResponse<Any>


    /**
     * 用户中心 -- 收货地址 编辑
     */
    @FormUrlEncoded
    @POST("/api/user_address/edit")
    suspend fun editAds(
        @Field("id") id: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("address") address: String,
        @Field("is_default") is_default: String,
        @Field("provinceCode") provinceCode: String,
        @Field("cityCode") cityCode: String,
        @Field("areaCode") areaCode: String,
    ): ApiResponse<Any>

    /**
     * 用户中心 -- 收货地址 取消
     */
    @FormUrlEncoded
    @POST("/api/user_address/del")
    suspend fun deleteAds(@Field("id") id: String): ApiResponse<Any>

    /**
     * 首页 --- 版本升级
     */
    @FormUrlEncoded
    @POST("/api/index/andrVersion")
    suspend fun getChannelConfig(
        @Field("channel") channel: String,
        @Field("vcode") vcode: Int = TDevice.getVersionCode(AppContext.instance),
    ): ApiResponse<ChannelAppConfig>

    /**
     * 商城 -- 商品评论
     */
    @FormUrlEncoded
    @POST("/api/goods/goodsComment")
    suspend fun getGoodsComment(@Field("id") id: String, @Field("page") page: Int): ApiResponse<CommentListBean>

    /**
     * 商城 -- 商品评论 详情
     */
    @FormUrlEncoded
    @POST("/api/goods/goodsCommentDetail")
    suspend fun getGoodsCommentDetail(@Field("pid") id: String): ApiResponse<GoodCommentDetail>


    /**
     * 商城 -- 添加 商品评论
     */
    @FormUrlEncoded
    @POST("/api/goods/addGoodsComment")
    suspend fun addGoodsComment(
        @Field("pid") pid: String,
        @Field("comment_id") comment_id: String,
        @Field("content") content: String,
        @Field("is_anonymity") is_anonymity: String
    ): ApiResponse<Any>


    /**
     * 商城 -- 订单 评价 标签
     */
    @FormUrlEncoded
    @POST("/api/order/commentLabels")
    suspend fun getOrderCommentLabels(
        @Field("type") type: String
    ): ApiResponse<List<LabelItem>>

    /**
     * 商城 -- 商品 退款 列表标签
     */
    @FormUrlEncoded
    @POST("/api/order/refundReasons")
    suspend fun getOrderRefundReasons(
        @Field("type") type: String
    ): ApiResponse<List<LabelItem>>

    /**
     * 商城 -- 订单 评价
     */
    @POST("/api/order/evaluate")
    suspend fun orderEvaluate(
        @Body body: MultipartBody
    ): ApiResponse<Any>

    /**
     * 商城 -- 我的订单
     */
    @FormUrlEncoded
    @POST("/api/order/index")
    suspend fun getOrderList(
        @Field("status") status: String,
        @Field("page") page: Int,
    ): ApiResponse<List<OrderItem>>


    /**
     * 订单 -- 售后 列表
     */
    @FormUrlEncoded
    @POST("/api/customer_service/index")
    suspend fun getOrderAfterSalesList(
        @Field("page") page: Int,
    ): ApiResponse<List<OrderAfterSalesItem>>

    /**
     * 订单 -售后申请
     */
    @FormUrlEncoded
    @POST("/api/order/applyRefund")
    suspend fun orderApplyRefund(
        @Field("order_sn") order_sn: String,
        @Field("type") type: String,
        @Field("reason") reason: String,
        @Field("money") money: String = "",
    ): ApiResponse<Any>


    /**
     *    -------- 物流---
     */
    @FormUrlEncoded
    @POST("/api/Logistics/index")
    suspend fun logisticsIndex(@Field("order_sn") order_sn: String): ApiResponse<LogisticsListBean>

    /**
     * 订单 -物流 详情
     */
    @FormUrlEncoded
    @POST("/api/Logistics/detail")
    suspend fun logisticsDetail(@Field("id") id: String): ApiResponse<LogisticsDetailBean>

    /**
     * 订单 - 取消订单
     */
    @FormUrlEncoded
    @POST("/api/order/cancel")
    suspend fun orderCancel(@Field("order_sn") order_sn: String): ApiResponse<Any>

    /**
     * 订单 - 确认
     */
    @FormUrlEncoded
    @POST("/api/order/confirmReceipt")
    suspend fun orderConfirmReceipt(@Field("order_sn") order_sn: String): ApiResponse<Any>

    /**
     * 订单- 删除
     */
    @FormUrlEncoded
    @POST("/api/order/del")
    suspend fun orderDelete(@Field("order_sn") order_sn: String): ApiResponse<Any>

    /**
     * 订单- 同意商家 更多 修改
     */
    @FormUrlEncoded
    @POST("/api/order/acceptChange")
    suspend fun orderAcceptChange(@Field("order_sn") order_sn: String): ApiResponse<Any>


    /**
     * 订单- 使用 优惠券
     */
    @FormUrlEncoded
    @POST("/api/order/useCash")
    suspend fun orderUseCash(@Field("order_sn") order_sn: String): ApiResponse<Any>

    /**
     * 订单- 余额 支付
     */
    @FormUrlEncoded
    @POST("/api/order/balanceOrderPay")
    suspend fun orderBalanceOrderPay(
        @Field("order_sn") order_sn: String,
        @Field("code") code: String
    ): ApiResponse<Any>

    /**
     * 订单- 再来一单 信息
     */
    @FormUrlEncoded
    @POST("/api/order/bugAgain")
    suspend fun orderBuyAgain(@Field("order_sn") order_sn: String): ApiResponse<OrderBuyAgain>

    /**
     * 售后 -- 申请
     */
    @FormUrlEncoded
    @POST("/api/customer_service/apply")
    suspend fun customerServiceApply(
        @Field("oid") oid: String,
        @Field("type") type: String,
        @Field("apply_num") apply_num: String,
        @Field("reason") reason: String,
        @Field("desc") desc: String,
        @Field("pic") pic: String,
        @Field("telphone") telphone: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("address") address: String,
        @Field("provinceCode") provinceCode: String,
        @Field("cityCode") cityCode: String,
        @Field("areaCode") areaCode: String,
    ): ApiResponse<Any>


    /**
     * 售后 -- 详情
     */
    @FormUrlEncoded
    @POST("/api/customer_service/detail")
    suspend fun customerServiceDetail(@Field("number") number: String): ApiResponse<AfterSaleDetailBean>

    /**
     * 售后 -- 取消
     */
    @FormUrlEncoded
    @POST("/api/customer_service/cancel")
    suspend fun customerServiceCancel(@Field("number") number: String): ApiResponse<Any>

    /**
     * 售后 -- 订单  删除
     */
    @FormUrlEncoded
    @POST("/api/customer_service/del")
    suspend fun orderAfterSalesDelete(@Field("id") id: String): ApiResponse<Any>

    /**
     * 售后 -- 订单  退货填写物流
     */
    @FormUrlEncoded
    @POST("/api/customer_service/subLogistics")
    suspend fun customerServiceSubLogistics(
        @Field("number") number: String,
        @Field("company") company: String,
        @Field("code") code: String,
    ): ApiResponse<Any>

    /**
     * 首页 --领取 优惠券
     */
    @FormUrlEncoded
    @POST("/api/ptcoupon/getCoupon")
    suspend fun getCoupon(
        @Field("ids") ids: String
    ): ApiResponse<Any>

    /**
     * 首页 ---- 优惠券 列表
     */
    @FormUrlEncoded
    @POST("/api/ptcoupon/shopCoupon")
    suspend fun getCouponsAvailable(
        @Field("store_id") store_id: String
    ): ApiResponse<List<CouponsAvailableItem>>

    /**
     * 首页 ---- 可用优惠券
     */
    @FormUrlEncoded
    @POST("/api/ptcoupon/cartCoupon")
    suspend fun getCartCoupon(
        @Field("ids") ids: String
    ): ApiResponse<CartAvailableCouponBean>


    /**
     * 首页 ---- 可用优惠券
     */
    @FormUrlEncoded
    @POST("/api/ptcoupon/goodsCoupon")
    suspend fun getGoodsCoupon(
        @Field("id") id: String
    ): ApiResponse<List<CouponsAvailableItem>>

    /**
     * 购物车 ---- 列表
     */
    @POST("/api/cart/index")
    suspend fun cartListIndex(): ApiResponse<List<CartItem>>

    /**
     * 购物车 ---- 商品数量 修改
     */
    @FormUrlEncoded
    @POST("/api/cart/edit")
    suspend fun cartUpdate(
        @Field("id") id: String,
        @Field("sku_id") sku_id: String,
        @Field("num") num: Int,
        @Field("type") type: String
    ): ApiResponse<Any>

    /**
     * 购物车 ---- 添加
     */
    @FormUrlEncoded
    @POST("/api/cart/add")
    suspend fun cartStore(
        @Field("id") id: String,
        @Field("num") num: Int,
    ): ApiResponse<Any>

    /**
     * 购物车 ---- 移除 商品
     */
    @FormUrlEncoded
    @POST("/api/cart/del")
    suspend fun cartDestroy(
        @Field("ids") ids: String,
    ): ApiResponse<Any>

    /**
     * 下单 页 -- 数据 --详情
     * 直接买
     */
    @FormUrlEncoded
    @POST("/api/order/sureGoodsOrder")
    suspend fun goodsOrderEnsure(
        @Field("aid") id: String,
        @Field("cid") cid: String,
        @Field("type") type: String,
        @Field("ids") ids: String,
        @Field("num") num: String
    ): ApiResponse<OrderConfirmResp>

    /**
     * 下单 -- 直接提交订单
     */
    @FormUrlEncoded
    @POST("/api/order/subGoodsOrder")
    suspend fun goodsOrderStore(
        @Field("aid") aid: String,//地址 的 id
        @Field("cid") cid: String, // 优惠券
        @Field("type") type: String,// 1 购物车 2 直接购买
        @Field("ids") ids: String, //商品id
        @Field("num") num: String, //商品数量
        @Field("remark") remark: String, //下单 时 ，订单 的 下单留言
        @Field("invoice_status") invoice_status: String, //发票状态 1需要发票 0不需要发票
        @Field("invoice_type") invoice_type: String, //发票类型 1增值发票 2普通发票
        @Field("invoice_title") invoice_title: String, //发票抬头 1个人 2单位
        @Field("content") content: String,//发票明细
        @Field("name") name: String,//单位名称
        @Field("invoice_num") invoice_num: String, //纳税人识别号
        @Field("invoice_remarks") invoice_remarks: String,//备注信息
        @Field("address") address: String, //注册地址
        @Field("phone") phone: String, //注册电话
        @Field("bank") bank: String,//开户银行
        @Field("bank_card") bank_card: String,//银行账号
        @Field("pre_name") pre_name: String,// 收票人姓名
        @Field("pre_phone") pre_phone: String, // 收票人 电话
        @Field("pre_address") pre_address: String, //  收票人 地区
    ): ApiResponse<OrderConfirmCommitResp>

    /**
     * 历史 记录 和 收藏 删除
     */
    @FormUrlEncoded
    @POST("/api/my/delCollection")
    suspend fun delCollection(
        @Field("type") type: String,
        @Field("ids") ids: String
    ): ApiResponse<Any>


    /**
     * 意见反馈 类型
     */
    @GET("/api/my/getFdbType")
    suspend fun getFdbTypes(): ApiResponse<List<LabelItem>>


}
