/*
 * Shows the bank list from the view model so the user can pick one, then hands the choice back by
 * posting a BankSelectEvent on the default EventBus and finishing. Each loaded bank gets a
 * first-letter pinyin key in word, used both for section headers in the list and for the side
 * index bar. list keeps the full loaded set, while showList holds what is displayed and is rebuilt
 * by the search field. A row of shortcut labels above the list picks a bank by name match, and
 * scrolling keeps the side bar's highlighted letter in step.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectEvent
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.PinYinUtils
import com.milavel.sd.gxyy.yyyw.view.sidebar.SideBarLayout
import org.greenrobot.eventbus.EventBus

class StoreAddBankSelectBankActivity : BaseVMActivity<StoreBindAccountViewModel>(),
    View.OnClickListener {
    /**
     * Full set from the last bankListResp; the search filter and shortcut labels read from here.
     */
    private var list:List<BankSelectItem> = ArrayList()
    private val mAdapter = MItemAdapter(ArrayList())
    /**
     * Currently displayed subset in adapter order; index i here matches list position i for the
     * side-bar lookups.
     */
    private val showList = ArrayList<BankSelectItem>()
    override fun getContentView(): Int {
        return R.layout.activity_store_add_bank_select_bank_list_layout
    }

    override fun providerVMClass(): Class<StoreBindAccountViewModel> {
        return StoreBindAccountViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.itemYZ).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGS).setOnClickListener(this)
        findViewById<TextView>(R.id.itemZGYH).setOnClickListener(this)
        findViewById<TextView>(R.id.itemJS).setOnClickListener(this)
        findViewById<TextView>(R.id.itemJT).setOnClickListener(this)
        findViewById<TextView>(R.id.itemNY).setOnClickListener(this)
        findViewById<TextView>(R.id.itemZS).setOnClickListener(this)
        findViewById<TextView>(R.id.itemMS).setOnClickListener(this)
        findViewById<TextView>(R.id.itemXY).setOnClickListener(this)
        findViewById<TextView>(R.id.itemGD).setOnClickListener(this)
        findViewById<TextView>(R.id.itemZX).setOnClickListener(this)
        findViewById<TextView>(R.id.itemPF).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.listRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.listRv).adapter = mAdapter

        // Tapping a row returns that bank and closes the screen.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(BankSelectEvent(mAdapter.getItem(position)))
            finish()
        }
        findViewById<SideBarLayout>(R.id.rightSideBar).setSideBarLayout(object :
            SideBarLayout.SideBarLayoutListener {
            override fun OnItemClick(text: String) {
                // The "常用" entry scrolls back to the top; other entries jump to rows whose word
                // equals the tapped letter.
                if (text == "常用") {
                    //回到顶部
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
                } else {
                    for (i in 0 until showList.size) {
                        if (showList[i].word == text) {
                            val manager = findViewById<RecyclerView>(R.id.listRv).layoutManager
                            // findViewByPosition returns null for rows not laid out, in which case
                            // no scroll happens for that row.
                            manager?.findViewByPosition(i)?.let {
                                findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, it.top)
                            }
                        }
                    }
                }
            }
        })
        // setOnScrollChangeListener on a View needs API 23, so older devices get no side-bar
        // tracking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if(scrollY < 200){
                    findViewById<SideBarLayout>(R.id.rightSideBar).OnItemScrollUpdateText("常用")
                }else if(scrollY > 230){
                    for(i in 0 until showList.size){
                        val manager = findViewById<RecyclerView>(R.id.listRv).layoutManager
                        manager?.findViewByPosition(i)?.let {
                            val top = it.top
                            val bottom = it.bottom
                            val scrollTop = scrollY
                            // Picks rows whose vertical span contains scrollY, e.g. scrollY 500
                            // with a row spanning 480–540 sets that row's letter.
                            if(!(scrollTop > bottom || scrollTop < top)){
                                findViewById<SideBarLayout>(R.id.rightSideBar).OnItemScrollUpdateText(showList[i].word)
                            }
                        }
                    }
                }
            }
        }

        findViewById<EditText>(R.id.searchEdt).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Rebuilds showList from list each time: empty text restores everything, otherwise
            // only names containing the typed text, matched case-sensitively.
            override fun afterTextChanged(s: Editable?) {
                showList.clear()
                if(s==null || s.isEmpty()){
                    showList.addAll(list)
                }else{
                    list.forEach {
                        // Banks with a null name never match a search.
                        if(it.name?.contains(s.toString()) == true){
                            showList.add(it)
                        }
                    }
                }
                mAdapter.setList(showList)
            }

        })
    }

    override fun initData() {
        super.initData()
        mViewModel.getBankList()
    }

    override fun startObserve() {
        super.startObserve()
        // Fills in each bank's word before showing the list; a null name is keyed from "".
        mViewModel.bankListResp.observe(this){
            list = it
            it.forEach { item->
                val name = item.name ?: ""
                item.word = PinYinUtils.getFirstPinYin(name)
            }
            showList.addAll(list)
            mAdapter.setList(showList)
        }
    }

    override fun onClick(v: View?) {
        when(v){
            findViewById<ImageView>(R.id.titleBack)->{
                finish()
            }
            else->{
                // Every listener except the back button belongs to the shortcut labels, so the
                // view is cast to TextView and its text used as the search key.
                returnIdForStr((v as TextView).text.toString())
            }
        }
    }

    /**
     * Posts an event for each bank whose name contains str and finishes; if the list has not
     * loaded yet nothing matches and the screen stays.
     */
    private fun returnIdForStr(str:String){
        list.forEach {
            if (it.name?.contains(str) == true) {
                EventBus.getDefault().post(BankSelectEvent(it))
                finish()
            }
        }
    }


    /**
     * Adapter whose rows show a bank name under a letter header drawn only at the start of each
     * group.
     */
    class MItemAdapter(data: MutableList<BankSelectItem>) :
        BaseQuickAdapter<BankSelectItem, BaseViewHolder>(R.layout.item_bank_select_list_layout, data) {

        override fun convert(holder: BaseViewHolder, item: BankSelectItem) {
            holder.setText(R.id.itemTv,item.name)
            holder.setText(R.id.itemTitle,item.word)

            // The first row always starts a group, so its header is shown.
            if (holder.layoutPosition == 0) {
                holder.setVisible(R.id.itemTitle, true);
                holder.setVisible(R.id.itemTopView, true);
            } else {
                // Headers hide when the word repeats the previous row's, e.g. words A, A, B give
                // headers at rows 0 and 2 only.
                if (item.word == data[holder.layoutPosition - 1].word) {
                    holder.setGone(R.id.itemTitle, true);
                    holder.setGone(R.id.itemTopView, true);
                } else {
                    holder.setVisible(R.id.itemTitle, true);
                    holder.setVisible(R.id.itemTopView, true);
                }
            }
        }
    }

}
