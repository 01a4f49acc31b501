/*
 * Shows a paged, pull-to-refresh list of diviners under a header that holds a horizontal category
 * filter and a banner carousel, and plays each diviner's voice clip inside its row. Start-up and
 * refresh run a fixed chain: loadTypes, then loadDiviners, then loadBanners, and each step is
 * started from the previous step's success callback. Load-more and category taps join the chain at
 * loadDiviners, after adjusting page. Audio uses one shared MediaPlayer: currentAudio and
 * currentHolder mark the active clip, and each clip's playState is what bindAudio replays whenever
 * refreshAdapter rebinds the rows. A main-thread Handler polls playback progress until the clip
 * ends or is paused or stopped.
 */
package com.evlarix.astrolabe

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.VoiceActivity
import com.evlarix.astrolabe.adapter.BannerPagerAdapter
import com.evlarix.astrolabe.api.BannerResult
import com.evlarix.astrolabe.api.parser.AccompanyListParser
import com.evlarix.astrolabe.api.parser.BannerListParser
import com.evlarix.astrolabe.api.parser.PostTypeParser
import com.evlarix.astrolabe.entity.AccompanyChatEntity
import com.evlarix.astrolabe.entity.AudioBody
import com.evlarix.astrolabe.entity.CommentAudioEntity
import com.evlarix.astrolabe.entity.PostTypeEntity
import com.evlarix.astrolabe.entity.TokenEntity
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import com.evlarix.astrolabe.utils.BannerController
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.buddies.TokenManager
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import com.evlarix.astrolabe.view.MyAutoSwitchPager
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DivinerListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private var adapter: DivinerAdapter? = null
    private var bannerContainer: LinearLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var bannerController: BannerController? = null
    private var titleLayout: RelativeLayout? = null
    private var indicatorLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var typeAdapter: TypeAdapter? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Number of diviners requested per page; page is zero-based, so page 0 replaces the list and
     * any later page is appended to it.
     */
    private var pageSize = 10
    private var page = 0
    /**
     * Gets a prefix from the launching intent in initData, and then works as the referral tag
     * passed on with banners, links, homepage opens and calls.
     */
    private var source = "diviner"
    private var headerView: View? = null
    private var mediaPlayer: MediaPlayer? = null
    private var animDrawable: AnimationDrawable? = null
    /**
     * The clip most recently played, paused or stopped. onPause, onDestroy and the next audio tap
     * all act on it.
     */
    private var currentAudio: CommentAudioEntity? = null
    /**
     * Row that showed currentAudio when it was last tapped. Its icon is reset when another clip is
     * tapped.
     */
    private var currentHolder: DivinerViewHolder? = null
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity (the
     * main thread). That lets the progress polls touch views.
     */
    private val handler = Handler()
    /**
     * Cache of looked-up views keyed by id. Ids that resolve to null are not stored, so they are
     * searched for again on every call.
     */
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492910)

        initViews()
        initData()
        setupBackButton()
    }

    /**
     * Only has an effect if the player is actually playing. A null icon means the row animation is
     * left as it is.
     */
    override fun onPause() {
        super.onPause()
        currentAudio?.let {
            pauseAudio(it, null)
        }
    }

    /**
     * The player is released first. stopAudio then clears pending progress polls and marks the
     * clip stopped, unless it is already marked stopped (state 4).
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        currentAudio?.let {
            stopAudio(it, null)
        }
    }

    private fun initViews() {
        setupRefreshList()
        setupHeaderView()
    }

    private fun setupBackButton() {
        (findCachedView(com.evlarix.astrolabe.R.id.ivBack) as ImageView).setOnClickListener { finish() }
    }

    private fun setupRefreshList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).layoutManager = layoutManager
        val itemAnimator = (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val header = FavouriteRefreshHeaderView(this)
        header.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 80f)
        )
        (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setRefreshHeaderView(header)
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView; any other
        // footer type throws ClassCastException.
        loadMoreFooter = (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).loadMoreFooterView as FavouriteLoadFooterView
        (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setOnRefreshListener(this)
        (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setOnLoadMoreListener(this)
        adapter = DivinerAdapter()
        (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setIAdapter(adapter)
    }

    /**
     * The header is inflated only once. The list view is then set up, and it is attached only when
     * the list's header container is empty, so calling this again does not add a second copy.
     */
    private fun setupHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(this, 2131493101, null)
            bannerContainer = headerView?.findViewById(R.id.banner_container)
            titleLayout = headerView?.findViewById(R.id.title_layout)
            bannerPager = headerView?.findViewById(R.id.banner_pager)
            indicatorLayout = headerView?.findViewById(R.id.indicator_layout)
            recyclerView = headerView?.findViewById(R.id.rv)
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = layoutManager
        typeAdapter = TypeAdapter()
        recyclerView?.adapter = typeAdapter
        if ((findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).headerContainer.childCount == 0) {
            // A View can have only one parent, and addHeaderView would throw if the header still
            // had one. Clearing the old parent's children detaches it first.
            if (headerView!!.parent != null) {
                (headerView!!.parent as LinearLayout).removeAllViews()
            }
            (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).headerContainer.removeAllViews()
            (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).addHeaderView(headerView)
        }
    }

    private fun initData() {
        // Builds the tag as "<extra r>...diviner". For example, extra "home" gives
        // "home...diviner", which later becomes "home...diviner...list" for list actions.
        source = intent.getStringExtra("r") + "..." + source
        page = 0
        loadTypes()
    }

    /**
     * First step of the load chain. A failure here only stops the refresh spinner, and the
     * diviners are not requested.
     */
    private fun loadTypes() {
        ServiceHolder().service.types
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseCallback<JsonObject>() {
                override fun onStart() {}

                override fun onSuccess(json: JsonObject) {
                    if (isFinishing) return
                    val result = PostTypeParser().parse(json.toString())
                    if (result != null) {
                        // The filter row is shown only when at least one type comes back. A null
                        // parse result leaves the row and the adapter unchanged.
                        if (result.postTypes.size > 0) {
                            recyclerView?.visibility = View.VISIBLE
                            typeAdapter?.setTypes(result.postTypes)
                        } else {
                            recyclerView?.visibility = View.GONE
                        }
                    }
                    // Runs after every successful response, even when parsing gave nothing, so the
                    // list still loads with the current selectedId.
                    loadDiviners()
                }

                override fun onException(e: ApiException) {
                    (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setRefreshing(false)
                }
            })
    }

    private fun loadDiviners() {
        // The category sent is the adapter's selectedId, and 0 only if the adapter has not been
        // made yet.
        val type = if (typeAdapter == null) 0 else typeAdapter!!.selectedId
        ServiceHolder().service.getDiviners(page, pageSize, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseCallback<JsonObject>() {
                override fun onStart() {
                    showLoading("")
                }

                override fun onSuccess(json: JsonObject) {
                    hideLoading()
                    if (isFinishing) return
                    (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setRefreshing(false)
                    val result = AccompanyListParser().parse(json.toString())
                    if (adapter != null) {
                        if (result != null) {
                            if (result.chats.size > 0) {
                                loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                                // A non-empty page 0 replaces all rows and a non-empty later page
                                // is appended.
                                if (page > 0) {
                                    adapter!!.appendItems(result.chats)
                                } else {
                                    adapter!!.setItems(result.chats)
                                }
                            } else {
                                // An empty page marks the end of the list and keeps the rows
                                // already shown, including on page 0.
                                loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                            }
                        }
                    }
                    // Banners are fetched again after every successful page, including load-more
                    // pages.
                    loadBanners()
                }

                override fun onException(e: ApiException) {
                    hideLoading()
                    (findCachedView(com.evlarix.astrolabe.R.id.listDiviner) as IRecyclerView).setRefreshing(false)
                    loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                    // Rolls back the increment made in onLoadMore so the same page is asked for
                    // again. For example, if page 2 fails, page goes back to 1, and the next
                    // load-more asks for 2 again.
                    if (page > 0) page--
                }
            })
    }

    private fun loadBanners() {
        // A token must be obtained before the banner request. With a null token, or a failure at
        // either step, the banner section keeps whatever visibility it had.
        TokenManager.getInstance().getToken(object : TokenManager.TokenCallback {
            override fun onStart() {}

            override fun onSuccess(entity: TokenEntity?) {
                if (isFinishing) return
                if (entity != null) {
                    ServiceHolder().service.getBanners("chat", "simplified").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseCallback<JsonObject>() {
                        override fun onStart() {}
                        override fun onSuccess(t: JsonObject) {
                            if (isFinishing) return
                            val result = BannerListParser().parse(t.toString())
                            if (result != null) {
                                bindBanner(result)
                            }
                        }

                        override fun onException(e: ApiException) {}
                    })
                }
            }

            // The token callback uses the api package's ApiException, not the network one used by
            // ResponseCallback.
            override fun onException(e: com.evlarix.astrolabe.api.ApiException) {}
        })
    }

    private fun bindBanner(result: BannerResult) {
        if (result.banners.size > 0) {
            bannerContainer!!.visibility = View.VISIBLE
            // For example, with a 1080 px screen at density 3, 40dp is 120 px, so a score of 0.5
            // gives a height of (1080 − 120) × 0.5 = 480 px.
            val adapter = BannerPagerAdapter()
            // Banner height in px: screen width minus 40dp of margins, scaled by the banner's height/width ratio
            adapter.setHeight((screenWidth - bannerPager!!.context.dip(40)) * result.score)
            adapter.setBanners(result.banners)
            // A new adapter and controller are built on each call, so every successful page load
            // rebuilds the carousel.
            bannerController = BannerController(this, false)
            bannerController!!.setSourceName("$source...banner")
            bannerController!!.setup(0, bannerContainer, bannerPager, indicatorLayout, adapter)
        } else {
            bannerContainer!!.visibility = View.GONE
        }
    }

    /**
     * Starts the whole chain again from types, so the list is replaced by page 0 and the banners
     * are reloaded.
     */
    override fun onRefresh() {
        page = 0
        loadTypes()
    }

    override fun onLoadMore() {
        // The footer decides whether a load may start. Setting LOADING before the request lets the
        // footer report the load in progress.
        if (loadMoreFooter!!.canLoadMore()) {
            loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            page++
            loadDiviners()
        }
    }

    inner class TypeAdapter : RecyclerView.Adapter<TypeAdapter.TypeViewHolder>() {
        private val items = ArrayList<PostTypeEntity>()
        /**
         * Stays at 11 until a type is tapped. setTypes reapplies it, so a refresh keeps the chosen
         * category. If no returned id matches, no label is highlighted, yet the id is still sent
         * in requests.
         */
        var selectedId = 11
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
            val itemView = View.inflate(this@DivinerListActivity, 2131493128, null)
            return TypeViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
            val entity = items[position]
            val params = holder.label.layoutParams as LinearLayout.LayoutParams
            // The first label gets a 20dp left margin and the others 14dp, so the row starts with
            // a wider inset.
            params.leftMargin = if (position == 0) AppUtils.dpToPx(this@DivinerListActivity, 20f) else AppUtils.dpToPx(this@DivinerListActivity, 14f)
            holder.label.layoutParams = params
            holder.label.text = LocaleUtils.convertChinese(entity.category)
            if (entity.isSelected) {
                holder.label.setTextColor(resources.getColor(2131099784))
                holder.label.setBackgroundResource(2131231917)
            } else {
                holder.label.setTextColor(resources.getColor(R.color.white))
                holder.label.setBackgroundResource(2131231918)
            }
            // A tap changes the highlight, then reloads from page 0, which replaces the diviner
            // list with that category.
            holder.label.setOnClickListener {
                selectType(entity.id)
                page = 0
                loadDiviners()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setTypes(list: ArrayList<PostTypeEntity>?) {
            items.clear()
            items.addAll(list!!)
            // list must not be null, because the !! throws otherwise. Reapplying the selection
            // sets isSelected on the new items and redraws.
            selectType(selectedId)
        }

        /**
         * Exactly the items whose id equals type are marked, and all others are cleared before the
         * full redraw.
         */
        private fun selectType(type: Int) {
            selectedId = type
            for (item in items) {
                item.isSelected = type == item.id
            }
            notifyDataSetChanged()
        }

        inner class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView

            init {
                label = itemView.findViewById(R.id.tv_label)
            }
        }
    }

    inner class DivinerAdapter : RecyclerView.Adapter<DivinerViewHolder>() {
        private val items = ArrayList<AccompanyChatEntity>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivinerViewHolder {
            val itemView = View.inflate(this@DivinerListActivity, 2131493138, null)
            return DivinerViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: DivinerViewHolder, position: Int) {
            val entity = items[position]
            // INVISIBLE hides the divider under the last row but keeps its space.
            holder.divider.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            bindItem(holder, entity)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(list: ArrayList<AccompanyChatEntity>?) {
            items.clear()
            items.addAll(list!!)
            notifyDataSetChanged()
        }

        /**
         * notifyDataSetChanged rebinds every row, old ones included, so bindAudio replays each
         * row's stored audio state.
         */
        fun appendItems(list: ArrayList<AccompanyChatEntity>?) {
            items.addAll(list!!)
            notifyDataSetChanged()
        }
    }

    private fun bindItem(holder: DivinerViewHolder, entity: AccompanyChatEntity) {
        Glide.with(this).load(entity.avatar).centerCrop().placeholder(2131230944).into(holder.avatar)
        // Names longer than 10 characters are cut before the locale conversion. A null nickname
        // leaves the text null.
        holder.nameView.text = entity.nickname?.let { truncateNickname(it) }
            ?.let { LocaleUtils.convertChinese(it) }
        holder.descView.text = LocaleUtils.convertChinese(entity.introduce)
        val gender = StringBuilder()
        // Any gender value other than 1, including 0, gets the second symbol and its background.
        if (entity.gender == 1) {
            gender.append("♂")
        } else {
            gender.append("♀")
        }
        gender.append(entity.era)
        holder.genderView.text = LocaleUtils.convertChinese(gender.toString())
        holder.genderView.setBackgroundResource(if (entity.gender == 1) 2131230919 else 2131230916)
        // The price is followed by a fixed unit suffix and run through Html.fromHtml, so any
        // markup in it is turned to plain text.
        holder.priceView.text = LocaleUtils.convertChinese(Html.fromHtml(entity.price.toString() + "钻/分钟").toString())

        val tags = StringBuilder()
        // Joins tags with "、" only between entries. For example, [a, b, c] gives "a、b、c", and an
        // empty list gives an empty label.
        for (i in 0 until entity.tags.size) {
            tags.append(entity.tags[i])
            if (i < entity.tags.size - 1) {
                tags.append("、")
            }
        }

        holder.tagsView.text = LocaleUtils.convertChinese(tags.toString())
        // The icon shows which action a tap will take: opening the entity's uri, or starting a
        // voice call when the uri is empty.
        if (TextUtils.isEmpty(entity.uri)) {
            holder.actionIcon.setImageResource(2131231239)
        } else {
            holder.actionIcon.setImageResource(2131231240)
        }

        // The badge is shown only when ascription is exactly 2.
        if (entity.ascription == 2) {
            holder.badgeView.visibility = View.VISIBLE
        } else {
            holder.badgeView.visibility = View.GONE
        }

        bindAudio(holder, entity)

        holder.actionIcon.setOnClickListener {
            if (!TextUtils.isEmpty(entity.uri)) {
                AppUtils.openUriWithRef(this@DivinerListActivity, entity.uri, "$source...list")
            } else {
                chooseCall(entity)
            }
        }
        // A tap on the row opens the homepage for this uid. It is separate from the action icon's
        // own listener.
        holder.itemView.setOnClickListener { openHomepage(entity.uid.toString()) }
    }

    // Play states: 1 preparing, 2 playing, 3 paused, 4 stopped
    private fun bindAudio(holder: DivinerViewHolder, entity: AccompanyChatEntity) {
        // Rows without audio keep their space but hide the audio area. Binding replays the stored
        // playState, because rows are rebound on every refreshAdapter call; for a clip already
        // playing, playAudio returns at once.
        if (entity.audioEntity == null) {
            holder.audioLayout.visibility = View.INVISIBLE
            return
        }
        val audioEntity: CommentAudioEntity = entity.audioEntity!!
        holder.audioLayout.visibility = View.VISIBLE
        // audioMins is shown as it is, followed by "s".
        holder.durationView.text = "${audioEntity.audioMins}s"

        when (audioEntity.playState) {
            1 -> playAudio(audioEntity)
            2 -> {
                playAudio(audioEntity)
                startAnimation(audioEntity, holder.audioIcon)
            }
            3 -> pauseAudio(audioEntity, holder.audioIcon)
            4 -> stopAudio(audioEntity, holder.audioIcon)
        }

        holder.audioLayout.setOnClickListener {
            // Every tap reports a listen to the server, including taps that pause. The result and
            // any error are ignored.
            ServiceHolder().service.submitListenAudio(AudioBody(entity.uid.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseCallback<JsonObject>() {
                    override fun onStart() {}
                    override fun onSuccess(t: JsonObject) {
                    }

                    override fun onException(e: ApiException) {}
                })

            // A tap on a different clip first resets the previous one and starts this one at state
            // 1. A tap on the same clip keeps its state, so the switch below toggles it.
            val playing = currentAudio
            if (playing == null) {
                audioEntity.playState = 1
            } else if (playing.audioUrl != audioEntity.audioUrl) {
                audioEntity.playState = 1
                currentHolder?.let { holder ->
                    resetAudio(playing, holder)
                }
            }
            currentHolder = holder
            currentAudio = audioEntity

            // The switch steps through one tap: 1 starts preparing, 2 pauses, and 3 or 4 resumes
            // and animates. For example, idle→1→(prepared)2→tap→3→tap→2. An empty audioUrl still
            // makes this clip current, but nothing plays.
            if (!TextUtils.isEmpty(audioEntity.audioUrl)) {
                when (audioEntity.playState) {
                    1 -> playAudio(audioEntity)
                    2 -> pauseAudio(audioEntity, holder.audioIcon)
                    3, 4 -> {
                        playAudio(audioEntity)
                        startAnimation(audioEntity, holder.audioIcon)
                    }
                }
            }
        }
    }

    /**
     * Non-zero progress means the clip was played before: seek to its saved position and start
     * again. Zero progress means load the clip anew and start it when ready.
     */
    private fun playAudio(entity: CommentAudioEntity) {
        currentAudio = entity
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        // Any exception from the player is caught and ignored, which leaves the entity's playState
        // as it was last set.
        try {
            // Returns at once if anything is already playing. Switching clips relies on resetAudio
            // having halted the player first.
            if (mediaPlayer!!.isPlaying) return
            mediaPlayer!!.seekTo(currentAudio!!.playPosition)
            if (entity.progress > 0) {
                mediaPlayer!!.start()
                entity.playState = 2
                refreshAdapter()
            } else {
                // The player is reset before setDataSource so a new source can be set whatever
                // state it was in. The entity's saved position is cleared for the fresh start.
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(entity.audioUrl)
                mediaPlayer!!.prepareAsync()
                entity.progress = 0f
                entity.playPosition = 0
                entity.playState = 1
                // Playback starts asynchronously. The rebind triggered here sees state 2 and
                // starts the row's animation and progress polling.
                mediaPlayer!!.setOnPreparedListener { mp: MediaPlayer ->
                    mp.start()
                    entity.playState = 2
                    refreshAdapter()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun pauseAudio(entity: CommentAudioEntity, ivAudio: ImageView?) {
        if (mediaPlayer != null) {
            // Does nothing unless the player is playing, so a clip still preparing (state 1)
            // cannot be paused.
            if (mediaPlayer!!.isPlaying) {
                currentAudio = entity
                mediaPlayer!!.pause()
                if (ivAudio != null) {
                    stopAnimation(ivAudio)
                }
                cancelProgressUpdates()
                entity.playState = 3
                refreshAdapter()
            }
        }
    }

    /**
     * Halts the shared player and marks the old clip stopped. Its progress is cleared so that a
     * later play loads it from the start and does not resume.
     */
    private fun resetAudio(entity: CommentAudioEntity, holder: DivinerViewHolder) {
        mediaPlayer?.reset()
        mediaPlayer?.stop()
        stopAudio(entity, holder.audioIcon)
        entity.progress = 0f
        entity.playPosition = 0
        cancelProgressUpdates()
    }

    private fun stopAudio(entity: CommentAudioEntity, ivAudio: ImageView?) {
        // Returns early if the clip is already stopped (state 4), so repeated calls don't refresh
        // the list again. It never touches the player itself.
        if (entity.playState == 4) return
        currentAudio = entity
        if (ivAudio != null) {
            stopAnimation(ivAudio)
        }
        cancelProgressUpdates()
        entity.playState = 4
        refreshAdapter()
    }

    private fun startAnimation(entity: CommentAudioEntity, ivAudio: ImageView) {
        ivAudio.setImageResource(2131230809)
        // The resource set just above must be an animation drawable, or the cast throws. Only the
        // most recently started drawable is kept for stopAnimation.
        animDrawable = ivAudio.drawable as AnimationDrawable
        // Polling starts only when the animation is not already running, so repeated rebinds in
        // state 2 do not start extra polling loops.
        if (!animDrawable!!.isRunning) {
            animDrawable!!.start()
            scheduleProgress(entity, ivAudio)
        }
    }

    private fun stopAnimation(ivAudio: ImageView) {
        if (animDrawable == null) return
        // Goes back to the first frame before stopping, so the icon rests in its idle look.
        animDrawable!!.selectDrawable(0)
        animDrawable!!.stop()
    }

    // Polls playback progress every 100 ms and stops once the clip has finished
    private fun scheduleProgress(entity: CommentAudioEntity, ivAudio: ImageView?) {
        currentAudio = entity
        handler.postDelayed({
            // A zero duration ends polling here with no reschedule, which also avoids dividing by
            // zero.
            if (mediaPlayer!!.duration == 0) return@postDelayed
            // progress runs from 0 to 146 as the position goes from start to end. For example,
            // 5000 ms of 10000 ms gives 73.
            entity.progress = (mediaPlayer!!.currentPosition * 146f) / mediaPlayer!!.duration
            entity.playPosition = mediaPlayer!!.currentPosition
            val duration = mediaPlayer!!.duration / 1000
            val position = mediaPlayer!!.currentPosition / 1000
            if (duration > 0 && position > 0) {
                // Polling ends only when the player has stopped and whole seconds are within 1 of
                // the end. For example, 29800 of 30500 ms gives 29 and 30, a difference of 1, so
                // the clip is stopped and reset.
                if (!mediaPlayer!!.isPlaying && Math.abs(duration - position) <= 1) {
                    stopAudio(entity, ivAudio)
                    entity.progress = 0f
                    entity.playPosition = 0
                    return@postDelayed
                }
            }
            // Otherwise it schedules itself again 100 ms later. cancelProgressUpdates ends the
            // loop from outside.
            scheduleProgress(entity, ivAudio)
        }, 100)
    }

    private fun cancelProgressUpdates() {
        try {
            // A null token removes every pending callback and message on this handler, which here
            // means any queued progress poll.
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
    }

    private fun truncateNickname(nickname: String): String {
        val stringBuilder = StringBuilder()
        // For example, "abcdefghijkl" (12 characters) becomes "abcdefghij...", and names of up to
        // 10 characters are kept whole.
        if (nickname.length > 10) {
            stringBuilder.append(nickname.substring(0, 10))
            stringBuilder.append("...")
        } else {
            stringBuilder.append(nickname)
        }
        return stringBuilder.toString()
    }

    private fun openHomepage(uid: String) {
        val map = HashMap<String, Any?>()
        map["uid"] = uid
        map["r"] = "$source...list"

        // uid and the referral tag are encoded together as the intent query of a homepage link.
        // The link's scheme comes from a string resource.
        val query = AppUtils.encodeParams(map)
        AppUtils.openUri(this, "${resources.getString(2131821294)}://homepage?intent=$query")
    }

    private fun chooseCall(entity: AccompanyChatEntity) {
        AppUtils.callVoiceWithConfirm(this) { type ->
            val intent = Intent()
            intent.setClass(this@DivinerListActivity, VoiceActivity::class.java)
            intent.putExtra("account", java.lang.String.valueOf(entity.uid))
            intent.putExtra("avatar", entity.avatar)
            // The price is sent multiplied by 100. For example, 5 becomes 500.
            intent.putExtra("price", entity.price * 100)
            intent.putExtra("name", entity.nickname)
            intent.putExtra("calltype", 1)
            intent.putExtra("r", "$source...list")
            // The activity opens only after AppUtils confirms the call, and it starts with request
            // code 1.
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Rebinds every row. This is how playState changes reach each row's audio icon through
     * bindAudio.
     */
    private fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun findCachedView(id: Int): View? {
        var v: View? = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }

    /**
     * Extends the library's IViewHolder so IRecyclerView can host it. Each child view is looked up
     * once, when the holder is created.
     */
    class DivinerViewHolder(itemView: View) : IViewHolder(itemView) {
        val avatar: CircleImageView
        val nameView: TextView
        val genderView: TextView
        val tagsView: TextView
        val audioLayout: LinearLayout
        val durationView: TextView
        val priceView: TextView
        val descView: TextView
        val actionIcon: ImageView
        val audioIcon: ImageView
        val divider: View
        val badgeView: TextView

        init {
            avatar = itemView.findViewById(R.id.avatar)
            nameView = itemView.findViewById(R.id.tv_name)
            genderView = itemView.findViewById(R.id.tv_gender)
            tagsView = itemView.findViewById(R.id.tv_tags)
            audioLayout = itemView.findViewById(R.id.layout_audio)
            audioIcon = itemView.findViewById(R.id.iv_audio)
            durationView = itemView.findViewById(R.id.tv_duration)
            priceView = itemView.findViewById(R.id.tv_price)
            descView = itemView.findViewById(R.id.tv_desc)
            actionIcon = itemView.findViewById(R.id.iv_action)
            divider = itemView.findViewById(R.id.divider)
            badgeView = itemView.findViewById(R.id.tv_badge)
        }
    }
}
