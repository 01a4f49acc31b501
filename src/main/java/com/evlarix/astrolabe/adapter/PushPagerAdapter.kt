/*
 * Provides a two-page ViewPager2 in which both pages are AstroPushFragment instances, for index 0
 * and index 1, sharing the same InformationListEntity. Positions map to the fixed ids 111 and 222,
 * and containsItem reports an id only after its fragment has been created.
 */
package com.evlarix.astrolabe.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.fragment.AstroPushFragment

class PushPagerAdapter(activity: FragmentActivity, astrinfo: InformationListEntity) :
    FragmentStateAdapter(activity) {

    // itemIds
    private val firstItemId = 111L
    private val secondItemId = 222L
    /**
     * Ids of fragments that createFragment has produced, and containsItem answers from this set.
     */
    private val itemIds: HashSet<Long> = HashSet()
    private var astroInfo = astrinfo

    override fun getItemCount(): Int {
        return 2
    }

    private fun getItemIds(): ArrayList<Long> {
        return arrayListOf(
            firstItemId,
            secondItemId
        )
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    /**
     * Positions outside 0..1 throw from the list lookup.
     */
    override fun createFragment(position: Int): Fragment {
        val id = getItemIds()[position]
        itemIds.add(id)
        return when (id) {
            firstItemId -> {
                AstroPushFragment.newInstance(0, astroInfo)
            }
            secondItemId -> {
                AstroPushFragment.newInstance(1, astroInfo)
            }
            else -> {
                AstroPushFragment()
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return getItemIds()[position]
    }
}
