/*
 * Shows a paged list of rows fetched from the company-list endpoint, with optional filters,
 * pull-to-refresh, load-more and inline audio playback for each row. On view creation,
 * readArguments takes the filters from the arguments and builds the RecyclerView, then loadList
 * sends the first request, and the response fills or extends RecommendAdapter. The adapter must
 * exist before any response arrives, because the handlers dereference it with !!. Every row shares
 * one MediaPlayer, while each row's CommentAudioEntity keeps its own playState, progress and
 * playPosition. Each adapter refresh rebinds the visible rows, and binding reapplies the stored
 * state; a main-looper Handler polls playback progress.
 */
package com.evlarix.astrolabe.fragment

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.CommentList
import com.evlarix.astrolabe.api.parser.ExpertListParser2
import com.evlarix.astrolabe.entity.AudioBody
import com.evlarix.astrolabe.entity.CommentAudioEntity
import com.evlarix.astrolabe.entity.FilterInfo
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class CompanyFragment : BaseFragment() {
    /**
     * Created in setupRecycler, which runs before the first loadList.
     */
    private var adapter: RecommendAdapter? = null
    /**
     * Shared by every row; created lazily in playAudio and set back to null by releaseAudio.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Drawable of the icon last passed to startAnimation; resetAnimation and stopAnimations act on
     * it.
     */
    private var mediaAnimation: AnimationDrawable? = null
    /**
     * Paused by pauseAudio before any row click changes playback, and released on destroy.
     */
    private var secondaryPlayer: MediaPlayer? = null
    private var secondaryAnimation: AnimationDrawable? = null
    /**
     * Entity the shared player belongs to; a click compares its audioUrl with the clicked row's to
     * decide whether the previous row must be reset.
     */
    private var playingEntity: CommentAudioEntity? = null
    private var lastEntity: CommentAudioEntity? = null
    /**
     * Row last clicked, kept so its audio can be reset when another row's audio is chosen.
     */
    private var lastHolder: RecommendViewHolder? = null
    /**
     * Zero-based page: 0 replaces the list, higher pages append to it. A failed later page is
     * decremented again.
     */
    private var page: Int = 0
    /**
     * Sent only when above 0, while the three filters below are sent only when not -1.
     */
    private var price: Int = 0
    /**
     * Set only through setFilter; until then loadList keeps the values read from the arguments.
     */
    private lateinit var filterInfo: FilterInfo
    /**
     * Becomes the r parameter of the homepage link, e.g. "consulting...list".
     */
    private var category: String = "consulting"
    /**
     * All progress polls are posted here, so removeCallbacksAndMessages(null) cancels every
     * pending one.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var limit: Int = 10

    private var specialtyFilter: Int = -1
    private var evaluateFilter: Int = -1
    private var identityFilter = -1

    private val type2 = 1

    /**
     * Holds the loaded items. replaceItems serves page 0 and addItems serves later pages, and both
     * redraw the whole list.
     */
    inner class RecommendAdapter : RecyclerView.Adapter<RecommendViewHolder>() {
        private val list = ArrayList<CommentList.CommentItem>()
        override fun onBindViewHolder(vh: RecommendViewHolder, position: Int) {
            val item: CommentList.CommentItem = list[position]
            fillViewHolder(vh, item)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecommendViewHolder {
            val view = View.inflate(hostActivity, R.layout.item_diviner_list, null)
            return RecommendViewHolder(view)
        }

        fun replaceItems(rooms: ArrayList<CommentList.CommentItem>) {
            list.clear()
            list.addAll(rooms)
            notifyDataSetChanged()
        }

        fun addItems(rooms: ArrayList<CommentList.CommentItem>) {
            list.addAll(rooms)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }


    /**
     * Looks up each child view once per inflated row; fillViewHolder sets them again on every bind
     * because rows are recycled.
     */
    class RecommendViewHolder(itemView: View) : com.aspsine.irecyclerview.IViewHolder(itemView) {

        val audioContainer: LinearLayout
        val avatar: CircleImageView
        val nameView: TextView
        val statusView: TextView
        val infoView: TextView
        val discountView: TextView
        val badgeLayout: View
        val titleView: TextView
        val badgeIcon: ImageView
        val evaluateView: TextView
        val audioIcon: ImageView
        val lengthView: TextView

        init {
            avatar = itemView.findViewById(R.id.imageview_avatar)
            nameView = itemView.findViewById(R.id.textview_nickname)
            titleView = itemView.findViewById(R.id.badge_info)
            badgeIcon = itemView.findViewById(R.id.imageview_badge)
            badgeLayout = itemView.findViewById(R.id.badge_layout)
            evaluateView = itemView.findViewById(R.id.evaluate_view)

            statusView = itemView.findViewById(R.id.textview_status)
            infoView = itemView.findViewById(R.id.textview_info)
            discountView = itemView.findViewById(R.id.textview_discount)

            audioContainer = itemView.findViewById(R.id.container_audio)
            audioIcon = itemView.findViewById(R.id.imageview_audio)
            lengthView = itemView.findViewById(R.id.textview_length)
        }
    }

    /**
     * Ends the scheduleProgress loop, since each poll reposts itself only from inside its own
     * callback.
     */
    private fun stopProgressUpdates() {
        try {
            handler.removeCallbacksAndMessages(null)
        } catch (_: Exception) {
        }
    }

    /**
     * Starts again from page 0 with the new filters; loadList copies them over the values taken
     * from the arguments.
     */
    fun setFilter(filterInfo: FilterInfo) {
        this.filterInfo = filterInfo
        page = 0
        loadList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_company, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Releases both players and stops both animations; releaseAudio also marks the tracked
     * entities stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseAudio()
        stopAnimations()
    }

    /**
     * The shared player is paused with no icon, so the row's animation is rewound only when the
     * adapter rebinds it in state 3.
     */
    override fun onPause() {
        super.onPause()
        playingEntity?.let {
            pausePlayback(it, null)
        }
        pauseAudio()
    }

    /**
     * Keeps the paused position in lastEntity so playback can resume from it. Exceptions are
     * swallowed, including ones thrown by calls on a released player.
     */
    private fun pauseAudio() {
        try {
            val player = secondaryPlayer ?: return
            if (player.isPlaying) {
                player.pause()
                lastEntity?.let { it.playPosition = player.currentPosition }
                secondaryAnimation?.apply {
                    stop()
                    selectDrawable(0)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Acts only while the player is playing. The refresh rebinds the row in state 3, which calls
     * this again, but the player is already paused, so that call returns.
     */
    private fun pausePlayback(entity: CommentAudioEntity, icon: ImageView?) {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            playingEntity = entity
            player.pause()
            icon?.let { resetAnimation(it) }
            stopProgressUpdates()
            entity.playState = 3
            refreshAdapter()
        }
    }

    companion object Factory {
        /**
         * readArguments reads back these keys. A value of -1 leaves a filter out of the request,
         * and a price of 0 or less is also left out.
         */
        fun newInstance(specialty: Int, evaluate: Int, identity: Int, price: Int): CompanyFragment {
            val args = Bundle()
            val fragment = CompanyFragment()
            args.putInt("specialty", specialty)
            args.putInt("evaluate", evaluate)
            args.putInt("identity", identity)
            args.putInt("price", price)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before loadData because readArguments also creates the adapter that the
        // response handler uses.
        readArguments()
        loadData()
        setListeners()
    }

    /**
     * Takes one of three paths. If the player is already playing it returns, so rebinding a
     * playing row does nothing. If progress is above 0, a source is already loaded, so it seeks
     * and starts. Otherwise it reloads the URL asynchronously and marks the entity preparing.
     */
    private fun playAudio(entity: CommentAudioEntity) {
        playingEntity = entity
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        try {
            if (mediaPlayer!!.isPlaying) {
                return
            }
            // Resumes from the saved position; a track paused at 12000 ms continues from there.
            mediaPlayer!!.seekTo(playingEntity!!.playPosition)
            if (entity.progress > 0f) {
                mediaPlayer!!.start()
                entity.playState = 2
                refreshAdapter()
                return
            }
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(entity.audioUrl)
            mediaPlayer!!.prepareAsync()
            // With progress at 0, later calls take the prepare path until scheduleProgress records
            // progress.
            entity.progress = 0f
            entity.playPosition = 0
            entity.playState = 1

            // Playback starts only once preparation finishes; the refresh then redraws the row as
            // playing.
            mediaPlayer!!.setOnPreparedListener { player ->
                player.start()
                entity.playState = 2
                refreshAdapter()
            }
        } catch (_: Exception) {
        }
    }





    /**
     * If the icon's animation is already running it returns, so binding a playing row again does
     * not start a second progress loop.
     */
    private fun startAnimation(entity: CommentAudioEntity, icon: ImageView) {
        icon.setImageResource(R.drawable.anim_audio)
        mediaAnimation = icon.drawable as AnimationDrawable
        if (mediaAnimation!!.isRunning) {
            return
        }
        mediaAnimation!!.start()
        scheduleProgress(entity, icon)
    }

    /**
     * stop can throw IllegalStateException when the player is in a state that does not allow it,
     * and that is ignored. reset returns the player to idle and progress goes back to 0, so the
     * next playAudio prepares again.
     */
    private fun resetAudio(entity: CommentAudioEntity, holder: RecommendViewHolder) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer!!.stop()
            } catch (_: IllegalStateException) {
            }
            mediaPlayer!!.reset()
        }
        setStopped(entity, holder.audioIcon)
        entity.progress = 0f
        entity.playPosition = 0
        stopProgressUpdates()
    }

    private fun releaseAudio() {
        try {
            // A player that is currently playing is stopped; every player is released and cleared here.
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            if (secondaryPlayer != null) {
                if (secondaryPlayer!!.isPlaying) secondaryPlayer!!.stop()
                secondaryPlayer!!.release()
                secondaryPlayer = null
            }
            // Marking the entities stopped keeps a later rebind from trying to restart them.
            if (playingEntity != null) {
                setStopped(playingEntity!!, null)
            }
            if (lastEntity != null) {
                setStopped(lastEntity!!, null)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The early return for state 4 ends the cycle in which refreshAdapter rebinds the row and
     * bindAudio calls this again.
     */
    private fun setStopped(entity: CommentAudioEntity, icon: ImageView?) {
        if (entity.playState == 4) {
            return
        }
        playingEntity = entity
        if (icon != null) {
            resetAnimation(icon)
        }
        stopProgressUpdates()
        entity.playState = 4
        refreshAdapter()
    }

    private fun stopAnimations() {
        mediaAnimation?.stop()
        secondaryAnimation?.stop()
    }

    /**
     * Rewinds the current animation to its first frame and stops it.
     */
    private fun resetAnimation(icon: ImageView) {
        if (mediaAnimation != null) {
            mediaAnimation!!.selectDrawable(0)
            mediaAnimation!!.stop()
        }
    }

    /**
     * Rebinds every row, which runs bindAudio again and reapplies each row's playState.
     */
    private fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    // Polls the player every 100 ms to update progress until playback ends
    private fun scheduleProgress(entity: CommentAudioEntity, icon: ImageView) {
        // Progress is scaled to 146 units: at 30000 ms of 60000 ms it is 73. A track counts as
        // ended once it is not playing and the whole seconds left are 1 or fewer, e.g. 58 s of 59
        // s.
        playingEntity = entity
        handler.postDelayed({
            // Returning here without reposting ends the loop when the duration is unknown.
            if (mediaPlayer!!.duration == 0) {
                return@postDelayed
            }
            entity.progress = mediaPlayer!!.currentPosition * 146.toFloat() / mediaPlayer!!.duration
            entity.playPosition = mediaPlayer!!.currentPosition
            val duration = mediaPlayer!!.duration / 1000
            val position = mediaPlayer!!.currentPosition / 1000
            if (duration > 0 && position > 0 && !mediaPlayer!!.isPlaying && Math.abs(duration - position) <= 1) {
                setStopped(entity, icon)
                entity.progress = 0f
                entity.playPosition = 0
                return@postDelayed
            }
            scheduleProgress(entity, icon)
        }, 100)
    }

    /**
     * Keeps the first 10 characters and appends "..."; "abcdefghijkl" becomes "abcdefghij...", and
     * a string of 10 or fewer characters stays unchanged.
     */
    private fun truncate(aword: String): String {
        val truncated = StringBuilder()
        if (aword.length > 10) {
            truncated.append(aword.substring(0, 10))
            truncated.append("...")
        } else {
            truncated.append(aword)
        }
        return truncated.toString()
    }

    /**
     * Values go into the map as strings. With specialty 3, the other filters at -1, price 0 and
     * page 2, the map is specialty=3, page=2, limit=10.
     */
    private fun loadList() {
        if (::filterInfo.isInitialized) {
            specialtyFilter = filterInfo.specialty
            evaluateFilter = filterInfo.evaluate
            identityFilter = filterInfo.identity
            price = filterInfo.price
        }
        val options = HashMap<String, Any>()
        if (specialtyFilter != -1) {
            options["specialty"] = specialtyFilter.toString()
        }
        if (evaluateFilter != -1) {
            options["evaluate"] = evaluateFilter.toString()
        }
        if (identityFilter != -1) {
            options["identity"] = identityFilter.toString()
        }
        if (price > 0) {
            options["price"] = price.toString()
        }
        options["page"] = page.toString()
        options["limit"] = limit.toString()
        val observer = object : ApiObserver<JsonObject>() {
            override fun onFailure(e: ApiException) {
                // Callbacks arrive on the main thread and may come after the activity or view has
                // gone, so these checks come before any view is touched.
                if (hostActivity == null || hostActivity?.isFinishing == true) return
                dismissLoading()
                if (view == null) return
                if (page == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                } else {
                    // The failed page is asked for again by the next load-more.
                    page -= 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
            }

            override fun onComplete() {
                showLoading("")
            }

            override fun onSuccess(t: JsonObject) {
                dismissLoading()
                if (hostActivity == null || hostActivity?.isFinishing == true || view == null) return
                val parser = ExpertListParser2()
                val expertList: CommentList? = parser.parse(t.toString())
                // An empty item list takes a separate branch; on page 0 it clears the adapter.
                if (expertList != null) {

                    // An empty item list takes a separate branch; on page 0 it clears the adapter.
                    if (expertList.items.size > 0) {
                        // Later pages append, and page 0 replaces the list and scrolls back to the
                        // top.
                        if (page > 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                            adapter!!.addItems(expertList.items)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            adapter!!.replaceItems(expertList.items)
                            requireView().findViewById<RecyclerView>(R.id.list_recommend)
                                ?.scrollToPosition(0)
                        }
                        // Load-more is enabled again in case an earlier empty page had marked no
                        // more data.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).resetNoMoreData()
                    } else {
                        if (page == 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            adapter!!.replaceItems(expertList.items)
                        }
                        // An empty page on any page number stops further load-more until the next
                        // non-empty result.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                    }
                }

            }
        }
        // Runs on an io thread, and the observer receives results on the main thread.
        ServiceHolder().service.getCompanyList(options)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Puts uid and r into a map, encodes it with AstroUtils.encodeMap and opens it as the intent
     * parameter of the app's homepage link.
     */
    private fun openHomepage(uid: String) {
        val map = HashMap<String, Any>()
        map["uid"] = uid
        map["r"] = "$category...list"
        val params = AstroUtils.encodeMap(map)
        AstroUtils.openUri(hostActivity, hostActivity?.resources?.getString(R.string.scheme) + "://homepage?intent=" + params)
    }

    private fun loadData() {
        loadList()
    }

    /**
     * Refresh resets to page 0. Load-more increments the page before the request, and onFailure
     * takes it back if that request fails.
     */
    private fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            page = 0
            loadList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            page += 1
            loadList()
        }
    }

    private fun setupRecycler() {
        adapter = RecommendAdapter()
        val recycler = requireView().findViewById<RecyclerView>(R.id.list_recommend)
        val linearLayoutManager = LinearLayoutManager(recycler.context, RecyclerView.VERTICAL, false)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = adapter
    }

    /**
     * Requires arguments such as those set by newInstance; a key missing from the Bundle reads as
     * 0, not -1. Creating the recycler here keeps it ahead of loadData.
     */
    private fun readArguments() {
        specialtyFilter = arguments!!.getInt("specialty")
        evaluateFilter = arguments!!.getInt("evaluate")
        identityFilter = arguments!!.getInt("identity")
        price = arguments!!.getInt("price")
        setupRecycler()
    }

    // Play states: 1 preparing, 2 playing, 3 paused, 4 stopped
    private fun bindAudio(vh: CompanyFragment.RecommendViewHolder, comment: CommentList.CommentItem) {
        // A row without audio hides its audio area and skips the rest, including the click
        // listener.
        var entity: CommentAudioEntity? = null
        run {
            entity = comment.audio
        }
        if (entity == null) {
            vh.audioContainer.visibility = View.INVISIBLE
            return
        }
        vh.audioContainer.visibility = View.VISIBLE
        vh.lengthView.text = "${entity!!.audioMins}s"
        // Reapplies the stored state on every bind: preparing and playing call playAudio, playing
        // also restarts the icon animation and progress loop, and paused and stopped update the
        // icon.
        when (entity!!.playState) {
            1 -> playAudio(entity!!)
            2 -> {
                playAudio(entity!!)
                startAnimation(entity!!, vh.audioIcon)
            }
            3 -> pausePlayback(entity!!, vh.audioIcon)
            4 -> setStopped(entity!!, vh.audioIcon)
        }

        // Each click first reports the listen with comment.content and ignores the response.
        // Choosing a different audio marks it preparing and resets the previous row. Clicking the
        // same audio toggles: playing pauses, and paused or stopped resumes.
        vh.audioContainer.setOnClickListener {
            val observer = object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
                override fun onSuccess(t: JsonObject) {}
            }
            ServiceHolder().service.submitListenAudio(AudioBody(comment.content)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
            if (playingEntity == null) {
                entity!!.playState = 1
            } else if (playingEntity!!.audioUrl != entity!!.audioUrl) {
                entity!!.playState = 1
                lastHolder?.let { resetAudio(playingEntity!!, it) }
            }
            lastHolder = vh
            playingEntity = entity
            // An empty URL still becomes the tracked entity and row, but nothing plays.
            if (TextUtils.isEmpty(entity!!.audioUrl)) {
                return@setOnClickListener
            }
            pauseAudio()
            when (entity!!.playState) {
                1 -> playAudio(entity!!)
                2 -> pausePlayback(entity!!, vh.audioIcon)
                // A stopped entity has progress 0, so playAudio prepares it again; a paused one
                // has progress above 0 and resumes at its saved position.
                3, 4 -> {
                    playAudio(entity!!)
                    startAnimation(entity!!, vh.audioIcon)
                }
            }
        }
    }

    private fun fillViewHolder(vh: CompanyFragment.RecommendViewHolder, comment: CommentList.CommentItem) {
        // Falls back to avatar_default when the image cannot load.
        Glide.with(requireContext()).load(comment.name).centerCrop().error(R.drawable.avatar_default).into(vh.avatar)
        vh.nameView.text = LocaleUtils.translateText(truncate(comment.avatar))
        vh.statusView.text = LocaleUtils.translateText(comment.time)
        // Html.fromHtml turns the likes value into plain text before translation.
        vh.infoView.text = LocaleUtils.translateText(Html.fromHtml("" + comment.likes).toString())
        vh.infoView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.secondary_text
            )
        )
        // State 0 and state 2 each set a fixed label and hide the discount view. State 1
        // overwrites the translated text with the raw likes count.
        when (comment.state) {
            0 -> {
                vh.badgeLayout.setBackgroundResource(R.drawable.rect_black)
                vh.titleView.text = resources.getString(R.string.badge_default)
                vh.badgeIcon.setImageResource(R.drawable.main_only)
                vh.infoView.text = resources.getString(R.string.searched)
                vh.infoView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.secondary_text
                    )
                )
                vh.discountView.visibility = View.GONE
            }
            1 -> {
                vh.badgeLayout.setBackgroundResource(R.drawable.rect_black_light)
                vh.titleView.text = getString(R.string.charm)
                vh.badgeIcon.setImageResource(R.drawable.fire)
                vh.infoView.text = comment.likes.toString()
            }
            2 -> {
                vh.badgeLayout.setBackgroundResource(R.drawable.rect_black_light)
                vh.titleView.text = getString(R.string.charm)
                vh.badgeIcon.setImageResource(R.drawable.child)
                vh.infoView.text = getString(R.string.child)
                vh.infoView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.secondary_text
                    )
                )
                vh.discountView.visibility = View.GONE
            }
        }
        // Fills the replies count into the good_evaluate_count format string.
        vh.evaluateView.text = String.format( getString(R.string.good_evaluate_count), comment.replies)
        bindAudio(vh, comment)
        // The badge icon opens comment.source, and a click on the row opens the homepage with
        // comment.content as uid.
        vh.badgeIcon.setOnClickListener { AstroUtils.openUri(hostActivity, comment.source) }
        vh.itemView.setOnClickListener { openHomepage(comment.content) }
    }
}
