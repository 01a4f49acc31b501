/*
 * Pages a fixed list of fragments with matching tab titles, and only the visible page reaches the
 * resumed state; titles needs at least as many entries as fragments.
 */
package com.evlarix.astrolabe.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class FragmentTabAdapter(private val fragments: ArrayList<Fragment>, private val titles: ArrayList<String>, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * POSITION_NONE makes every notifyDataSetChanged treat each page as removed, so all pages are
     * rebuilt.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

}
