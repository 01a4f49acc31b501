/*
 * Fetches the list of post categories from the network and builds one tab and one list page per
 * category. onCreate sets up the status bar and layout, then loadCategories runs the request on
 * the IO scheduler and delivers the result on the main thread. onSuccess parses the JSON with
 * PostTypeParser2 and hands the postTypes to setupTabs. setupTabs fills the shared fragments and
 * titles lists and binds them to the ViewPager and TabLayout through FragmentTabAdapter.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.R as UikitR
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.FragmentTabAdapter
import com.evlarix.astrolabe.api.parser.PostTypeParser2
import com.evlarix.astrolabe.entity.PostTypeEntity
import com.evlarix.astrolabe.fragment.NewDivineListFragment
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DivineActivity : BaseFragmentActivity() {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    /**
     * Passed to every NewDivineListFragment as its "r" argument, so all category pages share the
     * same route.
     */
    private var detailSource = "paizhenDetail"

    private fun initData() {
        this.loadCategories()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(UikitR.color.white).statusBarDarkFont(true)
            .keyboardEnable(true).init()

        // The layout must be set before setupBackButton and setupTabs, because both look views up
        // by id.
        this.setContentView(R.layout.activity_divine)

        this.initData()
        this.setupBackButton()
    }

    private fun loadCategories() {
        ServiceHolder().service.categories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : ResponseCallback<JsonObject>() {
                override fun onStart() {}

                override fun onSuccess(result: JsonObject) {
                    // The request can complete after the user has left the screen, so no tabs are
                    // built for a finishing activity.
                    if (this@DivineActivity.isFinishing) {
                        return
                    }
                    val response = PostTypeParser2().parse(result.toString())
                    // A null parse result leaves the pager empty, and so does a failed request,
                    // because onException does nothing.
                    if (response != null) {
                        this@DivineActivity.setupTabs(response.postTypes)
                    }
                }

                override fun onException(e: ApiException) {}
            }
        )
    }

    private fun setupTabs(list: ArrayList<PostTypeEntity>?) {
        // A null list throws here; an empty list returns before any view is touched.
        if (list!!.size == 0) {
            return
        }

        fragments.clear()

        // Index i produces title i, fragment i and tab i, so three categories give three aligned
        // pages.
        for (i in list.indices) {
            titles.add(list[i].category)
            fragments.add(NewDivineListFragment.newInstance(list[i].id, this.detailSource))
            this.findViewById<TabLayout>(R.id.tabLayout).addTab(
                this.findViewById<TabLayout>(R.id.tabLayout).newTab().setText(list[i].category)
            )
        }

        val adapter = FragmentTabAdapter(this.fragments, this.titles, this.supportFragmentManager)

        this.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // setupWithViewPager repopulates the TabLayout from the adapter's page titles and keeps
        // tab selection and swiping in sync.
        this.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this.findViewById(R.id.viewPager))
    }

    private fun setupBackButton() {
        this.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            this.finish()
        }
    }
}
