/*
 * Shows a paged, pull-to-refresh list of diviners. Above the list sits a header with the remaining
 * free-call time, two horizontal diviner rows, category chips and an optional banner, and each row
 * can play the diviner's short voice record in place. onActivityCreated builds the list and
 * header, then fires the surplus-time, hot-group and category requests; the category callback
 * chains into loadDiviners, whose success registers a single AskEventBus listener that fetches
 * banners. pageIndex, pageSize and the selected category position feed every diviner request, and
 * refresh, category selection and load-more reset or advance pageIndex before reloading. One
 * MediaPlayer, together with playingRecord and playingHolder, is shared by all rows, and each
 * ConsultRecord's status (1 prepare, 2 play, 3 pause, 4 stop) drives both the player calls and how
 * a row is redrawn on rebind, while a Handler polls progress every 100 ms.
 */
package com.evlarix.astrolabe.fragment

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.activity.NewRankListActivity
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.activity.VoiceActivity
import com.evlarix.astrolabe.adapter.CategoryAdapter
import com.evlarix.astrolabe.adapter.HotDivinerAdapter
import com.evlarix.astrolabe.adapter.OnCategorySelectedListener
import com.evlarix.astrolabe.api.ApiCallback
import com.evlarix.astrolabe.api.ApiClient
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.BannerResponse
import com.evlarix.astrolabe.api.CategoryResponse
import com.evlarix.astrolabe.api.ConsultListResponse
import com.evlarix.astrolabe.api.HotGroupResponse
import com.evlarix.astrolabe.api.SurplusTimeResponse
import com.evlarix.astrolabe.banner.BannerModel
import com.evlarix.astrolabe.bus.AskEventBus
import com.evlarix.astrolabe.entity.AskEvent
import com.evlarix.astrolabe.entity.ConsultRecord
import com.evlarix.astrolabe.entity.Diviner
import com.evlarix.astrolabe.utils.BannerController
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import com.evlarix.astrolabe.view.MyAutoSwitchPager
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_consulting.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import com.evlarix.astrolabe.utils.DialogHelper

/**
 * 首页 - 咨询
 */
class ConsultingFragment : BaseHomeFragment(), OnLoadMoreListener, OnRefreshListener {
    private var hotList: RecyclerView? = null
    private var majorList: RecyclerView? = null
    private var categoryList: RecyclerView? = null
    private var moreView: TextView? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Single player shared by every row; startPlaying creates it lazily on first use and onDestroy
     * stops and releases it.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var voiceAnimation: AnimationDrawable? = null
    /**
     * Record most recently started, paused or stopped; onPause pauses it, and a tap on a row with
     * a different url resets it first.
     */
    private var playingRecord: ConsultRecord? = null
    /**
     * Row that belongs to playingRecord, kept so its icon and progress can be reset when another
     * row's audio is tapped.
     */
    private var playingHolder: DivinerViewHolder? = null
    /**
     * Zero-based page; loadDiviners replaces the list at 0 and appends above 0, and a failed
     * request steps it back by one.
     */
    private var pageIndex: Int = 0    // 页码
    /**
     * Sent with the hot-group request and used as the prefix of the referrer strings such as
     * "consulting...list" and of the banner tag.
     */
    private var consultType: String = "consulting"
    /**
     * Runs the progress ticks; cancelProgress clears every callback on it, so anything else posted
     * here would be dropped too.
     */
    private val handler = Handler()
    private var pageSize: Int = 10// 页大小
    private var hotAdapter: HotDivinerAdapter? = null
    private var majorAdapter: HotDivinerAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var adapter: ConsultingAdapter? = null
    private var bannerController: BannerController? = null
    private var bannerRoot: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var bannerContainer: LinearLayout? = null

    private var surplusTimeView: TextView? = null
    private var surplusTimeLayout: LinearLayout? = null
    /**
     * Set on the first call of loadChatEntries so the bus listener is added once per fragment
     * instance, although loadDiviners succeeds on every page and refresh.
     */
    private var chatListenerAdded = false


    /**
     * Inflated with a null parent, so the root's layout_ attributes are not resolved against the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_consulting, null)
        return view
    }

    /**
     * Order matters: setupList creates the adapters and header views that the load callbacks write
     * into, and bindListeners needs categoryAdapter to exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupList()
        loadData()
        bindListeners()
    }

    /**
     * 初始化列表视图
     */
    private fun setupList() {
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayout.VERTICAL
        listConsult.layoutManager = manager

        val headerView = FavouriteRefreshHeaderView(activity)
        headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AstroUtils.dpToPx(activity, 80f))
        listConsult.setRefreshHeaderView(headerView)
        // The cast throws ClassCastException unless the list's footer view is a
        // FavouriteLoadFooterView; onLoadMore and loadDiviners use this reference with !!.
        loadMoreFooter = listConsult.loadMoreFooterView as FavouriteLoadFooterView
        listConsult.setOnRefreshListener(this)
        listConsult.setOnLoadMoreListener(this)

        adapter = ConsultingAdapter()
        listConsult.iAdapter = adapter
        // The header is built after the list adapter is set; its views are the targets of the
        // surplus-time, hot-group, category and banner callbacks.
        setupHeader()
    }

    /**
     * 初始化页头
     */
    private fun setupHeader() {
        val head = View.inflate(activity, R.layout.layout_consult_head_view, null)
        bannerRoot = head.findViewById(R.id.bannerContainer)
        bannerPager = head.findViewById(R.id.bannerPager)
        bannerContainer = head.findViewById(R.id.pagerContainer)
        surplusTimeLayout = head.findViewById(R.id.surplusTimeLayout)
        surplusTimeView = head.findViewById(R.id.tvSurplusTime)
        hotList = head.findViewById(R.id.listHot)
        majorList = head.findViewById(R.id.listMajor)
        categoryList = head.findViewById(R.id.listCategory)
        moreView = head.findViewById(R.id.tvMore)

        setupDivinerLists()
        setupCategory()
        // 加入列表头部
        val headerContainer = listConsult.headerContainer
        // Adds the header only while the container is empty, so a repeated call does not stack a
        // second header.
        if (headerContainer.childCount == 0) {
            // A view can have only one parent, so any existing parent is emptied first; the cast
            // assumes that parent is a LinearLayout.
            if (head.parent != null) {
                val parent = head.parent as LinearLayout
                parent.removeAllViews()
            }
            listConsult.headerContainer.removeAllViews()
            listConsult.addHeaderView(head)
        }

    }

    /**
     * 初始化达人集合
     */
    private fun setupDivinerLists() {
        // Each RecyclerView gets its own LayoutManager, because attaching one manager to two lists
        // throws IllegalArgumentException.
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // The adapter is created only while an activity is attached; otherwise it stays null and
        // later setItems calls are skipped through ?.
        hotAdapter = activity?.let { HotDivinerAdapter(it) }
        hotList?.layoutManager = manager
        hotList?.adapter = hotAdapter

        val manager2 = LinearLayoutManager(activity)
        manager2.orientation = LinearLayoutManager.HORIZONTAL
        majorAdapter = activity?.let { HotDivinerAdapter(it) }
        majorList?.layoutManager = manager2
        majorList?.adapter = majorAdapter
    }

    /**
     * 初始化分类列表
     */
    private fun setupCategory() {
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        categoryAdapter = activity?.let { CategoryAdapter(it) }
        categoryList?.layoutManager = manager
        categoryList?.adapter = categoryAdapter
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        loadSurplusTime()
        loadHotGroups()
        loadCategoryList()
    }


    private fun loadSurplusTime() {
        ApiClient.getSurplusTime(object : ApiCallback<SurplusTimeResponse> {
            override fun onStart() {

            }

            override fun onSuccess(code: Int, response: SurplusTimeResponse?) {
                // The callback can arrive after the fragment is detached or its activity is
                // finishing; returning here keeps it from touching views then.
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                if (response == null) {
                    return
                }
                // A value of zero or less hides the row; a positive value is divided by 60 for the
                // minutes shown in the text.
                if (response.surplusTime <= 0) {
                    surplusTimeLayout!!.visibility = View.GONE
                } else {
                    surplusTimeLayout!!.visibility = View.VISIBLE
                    surplusTimeView?.apply {
                        text = "剩余免费连麦时长 ${response.surplusTime / 60}分钟"
                    }
                }
            }

            override fun onError(e: ApiException?) {
            }
        })
    }

    /**
     * 加载推荐达人
     */
    private fun loadHotGroups() {
        ApiClient.getHotGroups(consultType, object : ApiCallback<HotGroupResponse> {
            override fun onStart() {
            }

            override fun onSuccess(code: Int, response: HotGroupResponse?) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                if (response == null) {
                    return
                }
                // Expects at least two groups: index 0 fills the hot row and index 1 fills the
                // major row.
                if (response.hotGroups != null) {
                    hotAdapter?.setItems(response.hotGroups!![0].divinerList)
                    majorAdapter?.setItems(response.hotGroups!![1].divinerList)
                }
            }

            override fun onError(e: ApiException?) {
            }
        })
    }

    /**
     * 监听咨询事件并加载banner
     */
    private fun loadChatEntries() {
        // Registers at most once, because this runs after every successful diviner page.
        if (chatListenerAdded) {
            return
        }
        chatListenerAdded = true
        // The listener stays on the bus singleton; each non-null event triggers a banner request
        // built from that event's user id and type.
        AskEventBus.getInstance().addListener(object : AskEventBus.AskListener {

            override fun onEvent(event: AskEvent?) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                if (event == null) {
                    return
                }
                ApiClient.getChatBanner(event.getUserId(), event.getType(), "chat", object : ApiCallback<BannerResponse> {
                    override fun onStart() {
                    }

                    override fun onSuccess(code: Int, response: BannerResponse?) {
                        if (activity == null || activity?.isFinishing == true) {
                            return
                        }
                        if (response == null) {
                            return
                        }
                        showBanners(response)
                    }

                    override fun onError(e: ApiException?) {
                    }

                })
            }

            override fun onStart() {
            }

            override fun onError(e: ApiException?) {
            }

        })
    }

    /**
     * 显示banner
     */
    private fun showBanners(response: BannerResponse) {
        // An empty banner list hides the whole banner area instead of leaving an empty pager.
        val banners = response.banners
        if (banners.size > 0) {
            bannerRoot!!.visibility = View.VISIBLE
            val adapter = BannerModel().BannerPagerAdapter()
            // Each item's width is the screen width minus 40dp, scaled by the server ratio; for
            // example, 1080px at density 3 gives 1080 − 120 = 960, and a ratio of 0.5 makes items
            // 480 wide.
            val width = screenWidth - bannerPager!!.context.dip(40)
            val itemWidth = width * response.ratio
            adapter.itemWidth = itemWidth
            adapter.setItems(banners)
            // A new controller is built for every banner response and replaces the previous
            // reference.
            bannerController = BannerController(activity, false)
            bannerController!!.setTag(consultType + "...banner")
            bannerController!!.setup(0, bannerRoot as ViewGroup?, bannerPager, bannerContainer, adapter)
        } else {
            bannerRoot!!.visibility = View.GONE
        }
    }

    /**
     * 加载分类
     */
    private fun loadCategoryList() {
        // Diviners are requested only after this call succeeds, so the selected category position
        // is read after the category list has been refreshed; on error only the refresh spinner is
        // stopped.
        ApiClient.getCategories(object : ApiCallback<CategoryResponse> {
            override fun onStart() {
            }

            override fun onSuccess(code: Int, response: CategoryResponse?) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                if (response != null) {
                    if (response.list.size > 0) {
                        categoryList?.visibility = View.VISIBLE
                        categoryAdapter?.setItems(response.list)
                    } else {
                        categoryList?.visibility = View.GONE
                    }
                }
                // Runs even when the response is null, so the diviner list still loads with the
                // current selection.
                loadDiviners()
            }

            override fun onError(e: ApiException) {
                listConsult.setRefreshing(false)
            }
        })
    }

    /**
     * 加载达人列表
     */
    private fun loadDiviners() {
        // The request uses the adapter's selected position as the category value, and 0 when no
        // adapter exists.
        val categoryId = if (categoryAdapter != null) categoryAdapter!!.getSelectedPosition() else 0
        ApiClient.getDiviners(categoryId, pageIndex, pageSize, object : ApiCallback<ConsultListResponse> {
            override fun onStart() {
                showLoading("")
            }

            override fun onSuccess(code: Int, response: ConsultListResponse?) {
                // Hidden before the activity check so the loading overlay is dismissed even if the
                // screen is going away.
                hideLoading()
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                listConsult.setRefreshing(false)
                if (adapter != null && response != null) {
                    // An empty page marks the footer THE_END and leaves the items already shown; a
                    // non-empty page at index 0 replaces the list and later pages append.
                    if (response.list.size > 0) {
                        loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                        if (pageIndex > 0) {
                            adapter!!.appendItems(response.list)
                        } else {
                            adapter!!.setItems(response.list)
                        }

                    } else {// 没有更多数据
                        loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.THE_END
                    }
                }
                // Tries to register the chat-banner listener after every successful page; the flag
                // inside makes only the first call count.
                loadChatEntries()
            }

            override fun onError(e: ApiException) {
                hideLoading()
                listConsult.setRefreshing(false)
                // Rolls back the increment made by onLoadMore, so a retry asks for the same page:
                // 2 → 3 fails and returns to 2, and the next load-more requests 3 again.
                if (pageIndex > 0) {
                    pageIndex--
                }
                loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.ERROR
            }
        })
    }

    /**
     * 绑定事件
     */
    private fun bindListeners() {
        // Picking a category marks it selected and resets to page 0, so the new results replace
        // the list instead of appending.
        categoryAdapter?.setOnCategorySelectedListener(object : OnCategorySelectedListener {
            override fun onSelected(position: Int) {
                categoryAdapter!!.select(position)
                pageIndex = 0
                loadDiviners()
            }
        })

        moreView?.setOnClickListener({
            // Opens the rank list with consultType passed as the "r" extra.
            activity?.startActivity<NewRankListActivity>("r" to consultType)
        })
    }

    /**
     * 截取加载长度
     */
    private fun abbreviate(s: String): String {
        // Keeps at most ten characters and adds "..." when cut: "abcdefghijkl" becomes
        // "abcdefghij...", while a name of exactly ten characters is unchanged.
        var s = s
        val sb = StringBuilder()
        if (s.length > 10) {
            s = s.substring(0, 10)
            sb.append(s)
            sb.append("...")
        } else {
            sb.append(s)
        }
        return sb.toString()
    }

    /**
     * 绑定达人
     */
    private fun bindDiviner(holder: DivinerViewHolder, diviner: Diviner) {
        // Runs on every rebind and sets every field and listener again, so a recycled holder never
        // keeps the previous diviner's text, colours or click targets.
        Glide.with(activity!!).load(diviner.avatar).g().b(R.drawable.astro_default_black_head).into(holder.avatar)
        holder.nickname.text = LocaleUtils.convertChinese(abbreviate(diviner.nickname))
        holder.desc.text = LocaleUtils.convertChinese(diviner.introduce)
        // The sex badge's text view shows the age, and the next lines style the badge by sex.
        holder.sex.text = LocaleUtils.convertChinese(diviner.age.toString() + "")
        // A sex value of 1 picks the man background, icon and colour; any other value picks the
        // woman variants.
        holder.sexLayout.setBackgroundResource(if (diviner.sex == 1) R.drawable.man_bg else R.drawable.woman_bg)
        holder.sexIcon.setImageResource(if (diviner.sex == 1) R.drawable.icon_man else R.drawable.icon_woman)
        val color = if (diviner.sex == 1) ContextCompat.getColor(activity!!, R.color.color_params_text) else ContextCompat.getColor(activity!!, R.color.color_emotion)
        holder.sex.setTextColor(color)
        // Html.fromHtml(...).toString() strips any markup from the price text and leaves plain
        // characters.
        holder.price.text = LocaleUtils.convertChinese(Html.fromHtml("""${diviner.price}💎/分钟""").toString())
        val color1 = if (diviner.sex == 1) {
            ContextCompat.getColor(activity!!, R.color.color_params_text)
        } else {
            ContextCompat.getColor(activity!!, R.color.color_emotion)
        }
        holder.price.setTextColor(color1)
        val sb = StringBuilder()
        val tags = diviner.tags
        // Joins the tags with "、" and adds no separator after the last one: ["a","b","c"] gives
        // "a、b、c", and an empty list gives "".
        for (i in tags.indices) {
            val tag = diviner.tags[i]
            sb.append(tag)
            if (i < diviner.tags.size - 1) {
                sb.append("、")
            }
        }
        holder.tags.text = LocaleUtils.convertChinese(sb.toString())
        holder.actionIcon.setImageResource(if (diviner.sex == 1) R.drawable.icon_man_live else R.drawable.icon_woman_live)

        // Re-applies the record's playback state to this row on every bind.
        bindRecordStatus(holder, diviner)

        //直播点击
        holder.actionIcon.setOnClickListener({
            // A non-empty live url is opened with a list referrer; otherwise a confirm dialog
            // leads to a voice call.
            if (!TextUtils.isEmpty(diviner.liveUrl)) {
                AstroUtils.openUriWithReferrer(activity, diviner.liveUrl, consultType + "...list")
            } else {
                startVoiceCall(diviner)
            }
        })
        holder.itemView.setOnClickListener({ openHomepage(diviner.id.toString()) })
    }

    private fun startVoiceCall(diviner: Diviner) {
        // After confirmation, starts VoiceActivity for a result with request code 1; the price is
        // multiplied by 100, so 5 is sent as 500.
        AstroUtils.showVoiceCallConfirm(activity, object : DialogHelper.ClickListener {
            override fun onClick2(i: Int) {
                val intent = Intent()
                if (activity != null) {
                    intent.setClass(activity!!, VoiceActivity::class.java)
                }
                intent.putExtra("account", diviner.getId().toString() + "")
                intent.putExtra("avatar", diviner.avatar)
                intent.putExtra("price", diviner.getPrice() * 100)
                intent.putExtra("name", diviner.nickname)
                intent.putExtra("calltype", 1)
                intent.putExtra("r", "$consultType...list")
                startActivityForResult(intent, 1)
            }
        })
    }

    /**
     * 打开达人主页
     */
    private fun openHomepage(uid: String) {
        // Opens the diviner's homepage with the same list referrer used for the live and voice
        // entries.
        val intent = Intent(activity, HomepageActivity::class.java)
        intent.putExtra("uid", uid)
        intent.putExtra("r", "$consultType...list")
        startActivity(intent)
    }

    /**
     * 设置录音状态
     */
    private fun bindRecordStatus(holder: DivinerViewHolder, diviner: Diviner) {
        val record = diviner.record
        // INVISIBLE rather than GONE keeps the audio area's space, so rows with and without a
        // record line up.
        if (record == null) {
            holder.audioLayout.visibility = View.INVISIBLE
            return
        } else {
            holder.audioLayout.visibility = View.VISIBLE
            holder.duration.text = "${record.duration}s"
            // Replays the saved status onto the shared player and this row's icon; startPlaying
            // returns early while the player is playing, so repeated binds of a playing row do not
            // restart its audio.
            when (record.getStatus()) {
                1 -> // 准备
                    startPlaying(record)
                2 -> {// 播放
                    startPlaying(record)
                    startPlayback(record, holder.audioIcon)
                }
                3 -> // 暂停
                    pausePlayback(record, holder.audioIcon)
                4 -> // 停止
                    stopPlayback(record, holder.audioIcon)
            }
            // A tap reports the click, then makes this record current. If no record was playing,
            // or the current one has a different url, the status is forced to 1 and the old row is
            // reset. For a record that is already current, status 2 pauses (to 3), and status 3 or
            // 4 resumes with the animation.
            holder.audioLayout.setOnClickListener({
                ApiClient.reportDivinerClick(diviner.id, null)
                if (playingRecord == null) {
                    record.setStatus(1)
                } else if (playingRecord != null && playingRecord!!.url != record.url) {
                    record.setStatus(1)
                    if (playingHolder != null) {
                        resetPlayer(playingRecord!!, playingHolder!!)
                    }
                }
                playingHolder = holder
                playingRecord = record

                // With an empty url the holder and record still become current, but nothing is
                // played or paused.
                if (!TextUtils.isEmpty(record.url)) {
                    when (record.getStatus()) {
                        1 -> {
                            startPlaying(record)
                        }
                        2 -> {
                            pausePlayback(record, holder.audioIcon)
                        }
                        3 -> {
                            startPlaying(record)
                            startPlayback(record, holder.audioIcon)
                        }
                        4 -> {
                            startPlaying(record)
                            startPlayback(record, holder.audioIcon)
                        }
                    }
                }
            })
        }
    }

    /**
     * 开始播放 左右动画
     */
    private fun startPlayback(record: ConsultRecord, icon: ImageView) {
        // Swaps the icon to the animated drawable; polling starts only when the animation was not
        // already running, so a second call does not add another progress loop.
        icon.setImageResource(R.drawable.anim_consult_voice)
        voiceAnimation = icon.drawable as AnimationDrawable
        if (!voiceAnimation!!.isRunning) {
            voiceAnimation!!.start()
            scheduleProgress(record, icon)
        }
    }

    /**
     * 更新进度
     */
    private fun scheduleProgress(diviner: ConsultRecord, icon: ImageView) {
        // Re-posts itself every 100 ms. progress is 146 × position / duration, so 5000 ms of 10000
        // gives 73. A duration of 0 ends the loop.
        playingRecord = diviner
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (mediaPlayer!!.duration == 0) {
                    return
                }
                diviner.progress = 146f * mediaPlayer!!.currentPosition / mediaPlayer!!.duration
                diviner.position = mediaPlayer!!.currentPosition
                val totalTime = mediaPlayer!!.duration / 1000
                val currentTime = mediaPlayer!!.currentPosition / 1000

                // Whole seconds are compared: once the player has stopped within one second of the
                // end (for example 29 of 30), playback is stopped and the saved position rewinds
                // to 0.
                if (totalTime > 0 && currentTime > 0 && !mediaPlayer!!.isPlaying) {
                    if (Math.abs(totalTime - currentTime) <= 1) {
                        stopPlayback(diviner, icon)
                        diviner.progress = 0f
                        diviner.position = 0
                        return
                    }
                }
                scheduleProgress(diviner, icon)
            }
        }, 100)
    }

    /**
     * 重置播报动画
     */
    private fun resetAnimation(icon: ImageView) {
        // Selects frame 0 before stopping, so the icon rests on its first frame instead of
        // wherever the animation was.
        if (voiceAnimation != null) {
            voiceAnimation!!.selectDrawable(0)
            voiceAnimation!!.stop()
        }
    }

    /**
     * 通知数据改变
     */
    private fun notifyAdapter() {
        // Redraws every row, which re-runs bindRecordStatus for each visible diviner.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 重置
     */
    private fun resetPlayer(record: ConsultRecord, holder: DivinerViewHolder) {
        // Used when another row's audio is tapped: it clears the player, stops the old row's
        // animation and progress, and rewinds that record to the start.
        mediaPlayer?.reset()
        mediaPlayer?.stop()
        stopPlayback(record, holder.audioIcon)
        record.progress = 0f
        record.position = 0
        cancelProgress()
    }

    /**
     * 取消进度
     */
    private fun cancelProgress() {
        // A null token removes every pending callback and message on the handler, including the
        // progress ticks.
        try {
            handler.removeCallbacksAndMessages(null)
        } catch (ignored: Exception) {
        }
    }

    /**
     * 开始播放
     */
    private fun startPlaying(record: ConsultRecord) {
        // A record with getPlayed() above 0 resumes from its saved position on the existing
        // source; otherwise the player is reset, given the record's url and prepared
        // asynchronously, and it starts in the prepared callback. Exceptions are dropped, leaving
        // the status as it was before the failing call.
        playingRecord = record
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        try {
            if (!mediaPlayer!!.isPlaying) {
                // Seeks to the saved position before either branch; in the fresh-source branch the
                // position is then zeroed for the new track.
                mediaPlayer!!.seekTo(playingRecord!!.position)
                if (record.getPlayed() > 0) {
                    mediaPlayer!!.start()
                    record.setStatus(2)
                    notifyAdapter()
                } else {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.setDataSource(record.url)
                    mediaPlayer!!.prepareAsync()
                    record.progress = 0f
                    record.position = 0
                    record.setStatus(1)
                    // Playback starts only when preparation completes, and the status then moves
                    // from 1 to 2 and the rows redraw.
                    mediaPlayer!!.setOnPreparedListener { mp ->
                        mp.start()
                        record.setStatus(2)
                        notifyAdapter()
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     * 暂停播放
     */
    private fun pausePlayback(record: ConsultRecord, icon: ImageView?) {
        // Acts only while the player is actually playing, so a record still preparing (status 1)
        // is left unchanged.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            playingRecord = record
            mediaPlayer!!.pause()
            if (icon != null) {
                resetAnimation(icon)
            }
            cancelProgress()
            record.setStatus(3)
            notifyAdapter()
        }
    }

    /**
     * 停止播放
     */
    private fun stopPlayback(record: ConsultRecord, icon: ImageView?) {
        // Returns early when already stopped, which avoids a redundant redraw; the player itself
        // is not touched here, and callers such as resetPlayer and onDestroy handle the audio.
        if (record.getStatus() == 4) {
            return
        }
        playingRecord = record

        if (icon != null) {
            resetAnimation(icon)
        }
        cancelProgress()
        record.setStatus(4)
        notifyAdapter()
    }


    /**
     * Reloads categories, which then loads page 0 of diviners; surplus time and hot groups are not
     * re-requested.
     */
    override fun onRefresh() {
        pageIndex = 0
        loadCategoryList()
    }

    override fun onLoadMore() {
        // The footer decides whether another page may load; pageIndex is advanced before the
        // request and rolled back in onError.
        if (loadMoreFooter!!.canLoadMore()) {
            loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.LOADING
            pageIndex++
            loadDiviners()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses any current audio when the fragment leaves the foreground; a null icon skips the
        // animation reset here.
        if (playingRecord != null) {
            pausePlayback(playingRecord!!, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the shared player, then marks the current record stopped so its row
        // no longer shows it playing.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        if (playingRecord != null) {
            stopPlayback(playingRecord!!, null)
        }
    }


    /**
     * Factory for the fragment; it takes no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance() = ConsultingFragment()
    }

    /**
     * Looks up each row's views once per holder; avatar and price ids come from a separate
     * module's R class. The tag text goes into tvDesc and the introduction into tv_desc.
     */
    class DivinerViewHolder(itemView: View) : IViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(com.netease.nim.uikit.R.id.avatar)
        val nickname: TextView = itemView.findViewById(R.id.tvName)
        val sex: TextView = itemView.findViewById(R.id.tv_sex)
        val sexLayout: LinearLayout = itemView.findViewById(R.id.ll_sex)
        val sexIcon: ImageView = itemView.findViewById(R.id.iv_sex)
        val tags: TextView = itemView.findViewById(R.id.tvDesc)
        val audioLayout: LinearLayout = itemView.findViewById(R.id.audioLayout)
        val audioIcon: ImageView = itemView.findViewById(R.id.iv_audio)
        val duration: TextView = itemView.findViewById(R.id.tv_duration)
        val price: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tv_price)
        val desc: TextView = itemView.findViewById(R.id.tv_desc)
        val actionIcon: ImageView = itemView.findViewById(R.id.iv_action)
        private val label: TextView = itemView.findViewById(R.id.tv_label)
    }

    /**
     * Inner class so it can reach the fragment's activity and bindDiviner; it holds the Diviner
     * rows shown under the header.
     */
    inner class ConsultingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = ArrayList<Diviner>()
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(viewGroup, i)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            bindItem(holder as DivinerViewHolder, i)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Replaces every row; the list must be non-null because of !!.
         */
        fun setItems(list: ArrayList<Diviner>?) {
            items.clear()
            items.addAll(list!!)
            notifyDataSetChanged()
        }

        /**
         * Adds a page after the existing rows and redraws them all; the list must be non-null.
         */
        fun appendItems(list: ArrayList<Diviner>?) {
            items.addAll(list!!)
            notifyDataSetChanged()
        }

        /**
         * Every row uses the same layout, whatever the view type; it is inflated without a parent.
         */
        internal fun createItemViewHolder(viewGroup: ViewGroup, i: Int): DivinerViewHolder {
            val itemView = View.inflate(activity, R.layout.item_diviner_list, null)
            return DivinerViewHolder(itemView)
        }

        internal fun bindItem(holder: DivinerViewHolder, i: Int) {
            val diviner = items[i]
            bindDiviner(holder, diviner)
        }
    }
}
