/*
 * Shows a tabbed ranking screen: it works out a rank type from the launching intent, fetches the
 * ranking list for that type and builds one RankListFragment per tab. The response fills tabTitles
 * and tabItems on the main thread. setupViewPager then turns each title into a fragment that
 * receives the title, the whole tabItems map and the last-week list. RankPagerAdapter reads the
 * activity's fragments and tabTitles by the same index, and both come from one loop over
 * tabTitles, so they have the same length. Views are looked up once and then reused from
 * viewCache.
 */
package com.evlarix.astrolabe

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
import com.evlarix.astrolabe.activity.BaseFragmentActivity
import com.evlarix.astrolabe.api.parser.RankListParser
import com.evlarix.astrolabe.entity.NewMasterRankList
import com.evlarix.astrolabe.fragment.RankListFragment
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class NewRankListActivity : BaseFragmentActivity() {

    /**
     * Tab labels in server order after Chinese conversion; index i matches fragments[i] and page i
     * of the ViewPager.
     */
    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Items for each tab, keyed by the converted tab name. If two tabs convert to the same name,
     * the later tab's items replace the earlier entry, but its title is still added a second time.
     */
    private val tabItems = HashMap<String, List<NewMasterRankList.CurrentBean.ItemsBean>>()
    /**
     * Set from the response just before setupViewPager, which needs it to be non-null.
     */
    private var lastWeekList = null as ArrayList<NewMasterRankList.LastWeekBean>?

    // 榜单类型
    private var rankType: String = "rankList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化状态栏
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

        // The layout must be set before bindListeners and before the response arrives, because
        // both reach views through findCachedView.
        setContentView(R.layout.activity_new_rank_list)

        initData()
        bindListeners()
    }

    private fun initData() {
        parseRankType()
        requestRankList()
    }

    private fun bindListeners() {
        findCachedView<ImageView>(R.id.btnBack)!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Takes the "r" extra first. When getParamsJson returns non-null, its "r" overwrites that
     * value. The "r" query parameter of the intent URI is used only if the value is still empty. A
     * non-empty result gets "...rankList" appended, so "abc" becomes "abc...rankList"; an empty
     * one becomes plain "rankList".
     */
    private fun parseRankType() {
        // Without an intent, rankType keeps its initial "rankList".
        if (intent == null) return
        
        // 从intent中获取参数
        rankType = intent.getStringExtra("r") ?: ""
        
        val action = getParamsJson()
        action?.let {
            rankType = it.optString("r") ?: ""
        }
        
        // 也可以从scheme中获取
        if (TextUtils.isEmpty(rankType)) {
            intent?.data?.let { uri ->
                rankType = uri.getQueryParameter("r") ?: ""
            }
        }
        
        rankType = if (!TextUtils.isEmpty(rankType)) {
            "$rankType...rankList"
        } else {
            "rankList"
        }
    }

    /**
     * The request runs on the IO scheduler and its callbacks arrive on the main thread, so
     * onSuccess can touch views and the shared lists without locking.
     */
    private fun requestRankList() {
        ServiceHolder().service
            .getMasterRankingList(rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseCallback<JsonObject>() {
                override fun onStart() {
                    showLoading("")
                }

                override fun onSuccess(response: JsonObject) {
                    // A result that arrives while the activity is finishing is ignored, and views
                    // are left untouched.
                    if (isFinishing) return
                    hideLoading()
                    
                    // A null parse result stops here with the loader already hidden and no tabs
                    // built.
                    val masterRankList = RankListParser().parse(response.toString()) ?: return
                    
                    val currentList = masterRankList.current
                    // A tab with a null tab_name is skipped entirely and gets neither a title nor
                    // items.
                    for (i in currentList.indices) {
                        // Tab名称
                        val tabName = currentList[i].tab_name
                        tabName?.let {
                            tabTitles.add(LocaleUtils.convertChinese(it))
                        }

                        // 列表数据
                        tabName?.let {
                            tabItems[LocaleUtils.convertChinese(it)] = currentList[i].items
                        }
                    }
                    
                    lastWeekList = masterRankList.last_week
                    setupViewPager()
                }

                override fun onException(e: ApiException) {
                    if (isFinishing) return
                    hideLoading()
                    showToast(e.errorMessage())
                }
            })
    }

    /**
     * Each call appends to fragments; it runs only after the one successful response to the single
     * request made in initData.
     */
    private fun setupViewPager() {
        for (i in tabTitles.indices) {
            fragments.add(
                lastWeekList?.let {
                    // Every fragment gets the rank type, its own title, the whole tabItems map and
                    // the shared last-week list. With at least one tab, the !! throws when
                    // lastWeekList is null.
                    RankListFragment.newInstance(
                        rankType,
                        tabTitles[i],
                        tabItems,
                        it
                    )
                }!!
            )
        }
        
        // The adapter is attached before setupWithViewPager, so the TabLayout can build its tabs
        // from getPageTitle.
        findCachedView<ViewPager>(R.id.viewPager)!!.adapter = RankPagerAdapter(supportFragmentManager)
        findCachedView<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findCachedView<ViewPager>(R.id.viewPager))
    }

    /**
     * Pages come straight from the activity's fragments and tabTitles, so getCount follows
     * fragments.size. The behavior is passed as a raw int, which is what the WrongConstant
     * suppression covers.
     */
    @SuppressLint("WrongConstant")
    inner class RankPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int) = tabTitles[position]
    }

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only non-null results are cached, so an id not yet in the layout is searched for again on
     * the next call. The cast to T is unchecked: a view of another type shows up as a
     * ClassCastException where the caller uses it.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<T>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
