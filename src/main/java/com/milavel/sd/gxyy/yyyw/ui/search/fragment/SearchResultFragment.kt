/*
 * Hosts one child result list chosen by searchType and forwards query changes to it. newInstance
 * sets the query and type on the instance. initWidget then creates the matching child and adds it
 * to fragment_container: "1" merchants, "2" articles, "3" GP doctors, "4" GP hospitals, "5"
 * orders, "6" goods. Any other type adds nothing. setQuery stores the text and passes it to the
 * child held for the current type. searchType has no setter, so it stays fixed after newInstance.
 */
package com.milavel.sd.gxyy.yyyw.ui.search.fragment

import android.view.View
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleListFragment
import com.milavel.sd.gxyy.yyyw.ui.home.fragment.MerchantListFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPDoctorFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPHospitalFragment
import com.milavel.sd.gxyy.yyyw.ui.mall.fragment.GoodListFragment
import com.milavel.sd.gxyy.yyyw.ui.order.fragment.OrderListFragment
import com.milavel.sd.gxyy.yyyw.ui.search.viewmodel.SearchViewModel

class SearchResultFragment : BaseVMFragment<SearchViewModel>() {
    /**
     * At most one of these child references is set, the one matching searchType; the rest stay
     * null.
     */
    private var orderListFragment: OrderListFragment? = null
    private var goodListFragment: GoodListFragment? = null
    private var mArticleListFragment: ArticleListFragment? = null
    private var mListFragment: MerchantListFragment? = null
    private var mGPDoctorFragment: GPDoctorFragment? = null
    private var mGPHospitalFragment: GPHospitalFragment? = null
    /**
     * Kept so that initWidget builds the child with the latest query, even when setQuery ran
     * before the view existed.
     */
    private var mQuery = ""
    private var searchType = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // commitAllowingStateLoss does not throw if state has already been saved, but the add can
        // then be lost on restore.
        when (searchType) {
            "1" -> {
                mListFragment = MerchantListFragment.newInstance(mQuery)
                mListFragment?.let {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, it)
                        .commitAllowingStateLoss()
                }
            }
            "2" -> {
                mArticleListFragment = ArticleListFragment.show("", mQuery)
                mArticleListFragment?.let {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, it)
                        .commitAllowingStateLoss()
                }
            }
            "3" -> {
                mGPDoctorFragment = GPDoctorFragment.show(mQuery)
                mGPDoctorFragment?.let {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, it)
                        .commitAllowingStateLoss()
                }
            }
            "4" -> {
                mGPHospitalFragment = GPHospitalFragment.show(mQuery)
                mGPHospitalFragment?.let {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, it)
                        .commitAllowingStateLoss()
                }
            }
            "5" -> {
                orderListFragment = OrderListFragment.show("", mQuery)
                orderListFragment?.let {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, it)
                        .commitAllowingStateLoss()
                }
            }
            "6" -> {
                goodListFragment = GoodListFragment.show(mQuery)
                goodListFragment?.let {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, it)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    override fun providerVMClass(): Class<SearchViewModel>? {
        return SearchViewModel::class.java
    }

    /**
     * If this runs before initWidget, the child reference is still null and the ?. call skips it;
     * mQuery then carries the value into the child's factory call.
     */
    fun setQuery(query: String) {
        this.mQuery = query
        when (searchType) {
            "1" -> {
                mListFragment?.setQuery(query)
            }
            "2" -> {
                mArticleListFragment?.setQuery(query)
            }
            "3" -> {
                mGPDoctorFragment?.setQuery(query)
            }
            "4" -> {
                mGPHospitalFragment?.setQuery(query)
            }
            "5" -> {
                orderListFragment?.setQuery(query)
            }
            "6" -> {
                goodListFragment?.setQuery(query)
            }
        }
    }

    companion object {
        /**
         * The query and type are assigned directly on the new instance instead of through an
         * arguments Bundle.
         */
        fun newInstance(query: String, searchType: String): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.mQuery = query
            fragment.searchType = searchType
            return fragment
        }
    }
}
