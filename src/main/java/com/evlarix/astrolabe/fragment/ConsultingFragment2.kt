/*
 * Drives the consulting home screen: a tab strip bound to a ViewPager of child fragments, a
 * rotating banner, a free call-time button, a discount image and an invitation notice that can
 * play an audio clip. onViewCreated builds the pager and tabs, starts three network loads and
 * wires click and event listeners. Each network callback checks that the activity and view still
 * exist before touching views. Showing the fragment again loads the invitation and posts message 1
 * on messageHandler 5 seconds later, which runs refreshNotice to reveal the notice and play its
 * audio; hiding it removes that message and stops playback. Audio state is shared through the
 * player, animation and entity fields, with playState 3 meaning paused and 4 meaning stopped.
 */
package com.evlarix.astrolabe.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.NewRankListActivity
import com.evlarix.astrolabe.adapter.BannerPagerAdapter
import com.evlarix.astrolabe.adapter.ConsultantAdapter
import com.evlarix.astrolabe.adapter.FragmentListPagerAdapter
import com.evlarix.astrolabe.api.BannerResult
import com.evlarix.astrolabe.api.CommentDetail
import com.evlarix.astrolabe.api.PagingInfo
import com.evlarix.astrolabe.api.parser.BannerListParser
import com.evlarix.astrolabe.api.parser.PostParser
import com.evlarix.astrolabe.api.parser.SurplusTimeParser
import com.evlarix.astrolabe.entity.CommentAudioEntity
import com.evlarix.astrolabe.entity.FilterList
import com.evlarix.astrolabe.entity.StaticCache
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.LifecycleTransformer
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.ActivityBannerHelper
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.BannerController
import com.evlarix.astrolabe.utils.FilterPopupHelper
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.view.MyAutoSwitchPager
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import java.io.IOException
import java.util.ArrayList

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ConsultingFragment2 : BaseHomeFragment() {
    private var consultantAdapter: ConsultantAdapter? = null
    private var bannerManager: BannerController? = null
    /**
     * Paired with mediaImage: resetAudio and pauseAudio act on this player, and stopAllAudio
     * releases and nulls it only when it is playing.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var mediaImage: AnimationDrawable? = null
    /**
     * playAudio creates this lazily for the invitation clip and reuses it across taps; secondImage
     * is the animation shown in iv_voice while it plays.
     */
    private var secondPlayer: MediaPlayer? = null
    private var secondImage: AnimationDrawable? = null
    /**
     * lastEntity is the clip most recently paused or stopped through pauseAudio or markStopped;
     * secondEntity is the clip last passed to playAudio.
     */
    private var lastEntity: CommentAudioEntity? = null
    private var secondEntity: CommentAudioEntity? = null
    /**
     * Filled by loadInvitation. tvAnswer dereferences it with !!, so it relies on rl becoming
     * visible only after a load, which refreshNotice guarantees.
     */
    private var commentDetail: CommentDetail? = null
    /**
     * Passed unchanged as the first argument to CompanyFragment.newInstance.
     */
    private var type1 = 0
    private var fragments: MutableList<Fragment>? = null
    /**
     * Tags both the banner source name ("consulting...banner") and the "r" extra sent to the rank
     * list.
     */
    private var source = "consulting"
    private var handler = Handler(Looper.getMainLooper())

    // 筛选参数
    private var specialtyFilter = -1
    /**
     * Like specialtyFilter, -1 is only the initial value given to CompanyFragment.newInstance.
     * Filters picked later in the popup reach CompanyFragment through setFilter, not through these
     * fields.
     */
    private var evaluateFilter = -1
    private var identityFilter = -1

    /**
     * This order matches the page order setupViewPager builds in live mode. initTabs replaces it
     * with the consult label alone otherwise, and the replacement stays for this instance.
     */
    private var tabNames: IntArray = intArrayOf(R.string.attention, R.string.lively, R.string.consult)

    companion object {
        @JvmStatic
        fun newInstance(): ConsultingFragment2 {
            return ConsultingFragment2()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2 is the same number loadDiscountBanner passes to AstroUtils.navigateFragment, so
        // returning from that screen reloads the discount image; the result code and data are
        // ignored.
        if (requestCode == 2) {
            loadDiscountBanner()
        }
    }

    /**
     * Pauses lastEntity only when both it and mediaPlayer exist, then rewinds mediaImage to frame
     * 0. Any exception is swallowed, so callers run it before playAudio without guarding it.
     */
    private fun resetAudio() {
        try {
            if (lastEntity != null && mediaPlayer != null) {
                pauseAudio(lastEntity!!, null)
            }
            mediaImage?.run {
                stop()
                selectDrawable(0)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Does nothing unless mediaPlayer is currently playing. Otherwise it records entity as
     * lastEntity, pauses, rewinds the animation when a view is given, clears handler and marks the
     * entity paused.
     */
    private fun pauseAudio(entity: CommentAudioEntity, imageView: ImageView?) {
        mediaPlayer?.takeIf { it.isPlaying }?.run {
            lastEntity = entity
            pause()
            if (imageView != null) {
                resetMediaAnimation(imageView)
            }
            clearHandler()
            // 暂停
            entity.playState = 3
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the XML root's layout params are not applied. Every later
        // requireView() lookup is valid only between onViewCreated and view destruction.
        return inflater.inflate(R.layout.consulting_layout, null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding removes the pending notice message so the notice cannot reappear, and it stops
        // any playing audio.
        if (hidden) {
            view?.findViewById<RelativeLayout>(R.id.rl)?.visibility = View.GONE
            stopAllAudio()
            stopAnimations()
            messageHandler.removeMessages(1)
        } else {
            // isAvailable turns false once tvRefuse is tapped; after that, reappearing no longer
            // fetches the invitation or schedules the notice. The 5000 ms delay only gives the
            // request time to fill commentDetail; it does not wait on the request itself.
            if (MyApplication.getInstance().isAvailable) {
                loadInvitation()
                messageHandler.sendEmptyMessageDelayed(1, 5000)
            }
            // The discount image is reloaded on every reappearance, whatever isAvailable is.
            loadDiscountBanner()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViewPager runs first because it creates the tabs and pages; the listeners and event
        // observers attach afterwards.
        setupViewPager()
        loadAll()
        setListeners()
        registerEventObservers()
    }

    /**
     * Toggles the invitation clip on secondPlayer. A playing player is paused and its position
     * saved; otherwise it resumes from a saved position above 0, or resets and prepares
     * entity.audioUrl. For example, pausing at 4200 ms stores 4200, and the next call seeks to
     * 4200 and starts. It returns early when the fragment is detached or its activity is
     * finishing.
     */
    private fun playAudio(entity: CommentAudioEntity) {
        if (activity == null) {
            return
        }
        if (requireActivity().isFinishing) {
            return
        }
        secondEntity = entity
        if (secondPlayer == null) {
            secondPlayer = MediaPlayer()
            secondPlayer!!.setOnCompletionListener {
                secondImage!!.stop()
                secondImage!!.selectDrawable(0)
            }
            // Returning false marks the error as unhandled, so MediaPlayer then also calls the
            // completion listener above.
            secondPlayer!!.setOnErrorListener { _: MediaPlayer?, what: Int, extra: Int ->
                Toast.makeText(activity, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
                secondImage!!.stop()
                secondImage!!.selectDrawable(0)
                false
            }
        }
        try {
            val player = secondPlayer!!
            if (player.isPlaying) {
                player.pause()
                entity.playPosition = player.currentPosition
                secondImage!!.stop()
                secondImage!!.selectDrawable(0)
            } else {
                // A playPosition above 0 is resumed in the current player without reloading; 0
                // means start over from the URL.
                if (entity.playPosition > 0) {
                    player.seekTo(entity.playPosition)
                    player.start()
                } else {
                    // reset returns the player to its idle state, which setDataSource requires
                    // when the player already held a source.
                    player.reset()
                    if (!TextUtils.isEmpty(entity.audioUrl)) {
                        player.setDataSource(entity.audioUrl)
                        player.prepareAsync()
                        // prepareAsync returns at once; the clip starts only when this prepared
                        // listener fires.
                        player.setOnPreparedListener { p: MediaPlayer -> p.start() }
                    } else {
                        // Returning here skips the animation start below, so iv_voice keeps its
                        // current image.
                        Toast.makeText(activity, "音频错误", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // The animation starts as soon as playback is requested, before an async prepare
                // finishes. The cast requires voice_purple_animation to be an animation-list
                // drawable.
                requireView().findViewById<ImageView>(R.id.iv_voice).setImageResource(R.drawable.voice_purple_animation)
                val animationDrawable = requireView().findViewById<ImageView>(R.id.iv_voice).drawable as AnimationDrawable
                secondImage = animationDrawable
                secondImage!!.start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            secondImage!!.stop()
            secondImage!!.selectDrawable(0)
        }
    }

    /**
     * This clears handler, not messageHandler, so a scheduled notice (message 1) survives a pause
     * or stop.
     */
    private fun clearHandler() {
        try {
            handler.removeCallbacksAndMessages(null)
        } catch (_: Exception) {
        }
    }

    private fun showBanners(bannerResult: BannerResult) {
        // Both branches start by hiding bannerLayout. When banners exist, the layout is then
        // handed to BannerController.setup together with the pager, the indicator and a
        // height-scaled adapter.
        if (bannerResult.banners.isNotEmpty()) {
            val bannerLayout = requireView().findViewById<RelativeLayout>(R.id.bannerLayout)
            bannerLayout.visibility = View.GONE
            val builder = BannerPagerAdapter()
            val screenWidth = getScreenWidth()
            val bannerPager = requireView().findViewById<MyAutoSwitchPager>(R.id.banner)
            // Banner height in px is the screen width minus dip(40), scaled by score. For
            // example, with a width of 1080, dip(40) returning 120 and a score of 0.5, the height is
            // 480.
            builder.setHeight((screenWidth - bannerPager.context.dip(40)) * bannerResult.score)
            builder.setBanners(bannerResult.banners)
            // A new controller is created on each call, replacing any earlier one.
            bannerManager = BannerController(activity, false)
            bannerManager!!.setSourceName("$source...banner")
            bannerManager!!.setup(
                0,
                bannerLayout,
                requireView().findViewById(R.id.banner),
                requireView().findViewById<LinearLayout>(R.id.indicator),
                builder
            )
        } else {
            val bannerLayout = requireView().findViewById<RelativeLayout>(R.id.bannerLayout)
            bannerLayout.visibility = View.GONE
        }
    }

    private fun refreshNotice() {
        // Removing a pending message 1 first keeps repeated calls from stacking. The notice shows
        // only when an invitation is loaded and MyApplication.appReady is false. Because playAudio
        // toggles, calling this while the clip plays pauses it.
        messageHandler.removeMessages(1)
        if (commentDetail != null && !MyApplication.appReady) {
            view?.findViewById<RelativeLayout>(R.id.rl)?.visibility = View.VISIBLE
            resetAudio()
            val entity = commentDetail!!.audio
            if (entity != null) {
                playAudio(entity)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun initTabs() {
        val isLiveStatus: Boolean = StaticCache.liveStatus
        // Without live status only the consult tab exists, so the pager built in setupViewPager
        // has one page.
        if (!isLiveStatus) {
            tabNames = intArrayOf(R.string.consult)
        }
        for (index in tabNames.indices) {
            val view = layoutInflater.inflate(R.layout.tab_item, null)
            val tvTabName = view.findViewById<TextView>(R.id.tvTabName)
            tvTabName.setSingleLine(true)
            tvTabName.text = getString(tabNames[index])
            if (!StaticCache.liveStatus && index == 0) {
                tvTabName.textSize = 18f
            }
            // The final size comes from this branch: 18 for the third tab, and 16 with the default
            // typeface for every other index.
            if (index == 2) {
                tvTabName.textSize = 18f
            } else {
                tvTabName.textSize = 16f
                tvTabName.typeface = Typeface.DEFAULT
            }
            val gjTabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
            val tab = gjTabLayout.newTab()
            tab.setCustomView(view)
            gjTabLayout.addTab(tab)
        }
    }

    /**
     * Its only message, what 1, runs refreshNotice. It is kept separate from handler so
     * clearHandler does not cancel a scheduled notice.
     */
    private val messageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                refreshNotice()
            }
        }
    }

    /**
     * Each player is stopped, released and nulled only when it is playing; a paused player keeps
     * its instance. Both entities are then marked stopped. Since markStopped also assigns
     * lastEntity, lastEntity ends up as secondEntity when secondEntity exists.
     */
    private fun stopAllAudio() {
        try {
            mediaPlayer?.takeIf { it.isPlaying }?.run {
                stop()
                release()
                mediaPlayer = null
            }
            secondPlayer?.takeIf { it.isPlaying }?.run {
                stop()
                release()
                secondPlayer = null
            }
            lastEntity?.let { markStopped(it, null) }
            secondEntity?.let { markStopped(it, null) }
        } catch (_: Exception) {
        }
    }

    private fun markStopped(entity: CommentAudioEntity, imageView: ImageView?) {
        // The early return makes repeated stops cheap and leaves lastEntity unchanged.
        if (entity.playState == 4) return
        lastEntity = entity
        if (imageView != null) {
            resetMediaAnimation(imageView)
        }
        clearHandler()
        // 停止
        entity.playState = 4
    }

    /**
     * Stops both animations without rewinding them, so each stays on its current frame.
     */
    private fun stopAnimations() {
        mediaImage?.stop()
        secondImage?.stop()
    }

    /**
     * Acts on mediaImage rather than on the passed view's drawable; callers reach it only when
     * they hold a non-null view.
     */
    private fun resetMediaAnimation(imageView: ImageView) {
        mediaImage?.run {
            selectDrawable(0)
            stop()
        }
    }

    private fun setupTabListener() {
        // The casts require each tab's custom view to be a ConstraintLayout whose first child is a
        // TextView, as built by initTabs. tv_screen shows only at position 2, so a single non-live
        // tab never reveals it through this listener.
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val layout = tab?.customView as ConstraintLayout
                val tabName = layout.getChildAt(0) as TextView
                tabName.textSize = 18f

                requireView().findViewById<TextView>(R.id.tv_screen).visibility = if (tab.position != 2) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val layout = tab?.customView as ConstraintLayout
                val tabName = layout.getChildAt(0) as TextView
                tabName.textSize = 16f
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    // ==================== 数据加载 ====================

    private fun loadChatBanner() {
        // The request runs on the io scheduler and delivers on the main thread. A failure is
        // ignored, leaving bannerLayout as the layout declares it.
        ServiceHolder().service.getChatBanners("chat", "simplified")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    // The response can arrive after detachment or view destruction, so views are
                    // touched only when the activity, its finishing state and the view all pass.
                    if (activity != null && !activity!!.isFinishing && view != null) {
                        val result = BannerListParser().parse(response.toString())
                        result?.let { showBanners(it) }
                    }
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    private fun loadSurplusTime() {
        ServiceHolder().service.getSurplusTime()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (activity != null && !activity!!.isFinishing && view != null) {
                        val pagingInfo: PagingInfo? = SurplusTimeParser().parse(response.toString())
                        pagingInfo?.let {
                            // total is divided by 60 for the minutes label; for example, 600 shows
                            // 10. A total of 0 or less hides the button.
                            if (it.total <= 0) {
                                requireView().findViewById<QMUIRoundButton>(R.id.tvSurplusTime).visibility = View.GONE
                            } else {
                                requireView().findViewById<QMUIRoundButton>(R.id.tvSurplusTime).visibility = View.VISIBLE
                                requireView().findViewById<QMUIRoundButton>(R.id.tvSurplusTime)?.text =
                                    "剩余免费连麦时长 " + it.total / 60 + "分钟"
                            }
                        }
                    }
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    /**
     * Fetches the filter options on every tap of tv_screen, with the request bound to this
     * fragment by LifecycleTransformer. A null items list shows nothing.
     */
    private fun showFilterPopup() {
        ServiceHolder().service.getChatFilters()
            .compose(LifecycleTransformer<FilterList>(this))
            .subscribe(object : ApiObserver<FilterList>() {
                override fun onSuccess(response: FilterList) {
                    if (activity == null || activity!!.isFinishing) return
                    val items = response.items ?: return
                    activity?.let { act ->
                        val anchor = requireView().findViewById<TextView>(R.id.tv_screen)
                        FilterPopupHelper.showFilterPopup(act, anchor, items) { filterInfo ->
                            filterInfo?.let {
                                FilterPopupHelper.getPopupWindow()?.dismiss()
                                // setupViewPager always appends CompanyFragment last, so the
                                // chosen filter goes to the last page. A null choice leaves the
                                // popup open.
                                fragments?.let { list ->
                                    if (list.size > 0) {
                                        val last = list[list.size - 1]
                                        if (last is CompanyFragment) {
                                            last.setFilter(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    private fun loadDiscountBanner() {
        ActivityBannerHelper.instance.loadDiscountBanner(
            requireContext(),
            requireView().findViewById(R.id.iv_gq),
            childFragmentManager
        ) { url ->
            requireView().findViewById<ImageView>(R.id.iv_gq).visibility = View.VISIBLE
            // onActivityResult reloads the banner for request code 2, the same number passed here.
            AstroUtils.navigateFragment(2, this, url)
        }
    }

    private fun loadInvitation() {
        ServiceHolder().service.getConsultingInvitation("consulting_chat_invitation")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity!!.isFinishing || view == null) return
                    // A null parse result leaves the previous commentDetail and views untouched.
                    PostParser().parse(response.toString())?.let {
                        commentDetail = it
                        // The title field is loaded as the avatar image; on failure the
                        // placeholder is shown.
                        Glide.with(activity!!).load(it.title).centerCrop()
                            .error(R.drawable.user_avatar_placeholder)
                            .into(requireView().findViewById<CircleImageView>(R.id.civ_avatar))
                        requireView().findViewById<TextView>(R.id.tvName).text = it.author
                        requireView().findViewById<TextView>(R.id.tvDesc).text = it.content
                        it.audio?.let { audio ->
                            requireView().findViewById<TextView>(R.id.tv_second).text = audio.audioMins.toString()
                        }
                    }
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    /**
     * The invitation is not loaded here. It loads only when onHiddenChanged shows the fragment
     * again.
     */
    private fun loadAll() {
        loadChatBanner()
        loadSurplusTime()
        loadDiscountBanner()
    }

    private fun setListeners() {
        requireView().findViewById<QMUIRoundButton>(R.id.tvSurplusTime)?.setOnClickListener { openRankList() }
        requireView().findViewById<TextView>(R.id.tvMore)?.setOnClickListener { openRankList() }

        // resetAudio runs before playAudio, which toggles, so a second tap pauses the invitation
        // clip.
        requireView().findViewById<LinearLayout>(R.id.audioLayout)?.setOnClickListener {
            commentDetail?.let {
                resetAudio()
                it.audio?.let { audio -> playAudio(audio) }
            }
        }

        requireView().findViewById<TextView>(R.id.tvAnswer)?.setOnClickListener {
            // The avatar field is opened as a URI; the !! relies on this button being reachable
            // only while rl is visible.
            AstroUtils.openUri(activity, commentDetail!!.avatar)
            requireView().findViewById<RelativeLayout>(R.id.rl)?.visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvRefuse)?.setOnClickListener {
            // isAvailable is set on the application instance, so the refusal outlives this
            // fragment's view. The markStopped call that follows is a no-op when stopAllAudio
            // already marked the entity 4.
            MyApplication.getInstance().isAvailable = false
            stopAllAudio()
            lastEntity?.let { markStopped(it, null) }
            requireView().findViewById<RelativeLayout>(R.id.rl)?.visibility = View.GONE
        }

        requireView().findViewById<RelativeLayout>(R.id.rl)?.setOnClickListener {
            // Tapping the notice background opens the invitation's url; tvAnswer and tvRefuse have
            // their own handlers.
            commentDetail?.let { AstroUtils.openUri(activity, it.url) }
        }
    }

    private fun openRankList() {
        // Sends source as the "r" extra; does nothing while the fragment is detached.
        activity?.let { act ->
            AnkoInternals.internalStartActivity(act, NewRankListActivity::class.java, arrayOf("r" to source))
        }
    }

    private fun registerEventObservers() {
        LiveEventBusHelper.observeStringEvent("hang_up", this) {
            // Time is reloaded only while the button is visible, so a button hidden for zero time
            // is not refreshed by a hang-up.
            if (view?.findViewById<QMUIRoundButton>(R.id.tvSurplusTime) != null && view?.findViewById<QMUIRoundButton>(R.id.tvSurplusTime)!!.visibility == View.VISIBLE) {
                loadSurplusTime()
            }
        }
        LiveEventBusHelper.observeStringEvent("hideActivity", this) {
            requireView().findViewById<ImageView>(R.id.iv_gq).visibility = View.GONE
        }
    }

    // ==================== ViewPager 设置 ====================

    private fun setupViewPager() {
        // initTabs must run before the tab lookups below, since getTabAt needs the tabs to exist.
        initAdapter()
        initTabs()
        fragments = ArrayList()
        if (StaticCache.liveStatus) {
            fragments!!.add(AttentionFragment.create())
            fragments!!.add(ConsultingLiveFragment.newInstance())
        }
        // With live status the pages are [Attention, ConsultingLive, Company]; otherwise only
        // [Company].
        fragments!!.add(CompanyFragment.newInstance(type1, specialtyFilter, evaluateFilter, identityFilter))

        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // A limit of 2 keeps all three pages alive; for example, on page 0 pages 1 and 2 stay
        // created.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = FragmentListPagerAdapter(requireContext(), childFragmentManager, 1, fragments!!)
        // With a single page, ViewPager clamps 2 to 0. In live mode the selectTab below then moves
        // the pager to tab 2's page through ViewPagerOnTabSelectedListener.
        viewPager.currentItem = if (PreferenceHelper.isAuditingStatus()) 2 else 0
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById(R.id.tabLayout)))
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        val gjTabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        gjTabLayout.selectTab(gjTabLayout.getTabAt(if (!StaticCache.liveStatus) 0 else 2))

        // This listener is added after the initial selection, so the first selection does not run
        // its text-size and tv_screen updates.
        setupTabListener()

        requireView().findViewById<TextView>(R.id.tv_screen).setOnClickListener {
            showFilterPopup()
        }
    }

    private fun initAdapter() {
        // consultantAdapter stays null when the fragment has no activity.
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        consultantAdapter = activity?.let { ConsultantAdapter(it) }
    }
}
