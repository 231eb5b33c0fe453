/*
 * Shows the login screen, with an SMS-code login page and a password login page in a ViewPager
 * with tabs, plus entry points to registration and WeChat login. initData builds the pages and
 * wires the TabLayout. The selected tab gets an inflated custom view with larger text, and that
 * view is removed when the tab loses selection.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.share.OpenBuilder
import com.milavel.sd.gxyy.yyyw.ui.account.fragment.LoginPwdFragment
import com.milavel.sd.gxyy.yyyw.ui.account.fragment.LoginSmsFragment
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.LoginViewModel
import com.milavel.sd.gxyy.yyyw.utils.setTColor

class LoginActivity : AccountBaseActivity<LoginViewModel>() {


	override fun initWidget() {
		super.initWidget()
		findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }

		findViewById<TextView>(R.id.registerTv).setOnClickListener {
			getMContext()?.run {
				startActivity(Intent(this, RegisterActivity::class.java))
			}
		}

		findViewById<ImageView>(R.id.weChatLoginIv).setOnClickListener {
			val open = OpenBuilder.with(this).useWechat("YOUR_WECHAT_APP_ID")
			open.login(null)
		}

		// Resets the token stored in AccountHelper each time the widgets are set up.
		AccountHelper.setToken("")
	}


	override fun initData() {
		super.initData()

		// The order of this list sets the tab order: index 0 is the SMS page and index 1 is the
		// password page.
		val list = mutableListOf<Pair<String, Fragment>>()


		list.add(Pair("快捷登录", LoginSmsFragment()))
		list.add(Pair("密码登录", LoginPwdFragment()))

		findViewById<ViewPager>(R.id.viewPager).apply {
			this.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
				override fun getItem(position: Int): Fragment {
					return list[position].second
				}

				override fun getCount(): Int {
					return list.size
				}

				override fun getPageTitle(position: Int): CharSequence? {
					return list[position].first
				}
			}
		}

		findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
		findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
			TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab?) {

			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
				// Clearing the custom view returns the tab to its default look.
				tab?.customView = null
			}

			override fun onTabSelected(tab: TabLayout.Tab?) {
				replaceTabCustomView(tab)
			}

		})
		// The listener is added after the first tab is already selected, so onTabSelected does not
		// fire for it, and it is styled here by hand.
		replaceTabCustomView(findViewById<TabLayout>(R.id.tabLayout).getTabAt(0))
	}


	/**
	 * Inflates a new layout on each call, hides its btmView, and copies the tab's title into
	 * selectTv at 23sp in black_333333 before installing it. If selectTv is absent, the tab is
	 * left unchanged.
	 */
	fun replaceTabCustomView(tab: TabLayout.Tab?) {
		tab?.run {
			val tabView =
				LayoutInflater.from(this@LoginActivity)
					.inflate(R.layout.view_tab_login_select_layout, null)
			tabView.findViewById<TextView>(R.id.selectTv)?.apply {
				tabView.findViewById<View>(R.id.btmView)?.visibility = View.GONE
				this.text = this@run.text
				this.textSize = 23f
				this.setTColor(R.color.black_333333)
				this@run.customView = tabView
			}
		}
	}

	override fun getContentView(): Int {
		return R.layout.activity_login
	}

	override fun providerVMClass(): Class<LoginViewModel>? {
		return LoginViewModel::class.java
	}
}
