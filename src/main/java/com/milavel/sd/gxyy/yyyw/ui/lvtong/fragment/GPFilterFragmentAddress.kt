/*
 * Lets the user pick a province and then one of its cities from the bundled ProvinceCity.json
 * asset, with provinces in the left list and the chosen province's cities in the right list.
 * initData reads and parses the asset, builds both adapters and then applies any selection that
 * was stored earlier, for example by show. Tapping a province reloads the right list and
 * preselects its first city. Confirm copies both adapters' selections into currentItem and
 * currentItemChild and reports them to the listener with code 2. Cancel also reports code 2.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPFilterLeftAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPFilterRightAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_.OnFilterListener
import kotlinx.android.synthetic.main.gp_fragment_filter_layout.*
import org.json.JSONArray

class GPFilterFragmentAddress : BaseFragment() {


    var filterListener: OnFilterListener? = null
    /**
     * Keeps the left adapter's highlight in step with this field, but only once initData has
     * created the adapter.
     */
    var currentItem: GPDepAdsBean? = null
        set(value) {
            field = value
            leftAdapter?.currentItem = value
        }
    /**
     * The value is stored only while currentItem is non-null, so a city set with no province
     * selected is dropped. It also reloads the right list and scrolls both lists to the matching
     * entries by name.
     */
    var currentItemChild: GPDepAdsBean.Child? = null
        set(value) {
            val dep = currentItem
            if (dep != null) {
                field = value
                rightAdapter?.setList(dep.child)
                rightAdapter?.currentItem = value

                // The view may not exist yet when called before the fragment is shown
                data?.forEachIndexed { index, depAds ->
                    if (depAds.name == currentItem?.name) {
                        leftRv?.scrollToPosition(index)
                    }
                }
                // The loop does not stop at the first match, so if names repeat, the last matching
                // city wins the final scroll.
                dep.child.forEachIndexed { index, child ->
                    if (child.name == currentItemChild?.name) {
                        rightRv?.scrollToPosition(index)
                    }
                }
            }
        }

    var data: List<GPDepAdsBean>? = null


    companion object {
        fun show(
            dep: GPDepAdsBean?,
            child: GPDepAdsBean.Child?,
            filterListener: OnFilterListener
        ): GPFilterFragmentAddress {
            return GPFilterFragmentAddress().apply {
                // The province must be set before the city, because the city setter ignores its
                // value while currentItem is null. Both adapters are still null here, so only the
                // fields are stored.
                currentItem = dep
                currentItemChild = child
                this.filterListener = filterListener
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.gp_fragment_filter_layout
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        leftRv.layoutManager = LinearLayoutManager(mContext)
        rightRv.layoutManager = LinearLayoutManager(mContext)
        cancelTv.setOnClickListener {
            filterListener?.cancel(2)
        }
        ensureTv.setOnClickListener {
            // Pulls the current selections back from the adapters. Assigning the city also
            // re-lists and scrolls the right list before the listener is called.
            currentItem = leftAdapter?.currentItem
            currentItemChild = rightAdapter?.currentItem
            filterListener?.ensureAddress(
                2,
                currentItem,
                currentItemChild
            )
        }

    }

    var leftAdapter: GPFilterLeftAdapter? = null
    var rightAdapter: GPFilterRightAdapter? = null

    override fun initData() {
        super.initData()
        val province = formatListData(openAssetsAdsInfo())
        data = province
        leftAdapter = GPFilterLeftAdapter(province)
        leftAdapter?.setOnItemClickListener { _, _, position ->
            currentItem = data!![position]
            // Switching province always resets the city selection to that province's first city.
            currentItemChild = currentItem!!.child[0]
            rightAdapter?.setList(currentItem!!.child)
            rightAdapter?.currentItem = currentItem!!.child[0]
            rightRv.scrollToPosition(0)
        }
        leftRv.adapter = leftAdapter
        rightAdapter = GPFilterRightAdapter(mutableListOf()).apply {
            // A city tap only moves the adapter's highlight; the fragment's currentItemChild
            // changes only on confirm.
            setOnItemClickListener { _, _, position ->
                rightAdapter?.currentItem = rightAdapter?.getItem(position)
            }
        }
        rightRv.adapter = rightAdapter

        // A selection stored before the view existed is restored here. Otherwise the first
        // province and its first city become the defaults.
        if (currentItem != null) {
            leftAdapter?.currentItem = currentItem
            rightAdapter?.setList(currentItem!!.child)
            currentItemChild?.run {
                rightAdapter?.currentItem = this
            }
        } else {
            currentItem = data!![0]
            currentItemChild = data!![0].child[0]
            leftAdapter?.currentItem = data!![0]
            rightAdapter?.setList(data!![0].child)
            rightAdapter?.currentItem = currentItemChild
            rightRv.scrollToPosition(0)
        }
    }


    /**
     * 读取本地数据
     * @return String
     */
    private fun openAssetsAdsInfo(): String {
        try {
            // Reads the whole asset into a buffer sized by available(). On any exception the trace
            // is printed and the method falls through to return an empty string.
            val inputStream = activity?.assets?.open("ProvinceCity.json")
            inputStream?.run {
                val buffer = ByteArray(this.available())
                this.read(buffer)
                this.close()
                return String(buffer, Charsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Each top-level entry becomes a GPDepAdsBean built from its id and name, and its next_area
     * entries become its Child list, in array order. The middle constructor argument is passed as
     * an empty string in both cases. For example, one province with two areas yields a list of one
     * bean holding two children.
     */
    private fun formatListData(datas: String): MutableList<GPDepAdsBean> {
        val list: MutableList<GPDepAdsBean> = mutableListOf()
        val provinceArray = JSONArray(datas)
        val size = provinceArray.length()
        if (size > 0) {
            (0 until size).forEach {
                val provinceObject = provinceArray.optJSONObject(it)
                val cityA = mutableListOf<GPDepAdsBean.Child>()
                val cityArray = provinceObject.optJSONArray("next_area")
                val sec = cityArray.length()
                if (sec > 0) {
                    (0 until sec).forEach { j ->
                        val cityceObject = cityArray.optJSONObject(j)
                        val cityDataId = cityceObject.optString("id")
                        val cityDataName = cityceObject.optString("name")
                        cityA.add(GPDepAdsBean.Child(cityDataId, "", cityDataName))
                    }
                }
                list.add(
                    GPDepAdsBean(
                        cityA,
                        provinceObject.optString("id"),
                        "",
                        provinceObject.optString("name")
                    )
                )
            }
        }
        return list
    }
}
