/*
 * Shows a tabbed screen that asks the server for post categories and builds one tab and one list
 * page for each. Control runs from onActivityCreated through loadData and fetchPostTypes to the
 * request's onComplete callback, which passes the category list to setPostTypes. That method fills
 * titles and fragments side by side, binds them to the ViewPager through FragmentTabAdapter and
 * then links the TabLayout.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.PostTypeList
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.PostTypeEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.adapter.FragmentTabAdapter

class NewDivineFragment : BaseFragment() {
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var titles: ArrayList<String> = ArrayList()
    private var postTypes: ArrayList<PostTypeEntity>? = null
    /**
     * Passed to every list page created in setPostTypes.
     */
    private var tabKey = "paizhenTab"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_divine, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        loadData()
        setupListeners()
    }

    private fun loadData() {
        fetchPostTypes()
    }

    private fun fetchPostTypes() {
        ApiRequests.getSpreadNavigation(object : ResultCallback2<PostTypeList?> {
            override fun onPreExecute() {
            }

            override fun onException(exception: ApiException?) {
            }

            override fun onComplete(code: Int, result: PostTypeList?) {
                // Drops the result only when a host activity exists and is finishing; exceptions
                // and null results leave the tabs empty.
                if (hostActivity != null && hostActivity?.isFinishing == true) {
                    return
                } else {
                    if (result != null) {
                        setPostTypes(result.postTypes)
                    }

                }
            }
        })
    }

    private fun setPostTypes(types: ArrayList<PostTypeEntity>?) {
        // The list is asserted non-null; an empty list leaves the current tabs untouched.
        if (types!!.size == 0) {
            return
        }
        // The reply can arrive after the view is destroyed, and every lookup below needs it.
        if (view == null) {
            return
        }
        fragments.clear()
        postTypes = types
        var i = 0
        val len = postTypes!!.size
        if (len > 0) {
            do {
                // Each index adds a title and a page at the same position, so with three types,
                // position 2 pairs the third category's title with a page for its id.
                titles.add(LocaleUtils.convertByPreference(postTypes!![i].category))
                fragments.add(NewDivineListFragment.newInstance(postTypes!![i].id, tabKey))
                view?.findViewById<TabLayout>(R.id.tabLayout)!!.addTab(view?.findViewById<TabLayout>(R.id.tabLayout)!!.newTab().setText(postTypes!![i].category))
                i++
            } while (i < len)
        }
        val adapter = FragmentTabAdapter(fragments, titles, childFragmentManager)
        view?.findViewById<ViewPager>(R.id.homeViewPager)!!.adapter = adapter
        // Linking replaces the tabs added in the loop with tabs built from the adapter, which
        // keeps tab taps and page swipes in step.
        view?.findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(view?.findViewById(R.id.homeViewPager))
    }

    private fun setupListeners() {

    }

    private fun setupViews() {
    }

    companion object Factory {
        fun newInstance(): NewDivineFragment {
            return NewDivineFragment()
        }
    }
}
