/*
 * Shows the signed-in user's profile tab and sends its buttons to other screens. On each resume it
 * either asks MineViewModel for fresh user info or resets the views to the signed-out state. The
 * observed response is saved into AccountHelper and then read back by initUserInfo to fill the
 * name, avatar, balance, points and merchant button. onClick lets the about and settings entries
 * open freely and sends every other tap to the login screen unless AccountHelper reports a login.
 * The private hasStore flag is set while the merchant button is filled, and on tap it decides
 * which store screen that button opens.
 */
package com.milavel.sd.gxyy.yyyw.main.tab

import android.content.Intent
import android.view.View
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.ui.address.activity.AddressListActivity
import com.milavel.sd.gxyy.yyyw.ui.huanxin.activity.MyChatActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.AboutUsActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.BalanceAmountActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponListActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.HistoryRecordActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.IntegralActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.IntegralSignInActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.MyFavActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.MyFocusActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.SettingActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.UserInfoActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.VipActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderActivity
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreCenterActivity
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreSettledActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_tab4_layout.*

class Tab4Fragment : BaseVMFragment<MineViewModel>(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_tab4_layout

    // Gives BaseVMFragment the class that matches its type parameter, so mViewModel is a
    // MineViewModel.
    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

    // Registers this fragment as the single click listener for all 21 tappable views, so onClick
    // must tell them apart by view identity. It then shows or hides the merchant and customer
    // service entries by the channel value readUmengMeta returns.
    override fun initWidget(root: View) {
        super.initWidget(root)
        userHeadImg.setOnClickListener(this)
        loginBtn.setOnClickListener(this)
        mineCoupon.setOnClickListener(this)
        mineFocus.setOnClickListener(this)
        mineFav.setOnClickListener(this)
        mineHistory.setOnClickListener(this)
        myOrderTv.setOnClickListener(this)
        mOrderUnPay.setOnClickListener(this)
        mOrderUnUsed.setOnClickListener(this)
        mOrderUnReceived.setOnClickListener(this)
        mOrderUnComment.setOnClickListener(this)
        mOrderSaleAfter.setOnClickListener(this)
        mineAdsManage.setOnClickListener(this)
        mineOnlineCustomerService.setOnClickListener(this)
        mineAboutUs.setOnClickListener(this)
        mineSetting.setOnClickListener(this)
        mineMcCenter.setOnClickListener(this)
        mineJFSignInBtn.setOnClickListener(this)
        userAccountVipLayout.setOnClickListener(this)
        balanceAmountLayout.setOnClickListener(this)
        integralLayout.setOnClickListener(this)
        //华为渠道去除在线客服和商家入口
        if (readUmengMeta() != "channel_huawei") {
            mineMcCenter.visibility = View.VISIBLE
        } else {
            mineOnlineCustomerService.visibility = View.GONE
            mineMcCenter.visibility = View.GONE
        }
    }


    override fun startObserve() {
        super.startObserve()
        // AccountHelper.login must run first, because initUserInfo reads AccountHelper.user rather
        // than the emitted value; swapping the calls would show the previous user's data.
        // hintLayout runs last, so the views it hides stay hidden after each update.
        mViewModel.userInfoResp.observe(this, {
            AccountHelper.login(it)
            initUserInfo()
            hintLayout()
        })
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Error code 10154 reruns the resume logic. If AccountHelper still reports a login, user
        // info is requested again; otherwise the signed-out defaults are applied.
        if (error.code == 10154) {
            onResume()
        }
    }

    // Runs on every return to this tab, so balance, points and store status are fetched fresh. The
    // logged-in path only starts the request and leaves all view updates to the observer in
    // startObserve.
    override fun onResume() {
        super.onResume()
        if (AccountHelper.isLogin()) {
            mViewModel.getUserInfo()
        } else {
            // Signed-out defaults also reset hasStore and re-enable the merchant button, in case a
            // previous user's disabled store had turned it off.
            loginBtn.visibility = View.VISIBLE
            nickNameTv.text = "未登录"
            userHeadImg.setImageResource(R.mipmap.ic_head_default)
            mineMcCenter.text = "商家申请入住"
            mineMcCenter.isEnabled = true
            hasStore = false
            // Balance and points show "0" here because no user data is loaded on this path.
            mineAmountTv.text = "0"
            mineJFValueTv.text = "0"
            userAccountVipLayout.visibility = View.GONE
        }
        // Runs on both paths, so the VIP layout and the sign-in layout always end up hidden after
        // a resume, whatever the login state.
        hintLayout()
    }

    // Hides the VIP and sign-in layouts and detaches the points row's click listener. It is called
    // after each user-info update and at the end of onResume, so it overrides the visibility that
    // initUserInfo gives userAccountVipLayout.
    private fun hintLayout() {
        userAccountVipLayout.visibility = View.GONE
        mineVipSignInLayout.visibility = View.GONE
        integralLayout.setOnClickListener(null)
    }

    // Fills the header from AccountHelper instead of a parameter, so the caller must store the new
    // user before calling this.
    private fun initUserInfo() {
        when (AccountHelper.isLogin()) {
            true -> {
                // On the logged-in path, the name, avatar, balance and points all come from the
                // stored user object.
                loginBtn.visibility = View.GONE
                userAccountVipLayout.visibility = View.VISIBLE
                nickNameTv.text = AccountHelper.user.nickname
                GlideUtils.loadPhoto(
                    mContext!!,
                    userHeadImg,
                    StringUtils.getPhoto(AccountHelper.user.pic),
                    false
                )
                // hasStore and isEnabled are reset before the status check, so only the current
                // store status decides them and no earlier user's state carries over.
                hasStore = false
                mineMcCenter.isEnabled = true
                mineAmountTv.text = AccountHelper.user.balance
                mineJFValueTv.text = AccountHelper.user.integral
                // A store counts only when store_info is present and both its id and name are
                // non-empty. A null id or name also fails the check, because the safe-call result
                // is then null and null == false is false. In every other case the button offers a
                // merchant application.
                if (AccountHelper.user.store_info != null && AccountHelper.user.store_info?.id?.isEmpty() == false
                    && AccountHelper.user.store_info?.name?.isEmpty() == false
                ) {
                    // Worked case: status "1" with id and name set labels the button as merchant
                    // center and sets hasStore, so a tap opens StoreCenterActivity. Status "0" or
                    // "2" only relabels the button and leaves hasStore false, so a tap opens
                    // StoreSettledActivity. Any other status keeps the text set earlier.
                    when (AccountHelper.user.store_info?.status) {
                        "0" -> {
                            mineMcCenter.text = "审核中"
                        }
                        "1" -> {
                            mineMcCenter.text = "商家中心"
                            hasStore = true
                        }
                        "2" -> {
                            mineMcCenter.text = "申请入驻失败"
                        }
                        "3" -> {
                            //店铺已禁用
                            mineMcCenter.text = "店铺已禁用"
                            // Disabling the button is the only case that blocks the merchant tap;
                            // the reset above re-enables it on the next update.
                            mineMcCenter.isEnabled = false
                        }
                        else -> {

                        }
                    }
                } else {
                    //商家申请入住
                    mineMcCenter.text = "商家申请入住"
                }
            }
            false -> {
                // An empty stored phone also clears the token, in addition to showing the guest
                // state.
                if (AccountHelper.phone.isEmpty()) {
                    AccountHelper.token = ""
                }
                //游客模式
                loginBtn.visibility = View.VISIBLE
                userAccountVipLayout.visibility = View.GONE
                nickNameTv.text = "未登录"
                userHeadImg.setImageResource(R.mipmap.ic_head_default)
                mineMcCenter.text = "商家申请入住"
                hasStore = false
            }
        }
    }

    // About and settings open without a login check. Every other registered view first requires
    // AccountHelper.isLogin, and without a login the tap opens LoginActivity instead of its own
    // screen.
    override fun onClick(v: View?) {
        when (v) {
            mineAboutUs -> {
                mContext?.startActivity(Intent(mContext, AboutUsActivity::class.java))
            }
            mineSetting -> {
                mContext?.startActivity(Intent(mContext, SettingActivity::class.java))
            }
            else -> { //需要登录
                when (AccountHelper.isLogin()) {
                    false -> {
                        mContext?.startActivity(Intent(mContext, LoginActivity::class.java))
                    }
                    true -> {
                        when (v) {
                            userHeadImg -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        UserInfoActivity::class.java
                                    )
                                )
                            }
                            mineCoupon -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        CouponListActivity::class.java
                                    )
                                )
                            }
                            mineFocus -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        MyFocusActivity::class.java
                                    )
                                )
                            }
                            mineFav -> {
                                mContext?.startActivity(Intent(mContext, MyFavActivity::class.java))
                            }
                            mineHistory -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        HistoryRecordActivity::class.java
                                    )
                                )
                            }
                            // The six order entries all open OrderActivity and differ only in the
                            // "index" extra. myOrderTv passes 0, then mOrderUnPay, mOrderUnUsed,
                            // mOrderUnReceived, mOrderUnComment and mOrderSaleAfter pass 1 to 5 in
                            // that order.
                            myOrderTv -> {
                                mContext?.let {
                                    val intent = Intent(it, OrderActivity::class.java)
                                    intent.putExtra("index", 0)
                                    it.startActivity(intent)
                                }

                            }
                            mOrderUnPay -> {
                                mContext?.let {
                                    val intent = Intent(it, OrderActivity::class.java)
                                    intent.putExtra("index", 1)
                                    it.startActivity(intent)
                                }
                            }
                            mOrderUnUsed -> {
                                mContext?.let {
                                    val intent = Intent(it, OrderActivity::class.java)
                                    intent.putExtra("index", 2)
                                    it.startActivity(intent)
                                }
                            }
                            mOrderUnReceived -> {
                                mContext?.let {
                                    val intent = Intent(it, OrderActivity::class.java)
                                    intent.putExtra("index", 3)
                                    it.startActivity(intent)
                                }
                            }
                            mOrderUnComment -> {
                                mContext?.let {
                                    val intent = Intent(it, OrderActivity::class.java)
                                    intent.putExtra("index", 4)
                                    it.startActivity(intent)
                                }
                            }
                            mOrderSaleAfter -> {
                                mContext?.let {
                                    val intent = Intent(it, OrderActivity::class.java)
                                    intent.putExtra("index", 5)
                                    it.startActivity(intent)
                                }
                            }
                            mineAdsManage -> {
                                //地址管理
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        AddressListActivity::class.java
                                    )
                                )

                            }
                            // Starts the chat through the fragment's own startActivity, unlike the
                            // other branches, which go through mContext. The service number is
                            // passed under the extra_service_im_number key.
                            mineOnlineCustomerService -> {
                                val intent = Intent(mContext, MyChatActivity::class.java)
                                intent.putExtra(
                                    "extra_service_im_number",
                                    "YOUR_SERVICE_IM_NUMBER"
                                )
                                startActivity(intent)
                            }
                            mineMcCenter -> { //商家中心
                                // hasStore holds the result of the last initUserInfo or onResume,
                                // so a tap follows the store status shown at that moment.
                                if (hasStore) {
                                    mContext?.startActivity(
                                        Intent(
                                            mContext,
                                            StoreCenterActivity::class.java
                                        )
                                    )
                                } else {
                                    mContext?.startActivity(
                                        Intent(
                                            mContext,
                                            StoreSettledActivity::class.java
                                        )
                                    )
                                }
                            }
                            userAccountVipLayout -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        VipActivity::class.java
                                    )
                                )
                            }
                            integralLayout -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        IntegralActivity::class.java
                                    )
                                )
                            }
                            balanceAmountLayout -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        BalanceAmountActivity::class.java
                                    )
                                )
                            }
                            mineJFSignInBtn -> {
                                mContext?.startActivity(
                                    Intent(
                                        mContext,
                                        IntegralSignInActivity::class.java
                                    )
                                )
                            }

                            else -> {

                            }
                        }
                    }
                }

            }
        }
    }

    // Set only by onResume and initUserInfo and read only by the merchant button tap. It is true
    // only when the loaded store has id, name and status "1".
    private var hasStore = false
}
