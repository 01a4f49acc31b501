/*
 * Shows five tabbed pages in a ViewPager. Each page is a MeasuredListFragment built from the id at
 * the same index in ids, and a radio group stays in step with the pager in both directions.
 * onActivityCreated fills the adapter first and then wires the listeners. Checking a radio button
 * calls selectPage, which moves the pager. Swiping fires onPageSelected, which checks the matching
 * button. That check runs the radio listener again, which sets the pager to the page already
 * shown.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.FragmentTabAdapter
import kotlinx.android.synthetic.main.fragment_measured.*

class MeasuredFragment : BaseFragment() {
    private val titles = ArrayList<String>()

    // Matched to titles by index, so the third tab gets "7". The loop runs over titles.size, so
    // this list needs at least as many entries as there are titles.
    private val ids: ArrayList<String> = arrayListOf("1", "2", "7", "5", "4")

    //Fragment集合
    private val fragments = ArrayList<Fragment>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        setupViewPager()
        setupListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_measured, null, false)
    }

    private fun initViews() {
    }

    private fun setupViewPager() {
        // Clearing first keeps tabs from doubling if setupViewPager runs again on the same
        // instance.
        titles.clear()
        fragments.clear()
        titles.add(resources.getString(R.string.measured_title_gq) )
        titles.add(resources.getString(R.string.measured_title_career))
        titles.add(resources.getString(R.string.measured_title_lv))
        titles.add(resources.getString(R.string.measured_title_marry))
        titles.add(resources.getString(R.string.measured_title_drama))
        val size = titles.size
        if (size > 0) {
            for (index in 0 until size) {
                fragments.add(MeasuredListFragment.newInstance(ids[index]))
            }
        }
        // childFragmentManager makes the page fragments children of this fragment, so their
        // lifecycle follows its own.
        val ftAdapter = FragmentTabAdapter(fragments, titles, childFragmentManager)
        homeViewPager.adapter = ftAdapter
    }

    private fun setupListeners() {
        rg.setOnCheckedChangeListener { group, checkedId ->
            selectPage(group, checkedId)
        }

        homeViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    // This position-to-button mapping must stay the exact inverse of selectPage,
                    // or the tabs and pages fall out of step.
                    0 -> rb_gq.isChecked = true
                    1 -> rb_cy.isChecked = true
                    2 -> rb_yy.isChecked = true
                    3 -> rb_qm.isChecked = true
                    4 -> rb_gy.isChecked = true
                }
            }

        })
    }

    private fun selectPage(group: RadioGroup, checkedId: Int) {
        // Ids not listed here, such as the group's cleared state, leave the pager unchanged.
        when (checkedId) {
            R.id.rb_gq -> homeViewPager.currentItem = 0
            R.id.rb_cy -> homeViewPager.currentItem = 1
            R.id.rb_yy -> homeViewPager.currentItem = 2
            R.id.rb_qm -> homeViewPager.currentItem = 3
            R.id.rb_gy -> homeViewPager.currentItem = 4

        }
    }


    companion object {

        fun newInstance(): MeasuredFragment {
            return MeasuredFragment()
        }
    }
}
