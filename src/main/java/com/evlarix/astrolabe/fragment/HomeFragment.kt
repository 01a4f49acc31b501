/*
 * Builds and drives a home feed screen: a scrolling question list whose header holds the user's
 * chart card, up to five entrance tabs, a live banner and a two-page pager. onActivityCreated
 * inflates the views, fires the separate network loads and then wires the click handlers, with
 * each callback filling its own part of the header. A java.util.Timer polls for questions newer
 * than the top item and prepends them, and the polling interval is reset from the total field of
 * the first-page response. A broadcast receiver and the activity results for request codes 1 and 2
 * reload the user's chart data, and onDestroy cancels the timer and unregisters the receiver.
 */
package com.evlarix.astrolabe.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.netease.nim.uikit.R as UikitR
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AstrolateLibraryActivity
import com.evlarix.astrolabe.activity.AstrologerSolutionActivity
import com.evlarix.astrolabe.activity.CenterAskOtherActivity
import com.evlarix.astrolabe.activity.DiceGameActivity
import com.evlarix.astrolabe.activity.EphemerisActivity
import com.evlarix.astrolabe.activity.LiveListActivity
import com.evlarix.astrolabe.activity.PerfectInformationActivity
import com.evlarix.astrolabe.activity.TarotDisabuseActivity
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ForumInterlocutionPage
import com.evlarix.astrolabe.api.InformationDetail
import com.evlarix.astrolabe.api.LuckyTabList
import com.evlarix.astrolabe.api.ProductListData
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.entity.LuckyTabEntity
import com.evlarix.astrolabe.utils.ActivityBannerHelper
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.DialogUtils3
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.adapter.HomeLiveAdapter
import com.evlarix.astrolabe.adapter.QuestionAdapter
import com.evlarix.astrolabe.adapter.PushPagerAdapter
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class HomeFragment : BaseHomeFragment() {

    private var bannerLayout: RelativeLayout? = null
    private var secondaryLayout: RelativeLayout? = null
    private var luckyRecycler: RecyclerView? = null
    private var askOtherLayout: RelativeLayout? = null
    private var tabContainer: LinearLayout? = null
    private var tabHeader: View? = null
    private var infoLayout: RelativeLayout? = null
    private var tvName: TextView? = null
    private var tvDescribe: TextView? = null
    private var tvLibrary: TextView? = null
    private var perfectInfoLayout: RelativeLayout? = null
    private var signImage: ImageView? = null
    private var tabGroup: RadioGroup? = null
    private var radioFirst: RadioButton? = null
    private var radioSecond: RadioButton? = null
    private var indicatorFirst: View? = null
    private var indicatorSecond: View? = null
    private var helpIcon: ImageView? = null
    private var viewPager: ViewPager2? = null
    private var spacerView: View? = null

    /**
     * Vertical layout manager for the question list, created in initIRecyclerView.
     */
    private var listLayoutManager: LinearLayoutManager? = null
    private var forumAdapter: QuestionAdapter? = null
    /**
     * Footer taken from the list in initIRecyclerView, whose status loadPage sets to THE_END, GONE
     * or LOADING.
     */
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    private var luckyTabAdapter: HomeLiveAdapter? = null
    private var pagerAdapter: PushPagerAdapter? = null

    private val pageSize = 10
    /**
     * Polling period in milliseconds, both the repeat rate of the timer and the base of
     * scheduleRefresh; loadPage overwrites it with total * 1000 when a first page reports a
     * positive total.
     */
    private var refreshInterval = 60000
    /**
     * Id passed to getLatestList: empty for the first page, the id of the last shown post for the
     * next page.
     */
    private var pageCursor = ""
    private var loadType = 0
    /**
     * When true, the next applySignInfo rebuilds the pager and then clears the flag;
     * pull-to-refresh and the handled activity results set it again.
     */
    private var needReload = true
    /**
     * User chart data from the home-page response; null until loadUserInfo succeeds, and most
     * click handlers do nothing while it is null.
     */
    private var astroInfo: InformationListEntity? = null
    private var userToken: String = ""
    private var graphInfo: InformationDetail.Detail? = null
    private var todayLuckUri: String? = null
    private var astroInfoList: ArrayList<InformationListEntity>? = null
    private var refreshTimer: Timer? = null

    /**
     * Sets up the horizontal list that shows the live items from loadBanner; it runs after
     * initHeaderView because luckyRecycler is looked up there.
     */
    private fun initLuckyTabList() {
        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        luckyRecycler?.layoutManager = layoutManager
        luckyTabAdapter = hostActivity?.let { HomeLiveAdapter(it) }
        luckyRecycler?.adapter = luckyTabAdapter
    }

    /**
     * Dereferences astroInfo with !!, so it expects applySignInfo to have stored chart data first;
     * swiping is turned off, so the pages only change through the radio group listener in
     * bindListeners.
     */
    private fun initViewPager() {
        val adapter = activity?.let { PushPagerAdapter(it, astroInfo!!) }
        pagerAdapter = adapter
        viewPager?.adapter = adapter
        viewPager?.isUserInputEnabled = false
        // Checking the first radio button fires the checked-change listener, which selects the
        // first indicator and shows page 0, provided bindListeners has already run.
        radioFirst?.isChecked = true
    }

    /**
     * Must run before initHeaderView and bindListeners, because both look up listHome and expect
     * the adapter, refresh header and footer to be in place.
     */
    private fun initIRecyclerView() {
        val layoutManager = LinearLayoutManager(hostActivity)
        listLayoutManager = layoutManager
        listLayoutManager?.orientation = RecyclerView.VERTICAL
        view?.findViewById<IRecyclerView>(R.id.listHome)!!.layoutManager = listLayoutManager
        forumAdapter = hostActivity?.let { QuestionAdapter(it) }
        val refreshHeader = FavouriteRefreshHeaderView(context)
        refreshHeader.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.dpToPx(context, 80f)
        )
        // The footer is read back from the list and cast, so the list has to supply a
        // FavouriteLoadFooterView here or the cast throws.
        view?.findViewById<IRecyclerView>(R.id.listHome)!!.apply {
            setRefreshHeaderView(refreshHeader)
            loadMoreFooter = loadMoreFooterView as FavouriteLoadFooterView
            setIAdapter(forumAdapter)
        }
    }

    private fun initViews() {
        initIRecyclerView()
        initHeaderView()
        initLuckyTabList()
    }

    /**
     * Handles a choice in the ask popup; the dice and tarot entries open directly, while the
     * chart-based entries need chart data with a non-empty birthday.
     */
    private fun onPopupItemSelected(type: String, popupWindow: PopupWindow) {
        when (type) {
            "dice" -> {
                hostActivity?.let { activity ->
                    AnkoInternals.internalStartActivity(activity, DiceGameActivity::class.java, arrayOf("" to userToken))
                }
            }
            "tarot" -> {
                hostActivity?.let { activity ->
                    AnkoInternals.internalStartActivity(activity, TarotDisabuseActivity::class.java, arrayOf("" to userToken))
                }
            }
            "single" -> {
                // No chart data yet: return before dismiss, so the popup stays open.
                if (astroInfo == null) {
                    return
                }
                // A missing birthday shows a toast and also returns without dismissing the popup.
                if (astroInfo!!.birthday.isEmpty()) {
                    showToast(LocaleUtils.convertByPreference("请先完善个人信息"))
                    return
                }
                // A new single-item list is built each time and passed as the astroInfoList extra.
                astroInfoList = ArrayList()
                astroInfoList!!.add(astroInfo!!)
                val intent = Intent(hostActivity, AstrologerSolutionActivity::class.java)
                intent.putExtra("", userToken)
                intent.putExtra("type", "single")
                intent.putExtra("astroType", 1)
                intent.putExtra("astroInfoList", astroInfoList)
                startActivity(intent)
            }
            "double" -> {
                if (astroInfo == null) {
                    return
                }
                if (astroInfo!!.birthday.isEmpty()) {
                    showToast(LocaleUtils.convertByPreference("请先完善个人信息"))
                    return
                }
                val intent = Intent(hostActivity, AstrolateLibraryActivity::class.java)
                intent.putExtra("", userToken)
                intent.putExtra("type", "")
                startActivity(intent)
            }
        }
        // Reached only by paths that did not return early, so dismissal happens for dice, tarot, a
        // completed single or double choice, or an unknown type.
        popupWindow.dismiss()
    }

    /**
     * Turns a multiplier into a first-run delay for the poll timer, stepping back 1500 ms per unit
     * from refreshInterval and clamping at zero. For example, an interval of 60000 gives 60000 for
     * 0 and 57000 for 2, and an interval of 1000 with multiplier 1 gives -500, which becomes 0.
     */
    private fun scheduleRefresh(delayMultiplier: Int) {
        var delay = refreshInterval - (1500 * delayMultiplier)
        if (delay < 0) delay = 0
        scheduleTimer(delay)
    }

    /**
     * Fills the chart card from the home-page response and keeps the detail, extra and motto
     * fields for later clicks. With chart data present, a non-empty birthday shows the card with
     * name and description, and an empty birthday hides the card and shows the complete-profile
     * layout instead. With no chart data the card is hidden.
     */
    private fun applySignInfo(result: InformationDetail) {
        val tvSignName = view?.findViewById<TextView>(R.id.tvSignName)
        tvSignName?.text = LocaleUtils.convertByPreference(result.birthday)
        astroInfo = result.informationList
        graphInfo = result.extra
        todayLuckUri = result.motto
        if (astroInfo != null) {
            infoLayout?.visibility = View.VISIBLE
            if (astroInfo!!.birthday.isNotEmpty()) {
                infoLayout?.visibility = View.VISIBLE
                perfectInfoLayout?.visibility = View.GONE
                tvName?.text = LocaleUtils.convertByPreference(astroInfo!!.name + "")
                tvDescribe?.text = LocaleUtils.convertByPreference(astroInfo!!.describe)
            } else {
                infoLayout?.visibility = View.GONE
                perfectInfoLayout?.visibility = View.VISIBLE
            }
        } else {
            infoLayout?.visibility = View.GONE
        }
        // Only the first response after needReload is set rebuilds the pager, so repeated
        // loadUserInfo calls from the broadcast receiver keep the pager already in place.
        if (needReload) {
            needReload = false
            initViewPager()
        }
    }

    /**
     * Rebuilds the entrance row from scratch on each call, so repeated loads replace the old tabs
     * instead of adding more; an empty list hides both the row and its header.
     */
    private fun showLuckyTabs(tabs: ArrayList<LuckyTabEntity>) {
        if (tabs.size == 0) {
            tabHeader?.visibility = View.GONE
            tabContainer?.visibility = View.GONE
        } else {
            tabHeader?.visibility = View.VISIBLE
            tabContainer?.visibility = View.VISIBLE
            tabContainer?.removeAllViews()
            // At most five entrance tabs are shown
            val loopCount = if (tabs.size > 5) 5 else tabs.size
            for (i in 0 until loopCount) {
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_home_lucky, null)
                val ivIcon = inflate.findViewById<ImageView>(R.id.iv_icon)
                val tvName = inflate.findViewById<TextView>(UikitR.id.tv_name)
                // Images whose address ends in .gif are loaded as animated GIFs, and all others as
                // center-cropped still images.
                if (tabs[i].image.endsWith(".gif")) {
                    Glide.with(hostActivity!!).asGif().load(tabs[i].image).into(ivIcon)
                } else {
                    Glide.with(hostActivity!!).load(tabs[i].image).centerCrop().into(ivIcon)
                }
                tvName.text = LocaleUtils.convertByPreference(tabs[i].content)
                // The click lambda captures index i of this list, so each tab opens its own uri
                // through handleUri.
                inflate.setOnClickListener { handleUri(tabs[i].uri) }
                // Zero width with weight 1 splits the row evenly, for example three tabs each take
                // a third.
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                inflate.layoutParams = layoutParams
                tabContainer?.addView(inflate)
            }
        }
    }

    /**
     * Shows the ask menu as a full-width popup at the bottom of the screen; each entry hands its
     * type string to onPopupItemSelected, and tapping the root frame or the close icon dismisses
     * it.
     */
    private fun showAskPopup() {
        val view = View.inflate(hostActivity, R.layout.dialog_ask_select, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        val tvDice = view.findViewById<TextView>(R.id.tvDice)
        val tvTarot = view.findViewById<TextView>(R.id.tvTarot)
        val tvSingle = view.findViewById<TextView>(R.id.tvSingle)
        val tvDouble = view.findViewById<TextView>(R.id.tvDouble)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        tvDice.setOnClickListener { onPopupItemSelected("dice", popupWindow) }
        tvTarot.setOnClickListener { onPopupItemSelected("tarot", popupWindow) }
        tvSingle.setOnClickListener { onPopupItemSelected("single", popupWindow) }
        tvDouble.setOnClickListener { onPopupItemSelected("double", popupWindow) }
        view.findViewById<FrameLayout>(R.id.frameRoot).setOnClickListener { popupWindow.dismiss() }
        ivClose.setOnClickListener { popupWindow.dismiss() }
    }

    // Polls for newer questions, first after the given delay, then every refreshInterval ms
    private fun scheduleTimer(delay: Int) {
        // Cancelling first keeps a single poll timer alive; a cancelled Timer cannot be scheduled
        // again, so a fresh one is created each time.
        refreshTimer?.cancel()
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the timer's own background thread, not the main
                // thread.
                loadForumList()
            }
        }, delay.toLong(), refreshInterval.toLong())
    }

    /**
     * Fetches the chart data for userToken; a result is applied only while the host activity is
     * not finishing, and a failure only shows its message as a toast.
     */
    private fun loadUserInfo() {
        ApiRequests.getHomePageByR(userToken, object : ResultCallback2<InformationDetail> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, result: InformationDetail?) {
                if (hostActivity?.isFinishing != true && result != null) {
                    applySignInfo(result)
                }
            }

            override fun onException(exception: ApiException?) {
                if (exception != null) showToast(exception.message)
            }
        })
    }

    /**
     * Shows the live banner only when the response has a non-empty item list, which is passed to
     * the horizontal adapter under the "home" category. An empty or missing list, or a failure,
     * hides the banner, though both are skipped once the activity is finishing.
     */
    private fun loadBanner() {
        ApiRequests.getHomePageLive(object : ResultCallback2<ProductListData> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, result: ProductListData?) {
                if (hostActivity?.isFinishing != true && result != null) {
                    if (result.items != null && result.items!!.size != 0) {
                        bannerLayout?.visibility = View.VISIBLE
                        luckyTabAdapter?.setCategory("home")
                        luckyTabAdapter?.setLiveList(result.items!!)
                        return
                    }
                    bannerLayout?.visibility = View.GONE
                }
            }

            override fun onException(exception: ApiException?) {
                if (hostActivity?.isFinishing == true) {
                    return
                }
                bannerLayout?.visibility = View.GONE
            }
        })
    }

    /**
     * Asks for questions newer than the first shown post and inserts them at the top of the list;
     * with an empty adapter there is no first id, so nothing is requested. Failures are ignored,
     * and the next timer tick simply tries again.
     */
    private fun loadForumList() {
        val key = forumAdapter?.getFirstPostId()
        if (TextUtils.isEmpty(key)) return
        ApiRequests.getNewestList(pageSize, key, object : ResultCallback2<ForumInterlocutionPage> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, result: ForumInterlocutionPage?) {
                if (hostActivity != null && !hostActivity!!.isFinishing && result != null) {
                    forumAdapter?.insertItems(0, result.items)
                }
            }

            override fun onException(exception: ApiException?) {
            }
        })
    }

    /**
     * Loads the entrance tabs for a fixed product key and passes them to showLuckyTabs; failures
     * leave the previous tabs as they are.
     */
    private fun loadLuckyTabs() {
        ApiRequests.getProductEntrance("octappAstro_an", object : ResultCallback2<LuckyTabList> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, result: LuckyTabList?) {
                if (hostActivity != null && !hostActivity!!.isFinishing && result != null) {
                    showLuckyTabs(result.tabs)
                }
            }

            override fun onException(exception: ApiException?) {
            }
        })
    }

    // loadType 1 reloads the list from the start, 2 loads the next page
    private fun loadPage(loadType: Int) {
        // The request type is stored in the field and also captured by the callback below, so the
        // response is handled according to the type it was requested with.
        this.loadType = loadType
        if (forumAdapter != null) {
            if (loadType == 1) {
                pageCursor = ""
            } else if (loadType == 2) {
                // Paging is keyed by post id, not by page number: the next page starts after the
                // last post the adapter holds.
                pageCursor = forumAdapter!!.getLastPostId()
            }
        }
        ApiRequests.getLatestList(pageSize, pageCursor, "0", object : ResultCallback2<ForumInterlocutionPage> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, result: ForumInterlocutionPage?) {
                if (hostActivity != null && !hostActivity!!.isFinishing && result != null) {
                    // The refresh spinner is stopped on success and also in onException, so it
                    // never stays spinning after a reply.
                    view?.findViewById<IRecyclerView>(R.id.listHome)?.setRefreshing(false)
                    if (loadType == 1) {
                        forumAdapter!!.setItems(result.items)
                        // The server total is read as a number of seconds: a total of 30 sets the
                        // poll interval to 30000 ms, and zero or a negative total keeps the
                        // previous interval.
                        if (result.total > 0) {
                            refreshInterval = result.total * 1000
                        }
                        // Each fresh first page restarts polling one second later, which replaces
                        // the timer started in onResume.
                        scheduleTimer(1000)
                    } else if (loadType == 2) {
                        // An empty next page marks the end of the list in the footer; otherwise
                        // the footer is hidden and the items are appended.
                        if (result.items.size <= 0) {
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        } else {
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                            forumAdapter!!.appendItems(result.items)
                        }
                    }
                }
            }

            override fun onException(exception: ApiException?) {
                view?.findViewById<IRecyclerView>(R.id.listHome)?.setRefreshing(false)
            }
        })
    }

    /**
     * Routes a tab address by its host. A questionlist address opens with the token, chart id and
     * name as parameters, but only when a birthday is set. A combined address needs a birthday and
     * shows a toast without one, and any other host opens as is. Nothing happens at all while
     * chart data is null, and exceptions from parsing or opening are swallowed.
     */
    private fun handleUri(uri: String) {
        if (astroInfo == null) {
            return
        }
        try {
            if (Uri.parse(uri).host == "questionlist") {
                if (astroInfo!!.birthday.isNotEmpty()) {
                    val params = HashMap<String, Any>()
                    params[""] = userToken
                    params[""] = astroInfo?.pefect_id.toString()
                    params["name"] = astroInfo?.name.toString()
                    AppUtils.openUriWithParams(hostActivity, uri, params)
                }
            } else if (Uri.parse(uri).host == "combined") {
                if (astroInfo!!.birthday.isEmpty()) {
                    showToast(LocaleUtils.convertByPreference("请先完善个人信息"))
                } else {
                    AppUtils.openUri(hostActivity, uri)
                }
            } else {
                AppUtils.openUri(hostActivity, uri)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Starts every home request at once; they are independent and each callback updates its own
     * part of the screen, so they may finish in any order.
     */
    private fun loadAll() {
        loadUserInfo()
        loadLuckyTabs()
        loadBanner()
        loadPage(1)
        ActivityBannerHelper.instance.loadNewcomerGift(childFragmentManager)
    }

    /**
     * Inflates the list header, stores its child views in the fields the rest of the class uses,
     * and sizes the cards from the screen width.
     */
    private fun initHeaderView() {
        val headerView = View.inflate(context, R.layout.home_header_view, null)
        tabContainer = headerView.findViewById(R.id.ll_status_all)
        tabHeader = headerView.findViewById(R.id.constraint_home_lucky)
        infoLayout = headerView.findViewById(R.id.card_home_astro)
        tvName = headerView.findViewById(R.id.tv_home_name)
        tvDescribe = headerView.findViewById(R.id.tv_home_describe)
        tvLibrary = headerView.findViewById(R.id.tv_astro_library)
        perfectInfoLayout = headerView.findViewById(R.id.ll_perfect_info)
        tabGroup = headerView.findViewById(R.id.rg_more_info)
        radioFirst = headerView.findViewById(R.id.rb_first_tab)
        radioSecond = headerView.findViewById(R.id.rb_second_tab)
        indicatorFirst = headerView.findViewById(R.id.view_indicator_first)
        indicatorSecond = headerView.findViewById(R.id.view_indicator_second)
        helpIcon = headerView.findViewById(R.id.iv_help)
        viewPager = headerView.findViewById(R.id.vp_more_info)
        spacerView = headerView.findViewById(R.id.view_spacer)
        bannerLayout = headerView.findViewById(R.id.relative_home_banner)
        secondaryLayout = headerView.findViewById(R.id.relative_home_secondary)
        luckyRecycler = headerView.findViewById(R.id.recyclerview_lucky_tabs)
        askOtherLayout = headerView.findViewById(R.id.relative_ask_other)
        signImage = headerView.findViewById(R.id.iv_sign)
        // Card sizes are scaled from a 375-wide design
        val bannerWidth = AppUtils.getScreenWidth(hostActivity) * 177 / 375
        val bannerHeight = bannerWidth * 122 / 177
        // The small banner works out the same way: for 1080 px it is 443 wide and 443 * 122 / 154
        // = 350 high, so both cards end up at about the same height.
        val bannerSmallWidth = AppUtils.getScreenWidth(hostActivity) * 154 / 375
        val bannerSmallHeight = bannerSmallWidth * 122 / 154
        // The sign image is a square whose side scales with the main card width, for example 509 *
        // 80 / 177 = 230.
        val signHeight = bannerWidth * 80 / 177
        signImage!!.layoutParams.width = signHeight
        signImage!!.layoutParams.height = signHeight
        infoLayout!!.layoutParams.width = bannerWidth
        infoLayout!!.layoutParams.height = bannerHeight
        bannerLayout!!.layoutParams.width = bannerSmallWidth
        bannerLayout!!.layoutParams.height = bannerSmallHeight
        // The header is attached only when the list's header container is empty, so calling this
        // again cannot add a second header.
        if (view?.findViewById<IRecyclerView>(R.id.listHome)?.headerContainer!!.childCount == 0) {
            if (headerView.parent != null) {
                (headerView.parent as RelativeLayout).removeAllViews()
            }
            view?.findViewById<IRecyclerView>(R.id.listHome)?.headerContainer!!.removeAllViews()
            view?.findViewById<IRecyclerView>(R.id.listHome)?.addHeaderView(headerView)
        }
    }

    /**
     * Attaches all click and list listeners; it runs after initViews because it uses views that
     * initViews looks up.
     */
    private fun bindListeners() {
        // Pull-to-refresh repeats loadAll without the newcomer gift, and sets needReload first so
        // the new chart response also rebuilds the pager.
        view?.findViewById<IRecyclerView>(R.id.listHome)?.setOnRefreshListener {
            needReload = true
            loadUserInfo()
            loadLuckyTabs()
            loadBanner()
            loadPage(1)
        }
        view?.findViewById<IRecyclerView>(R.id.listHome)?.setOnLoadMoreListener {
            // The footer is set to loading before the request starts, and loadPage later sets it
            // to THE_END or GONE.
            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            loadPage(2)
        }
        view?.findViewById<TextView>(R.id.tvEphemeris)?.setOnClickListener {
            trackEvent("xps_DailyFortune")
            val intent = Intent(hostActivity, EphemerisActivity::class.java)
            intent.putExtra("", userToken)
            if (graphInfo != null) intent.putExtra("graphInfo", graphInfo)
            // The activity is started only when the motto address is present, and the graph detail
            // is added only when it exists.
            if (todayLuckUri != null) {
                intent.putExtra("todayLuckUri", todayLuckUri)
                hostActivity?.startActivity(intent)
            }
        }
        tvLibrary?.setOnClickListener {
            if (astroInfo == null) return@setOnClickListener
            trackEvent("")
            val intent = Intent(hostActivity, AstrolateLibraryActivity::class.java)
            intent.putExtra("", userToken)
            intent.putExtra("", astroInfo?.pefect_id.toString())
            intent.putExtra("type", "single")
            // Request code 2 comes back to onActivityResult and reloads the chart data.
            startActivityForResult(intent, 2)
        }
        infoLayout?.setOnClickListener {
            trackEvent("xps_MyAstrolabe")
            val queryMap = HashMap<String, Any>()
            queryMap["type"] = 0
            val params = AppUtils.encodeParams(queryMap)
            // The auditing flag from SettingsStore chooses which host of the app's own scheme
            // opens, astrodetail or astrolabetab, both with the same encoded type 0 parameter.
            if (!SettingsStore.isAuditingStatus()) {
                AppUtils.dispatchUri(3, requireActivity(), requireActivity().resources.getString(R.string.app_scheme) + "://astrodetail" + "?intent=" + params)
            } else {
                AppUtils.dispatchUri(3, requireActivity(), requireActivity().resources.getString(R.string.app_scheme) + "://astrolabetab" + "?intent=" + params)
            }
        }
        bannerLayout?.setOnClickListener {
            trackEvent("xps_LiveList")
            hostActivity?.let { activity ->
                AnkoInternals.internalStartActivity(activity, LiveListActivity::class.java, arrayOf())
            }
        }
        askOtherLayout?.setOnClickListener {
            // Like the popup entries, asking others needs loaded chart data with a non-empty
            // birthday.
            if (astroInfo == null) return@setOnClickListener
            if (astroInfo!!.birthday.isEmpty()) {
                showToast(LocaleUtils.convertByPreference("请先完善个人信息"))
                return@setOnClickListener
            }
            val intent = Intent(hostActivity!!, CenterAskOtherActivity::class.java)
            intent.putExtra("astroInfo", astroInfo)
            hostActivity!!.startActivity(intent)
        }
        perfectInfoLayout?.setOnClickListener {
            val intent = Intent(hostActivity, PerfectInformationActivity::class.java)
            intent.putExtra("fromStart", false)
            intent.putExtra("", userToken)
            // Request code 1 comes back to onActivityResult, which rebuilds the pager and
            // refreshes the card once the profile is completed.
            startActivityForResult(intent, 1)
        }
        // Keeps the two indicators and the pager page in step with the checked radio button; the
        // page switch is not animated.
        tabGroup?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_first_tab -> {
                    indicatorFirst?.isSelected = true
                    indicatorSecond?.isSelected = false
                    viewPager?.setCurrentItem(0, false)
                }
                R.id.rb_second_tab -> {
                    indicatorFirst?.isSelected = false
                    indicatorSecond?.isSelected = true
                    viewPager?.setCurrentItem(1, false)
                }
            }
        }
        helpIcon?.setOnClickListener {
            hostActivity?.let { activity ->
                DialogUtils3.showSimpleDialog(activity)
            }
        }
        view?.findViewById<TextView>(R.id.tvAsk)!!.setOnClickListener {
            trackEvent("xps_tiwen")
            showAskPopup()
        }
    }

    /**
     * Order matters here: the views must exist before loadAll's callbacks fill them, and
     * bindListeners uses fields that initViews sets. The receiver registered here is unregistered
     * in onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.evlarix.person.update")
        hostActivity!!.registerReceiver(updateReceiver, intentFilter)
        initViews()
        loadAll()
        bindListeners()
    }

    /**
     * Reloads the chart data when the profile-update broadcast arrives, but only while isLoggedIn
     * reports true; needReload is not set, so the pager stays as it is.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.evlarix.person.update" && isLoggedIn()) {
                loadUserInfo()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results reload; a cancelled profile or library screen leaves the data as
        // it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2 || requestCode == 3)) {
            needReload = true
            loadUserInfo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with a null parent, so the root layout parameters from the XML are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_home, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling so the timer thread no longer calls into this fragment after it is
        // destroyed.
        refreshTimer?.cancel()
        luckyTabAdapter?.stopAnimation()
        hostActivity?.unregisterReceiver(updateReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts polling with the first run a full refreshInterval away; a
        // first-page response arriving later replaces this with a one-second start.
        scheduleRefresh(0)
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
