/*
 * Shows a ranking screen whose tabs come from a server ranking list. onCreate sets up the window
 * and layout, then resolves a rank type from the launching intent and requests the list off the
 * main thread. On success the response is parsed, and each tab name is converted through
 * LocaleUtils and stored with its items. setupViewPager then builds one RankListFragment per tab
 * and binds the pager to the tab layout. tabNames, itemsByTab, fragments and lastWeek are shared
 * state that the response fills before the adapter reads it.
 */
package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.RankListParser
import com.evlarix.astrolabe.entity.NewMasterRankList
import com.evlarix.astrolabe.fragment.RankListFragment
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class NewRankListActivity : BaseFragmentActivity() {
    /**
     * Caches findViewById results by id, so repeated lookups from bindListeners and setupViewPager
     * hit the map; ids that are not found are not cached and are looked up again on the next call.
     */
    val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
    private val tabNames = mutableListOf<String>()
    private val fragments = ArrayList<Fragment>()
    private val itemsByTab =
        hashMapOf<String, List<NewMasterRankList.CurrentBean.ItemsBean>>()
    private var lastWeek: ArrayList<NewMasterRankList.LastWeekBean>? = null
    /**
     * Request key sent to getMasterRankingList; resolveRankType replaces this default before the
     * request is made.
     */
    private var rankType = "rankList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(2131100547)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        setContentView(2131492925)
        initData()
        bindListeners()
    }

    private fun initData() {
        resolveRankType()
        loadRankList()
    }

    private fun loadRankList() {
        ServiceHolder().service.getMasterRankingList(rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(apiException: ApiException) {
                    // Responses that arrive after the activity has begun finishing are dropped, so
                    // no dialog or toast is touched.
                    if (isFinishing()) return
                    dismissProgressDialog()
                    showToast(apiException.detail)
                }

                override fun onSuccess(jsonObject: JsonObject) {
                    if (isFinishing()) return
                    dismissProgressDialog()
                    // A null parse result ends the callback without building any tabs.
                    val rankList =
                        RankListParser().parse(jsonObject.toString()) ?: return

                    // Each current entry with a non-null tab_name adds its converted name as a tab
                    // title and as the key for its items, storing null items as an empty list;
                    // entries without a name are skipped. Two names that convert to the same text
                    // give two tabs that share the later entry's items.
                    for (i in 0 until rankList.current.size) {
                        val name = rankList.current[i].tab_name
                        if (name != null) {
                            tabNames.add(LocaleUtils.convert(name))
                        }
                        if (name != null) {
                            itemsByTab[LocaleUtils.convert(name)] =
                                rankList.current[i].items ?: emptyList()
                        }
                    }
                    lastWeek = rankList.last_week
                    setupViewPager()
                }

                override fun onComplete() {
                    showLoadingDialog("")
                }
            })
    }

    private fun resolveRankType() {
        intent ?: return
        // When intentJson exists, its value replaces this extra even if that value is empty. Only
        // an empty result falls back to the r query parameter of the data URI.
        rankType = intent.getStringExtra("r") ?: ""

        val intentJson = intentJson
        if (intentJson != null) {
            rankType = intentJson.optString("r") ?: ""
        }

        if (TextUtils.isEmpty(rankType)) {
            val data = intent?.data
            if (data != null) {
                rankType = data.getQueryParameter("r") ?: ""
            }
        }

        // For example, r = "gold" yields "gold...rankList", while no value anywhere yields plain
        // "rankList".
        rankType = if (!TextUtils.isEmpty(rankType)) "$rankType...rankList" else "rankList"
    }

    private fun bindListeners() {
        getCachedView<ImageView>(R.id.btnBack).setOnClickListener { finish() }
    }

    private fun setupViewPager() {
        // Builds fragments in tabNames order, so adapter index i matches both fragments[i] and
        // tabNames[i]. Each fragment receives the whole itemsByTab map plus its own tab name.
        for (i in tabNames.indices) {
            fragments.add(
                lastWeek?.let {
                    RankListFragment.newInstance(rankType, tabNames[i], itemsByTab, it)
                }!!
            )
        }

        getCachedView<ViewPager>(R.id.viewPager).adapter = RankPagerAdapter(supportFragmentManager)
        getCachedView<TabLayout>(R.id.tabLayout).setupWithViewPager(
            getCachedView<ViewPager>(R.id.viewPager)
        )
    }

    @SuppressLint("WrongConstant")
    inner class RankPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, 1) {
        /**
         * The adapter reads the activity's lists directly, so it must be created only after
         * setupViewPager has filled fragments.
         */
        override fun getItem(i: Int): Fragment = fragments[i]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(i: Int): CharSequence? = tabNames[i]
    }
}
