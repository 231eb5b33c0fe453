/*
 * Shows whether the signed-in user has WeChat linked and a masked phone number, and lets them link
 * or unlink WeChat or open the phone change screen. Each onResume asks WXViewModel for fresh user
 * info. Its observer stores the user through AccountHelper and sets weChatIsBind. That flag
 * decides whether tapping the WeChat row unlinks after a confirmation dialog or starts the WeChat
 * bind flow.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.share.OpenBuilder
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.WXViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView

class AccountBindActivity : BaseVMActivity<WXViewModel>(), View.OnClickListener {


	/**
	 * Holds the last known link state; both observers set it and onClick reads it.
	 */
	private var weChatIsBind = false

	override fun getContentView(): Int {
		return R.layout.activity_account_bind_layout
	}

	override fun providerVMClass(): Class<WXViewModel>? {
		return WXViewModel::class.java
	}

	override fun initWidget() {
		super.initWidget()
		findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)

		findViewById<TextView>(R.id.wechatTv).setOnClickListener(this)
		findViewById<TextView>(R.id.phoneTv).setOnClickListener(this)
	}

	override fun startObserve() {
		super.startObserve()
		val mViewModel = getMViewModel()

		// After a successful unlink, blanks the cached user's openid and unionid and saves the
		// user again, so local state matches without a refetch.
		mViewModel.unBindWeChatAccountResponse.observe(this) {
			dismissProgressDialog()
			val user = AccountHelper.getUser()
			user.openid = ""
			user.unionid = ""
			AccountHelper.login(user)
			SimpleToast.show("解除绑定成功")
			findViewById<TextView>(R.id.wechatTv).text = "未绑定"
			weChatIsBind = false
		}

		mViewModel.userInfoResp.observe(this) {

			AccountHelper.login(it)
			// A linked account shows its wx_name, or the unlink label when that name is null or
			// empty.
			if (AccountHelper.getUser().unionid.isNullOrEmpty()) {//微信未绑定
				findViewById<TextView>(R.id.wechatTv).text = "未绑定"
				weChatIsBind = false
			} else {
				val wx_name = AccountHelper.getUser().wx_name ?: ""
				findViewById<TextView>(R.id.wechatTv).text = wx_name.takeIf { it.isNotEmpty() } ?: "解除绑定"
				weChatIsBind = true
			}

			//手机号
			val phone = AccountHelper.getUser().phone
			// Only an 11-character number is masked. For example, 13812345678 keeps indices 0..2
			// and 7..10 and shows 138****5678; any other value, including null, is shown as is.
			if (phone != null && phone.length == 11) {
				//xxx****xxxx
				findViewById<TextView>(R.id.phoneTv).text = java.lang.String.format(
					"%s****%s",
					phone.substring(0..2),
					phone.substring(7..10)
				)
			} else {
				findViewById<TextView>(R.id.phoneTv).text = phone
			}
		}
	}

	override fun onResume() {
		super.onResume()
		getMViewModel().getUserInfo()
	}

	override fun onClick(v: View?) {
		when (v) {
			findViewById<ImageView>(R.id.titleBack) -> finish()
			findViewById<TextView>(R.id.wechatTv) -> {
				if (weChatIsBind) {//解绑
					DialogView.showPubTipDialog(
						this,
						"解除关联后将无法使用微信快速登录,您确定解除吗?",
						"取消",
						"确定",
						{
							showProgressDialog()
							getMViewModel().unBindWeChat()
						}
					)
				} else {//绑定
					weChatBind()
				}
			}
			findViewById<TextView>(R.id.phoneTv) -> {
				getMContext()?.run {
					startActivity(
						Intent(
							this,
							UpdatePhoneActivity::class.java
						)
					)
				}
			}
		}
	}

	private fun weChatBind() {
		val open = OpenBuilder.with(this)
			.useWechat("YOUR_WECHAT_APP_ID")
		// On success it calls onResume to reload user info, so the row shows the new link.
		open.bind(object : OpenBuilder.Callback {
			override fun onSuccess(success: Boolean) {
				SimpleToast.show("绑定成功")
				onResume()
			}

			override fun onFailed() {
				SimpleToast.show(getString(R.string.login_hint))
			}
		})
	}

}
