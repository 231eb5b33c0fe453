/*
 * Runs a four-tab bottom navigation bar in which each NavigationButton is bound to a fragment
 * class and switches the content shown in a container. initWidget sets up the buttons and routes
 * their clicks through onClick to doSelect. setup must then supply the FragmentManager and
 * container id, clear older fragments and select the first tab. Each selection deselects the
 * previous button, detaches its fragment, attaches or creates the new one, posts an
 * OnTabSelectEvent and sets the status-bar mode. onResume reapplies the status-bar mode and shows
 * or hides the third tab from a stored flag.
 */
package com.milavel.sd.gxyy.yyyw.main.nav

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseFragment
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.main.bean.OnTabSelectEvent
import com.milavel.sd.gxyy.yyyw.main.tab.Tab1Fragment
import com.milavel.sd.gxyy.yyyw.main.tab.Tab2Fragment
import com.milavel.sd.gxyy.yyyw.main.tab.Tab3Fragment
import com.milavel.sd.gxyy.yyyw.main.tab.Tab4Fragment
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.view.BorderShape

import org.greenrobot.eventbus.EventBus

class NavFragment() : BaseFragment(), View.OnClickListener {

    /**
     * The currently selected button. It is null until the first doSelect, which reads it to find
     * the button to deselect and whose fragment to detach.
     */
    private var mCurrentNavButton: NavigationButton? = null
    /**
     * Set only by setup. While it is null, every transaction below is skipped, because ft is null.
     */
    private var mFragmentManager: FragmentManager? = null
    private var mContainerId = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav
    }

    override fun onClick(v: View?) {
        doSelect(v as NavigationButton)
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // The border shape is drawn above the white ColorDrawable, because later layers of a
        // LayerDrawable are drawn on top.
        val drawable = ShapeDrawable(
            BorderShape(
                RectF(
                    0f, 1f, 0f, 0f
                )
            )
        )

        drawable.paint.color = Color.parseColor("#EBF1FD")
        root.background = LayerDrawable(
            arrayOf(
                ColorDrawable(resources.getColor(R.color.white)),
                drawable
            )
        )

        // The fragment class given here is not created now. doTabChanged instantiates it by name
        // the first time its tab is selected.
        view!!.findViewById<NavigationButton>(R.id.navTab1).init(
            R.drawable.tab_icon_1,
            "首页",
            Tab1Fragment::class.java
        )
        view!!.findViewById<NavigationButton>(R.id.navTab2).init(
            R.drawable.tab_icon_2,
            "发现",
            Tab2Fragment::class.java
        )
        view!!.findViewById<NavigationButton>(R.id.navTab3).init(
            R.drawable.tab_icon_3,
            "商城",
            Tab3Fragment::class.java
        )
        view!!.findViewById<NavigationButton>(R.id.navTab4).init(
            R.drawable.tab_icon_4,
            "我的",
            Tab4Fragment::class.java
        )

        // All four buttons share this listener, and onClick casts the clicked view to
        // NavigationButton.
        view!!.findViewById<NavigationButton>(R.id.navTab1).setOnClickListener(this)
        view!!.findViewById<NavigationButton>(R.id.navTab2).setOnClickListener(this)
        view!!.findViewById<NavigationButton>(R.id.navTab3).setOnClickListener(this)
        view!!.findViewById<NavigationButton>(R.id.navTab4).setOnClickListener(this)

    }

    /**
     * Needs the view to exist and initWidget to have run, since it calls view!! and selects
     * navTab1 at once.
     */
    fun setup(context: Context, fragmentManager: FragmentManager, contentId: Int) {
        setMContext(context)
        mFragmentManager = fragmentManager
        mContainerId = contentId
        clearOldFragment()
        doSelect(view!!.findViewById(R.id.navTab1))
    }

    /**
     * Indexes 0 to 3 map to navTab1 to navTab4. Any other value does nothing.
     */
    fun setCurrentIndex(index: Int) {
        when (index) {
            0 -> doSelect(view!!.findViewById(R.id.navTab1))
            1 -> doSelect(view!!.findViewById(R.id.navTab2))
            2 -> doSelect(view!!.findViewById(R.id.navTab3))
            3 -> doSelect(view!!.findViewById(R.id.navTab4))
        }
    }

    /**
     * 清除旧的 Fragment 缓存
     */
    private fun clearOldFragment() {
        // commitNow removes the fragments at once, before setup's doSelect adds the first tab's
        // fragment.
        var isChange = false
        var ft: FragmentTransaction? = mFragmentManager?.beginTransaction()
        var fragments: MutableList<Fragment>? = mFragmentManager?.fragments
        if (ft != null && fragments != null && fragments.size > 0) {
            for (fragment in fragments) {
                // Skipped because this fragment may be held by the same manager and must not
                // remove itself.
                if (fragment == this)
                    continue
                if (fragment != null) {
                    ft!!.remove(fragment)
                    isChange = true
                }
            }

            if (isChange)
                ft!!.commitNow()
        }
    }

    /**
     * 选择一个Nav
     */
    private fun doSelect(newNavButton: NavigationButton) {
        // Clicking the selected button again makes old and new the same button. It is deselected
        // and then reselected, and its fragment is detached and attached again.
        var oldNavButton: NavigationButton? = null

        // 判断上次选择的是谁
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton
            mCurrentNavButton!!.isSelected = false
        }

        // 给新的赋值，并设置选中
        newNavButton.isSelected = true

        // 进行界面的切换处理
        doTabChanged(oldNavButton, newNavButton)
        mCurrentNavButton = newNavButton


        // Only navTab4 uses dark status-bar mode. onResume repeats this check so the mode is
        // restored when the screen comes back.
        if (view?.findViewById<View>(R.id.navTab4) == newNavButton) {
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        if (view?.findViewById<View>(R.id.navTab4) == mCurrentNavButton) {
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
        }

        // 根据 showShop 配置显示或隐藏商城
        var showShop = SharedPreferencesHelper.get(
            AppContext.getInstance() as Context,
            "showShop",
            1
        )
        if (showShop == 1) {
            view!!.findViewById<NavigationButton>(R.id.navTab3).visibility = View.VISIBLE
        } else {
            view!!.findViewById<NavigationButton>(R.id.navTab3).visibility = View.GONE
        }
    }

    /**
     * 对Fragment依赖进行处理
     */
    private fun doTabChanged(oldNavButton: NavigationButton?, newNavButton: NavigationButton?) {
        // Detach and attach keep each tab's fragment instance. It is created once per button and
        // stored in the button's fragment field.
        var ft: FragmentTransaction? = mFragmentManager?.beginTransaction()
        if (oldNavButton != null) {
            if (oldNavButton.fragment != null) {
                ft?.detach(oldNavButton.fragment!!)
            }
        }
        if (newNavButton != null) {
            if (newNavButton.fragment == null) {
                val fragment = childFragmentManager.fragmentFactory.instantiate(
                    requireContext().classLoader,
                    newNavButton.clx!!.name
                )
                // The button's tag is used as the fragment tag and is also the value posted in
                // OnTabSelectEvent.
                ft?.add(mContainerId, fragment, newNavButton.tag)
                newNavButton.fragment = fragment
            } else {
                ft?.attach(newNavButton.fragment!!)
            }
        }
        // Allows the switch even after state has been saved, without throwing. The transaction is
        // committed asynchronously.
        ft?.commitAllowingStateLoss()

        // Posted on every selection, including reselection, and may reach subscribers before the
        // transaction has run.
        EventBus.getDefault().post(
            OnTabSelectEvent(newNavButton?.tag)
        )
    }

    /**
     * 设置未读消息数
     */
    fun setUnReadCount(count: Int) {
        // The count is passed to showRedDot on the navTab3 button.
        view!!.findViewById<NavigationButton>(R.id.navTab3).showRedDot(count)
    }

}
