/*
 * Mall tab. Its search box opens search with searchType "6", and its cart icon opens the cart only
 * for a logged-in user, sending anyone else to login. The goods list is hosted as a child fragment
 * in goodContainer, and is added only when none is there yet.
 */
package com.milavel.sd.gxyy.yyyw.main.tab

import android.content.Intent
import android.view.View

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.ShopCarActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.fragment.GoodListFragment
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import kotlinx.android.synthetic.main.fragment_tab3_layout.*

class Tab3Fragment : BaseFragment() {

    override fun initWidget(root: View) {
        super.initWidget(root)
        searchTv.setOnClickListener {
            mContext?.run {
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("searchType", "6")
                startActivity(intent)
            }
        }
        ivShopCar.setOnClickListener {
            // Login state is checked at click time, so a login made after the view was created
            // takes effect.
            if (AccountHelper.isLogin()) {
                mContext?.run {
                    val intent = Intent(this, ShopCarActivity::class.java)
                    startActivity(intent)
                }
            } else {
                mContext?.run {
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // A GoodListFragment that the child fragment manager has restored is already in the
        // container, so this check keeps it from being added twice.
        if (childFragmentManager.findFragmentById(R.id.goodContainer) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.goodContainer, GoodListFragment())
                .commit()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab3_layout;
    }
}
