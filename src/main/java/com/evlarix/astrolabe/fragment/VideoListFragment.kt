/*
 * Shows a vertically paged feed of video posts, one post per screen, with playback handled by
 * GSYVideoPlayer. Pages come from feedRecommendCurrent and are kept in postItems by adapter
 * position; load-more appends the next page after the adapter's last post. ViewPagerLayoutManager
 * paging callbacks start playback and bind the selected page's ControllerView. The controller's
 * clicks send like, collect, follow, block and report requests. After a successful like, collect
 * or follow, the fragment changes postItems[currentPosition] in place and then calls
 * fetchPosts(1), which rebinds only that item. Playback is released on page release, on child
 * detach and in onPause.
 */
package com.evlarix.astrolabe.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.PlayListActivity
import com.evlarix.astrolabe.activity.ReplyCommentActivity
import com.evlarix.astrolabe.adapter.PostAdapter
import com.evlarix.astrolabe.api.parser.PostListParser
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.entity.ReasonBody
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.ControllerView
import com.evlarix.astrolabe.view.SampleCoverVideo
import com.evlarix.astrolabe.view.ViewPagerLayoutManager
import kotlinx.android.synthetic.main.fragment_video_list.*
import org.jetbrains.anko.internals.AnkoInternals
import java.util.HashMap

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Every network result is observed on the main thread, so the fields below are only touched from
 * there, together with the paging listener and the click callbacks.
 */
class VideoListFragment : BaseFragment() {
    private var adapter: PostAdapter? = null
    private var layoutManager: ViewPagerLayoutManager? = null
    private var controllerView: ControllerView? = null
    /**
     * Holds the five like phrases that initToastMessages loads; callers pick one with
     * AstroUtils.randomInt(0, 4), so reading from the list relies on all five having been added
     * while hostActivity was present.
     */
    private val toastMessages: MutableList<String> = mutableListOf()
    /**
     * Stays -1 until the first page loads (it then takes PlayListActivity.getSelectedIndex()) or
     * until a page is selected. The like, collect and follow handlers write their results to this
     * key.
     */
    private var currentPosition: Int = -1
    /**
     * An empty maxId marks the first page: fetchPosts then replaces the list and scrolls. A
     * non-empty maxId appends the new page and finishes the load-more indicator.
     */
    private var maxId: String = ""
    /**
     * Page size sent as "limit" on every feed request.
     */
    private var limit: Int = 10
    private var postId: String = ""
    /**
     * -1 means astro_type is left out of the request; any other value is sent as is.
     */
    private var astroType: Int = -1
    private var planetId: String = ""
    private var constellationId = 0

    /**
     * Keys are contiguous adapter positions starting at 0. For example, a first page of 10 gives
     * keys 0..9, and a load-more of 10 more adds 10..19. The adapter gets this same map through
     * setVideoMaps.
     */
    private var postItems: ArrayMap<Int, PostItem> = ArrayMap()
    /**
     * initArguments prefixes this with the "r" argument: r = "feed" gives "feed...videoList". The
     * result is passed as "r" when a user's homepage is opened.
     */
    private var listTag = "videoList"

    companion object {
        /**
         * Packs the arguments that initArguments reads back; signId is stored under "signId" and
         * ends up in constellationId.
         */
        fun newInstance(
            postId: String,
            astroType: Int,
            planetId: String,
            signId: Int,
            r: String,
        ): VideoListFragment {
            val videoListFragment = VideoListFragment()
            val bundle = Bundle()
            bundle.putString("postId", postId)
            bundle.putInt("astroType", astroType)
            bundle.putString("planetId", planetId)
            bundle.putInt("signId", signId)
            bundle.putString("r", r)
            videoListFragment.arguments = bundle
            return videoListFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflating with a null parent means the root view's layout params in the XML are not
        // applied against container.
        return inflater.inflate(R.layout.fragment_video_list, null)
    }

    /**
     * initArguments must run first, because it creates layoutManager and adapter, which fetchPosts
     * and setupListeners both use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initArguments()
        loadInitial()
        setupListeners()
    }

    /**
     * Request code 1 is shared by startReplyComment and onContentClick, so returning OK from
     * either reply screen refreshes the current item.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 评论成功回调 刷新数据
            fetchPosts(1)
        }
    }

    /**
     * Wires the pager before reading arguments. The !! on the getInt calls throws if the fragment
     * was not created with an arguments bundle.
     */
    private fun initArguments() {
        layoutManager = ViewPagerLayoutManager(hostActivity, OrientationHelper.VERTICAL)
        recyclerView.layoutManager = layoutManager
        adapter = PostAdapter()
        recyclerView.adapter = adapter
        postId = arguments?.getString("postId").toString()
        astroType = arguments?.getInt("astroType")!!
        planetId = arguments?.getString("planetId").toString()
        constellationId = arguments?.getInt("signId", 0)!!
        // The "r" argument is interpolated as is, so the prefix differs with each caller's value.
        listTag = "${arguments?.getString("r")}...$listTag"
    }

    private fun loadInitial() {
        initToastMessages()
        fetchPosts(0)
    }

    /**
     * Pull-to-refresh and overscroll are turned off, so the only way to extend the list is
     * load-more.
     */
    private fun setupListeners() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setOnLoadMoreListener {
            // Load-more takes maxId from the adapter's last post, and the next fetchPosts(0) sees
            // it as non-empty and appends.
            maxId = adapter!!.getLastPostId()
            fetchPosts(0)
        }
        layoutManager?.setPageChangeListener(object : ViewPagerLayoutManager.PageChangeListener {
            // Releasing all videos only when the released page equals currentPosition keeps the
            // release of an off-screen neighbour from stopping the playing video.
            override fun onPageRelease(isCurrentPage: Boolean, position: Int) {
                if (currentPosition == position) {
                    GSYVideoManager.releaseAllVideos()
                }
            }

            override fun onPageSelected(position: Int, isNext: Boolean) {
                // Ignores a reselection of the same page. currentPosition is updated after
                // startPlayback, and the video listener reads it later to know which post a double
                // tap refers to.
                if (currentPosition == position) return
                startPlayback(position)
                currentPosition = position
            }

            // The first playback uses the index that fetchPosts recorded in PlayListActivity when
            // it found postId in the loaded page.
            override fun onInitComplete() {
                startPlayback(PlayListActivity.getSelectedIndex())
            }
        })

        recyclerView.addOnChildAttachStateChangeListener(AttachStateListener())
    }

    /**
     * Starts the player in the recycler's first attached child, then looks up the page at index to
     * take its ControllerView. If there is no view at index, it returns before any listener is
     * rebound, so the controller and double-tap listeners from the previous page stay in place.
     */
    private fun startPlayback(index: Int) {
        val itemView = recyclerView?.getChildAt(0) ?: return
        val videoView: SampleCoverVideo = itemView.findViewById(R.id.videoplayer)
        videoView.startPlayLogic()
        val view = layoutManager!!.findViewByPosition(index) ?: return
        val layout = view.findViewById<ViewGroup>(R.id.videoViewLayout)
        controllerView = layout.findViewById(R.id.controllerView)
        setupControllerListener()
        bindVideoListener(videoView)
    }

    /**
     * Any page leaving the window releases every video, so a page scrolled away never keeps
     * playing.
     */
    private class AttachStateListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {}
        override fun onChildViewDetachedFromWindow(view: View) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    /**
     * Runs once from loadInitial; when there is no host activity at that moment, the phrase list
     * stays empty.
     */
    private fun initToastMessages() {
        if (hostActivity != null) {
            toastMessages.add(requireActivity().resources.getString(R.string.like_toast_phrase_1))
            toastMessages.add(requireActivity().resources.getString(R.string.like_toast_phrase_2))
            toastMessages.add(requireActivity().resources.getString(R.string.like_toast_phrase_3))
            toastMessages.add(requireActivity().resources.getString(R.string.like_toast_phrase_4))
            toastMessages.add(requireActivity().resources.getString(R.string.like_toast_phrase_5))
        }
    }

    /**
     * Builds the feed request from the fragment state; astro_type and planet_id are only included
     * when they are set.
     */
    private fun fetchPosts(loadType: Int) {
        //0 加载数据 1 刷新当前item
        val paramsMap: HashMap<String, Any> = HashMap()
        paramsMap["circle_id"] = 38
        // loadType 1 asks for the page that starts at the current item, so its fresh counts are in it.
        paramsMap["max_id"] = if (loadType == 1) postItems[currentPosition - 1]?.postId ?: "" else maxId
        paramsMap["limit"] = limit
        paramsMap["type"] = 3
        if (astroType != -1) paramsMap["astro_type"] = astroType
        if (!TextUtils.isEmpty(planetId)) paramsMap["planet_id"] = planetId
        paramsMap["constellation_id"] = constellationId
        // A new ServiceHolder is created on each call; the request runs on the io scheduler and
        // its result is delivered on the main thread.
        ServiceHolder().service.feedRecommendCurrent(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(jsonObject: JsonObject) {
                    // Drops the result when the host is finishing, so nothing touches views being
                    // torn down.
                    if (hostActivity != null && hostActivity!!.isFinishing) return
                    // Only a load-more (non-empty maxId) has an indicator running that needs
                    // finishing.
                    if (maxId.isNotEmpty()) {
                        refreshLayout?.finishLoadMore(true)
                    }
                    // An unparseable body returns silently, with no toast and no change to the
                    // list.
                    val postListResult = PostListParser().parsePostList(jsonObject.toString())
                        ?: return
                    val posts = postListResult.posts
                    posts?.let {
                        // On a load, searches the returned page for the post the screen was opened
                        // with. For example, a match at index 3 sets the selected index to 3, and
                        // the first-page branch below then scrolls there.
                        if (loadType == 0 && postId.isNotEmpty()) {
                            for (i in it.indices) {
                                if (postId == it[i].postId) {
                                    PlayListActivity.setSelectedIndex(i)
                                    break
                                }
                            }
                        }
                        if (loadType == 0) {
                            if (it.isNotEmpty()) {
                                // First page: clears any previous items and refills keys from 0.
                                if (maxId.isEmpty()) {
                                    postItems.clear()
                                    for (i in it.indices) {
                                        postItems[i] = it[i]
                                    }
                                    adapter?.setVideoMaps(postItems)
                                    adapter?.notifyItemRangeChanged(0, postItems.size)
                                } else {
                                    // Append: the new keys start at the current size, so positions
                                    // stay contiguous.
                                    val index = postItems.size
                                    for (i in it.indices) {
                                        postItems[index + i] = it[i]
                                    }
                                    adapter?.setVideoMaps(postItems)
                                    adapter?.notifyItemRangeChanged(index, postItems.size)
                                }
                                // Only the first page moves the pager, to the selected index;
                                // appended pages keep the user's position.
                                if (maxId.isEmpty()) {
                                    currentPosition = PlayListActivity.getSelectedIndex()
                                    recyclerView?.scrollToPosition(currentPosition)
                                }
                            } else {
                                // An empty page after load-more tells the refresh layout that no
                                // more data exists; an empty first page changes nothing.
                                if (maxId.isNotEmpty()) {
                                    refreshLayout?.finishLoadMoreWithNoMoreData()
                                }
                            }
                        } else {
                            // loadType 1 leaves the list alone and only rebinds the current item,
                            // taking its served comment count (a comment is posted on another
                            // screen). Likes, collections and follows the caller has already
                            // changed in postItems before asking for the refresh.
                            it.find { p -> p.postId == postItems[currentPosition]?.postId }
                                ?.let { p -> postItems[currentPosition]?.cntComment = p.cntComment }
                            // The controller is only rebound when a page has been selected and
                            // bound; otherwise the updated item waits in postItems.
                            if (controllerView != null) {
                                controllerView?.setVideoData(postItems[currentPosition])
                            }
                        }
                    }
                }

                // Completion needs no handling, because all work happens in onSuccess.
                override fun onComplete() {}
                override fun onFailure(apiException: ApiException) {
                    if (hostActivity != null && hostActivity!!.isFinishing) return
                    showToast(apiException.detail)
                }
            })
    }

    /**
     * Called on every page selection, so the listener always belongs to the current page's
     * controller. The !! on incoming ids throws if the controller passes null.
     */
    private fun setupControllerListener() {
        controllerView?.setListener(object : ControllerView.ControllerListener {
            override fun onZanClick(isLiked: Boolean?, postId: String?) {
                requestLike(isLiked!!, postId!!)
            }

            // Builds a deep link from the app's scheme string, with uid and listTag encoded into
            // the intent parameter, and hands it to AstroUtils.openUri.
            override fun onAvatarClick(userId: String) {
                val arguments: HashMap<String, Any> = HashMap()
                arguments["uid"] = userId
                arguments["r"] = listTag
                val params = AstroUtils.encodeMap(arguments)
                val uri = "${hostActivity?.resources?.getString(R.string.scheme)}://homepage?intent=${params}"
                AstroUtils.openUri(hostActivity, uri)
            }

            override fun onFollowClick(isFollow: Boolean?, postId: String?) {
                requestFollow(isFollow!!, postId!!)
            }

            // Back from the controller closes the whole host activity, not just this fragment.
            override fun onBackClick() {
                hostActivity?.finish()
            }

            // Share does nothing here.
            override fun onShareClick(postId: String?) {}

            override fun onCommentClick(cntComment: Int, postId: String?) {
                startReplyComment(cntComment, postId!!)
            }

            override fun onCollectClick(isCollected: Int, postId: String?) {
                requestCollect(isCollected, postId!!)
            }

            override fun onReportPostClick(postId: String?) {
                requestReport(postId!!)
            }

            // Opens the reply screen with type "image", while startReplyComment uses "video". Both
            // use request code 1, so onActivityResult refreshes the item on return.
            override fun onContentClick(postId: String?) {
                hostActivity?.let {
                    startActivityForResult(AnkoInternals.createIntent(
                        it,
                        ReplyCommentActivity::class.java,
                        arrayOf("post_id" to postId,
                        "type" to "image",
                        "mode" to "reply")
                    ), 1)
                }
            }

            // The delete action is routed to the block request.
            override fun onDeletePostClick(postId: String?) {
                requestBlock(postId!!)
            }
        })
    }

    /**
     * Reads currentPosition when the tap happens, so a double tap applies to whichever page is
     * current then. The !! throws if that position has no item.
     */
    private fun bindVideoListener(videoView: SampleCoverVideo) {
        videoView.listener = object : SampleCoverVideo.Listener {
            override fun onDoubleClick(postId: String) {
                val isLiked = postItems[currentPosition]?.isAlreadyZan!!
                // A double tap only ever likes. On an already liked post it just shows a random
                // phrase and sends no request.
                if (!isLiked) {
                    requestLike(isLiked, postId)
                } else {
                    Toast.makeText(context, toastMessages[AstroUtils.randomInt(0, 4)], Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Passes the current comment count to the reply screen and waits for the result under request
     * code 1.
     */
    private fun startReplyComment(
        cntComment: Int,
        postId: String
    ) {
        val intent = Intent(hostActivity, ReplyCommentActivity::class.java)
        intent.putExtra("post_id", postId)
        intent.putExtra("type", "video")
        intent.putExtra("mode", "reply")
        intent.putExtra("cntComment", cntComment)
        startActivityForResult(intent, 1)
    }

    /**
     * isCollected == 1 means the post is already collected, so the tap removes it; any other value
     * adds it.
     */
    private fun requestCollect(isCollected: Int, postId: String) {
        run {
            val observable = if (isCollected == 1) ServiceHolder().service.removeCollectedPost(postId) else ServiceHolder().service.addCollectedPost(postId)
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : ApiObserver<JsonObject>() {
                        override fun onComplete() {}
                        override fun onFailure(apiException: ApiException) {
                            if (hostActivity?.isFinishing == true) return
                            showToast(apiException.detail)
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            if (hostActivity?.isFinishing == true) return
                            // Status 0 is success; any other status shows the server's message and
                            // leaves the local item unchanged.
                            if (jsonObject["status"].asInt == 0) {
                                val postItem = postItems[currentPosition]
                                if (postItem != null) {
                                    // Flips the flag and adjusts the count locally, because the
                                    // refresh only copies cntComment from the server. For example,
                                    // a collected post with 5 collections becomes 0 and 4.
                                    postItem.collection =
                                        if (isCollected == 1) 0 else 1
                                    postItem.cntCollection =
                                        if (isCollected == 1) postItem.cntCollection - 1 else postItem.cntCollection + 1
                                    postItems[currentPosition] = postItem
                                    fetchPosts(1)
                                }
                            } else {
                                showToast(jsonObject["message"].asString)
                            }
                        }
                    }
                )
        }
    }

    private fun requestFollow(isFollow: Boolean, postId: String) {
        run {
            (if (isFollow) ServiceHolder().service.unfollowUser(postId) else ServiceHolder().service.followUser(postId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject) {
                        if (hostActivity != null && hostActivity!!.isFinishing) return
                        if (jsonObject["status"].asInt == 0) {
                            val postItem = postItems[currentPosition]
                            if (postItem != null) {
                                // Stores the new state as an Int flag (1 = now following); the
                                // server's copy is not read back.
                                postItem.isFollow = if (isFollow) 0 else 1
                                postItems[currentPosition] = postItem
                                fetchPosts(1)
                            }
                            fetchPosts(1)
                        } else {
                            showToast(jsonObject["message"].asString)
                        }
                    }

                    override fun onComplete() {}
                    override fun onFailure(apiException: ApiException) {
                        if (hostActivity != null && hostActivity!!.isFinishing) return
                        showToast(apiException.message)
                    }
                })
        }
    }

    private fun requestLike(isLiked: Boolean, postId: String) {
        run {
            // Picks unlike or like from the current state the caller passes in.
            val observable = if (isLiked) ServiceHolder().service.unlikePost(postId) else ServiceHolder().service.likePost(postId)
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    object : ApiObserver<JsonObject>() {
                        override fun onComplete() {}
                        override fun onFailure(apiException: ApiException) {
                            if (hostActivity?.isFinishing == true) return
                            showToast(apiException.detail)
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            if (hostActivity?.isFinishing == true) return
                            if (jsonObject["status"].asInt == 0) {
                                // The cheer toast appears only when a like is added, not when one
                                // is removed.
                                if (!isLiked) {
                                    Toast.makeText(
                                        context,
                                        toastMessages[AstroUtils.randomInt(0, 4)],
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                val postItem = postItems[currentPosition]
                                if (postItem != null) {
                                    postItem.isAlreadyZan = !isLiked
                                    // For example, an unliked post with 7 likes becomes liked with
                                    // 8; unliking reverses this. The refresh then rebinds the
                                    // controller with these values.
                                    postItem.cntLike = if (isLiked) postItem.cntLike - 1 else postItem.cntLike + 1
                                    postItems[currentPosition] = postItem
                                    fetchPosts(1)
                                }
                            } else {
                                showToast(jsonObject["message"].asString)
                            }
                        }
                    }
                )
        }
    }

    /**
     * Blocks the post, then reports the outcome in a toast: a fixed success phrase on status 0,
     * otherwise the server message; both pass through LocaleUtils.translateText.
     */
    private fun requestBlock(postId: String) {
        ServiceHolder().service.postBlock(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onComplete() {
                    showLoading("")
                }

                override fun onSuccess(jsonObject: JsonObject) {
                    // dismissLoading runs before the finishing check, so it is called even when
                    // the host is closing.
                    dismissLoading()
                    if (hostActivity != null && hostActivity!!.isFinishing) return
                    if (jsonObject["status"].asInt == 0) {
                        showToast(LocaleUtils.translateText("屏蔽成功"))
                    } else {
                        showToast(LocaleUtils.translateText(jsonObject["message"].asString))
                    }
                }

                override fun onFailure(apiException: ApiException) {
                    dismissLoading()
                    if (hostActivity != null && hostActivity!!.isFinishing) return
                    showToast(apiException.detail)
                }
            })
    }

    private fun requestReport(postId: String) {
        // Sends a report with a fixed ReasonBody(0); the outcome toast follows the same pattern as
        // requestBlock.
        ServiceHolder().service.reportPostAbuse(postId, ReasonBody(0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onComplete() {
                    showLoading("")
                }

                override fun onSuccess(jsonObject: JsonObject) {
                    dismissLoading()
                    if (hostActivity != null && hostActivity!!.isFinishing) return
                    if (jsonObject["status"].asInt == 0) {
                        showToast(LocaleUtils.translateText("举报成功"))
                    } else {
                        showToast(LocaleUtils.translateText(jsonObject["message"].asString))
                    }
                }

                override fun onFailure(apiException: ApiException) {
                    dismissLoading()
                    if (hostActivity != null && hostActivity!!.isFinishing) return
                    showToast(apiException.detail)
                }
            })
    }

    /**
     * Releases playback whenever the fragment pauses, so video does not continue behind another
     * screen.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
