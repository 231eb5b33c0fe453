/*
 * Shows a pager of article lists with one page and tab per ArticleType, plus toolbar buttons that
 * open search and the message center. initData asks DiscoverViewModel to load types through
 * getArticleTypes_2, and startObserve watches articleTypes. Each value posted there goes through
 * injectDataToViewPager, which rebuilds the shared fragments list, installs a new adapter and
 * links the tab strip.
 */
package com.milavel.sd.gxyy.yyyw.main.tab

import android.content.Intent
import android.util.Pair
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleListFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageCenterActivity
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import kotlinx.android.synthetic.main.fragment_tab2_layout.*

class Tab2Fragment : BaseVMFragment<DiscoverViewModel>(), View.OnClickListener {

    override fun initWidget(root: View) {
        super.initWidget(root)
        ivSearch.setOnClickListener(this)
        ivMsgNotice.setOnClickListener(this)
    }

    // Matches the clicked view by identity against the synthetic views, and skips navigation when
    // mContext is null.
    override fun onClick(v: View?) {
        when (v) {
            ivSearch -> {
                mContext?.run {
                    val intent = Intent(this, SearchActivity::class.java)
                    // The search screen gets searchType "2" here, while Tab3Fragment sends "6"
                    // from its own search box.
                    intent.putExtra("searchType", "2")
                    startActivity(intent)
                }
            }

            ivMsgNotice -> {
                mContext?.run {
                    val intent = Intent(this, MessageCenterActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.getArticleTypes_2()
    }

    override fun startObserve() {
        super.startObserve()
        // The fragment itself is the lifecycle owner, so updates arrive only while it is active.
        mViewModel.articleTypes.observe(this) {
            injectDataToViewPager(it)
        }
    }

    // The adapter reads from this list by position, so it must be filled before the adapter is
    // set.
    private val fragments = arrayListOf<Pair<String, Fragment>>()

    private fun injectDataToViewPager(arrayList: List<ArticleType>) {
        // Clearing first makes each new emission replace the pages instead of adding to them.
        fragments.clear()
        // A null id becomes an empty string passed to ArticleListFragment.show. For example, types
        // named A and B give two pages in that order.
        for (item in arrayList) {
            fragments.add(
                Pair(
                    item.name,
                    ArticleListFragment.show(item.id ?: "")
                )
            )
        }
        // A new adapter is built on each call, so the pager asks again for the count and the
        // items; getItem hands back the fragments built above.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return fragments[position].first
            }
        }
        // Must run after the adapter is set, because the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab2_layout
    }

    override fun providerVMClass(): Class<DiscoverViewModel> {
        return DiscoverViewModel::class.java
    }
}
