/*
 * Shows the search start screen: a flexbox of hot-search tags from the view model, a flexbox of
 * past queries stored in a Room table, and a nearby merchant list that appears only when the
 * search type is "1". Tapping any tag casts the host to SearchActivity and passes the tag text to
 * switch_(1, text). insert and clear write to the DAO and then call refresh, which rebuilds the
 * record tags from getAll. changeSearchType must run before initData, because initMerchantData
 * reads searchType only at that point.
 */
package com.milavel.sd.gxyy.yyyw.ui.search.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.room.AppDatabase
import com.milavel.sd.gxyy.yyyw.room.Search
import com.milavel.sd.gxyy.yyyw.room.SearchDao
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantListAdapter
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import com.milavel.sd.gxyy.yyyw.ui.search.viewmodel.SearchViewModel
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import kotlinx.android.synthetic.main.fragment_search_record.*
import java.io.Serializable

class SearchRecordFragment : BaseVMFragment<SearchViewModel>(), View.OnClickListener {
    private val mAdapter = MerchantListAdapter(arrayListOf())
    private val mDao: SearchDao by lazy {
        AppDatabase.getInstance(AppContext.getInstance()).searchDao()
    }
    private val list: MutableList<String> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_record
    }

    override fun providerVMClass(): Class<SearchViewModel>? {
        return SearchViewModel::class.java
    }

    /**
     * Defaults to "", so the merchant section stays hidden unless "1" is set before initData.
     */
    var searchType = ""
    fun changeSearchType(searchType: String) {
        this.searchType = searchType
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.deleteRecordTv -> {
                // Confirmation dialog: only the second action, "删除", calls clear; "点错了" just
                // closes the dialog.
                QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage("您确认要清空历史搜索吗？")
                    .setTitle("提示")
                    .addAction("点错了") { dialog, index ->
                        dialog.dismiss()
                    }
                    .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        clear()
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle)
                    .show()
            }
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        deleteRecordTv.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Hot tags arrive later through the searchHot observer registered in startObserve, while
        // refresh fills the record tags straight from the DAO on this call.
        mViewModel.getHots()
        refresh()
        initMerchantData()
    }

    private fun initMerchantData() {
        if (searchType == "1") {
            localMerchantTv.visibility = View.VISIBLE
            localMerchantRv.visibility = View.VISIBLE
            localMerchantRv.layoutManager = LinearLayoutManager(mContext)
            localMerchantRv.adapter = mAdapter
            mAdapter.setOnItemClickListener { _, _, position ->
                mContext?.let { context ->
                    val suid = mAdapter.getItem(position)?.suid
                    val intent = Intent(context, MerchantDetailActivity::class.java)
                    // The casts pick a putExtra overload: a missing suid is sent as a null
                    // Serializable, and a present one as a CharSequence, both under the key
                    // "param".
                    if (suid == null) {
                        intent.putExtra("param", null as Serializable?)
                    } else {
                        intent.putExtra("param", suid as CharSequence)
                    }
                    context.startActivity(intent)
                }
            }
            //按缓存的定位请求商家列表
            val lat = AccountHelper.getCacheLocation()?.latitude ?: "0"
            // With no cached location, both coordinates fall back to the string "0";
            // getCacheLocation is read once for each coordinate.
            val long = AccountHelper.getCacheLocation()?.longitude ?: "0"
            // The result is not returned here; it arrives through refreshData and is passed to
            // mAdapter.setList in startObserve.
            mViewModel.getMerchantList(false, "", "", lat, long)
        } else {
            localMerchantTv.visibility = View.GONE
            localMerchantRv.visibility = View.GONE
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.searchHot.observe(this, Observer {
            // A null hot name becomes "", which produces an empty tag button.
            freshLocal(it.map { it.name ?: "" }, recommendFlexbox)
        })
        mViewModel.refreshData.observe(this, Observer {
            mAdapter.setList(it)
        })
    }

    /**
     * The view is inflated without a parent, so the params given to addView set its layout; every
     * child from one freshLocal call shares the same params object.
     */
    private fun addItem(value: String, params: ViewGroup.LayoutParams, layout: FlexboxLayout) {
        val child = LayoutInflater
            .from(mContext)
            .inflate(R.layout.item_list_search_record, null, false) as QMUIRoundButton
        child.text = value
        // Reads the button's current text at click time, and throws ClassCastException if the host
        // activity is not a SearchActivity.
        child.setOnClickListener {
            (mContext as SearchActivity).switch_(1, child.text.toString())
        }
        layout.addView(child, params)
    }

    private fun freshLocal(value: List<String>, layout: FlexboxLayout) {
        // Clearing first makes each call replace the tags instead of appending to them.
        layout.removeAllViews()
        val margin = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Margins in order left, top, right, bottom: 0, 5dp, 5dp, 5dp, which leaves a gap to the
        // right of and below each tag.
        margin.setMargins(
            0,
            TDevice.dipToPx(resources, 5f),
            TDevice.dipToPx(resources, 5f),
            TDevice.dipToPx(resources, 5f)
        )
        value.forEach {
            addItem(it, margin, layout)
        }
    }

    private fun clear() {
        mDao.deleteAll()
        refresh()
    }

    fun insert(query: String) {
        // An empty query is ignored, so no blank record and no refresh.
        if (!TextUtils.isEmpty(query)) {
            mDao.insert(Search(query))
            refresh()
        }
    }

    private fun refresh() {
        val listTmp = arrayListOf<String>()
        // Tags follow the order in which getAll returns rows.
        mDao.getAll().forEach {
            listTmp.add(it.value)
        }
        // With no stored rows, the no-data text is shown and the old tags are cleared.
        if (listTmp.isEmpty()) {
            recordNoDataTv.visibility = View.VISIBLE
            recordFlexbox.removeAllViews()
        } else {
            recordNoDataTv.visibility = View.GONE
            freshLocal(listTmp, recordFlexbox)
        }
    }

}
