/*
 * Shows a day-by-day almanac screen with two lists: a horizontal list of days, where the chosen
 * day fills a key/value info panel, and a vertical list of recommendations. onCreate sets up both
 * RecyclerViews before init(), so the adapters already exist when the two network loads and
 * setClickListener reach them. AlmanacParser turns the almanac response into ephemerisResp. Its
 * groups list is read at the same position as its records list whenever a day is chosen, either
 * automatically on load or by a tap. Recommendation results and day-detail calls share the
 * selectedStates map, which goes to the recommend adapter after every change.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.EphemerisAdapter
import com.evlarix.astrolabe.adapter.RecommendAdapter
import com.evlarix.astrolabe.listener.IntCallback
import com.evlarix.astrolabe.api.ArticleDetail
import com.evlarix.astrolabe.api.InformationDetail
import com.evlarix.astrolabe.api.parser.AlmanacParser
import com.evlarix.astrolabe.api.parser.ExpertListParser
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ephemeris.*
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class EphemerisActivity : BaseActivity() {
    private var ephemerisAdapter: EphemerisAdapter? = null
    private var recommendAdapter: RecommendAdapter? = null
    /**
     * Sent with both requests. When the "r" extra is present, init() puts it and "..." in front,
     * so r = "home" gives "home...ephemeris"; without the extra it stays "ephemeris".
     */
    private var requestTag = "ephemeris"
    private var ephemerisResp: ArticleDetail? = null
    /**
     * Keyed by item.score from recommendations, and by dayId after a successful day-detail call;
     * the adapter gets this same map instance every time.
     */
    private var selectedStates = hashMapOf<Int, Int>()
    private var todayLuckUri = ""


    /**
     * Both adapters must be set here, before init() and setClickListener(), because those reach
     * the adapters through safe calls that would silently do nothing while the adapters are null.
     */
    private fun initRecycleView() {
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        listEphemeris.layoutManager = linearLayoutManager
        ephemerisAdapter = EphemerisAdapter(this)
        listEphemeris.adapter = ephemerisAdapter

        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        listRecommend.layoutManager = linearLayoutManager
        recommendAdapter = RecommendAdapter(this)
        listRecommend.adapter = recommendAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init()
        setContentView(R.layout.activity_ephemeris)
        initRecycleView()
        init()
        setClickListener()
    }

    private fun init() {
        val r = intent.getStringExtra("r")
        r?.let { requestTag = it+"..."+requestTag }

        if (intent.hasExtra("graphInfo")) {
            val width = AstroUtils.getDisplayWidth(this)
            // The graph height keeps a 130:335 ratio to the width minus 40 dp. With a 1080 px
            // width and 40 dp at 120 px it is (1080 - 120) * 130 / 335 = 372 after integer
            // division.
            val graphHeight = (width - AstroUtils.dpToPx(this, 40F)) * 130 / 335
            if (intent.getSerializableExtra("graphInfo") != null) {
                val graphInfo = intent.getSerializableExtra("graphInfo")
                    // Only an InformationDetail.Detail is drawn; any other serializable value
                    // leaves fortuneView's visibility as the layout set it, though its height is
                    // still changed below.
                    val mGraphInfo = if (graphInfo is InformationDetail.Detail)
                        graphInfo
                    else null
                    fortuneView.layoutParams.height = graphHeight
                    if (mGraphInfo != null) {
                        fortuneView.visibility = View.VISIBLE
                        fortuneView.updateData(mGraphInfo, width)
                    }
            }
        }
        if (intent.hasExtra("todayLuckUri")) {
            todayLuckUri = intent.getStringExtra("todayLuckUri").toString()
        }

        // 加载星历皇历数据
        loadEphemerisData()
        // 加载推荐数据
        loadRecommendData()
    }

    /**
     * 加载星历皇历数据
     */
    private fun loadEphemerisData() {
        val service = ServiceHolder().service
        // The request runs on the IO scheduler and the callbacks on the main thread, so the
        // observer can touch views directly.
        val observable = service.getEphemeris(requestTag).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object : ApiObserver<JsonObject>() {
            override fun onFailure(e: ApiException) {
                dismissProgressDialog()
                // The dialog is always dismissed, but the toast is skipped when the activity is
                // already finishing.
                if (!isFinishing) {
                    showToast(e.detail)
                }
            }

            override fun onComplete() {
                showLoadingDialog("")
            }

            override fun onSuccess(result: JsonObject) {
                dismissProgressDialog()
                if (!isFinishing) {
                    // The JsonObject is turned back into a string for the parser; the result sets
                    // the header texts and the first day selection in applyEphemerisResp.
                    val parser = AlmanacParser()
                    val resp = parser.parse(result.toString())
                    applyEphemerisResp(resp)
                }
            }
        }
        observable.subscribe(observer)
    }

    /**
     * 加载推荐数据
     */
    private fun loadRecommendData() {
        val service = ServiceHolder().service
        val observable = service.fetchRecommend(requestTag, "astro").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object : ApiObserver<JsonObject>() {
            override fun onFailure(e: ApiException) {
                dismissProgressDialog()
            }

            override fun onComplete() {
                showProgress()
            }

            override fun onSuccess(result: JsonObject) {
                dismissProgressDialog()
                if (!isFinishing) {
                    val parser = ExpertListParser()
                    val expertList = parser.parse(result.toString())
                    if (recommendAdapter != null) {
                        // An empty list keeps the adapter's previous items.
                        if (expertList.items.size > 0) {
                            recommendAdapter!!.setItems(expertList.items)
                        }
                        for (item in expertList.items) {
                            // Items with the same score overwrite each other, so the last one's
                            // level wins.
                            selectedStates[item.score] = item.level
                            recommendAdapter?.setRecommendMaps(selectedStates)
                        }
                    }
                }
            }
        }
        observable.subscribe(observer)
    }

    private fun setClickListener() {
        ivBack.setOnClickListener({
            finish()
        })
        // Taps are ignored until the almanac response has arrived. The tapped index must also
        // exist in groups, since groups is read at the same index as the day list.
        ephemerisAdapter?.setListener(object : IntCallback { override fun onSelected(index: Int) {
            if (ephemerisResp != null) {
                ephemerisAdapter?.setSelectedPosition(index)
                val group = ephemerisResp?.groups!![index]
                showInfoList(group)
                listEphemeris.scrollToPosition(index)
            }
        } })

        recommendAdapter?.setListener(object : RecommendAdapter.OnItemClickListener { override fun onItemClick(index: Int) {
            loadDayDetail(index)
        } })
        // The today-luck link opens only while PreferenceHelper.isAuditingStatus() returns true;
        // otherwise the tap does nothing.
        layout?.setOnClickListener {
            if (PreferenceHelper.isAuditingStatus()) {
                AstroUtils.openUri(this, todayLuckUri)
            }
        }
    }

    /**
     * Called with the index that the recommend adapter's click reports. On success, that value is
     * stored as 1 in selectedStates and the whole map is sent to the adapter again.
     */
    private fun loadDayDetail(dayId: Int) {
        val serviceHolder = ServiceHolder()
        val service = serviceHolder.service
        service.fetchDayDetail(dayId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        // Once the activity is finishing, neither the dialog nor the toast is
                        // touched.
                        if (isFinishing) return
                        dismissProgressDialog()
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(result: JsonObject) {
                        if (isFinishing) return
                        dismissProgressDialog()
                        selectedStates[dayId] = 1
                        recommendAdapter?.setRecommendMaps(selectedStates)
                    }
                })
    }

    /**
     * Rebuilds llInfo with one inflated row per item: the name goes in tv_index and the code,
     * passed through LocaleUtils.translate, goes in tvContent. A null items list keeps the
     * previous rows, while an empty list clears the panel.
     */
    private fun showInfoList(group: ArticleDetail.Group) {
        val list = group.items
        list?.let {
            llInfo.removeAllViews()
            it.forEachIndexed { index, item: ArticleDetail.Group.GroupItem ->
                val view = View.inflate(this, R.layout.layout_ephemeris_info, null)
                val tvKey = view.findViewById<TextView>(R.id.tv_index)
                val tvValue = view.findViewById<TextView>(R.id.tvContent)
                val tvDivider = view.findViewById<View>(R.id.tv_divider)
                tvKey.text = item.name
                tvValue.text = LocaleUtils.translate(item.code)
                // The last row hides its divider so the panel ends without a trailing line.
                if (index == list.size - 1) {
                    tvDivider.visibility = View.GONE
                }
                llInfo.addView(view)
            }
        }
    }

    private fun applyEphemerisResp(resp: ArticleDetail) {
        ephemerisResp = resp
        tvDate.text = resp.token
        val records = resp.records
        records?.let {
            ephemerisAdapter?.setDayBeans(it)
        }
        tvCompatibility.text = resp.subtitle
        tvIncompatibility.text = resp.footer
        tvContent.text = resp.headline
        // Selects the first record with duration == 1, scrolls to it and shows the group at that
        // same index. If no record matches, no day is selected and the info panel is not filled.
        if (records != null) {
            for (i in records.indices) {
                val dayBean = records[i]
                if (dayBean.duration == 1 && ephemerisResp != null) {
                    ephemerisAdapter?.setSelectedPosition(i)
                    listEphemeris?.scrollToPosition(i)
                    val group = ephemerisResp?.groups!![i]
                    showInfoList(group)
                    break
                }
            }
        }
    }
}
