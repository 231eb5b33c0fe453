/*
 * Shows a two-level department picker: a left list of parent departments and a right list of the
 * chosen parent's children, filled from the view model's depAdsListResp after initData requests
 * it. currentItem and currentItemChild hold the chosen pair, and their setters push it into the
 * adapters and scroll both lists. show() stores a preselection before the view exists.
 * initListData later applies that preselection, or falls back to the first parent and its first
 * child. The confirm button copies the adapters' highlights back and reports them through
 * filterListener, while cancel only reports code 1.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPFilterLeftAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPFilterRightAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_.OnFilterListener
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPViewModel

class GPFilterFragmentDepartment : BaseVMFragment<GPViewModel>() {

    /**
     * Both adapters stay null until the first department list arrives, so every use of them goes
     * through a safe call.
     */
    var leftAdapter: GPFilterLeftAdapter? = null
    var rightAdapter: GPFilterRightAdapter? = null

    /**
     * Setting this also highlights the parent in the left adapter, once that adapter exists.
     */
    var currentItem: GPDepAdsBean? = null
        set(value) {
            field = value
            leftAdapter?.currentItem = value
        }
    var currentItemChild: GPDepAdsBean.Child? = null
        set(value) {
            // The child is only kept while a parent department is selected
            currentItem?.let { left ->
                field = value
                // Reloads the right list with the stored parent's children before marking the
                // child, so the mark applies to the list being shown.
                rightAdapter?.setList(left.child)
                rightAdapter?.currentItem = value
                // Parents and children are matched by name, not by identity. With duplicate names
                // each match scrolls in turn and the last one wins; for example, a child named X
                // at positions 2 and 5 ends at 5.
                list?.forEachIndexed { index, parentItem ->
                    if (parentItem.name == left.name) {
                        view?.findViewById<RecyclerView>(R.id.leftRv)?.scrollToPosition(index)
                    }
                }
                left.child.forEachIndexed { index, childItem ->
                    if (childItem.name == value?.name) {
                        view?.findViewById<RecyclerView>(R.id.rightRv)?.scrollToPosition(index)
                    }
                }
            }
        }

    var list: MutableList<GPDepAdsBean>? = null

    var filterListener: OnFilterListener? = null

    override fun getLayoutId(): Int {
        return R.layout.gp_fragment_filter_layout
    }

    override fun providerVMClass(): Class<GPViewModel> {
        return GPViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<RecyclerView>(R.id.leftRv).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rightRv).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            filterListener?.cancel(1)
        }
        requireView().findViewById<TextView>(R.id.ensureTv).setOnClickListener {
            // Copies the adapters' highlights back. currentItem is set first because the child
            // setter keeps nothing while currentItem is null.
            currentItem = leftAdapter?.currentItem
            currentItemChild = rightAdapter?.currentItem
            filterListener?.ensureDepartment(1, currentItem, currentItemChild)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.departmentList("1")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.depAdsListResp.observe(this) {
            initListData(it.toMutableList())
        }
    }

    private fun initListData(list: MutableList<GPDepAdsBean>) {
        this.list = list
        leftAdapter = GPFilterLeftAdapter(list)
        // A parent tap changes the fragment's selection at once and preselects that parent's first
        // child, which expects every parent to have at least one child.
        leftAdapter?.setOnItemClickListener { _, _, position ->
            currentItem = list[position]
            currentItem?.let { item ->
                currentItemChild = item.child[0]
                rightAdapter?.setList(item.child)
                rightAdapter?.currentItem = item.child[0]
                requireView().findViewById<RecyclerView>(R.id.rightRv).scrollToPosition(0)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.leftRv).adapter = leftAdapter
        rightAdapter = GPFilterRightAdapter(arrayListOf())
        // A child tap only moves the adapter's highlight; currentItemChild follows it when the
        // confirm button is pressed.
        rightAdapter?.setOnItemClickListener { _, _, position ->
            rightAdapter?.currentItem = rightAdapter?.getItem(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rightRv).adapter = rightAdapter
        // A selection passed to show() wins. Otherwise the first parent and its first child become
        // the default, which relies on the response holding at least one department.
        if (currentItem != null) {
            leftAdapter?.currentItem = currentItem
            rightAdapter?.setList(currentItem!!.child)
            if (currentItemChild != null) {
                rightAdapter?.currentItem = currentItemChild
            }
        } else {
            currentItem = list[0]
            currentItemChild = list[0].child[0]
            leftAdapter?.currentItem = list[0]
            rightAdapter?.setList(list[0].child)
            rightAdapter?.currentItem = currentItemChild
            requireView().findViewById<RecyclerView>(R.id.rightRv).scrollToPosition(0)
        }

    }

    companion object {
        fun show(currentItem: GPDepAdsBean?, currentItemChild: GPDepAdsBean.Child?, filterListener: OnFilterListener): GPFilterFragmentDepartment {
            val f = GPFilterFragmentDepartment()
            // The parent is set before the child because the child setter discards its value when
            // currentItem is null. With no view or adapters yet, only the fields are stored.
            f.currentItem = currentItem
            f.currentItemChild = currentItemChild
            f.filterListener = filterListener
            return f
        }
    }

}
