/*
 * Shows message lists as ViewPager pages tied to a TabLayout: three fixed tabs, plus an
 * online-service tab unless the channel check matches. The activity keeps a flag for whether the
 * service list is empty, and a ServiceMsgIsEmpty event updates it. The clear icon is visible only
 * while page 1 is current and that list has items. Tapping the icon asks for confirmation, and on
 * confirm an EventBus ClearServiceMsgEvent is posted.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.activity

import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.message.bean.ClearServiceMsgEvent
import com.milavel.sd.gxyy.yyyw.ui.message.bean.ServiceMsgIsEmpty
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.ConversationListFragment
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.EventNewsListFragment
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.ServiceMsgListFragment
import com.milavel.sd.gxyy.yyyw.ui.message.fragment.SystemMsgListFragment
import com.milavel.sd.gxyy.yyyw.view.DialogView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MessageCenterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts as true, so the clear icon stays hidden until an event reports that the service list
     * has content.
     */
    private var serviceMsgIsEmpty = true

    override fun getContentView(): Int = R.layout.activity_message_center_layout

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRight).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    /**
     * Each pair holds a tab title and its fragment, and list order sets the page index. Index 1
     * must stay the service-message tab, because onPageSelected and onEvent test for position 1.
     * The list may hold four entries despite the initial capacity of 3.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>(3)
    private fun injectDataToViewPager() {
        // Clearing first keeps a repeated call from adding duplicate tabs.
        fragments.clear()
        fragments.add(Pair("活动消息", EventNewsListFragment()))
        fragments.add(Pair("服务消息", ServiceMsgListFragment()))
        fragments.add(Pair("系统消息", SystemMsgListFragment()))

        // The fourth tab is added only when readUmengMeta() returns something other than
        // "channel_huawei".
        if (readUmengMeta() != "channel_huawei") {
            fragments.add(Pair("在线客服", ConversationListFragment()))
        }

        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // Returns the fragment instances already in the list rather than creating new ones on
            // each call.
            override fun getItem(position: Int): Fragment = fragments[position].second

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence = fragments[position].first
        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // For example, selecting page 1 with serviceMsgIsEmpty false shows the icon, while
            // page 0 or an empty list hides it.
            override fun onPageSelected(position: Int) {
                if (position == 1 && !serviceMsgIsEmpty) {
                    findViewById<ImageView>(R.id.titleRight).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.titleRight).visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
        // setupWithViewPager labels each tab from the adapter's getPageTitle, which returns the
        // pair's first value.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.titleBack)) {
            finish()

        } else if (v == findViewById<ImageView>(R.id.titleRight)) {
            // Only the confirm action posts ClearServiceMsgEvent; cancelling leaves the messages
            // as they are.
            DialogView.showPubTipDialog(mContext,
                "是否清空当前页消息？",
                "取消",
                "确定",
                {
                    EventBus.getDefault().post(ClearServiceMsgEvent())
                })

        }
    }

    /**
     * The same visibility rule is applied again, because this event may arrive while any page is
     * current. If it reports content while page 0 is shown, the icon stays gone until page 1 is
     * selected.
     */
    @Subscribe
    fun onEvent(event: ServiceMsgIsEmpty) {
        serviceMsgIsEmpty = event.isEmpty
        if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1 && !serviceMsgIsEmpty) {
            findViewById<ImageView>(R.id.titleRight).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.titleRight).visibility = View.GONE
        }
    }
}
