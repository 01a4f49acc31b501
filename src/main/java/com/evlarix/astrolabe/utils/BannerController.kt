/*
 * setup sizes the pager, records show-once banners and wires taps, then resets the pager and
 * indicator before loading the adapter. The dots and auto-scroll appear only with two or more
 * banners. mode is read while setup runs, but sourceName only when a banner is tapped, so a later
 * setSourceName still changes the referrer.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evlarix.astrolabe.adapter.BannerPagerAdapter
import com.evlarix.astrolabe.view.MyAutoSwitchPager

/**
 * Puts a banner strip into a MyAutoSwitchPager: sizes the pager, shows the dots, starts the
 * auto-switch and opens a tapped banner's uri with the source name as its referrer "r".
 * cycle is handed to MyAutoSwitchPager.setCycle.
 */
class BannerController(private val activity: Activity?, private val cycle: Boolean) {
    private var sourceName = ""

    /** 0: the adapter's height is in px; 1: it is in dp. */
    private var mode = 0

    fun setSourceName(sourceName: String) {
        this.sourceName = sourceName
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * Shows the adapter's banners, starting at banner position. Banners marked show_one are
     * recorded as ignored here, so BannerListParser drops them from the next load.
     */
    fun setup(position: Int, container: ViewGroup?, pager: MyAutoSwitchPager?, indicator: LinearLayout?, adapter: BannerPagerAdapter) {
        // Without a container or pager, nothing is shown or changed, not even the ignored-banner
        // list.
        if (container == null || pager == null) return
        container.visibility = View.VISIBLE
        val height = if (mode == 1) AppUtils.dpToPx(activity, adapter.height.toFloat()) else adapter.height.toInt()
        // A height of 0 or less, or a pager with no layout params yet, leaves the pager's height
        // as it was.
        if (height > 0 && pager.layoutParams != null) {
            val params = pager.layoutParams
            params.height = height
            pager.layoutParams = params
        }
        for (banner in adapter.items) {
            // Every show_one banner in the adapter is recorded on each setup, whether or not the
            // user ever swipes to it.
            if (banner.isShowOne) {
                PreferenceHelper.addIgnoredBanner(banner.id.toString())
            }
        }
        adapter.onBannerClick = { banner ->
            if (activity != null && !TextUtils.isEmpty(banner.uri)) {
                AstroUtils.openUriWithReferrer(activity, banner.uri, sourceName)
            }
        }
        val looping = adapter.items.size > 1
        // Auto-scroll stops before the indicator and adapter change, and starts again below only
        // when looping.
        pager.stopAutoScroll()
        pager.setCycle(cycle)
        indicator?.removeAllViews()
        indicator?.visibility = if (looping) View.VISIBLE else View.GONE
        pager.setIndicator(indicator)
        pager.adapter = adapter
        if (looping) {
            // Page 0 is the looping copy of the last banner, so banner position stands on page position + 1.
            pager.setCurrentItem(position + 1, false)
            pager.startAutoScroll()
        } else if (adapter.count > 0) {
            // With one banner there is no looping copy, so position is used as the page index
            // directly.
            pager.setCurrentItem(position, false)
        }
    }
}
