/*
 * Hosts a tab strip over a ViewPager2 with a first child fragment and, depending on
 * StaticCache.circleStatus, a second one; with two tabs the pager opens on the second.
 * onCreateView inflates the layout, then onActivityCreated runs setupViewPager before
 * setupListeners, and both depend on that view already existing. Tab selection switches a reminder
 * label, and collapsing the app bar reveals a notice icon; the icon and a notice label both open
 * NoticeActivity. Views are reached through getCachedView, whose cache onDestroyView empties.
 */
package com.evlarix.astrolabe.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.NoticeActivity
import com.evlarix.astrolabe.adapter.PagerFragmentAdapter
import com.evlarix.astrolabe.entity.StaticCache
import com.evlarix.astrolabe.utils.AstroUtils

class CommunityFragment : BaseHomeFragment() {

    private val titles = ArrayList<String>()
    private val fragments = ArrayList<androidx.fragment.app.Fragment>()
    /**
     * Maps view ids to views found in the current hierarchy; entries must be dropped when the view
     * is destroyed, or lookups would hand back views from a discarded layout.
     */
    val viewCache = mutableMapOf<Int, View>()
    private var statusBarHeight: Int = 0

    companion object {
        fun newInstance() = CommunityFragment()
    }

    /**
     * Runs after onCreateView, so getCachedView can find the inflated views here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewPager()
        setupListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131493031, null)
    }

    private fun setupViewPager() {
        // Clearing first keeps a repeated call from stacking duplicate titles and fragments.
        titles.clear()
        fragments.clear()
        titles.add(resources.getString(2131820714))
        fragments.add(FindFragment.newInstance(100, 0))
        // A second tab is added only for a non-empty status other than "1": null, "" or "1" give
        // one tab, "0" gives two.
        if (!StaticCache.circleStatus.isNullOrEmpty() && "1" != StaticCache.circleStatus) {
            titles.add(resources.getString(2131820689))
            fragments.add(DiscoverFragment.newInstance())
        }

        // The adapter is built only when getHostActivity() returns non-null; otherwise the pager
        // is given null.
        val adapter = getHostActivity()?.let {
            PagerFragmentAdapter(childFragmentManager, lifecycle, fragments)
        }

        (getCachedView(R.id.viewPager) as ViewPager2).adapter = adapter
        (getCachedView(R.id.viewPager) as ViewPager2).offscreenPageLimit = titles.size

        // The mediator pulls each tab's text from titles by position, and attach must follow
        // setting the adapter, since attach rejects a pager without one.
        TabLayoutMediator((getCachedView(R.id.tabLayout) as TabLayout), (getCachedView(R.id.viewPager) as ViewPager2)) { tab, position ->
            tab.text = titles[position]
        }.attach()

        (getCachedView(R.id.viewPager) as ViewPager2).setCurrentItem(if (titles.size <= 1) 0 else 1, false)
        (getCachedView(R.id.tvReminder) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.tvReminder) as TextView).text = requireActivity()?.resources?.getString(2131820659)

        (getCachedView(R.id.llContainer) as RelativeLayout).post(this::calculateHeight)
        (getCachedView(R.id.tabLayout) as TabLayout).tabRippleColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), 2131100511))
    }

    /**
     * Posted to llContainer, so this runs after that view's layout pass.
     */
    private fun calculateHeight() {
        statusBarHeight = AstroUtils.getStatusBarHeight(requireActivity())
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and negative once scrolled up, so the
     * notice icon shows only while it is collapsed.
     */
    private fun setupListeners() {
        (getCachedView(R.id.app_bar_layout) as AppBarLayout?)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset < 0) {
                (getCachedView(R.id.ivNotice) as ImageView).visibility = View.VISIBLE
            } else {
                (getCachedView(R.id.ivNotice) as ImageView).visibility = View.GONE
            }
        })
        (getCachedView(R.id.tvNotice) as TextView).setOnClickListener {
            openNotice()
        }
        (getCachedView(R.id.ivNotice) as ImageView).setOnClickListener {
            openNotice()
        }
        (getCachedView(R.id.tabLayout) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Matching is by title text: the first tab's title hides the reminder, and any
                    // other tab shows it and resets its text.
                    if (tab.text == resources.getString(2131820714)) {
                        (getCachedView(R.id.tvReminder) as TextView).visibility = View.GONE
                    } else {
                        (getCachedView(R.id.tvReminder) as TextView).visibility = View.VISIBLE
                        (getCachedView(R.id.tvReminder) as TextView).text = requireActivity()?.resources?.getString(2131820659)
                    }
                }

            }

        })
    }

    private fun openNotice() {
        startActivity(Intent(getHostActivity(), NoticeActivity::class.java))
    }


    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view if present; otherwise searches the current view and caches a hit,
     * returning null when there is no view or no match.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }



}
