/*
 * Search screen that keeps one container and places either a record fragment (index 0) or a result
 * fragment (index 1) in it. The search type comes from the launching intent and is handed to both
 * fragments. Typed text is trimmed in startSearch, and search then routes it through switch_ with
 * index 1. switch_ also writes the query back into the field and may record it. Both fragments are
 * created lazily and reused afterwards. While results are showing, back returns to the record view
 * instead of closing.
 */
package com.milavel.sd.gxyy.yyyw.ui.search.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.search.fragment.SearchRecordFragment
import com.milavel.sd.gxyy.yyyw.ui.search.fragment.SearchResultFragment
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    private var mRecordFragment: SearchRecordFragment? = null

    private var mResultFragment: SearchResultFragment? = null

    // Index of the fragment last placed by switch_; onBackPressed reads it to decide whether to
    // leave results or finish.
    private var mIndex: Int = 0

    private var searchType = TYPE_MERCHANT_LIST

    // String codes accepted in the "searchType" intent extra and passed unchanged to the
    // fragments.
    companion object {
        const val TYPE_MERCHANT_LIST = "1"
        const val TYPE_ARTICLE_LIST = "2"
        const val TYPE_DOCTOR_LIST = "3"
        const val TYPE_HOSPITAL_LIST = "4"
        const val TYPE_ORDER_LIST = "5"
        const val TYPE_GOODs_LIST = "6"
    }


    override fun getContentView(): Int = R.layout.activity_search


    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing extra falls back to the merchant list type.
        searchType = intent.getStringExtra("searchType") ?: TYPE_MERCHANT_LIST
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            onBackPressed()
        }
        tvSearch.setOnClickListener {
            startSearch()
        }
        search_view.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                startSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        search_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the clear icon only while the field is non-empty.
                if ((s?.length ?: 0) > 0) {
                    searchClearIv.visibility = View.VISIBLE
                } else {
                    searchClearIv.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        searchClearIv.setOnClickListener {
            search_view.setText("")
        }
    }

    private fun startSearch() {
        val content = search_view.text.toString()
        val trim = content.trim()
        // Whitespace-only input such as "   " trims to empty, so it shows a toast instead of
        // searching.
        if (TextUtils.isEmpty(trim)) {
            SimpleToast.show("请输入搜索的内容")
            return
        }
        // For example, "  abc " is searched as "abc".
        search(trim)
    }

    override fun initData() {
        super.initData()
        // Starts on the record view with an empty query.
        switch_(0, "")
        search_view!!.postDelayed({ TDevice.showSoftKeyboard(search_view!!) }, 100)
    }

    fun switch_(which: Int, query: String, save: Boolean = true) {
        search_view!!.setText(query)
        search_view!!.setSelection(query.length)
        // Recording depends on the record fragment already existing, so on the very first call
        // nothing is saved.
        if (save) mRecordFragment?.insert(query)
        mIndex = which
        when (which) {
            0 -> {
                if (mRecordFragment == null) mRecordFragment =
                    SearchRecordFragment()
                // The type is re-applied on every switch, not only when the fragment is created.
                mRecordFragment?.changeSearchType(searchType)
                addFragment(R.id.fragment_container, mRecordFragment!!)
            }
            1 -> {
                // The first search creates the result fragment with its query; later searches
                // reuse the instance and only update the query.
                if (mResultFragment == null) {
                    mResultFragment =
                        SearchResultFragment.newInstance(query, searchType)
                    mResultFragment?.let { addFragment(R.id.fragment_container, it) }
                } else if (mResultFragment != null) {
                    mResultFragment?.setQuery(query)
                    addFragment(R.id.fragment_container, mResultFragment!!)
                }
            }
        }
    }

    // Passing save = false shows results without recording the query.
    fun search(query: String, save: Boolean = true) {
        switch_(1, query, save)
        TDevice.hideSoftKeyboard(search_view!!)
    }

    override fun onBackPressed() {
        if (mIndex == 1) {
            switch_(0, "")
            return
        }
        super.onBackPressed()
    }
}
