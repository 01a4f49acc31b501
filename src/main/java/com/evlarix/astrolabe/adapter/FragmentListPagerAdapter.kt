package com.evlarix.astrolabe.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.m

/**
 * Pages are the given fragments in list order, and the page count is the list size.
 */
class FragmentListPagerAdapter(private val context:Context,fm: FragmentManager, behavior: Int, private val fragments: List<Fragment>) : m(fm, behavior) {
    override fun e(): Int {
        return fragments.size
    }

    override fun v(position: Int): Fragment {
        return fragments.get(position)
    }

}
