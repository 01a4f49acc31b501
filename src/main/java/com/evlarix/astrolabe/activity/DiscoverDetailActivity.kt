/*
 * Shows one post with its image banner, text, owner, counters and two comment lists. It lets the
 * user follow the owner, like or collect the post, like or reply to comments, report or block the
 * post, and start a voice call. onCreate builds the lists and header, then requestDetail loads the
 * post, and on the first load its success path binds the header and starts fetchHotComments and
 * fetchAllComments. Every call subscribes on the io scheduler and delivers on the main thread, and
 * its callbacks stop at isFinishing. Following, liking and collecting re-read the post, while
 * comment likes and replies edit the position-keyed maps in place and push them back to the
 * adapters.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.BannerImageAdapter2
import com.evlarix.astrolabe.adapter.CommentListAdapter
import com.evlarix.astrolabe.api.PostCommentResult
import com.evlarix.astrolabe.api.PostDetail
import com.evlarix.astrolabe.api.parser.PostCommentListParser
import com.evlarix.astrolabe.api.parser.PostDetailParser
import com.evlarix.astrolabe.entity.CommentReplyEntity
import com.evlarix.astrolabe.entity.PostCommentEntity
import com.evlarix.astrolabe.entity.ReasonBody
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.view.ExpandableTextView
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.discover_detail_activity.*

import java.util.HashMap

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import org.jetbrains.anko.internals.AnkoInternals

class DiscoverDetailActivity : BaseFragmentActivity(), OnRefreshListener, OnLoadMoreListener {
    companion object
    /**
     * Adapter for the hot-comment list inside the header; it is created in addHeaderView, so it is
     * null until initList has run.
     */
    private var hotCommentAdapter: CommentListAdapter? = null
    /**
     * Adapter for the main comment list; initListener reads it, which is why onCreate calls
     * initList first.
     */
    private var allCommentAdapter: CommentListAdapter? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Last parsed post; it is null until the first requestDetail succeeds, and the click handlers
     * that need it return early while it is null.
     */
    private var postDetail: PostDetail? = null
    /**
     * Holds only the most recent page from fetchAllComments, not the whole list; the accumulated
     * list lives in allComments.
     */
    private var comments: ArrayList<PostCommentEntity>? = null
    /**
     * Created on the first showMoreMenu call and reused afterwards.
     */
    private var moreWindow: PopupWindow? = null
    private var banner: Banner<String, BannerImageAdapter2>? = null
    private var contentView: TextView? = null
    private var descriptionView: ExpandableTextView? = null
    private var addressView: TextView? = null
    private var hotLayout: LinearLayout? = null
    private var emptyView: TextView? = null
    private var bottomLayout: ConstraintLayout? = null
    private var avatarView: CircleImageView? = null
    private var inviteView: TextView? = null
    /**
     * Hot and all comments are keyed by list position, so a position reported by an adapter
     * callback looks up its entity directly; each map is handed whole to its adapter through
     * setData.
     */
    private var hotComments: ArrayMap<Int, PostCommentEntity> = ArrayMap()
    private var allComments: ArrayMap<Int, PostCommentEntity> = ArrayMap()
    /**
     * Position of the comment being replied to. It is set before ReplyCommentActivity opens and
     * read in onActivityResult; -1 means none has been chosen yet.
     */
    private var commentIndex: Int = -1
    /**
     * Tells which list commentIndex and a comment-like request refer to; each adapter listener
     * sets it before acting.
     */
    private var commentFromHot: Boolean = false
    /**
     * Passed as the "r" extra to the voice call; initList prefixes it with an incoming "r" extra,
     * so "feed" becomes "feed...communityDetail".
     */
    private var sourceTag: String = "communityDetail"
    private var postId: String = ""
    /**
     * Paging cursor for comments: an empty value means the first page, which replaces the lists,
     * while a non-empty id makes a page append.
     */
    private var maxId: String = ""
    /**
     * Page size sent as the limit for both comment requests.
     */
    private var pageSize: Int = 10

    /**
     * Launches VoiceActivity with the owner's id, avatar and name, plus call type 1 and sourceTag.
     * It dereferences postDetail with !!, so it must only run after the detail has loaded.
     */
    private fun startVoiceCall() {
        val intent = Intent()
        intent.setClass(this@DiscoverDetailActivity, VoiceActivity::class.java)
        intent.putExtra("account", "${postDetail!!.owner.id}")
        intent.putExtra("avatar", postDetail!!.owner.avatar)
        intent.putExtra("name", postDetail!!.owner.nickName)
        intent.putExtra("calltype", 1)
        intent.putExtra("r", sourceTag)
        startActivity(intent)
    }

    // 页面初始化：加载详情 + 注册事件监听 + 列表初始化
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.discover_detail_activity)
        ImmersionBar.with(this).apply {
            fitsSystemWindows(true)
            statusBarColor(R.color.theme)
            statusBarDarkFont(true)
            keyboardEnable(false)
            init()
        }
        // initList must come before initListener and before requestDetail's callback arrives,
        // because both use the adapters and header views it creates.
        initList()
        requestDetail(0)
        initListener()
    }
    private fun initList() {
        if (intent.hasExtra("r")) {
            sourceTag = intent.getStringExtra("r") + "..." + sourceTag
        }
        if (intent.hasExtra("post_id")) {
            postId = intent.getStringExtra("post_id").toString()
        }
        // A post_id inside the intent JSON overrides the plain extra, because it is applied
        // second.
        getIntentJson()?.let {
            postId = it.optString("post_id")
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.setLayoutManager(layoutManager)
        allCommentAdapter = CommentListAdapter(this)
        // The adapter needs the post id, so postId has to be resolved above before the adapters
        // are built.
        allCommentAdapter!!.postId = postId
        recyclerView.setIAdapter(allCommentAdapter)
        val refreshHeaderView = FavouriteRefreshHeaderView(this)
        refreshHeaderView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AstroUtils.dpToPx(this@DiscoverDetailActivity, 80f)
            )
        recyclerView.setRefreshHeaderView(refreshHeaderView)
        // The footer comes from the recycler view and is cast to the custom footer type so its
        // load status can be set during paging.
        loadMoreFooter = recyclerView.loadMoreFooterView as FavouriteLoadFooterView
        addHeaderView()
    }


    /**
     * Inflates the post header (banner, text, address, hot comments, invite row) and keeps its
     * views in fields that bindPostDetail and the comment fetches fill in later.
     */
    private fun addHeaderView() {
        val headerView = View.inflate(this, R.layout.discover_detail_head_view, null)
        banner = headerView.findViewById(R.id.banner)
        contentView = headerView.findViewById(R.id.tv_content)
        descriptionView = headerView.findViewById(R.id.tv_description)
        addressView = headerView.findViewById(R.id.tv_address)
        hotLayout = headerView.findViewById(R.id.ll_hot_comment)
        emptyView = headerView.findViewById(R.id.tv_no_comment)
        bottomLayout = headerView.findViewById(R.id.cl_bottom)
        avatarView = headerView.findViewById(R.id.civ_user_avatar)
        inviteView = headerView.findViewById(R.id.tv_invite)
        val hotCommentRecyclerView = headerView.findViewById<RecyclerView>(R.id.rvHot)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        hotCommentRecyclerView.setLayoutManager(layoutManager)
        hotCommentAdapter = CommentListAdapter(this)
        hotCommentAdapter!!.postId = postId
        hotCommentRecyclerView.setAdapter(hotCommentAdapter)
        // Adding the header only when the container is empty keeps a repeated call from stacking a
        // second header.
        if (recyclerView.headerContainer.childCount == 0) {
            if (headerView.parent != null) {
                (headerView.parent as LinearLayout).removeAllViews()
            }
            recyclerView.headerContainer.removeAllViews()
            recyclerView.addHeaderView(headerView)
        }
    }

    /**
     * Writes one parsed post into the toolbar and header views; requestDetail calls it after every
     * successful load, so it must be safe to repeat.
     */
    private fun bindPostDetail(detail: PostDetail) {
        Glide.with(this)
            .load(detail.owner.avatar)
            .into(civHead)
        tvName.text = detail.owner.nickName
        // isLiked drives the follow button: its text, text color and ring background all switch
        // together.
        tvFollow.text = getResources().getString(
            if (detail.isLiked) R.string.follow_cancel else R.string.follow
        )
        tvFollow.setTextColor(
            if (detail.isLiked) ContextCompat.getColor(this, R.color.color_AAAAAA)
            else ContextCompat.getColor(this, R.color.theme)
        )
        tvFollow.setBackgroundResource(
            if (detail.isLiked) R.drawable.gray_ring_bg else R.drawable.yellow_ring_bg
        )
        // With no image URLs the banner is left as laid out.
        if (detail.imageUrls.size > 0) {
            banner!!.visibility = View.VISIBLE
            val adapter = BannerImageAdapter2(detail.imageUrls)
            banner!!.addBannerLifecycleObserver(this@DiscoverDetailActivity)
            banner!!.setAdapter(adapter)
            banner!!.setIndicator(CircleIndicator(this))
            banner!!.setIndicatorWidth(10, 15)
            banner!!.setIndicatorRadius(10)
            // The banner height keeps the first image's aspect ratio at full display width: a
            // width of 1080 and an 800 by 600 image give 1080 * 600 / 800 = 810. A zero width or
            // height falls back to a square, which also avoids dividing by zero.
            if (detail.images[0].height == 0 || detail.images[0].width == 0) {
                banner?.layoutParams?.height =
                    AstroUtils.getDisplayWidth(this@DiscoverDetailActivity)
            } else {
                banner?.layoutParams?.height = AstroUtils.getDisplayWidth(this@DiscoverDetailActivity) * detail.images[0].height / detail.images[0].width
            }
            banner!!.setIndicatorNormalColor(ContextCompat.getColor(this, R.color.theme))
            banner!!.setIndicatorSelectedColor(ContextCompat.getColor(this, R.color.theme))
        }
        contentView!!.text = detail.createTime
        // The expand state is set before the text, so the description is laid out in that state.
        descriptionView!!.setExpandState(1)
        descriptionView!!.setText(detail.updateTime, TextView.BufferType.NORMAL)
        addressView!!.text = detail.coverUrl
        tvLikeNum.text = detail.replyCount.toString()
        // An upCount of 1 selects the like_success icon; the like button uses the same check to
        // choose between unlike and like.
        ivLike.setImageResource(if (detail.upCount == 1) R.mipmap.like_success else R.mipmap.discover_detail_like)
        tvResponseNum.text = detail.favoriteCount.toString()
        tvCollectionNum.text = detail.shareCount.toString()
        // A downCount of 1 selects the collected icon, matching the check the collect button uses.
        ivCollection.setImageResource(if (detail.downCount == 1) R.mipmap.collect_success else R.mipmap.discover_detail_collect)
        avatarView?.let {
            Glide.with(this)
                .load(detail.owner.avatar)
                .into(it)
        }
        // The invite text is formatted from a string resource with the owner's nickname.
        inviteView!!.text = String.format(getResources().getString(R.string.invite_chat), detail.owner.nickName)
    }

    /**
     * Wires the toolbar, header and adapter callbacks; it reads the adapters, so it has to run
     * after initList.
     */
    private fun initListener() {
        recyclerView.setOnRefreshListener(this)
        recyclerView.setOnLoadMoreListener(this)
        ivBack.setOnClickListener {
            // Back returns RESULT_OK, just as the hardware back key does in onKeyDown.
            setResult(RESULT_OK)
            finish()
        }
        civHead.setOnClickListener {
            val params = HashMap<String, Any?>()
            // If the detail has not loaded, the string template yields the text "null" as the uid.
            params["uid"] = "${postDetail?.ownerUid}"
            val data = AstroUtils.encodeMap(params)
            // The uid map is encoded and passed as the intent parameter of a homepage link built
            // from the app's scheme string.
            AstroUtils.openUri(this, resources.getString(R.string.scheme) + "://homepage?intent=" + data)
        }
        bottomLayout?.setOnClickListener {
            startVoiceCall()
         }
        tvFollow.setOnClickListener {
            if (postDetail == null) {
                return@setOnClickListener
            }
            // isLiked picks unfollow or follow. On status 0 the post is fetched again with
            // requestDetail(1), so the button re-binds from server state instead of being flipped
            // locally.
            run {
                (if (postDetail!!.isLiked) ServiceHolder().service.unfollowUser(postDetail!!.owner.id)
                else ServiceHolder().service.followUser(postDetail!!.owner.id)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<JsonObject>() {
                        override fun onSuccess(response: JsonObject) {
                            if (isFinishing) {
                                return
                            } else if (response["status"].asInt == 0) {
                                requestDetail(1)
                            } else {
                                showToast(response["message"].asString)
                            }
                        }

                        override fun onFailure(e: ApiException) {
                            if (isFinishing) {
                                return
                            }
                            showToast(e.detail)
                        }

                        override fun onComplete() {}
                    })
            }
        }
        ivMore.setOnClickListener { showMoreMenu() }
        // An upCount of 1 sends unlikePost, otherwise likePost, for the current postId; success
        // reloads the detail to refresh the count and icon.
        llLike?.setOnClickListener { if (postDetail == null) {
            return@setOnClickListener
        } else {
            (if (postDetail!!.upCount == 1) ServiceHolder().service.unlikePost(postId)
            else ServiceHolder().service.likePost(postId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) {
                        return
                    } else if (response["status"].asInt == 0) {
                        requestDetail(1)
                    } else {
                        showToast(response["message"].asString)
                    }
                }

                override fun onFailure(e: ApiException) {
                    if (isFinishing) {
                        return
                    }
                    showToast(e.detail)
                }

                override fun onComplete() {
                }
            })
        }
        }
        llCollection?.setOnClickListener {
            if (postDetail == null) {
                return@setOnClickListener
            } else {
                (if (postDetail!!.downCount == 1) ServiceHolder().service.removeCollectedPost(postDetail!!.postId!!)
                else ServiceHolder().service.addCollectedPost(postDetail!!.postId!!)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<JsonObject>() {
                        override fun onSuccess(response: JsonObject) {
                            if (isFinishing) {
                                return
                            }
                            if (response["status"].asInt == 0) {
                                requestDetail(1)
                            } else {
                                showToast(response["message"].asString)
                            }
                        }

                        override fun onFailure(e: ApiException) {
                            if (isFinishing) {
                                return
                            }
                            showToast(e.detail)
                        }

                        override fun onComplete() {
                        }
                    })
            }
        }
        tvComment?.setOnClickListener {
            if (postDetail == null) {
                return@setOnClickListener
            }
            // Mode "reply" asks for a top-level comment, and onActivityResult matches this mode to
            // append the returned comment; every reply launch shares request code 1.
            AnkoInternals.internalStartActivityForResult(this, ReplyCommentActivity::class.java, 1, arrayOf(Pair("post_id", postDetail!!.postId),Pair("type", "image"),Pair("mode","reply")))
        }
        llResponse?.setOnClickListener {
            if (postDetail == null) {
                return@setOnClickListener
            }
            // Same launch as the comment button.
            AnkoInternals.internalStartActivityForResult(this, ReplyCommentActivity::class.java, 1, arrayOf(Pair("post_id", postDetail!!.postId),Pair("type", "image"),Pair("mode","reply")))
        }
        allCommentAdapter?.setListener(object : CommentListAdapter.CommentActionListener {
            override fun onLike(like: Int, commentId: String, commentPosition: Int) {
                // The flag is set before the call, so toggleCommentLike and a later
                // onActivityResult know the position belongs to the main list.
                commentFromHot = false
                toggleCommentLike(like, commentId, commentPosition)
            }

            override fun onReply(name: String, commentId: String, commentPosition: Int) {
                commentFromHot = false
                // The position is stored before launching, so onActivityResult can find which
                // comment gets the reply.
                setCommentIndex(commentPosition)
                AnkoInternals.internalStartActivityForResult(
                    this@DiscoverDetailActivity, ReplyCommentActivity::class.java, 1,
                    arrayOf(
                        Pair("post_id", postId),
                        Pair("comment_id", commentId),
                        Pair("name", name),
                        Pair("type", "image"),
                        Pair("mode", "reply_comment")
                    )
                )
            }
        })
        hotCommentAdapter?.setListener(object : CommentListAdapter.CommentActionListener {
            override fun onLike(like: Int, commentId: String, commentPosition: Int) {
                // Same flow as the main-list listener, but it marks the hot list.
                commentFromHot = true
                toggleCommentLike(like, commentId, commentPosition)
            }

            override fun onReply(name: String, commentId: String, commentPosition: Int) {
                commentFromHot = true
                setCommentIndex(commentPosition)
                AnkoInternals.internalStartActivityForResult(
                    this@DiscoverDetailActivity, ReplyCommentActivity::class.java, 1,
                    arrayOf(Pair("post_id", postId), Pair("comment_id", commentId), Pair("name", name), Pair("type", "image"), Pair("mode", "reply_comment"))
                )
            }
        })
    }

    /**
     * Likes or unlikes one comment. The like argument is the current state, so 1 sends unlike and
     * any other value sends like.
     */
    private fun toggleCommentLike(like: Int, commentId: String, commentPosition: Int) {
        // Copying the flag now keeps the response tied to the list that was tapped, even if
        // another tap changes commentFromHot before the response returns.
        val fromHot = commentFromHot
        run {
            (if (like == 1) ServiceHolder().service.unlikeComment(postId, commentId)
            else ServiceHolder().service.likeComment(postId, commentId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        if (isFinishing) {
                            return
                        }
                        if (response["status"].asInt == 0) {
                            // Only the map of the tapped list is checked, and it is pushed back
                            // to its own adapter.
                            val hotComment = if (fromHot) hotComments[commentPosition] else null
                            val normalComment = if (fromHot) null else allComments[commentPosition]
                            if (hotComment != null) {
                                // Flips the local state and count: like 1 with a count of 5
                                // becomes isLike 0 and count 4, and like 0 with a count of 5
                                // becomes isLike 1 and count 6.
                                hotComment.isLike = if (like == 1) 0 else 1
                                hotComment.cntLike = if (like == 1) hotComment.cntLike - 1 else hotComment.cntLike + 1
                                hotComments[commentPosition] = hotComment
                                // The whole map is passed back, so the adapter redraws from the
                                // updated entity.
                                hotCommentAdapter?.setData("hot", hotComments)
                            }
                            if (normalComment != null) {
                                normalComment.isLike = if (like == 1) 0 else 1
                                normalComment.cntLike = if (like == 1) normalComment.cntLike - 1 else normalComment.cntLike + 1
                                allComments[commentPosition] = normalComment
                                allCommentAdapter?.setData("all", allComments)
                            }
                        } else {
                            showToast(response["message"].asString)
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        if (isFinishing) {
                            return
                        }
                        showToast(e.detail)
                    }

                    override fun onComplete() {}
                })
        }
    }

    /**
     * Single setter for the reply target position that onActivityResult reads later.
     */
    private fun setCommentIndex(value: Int) {
        commentIndex = value
    }

    /**
     * Shows the report and block options below the more button.
     */
    private fun showMoreMenu() {
        val menuView = View.inflate(this, R.layout.popwindow_report, null)
        if (moreWindow == null) {
            moreWindow = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        moreWindow!!.isTouchable = true
        moreWindow!!.isFocusable = true
        moreWindow!!.showAsDropDown(ivMore)
        val report = menuView.findViewById<TextView>(R.id.tv_report)
        val block = menuView.findViewById<TextView>(R.id.tv_black)
        report.setOnClickListener {
            moreWindow!!.dismiss()
            val info = postDetail
            if (info != null && info.postId != null) {
                // Reports the post with reason code 0; only status 0 gets a toast, and other
                // statuses show nothing.
                ServiceHolder().service.reportPostAbuse(info.postId!!, ReasonBody(0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        dismissProgressDialog()
                        if (isFinishing) {
                            return
                        }
                        if (response["status"].asInt == 0) {
                            showToast(LocaleUtils.localize("举报成功"))
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        if (isFinishing) {
                            return
                        }
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showLoadingDialog("")
                    }
                })
            }
        }
        block.setOnClickListener {
            moreWindow!!.dismiss()
            val info = postDetail
            if (info != null && info.postId != null) {
                // Calls qiyi_ban with the post id; as with reporting, only status 0 shows a toast.
                ServiceHolder().service.qiyi_ban(info.postId!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        dismissProgressDialog()
                        if (isFinishing) {
                            return
                        }
                        if (response["status"].asInt == 0) {
                            showToast(LocaleUtils.localize("屏蔽成功"))
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        if (isFinishing) {
                            return
                        }
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showLoadingDialog("")
                    }
                })
            }
        }
    }

    /**
     * Fetches one page of main comments after maxId, then either replaces allComments or appends
     * to it.
     */
    private fun fetchAllComments() {
        ServiceHolder().service.getPostComments(postId, 0, maxId, pageSize).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) {
                        return
                    }
                    // A response the parser cannot read is dropped, and the refresh spinner is not
                    // stopped on that path.
                    val parsed = PostCommentListParser().parse(response.toString()) ?: return
                    recyclerView.setRefreshing(false)
                    comments = parsed.comments
                    val pageCount = parsed.comments.size
                    if (pageCount > 0) {
                        emptyView!!.visibility = View.GONE
                        loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        // An empty maxId marks the first page, so the map is rebuilt from key 0.
                        if (maxId.isEmpty()) {
                            allComments.clear()
                            for (i in 0 until parsed.comments.size) {
                                allComments[i] = parsed.comments[i]
                            }
                        } else {
                            // Appending continues the keys: with 10 entries stored and a page of
                            // 10, the new entries take keys 10 to 19.
                            val currentSize = allComments.size
                            for (i in 0 until parsed.comments.size) {
                                allComments[currentSize + i] = parsed.comments[i]
                            }
                        }
                        allCommentAdapter?.setData("all", allComments)
                    } else {
                        // An empty first page shows the empty text and clears the list, while an
                        // empty later page marks the footer as the end.
                        loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        if (maxId.isEmpty()) {
                            emptyView!!.visibility = View.VISIBLE
                            allComments.clear()
                            allCommentAdapter?.setData("all", allComments)
                        } else {
                            loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        }
                    }
                }

                override fun onFailure(e: ApiException) {
                    if (isFinishing) {
                        return
                    }
                    recyclerView.setRefreshing(false)
                    showToast(e.message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Fetches hot comments with owner 0 and limit pageSize, adding max_id only when paging, then
     * shows or hides the hot section and the invite row.
     */
    private fun fetchHotComments() {
        val params: HashMap<String, Any> = HashMap()
        params["owner"] = 0
        params["limit"] = pageSize.toString()
        if (maxId.isNotEmpty()) {
            params["max_id"] = maxId
        }
        ServiceHolder().service.getHottestComments(postId, params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) {
                        return
                    }
                    val parsed: PostCommentResult = PostCommentListParser().parse(response.toString()) ?: return
                    if (parsed.comments.size > 0) {
                        hotLayout!!.visibility = View.VISIBLE
                        // postDetail is dereferenced with !!, so this needs a loaded detail; the
                        // invite row is hidden when the owner id equals the signed-in user's uid.
                        if (postDetail!!.owner.id != MyApplication.getInstance().userAccountInfo.uid.toString()) {
                            bottomLayout!!.visibility = View.VISIBLE
                        } else {
                            bottomLayout!!.visibility = View.GONE
                        }
                        // On the first page the hot map is rebuilt from key 0.
                        if (maxId.isEmpty()) {
                            hotComments.clear()
                            for (index in 0 until parsed.comments.size) {
                                hotComments[index] = parsed.comments[index]
                            }
                        } else {
                            val size = parsed.comments.size
                            for (index in 0 until size) {
                                hotComments[hotComments.size + index - 1] = parsed.comments[index]
                            }
                        }
                        hotCommentAdapter?.setData("hot", hotComments)
                    } else {
                        // With no hot comments, both the section and the invite row are hidden.
                        hotLayout!!.visibility = View.GONE
                        bottomLayout!!.visibility = View.GONE
                    }
                }

                override fun onFailure(e: ApiException) {
                    if (isFinishing) {
                        return
                    }
                    showToast(e.detail)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Loads and binds the post. Type 0 is the first load and also starts both comment fetches,
     * while any other type only rebinds the header.
     */
    private fun requestDetail(type: Int) {
        ServiceHolder().service.getPostDetail(postId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) {
                        return
                    }
                    // An unparseable response returns without touching postDetail.
                    val parsed = PostDetailParser().parse(response.toString()) ?: return
                    postDetail = parsed
                    bindPostDetail(parsed)
                    if (type == 0) {
                        dismissProgressDialog()
                        fetchHotComments()
                        fetchAllComments()
                    }
                }

                override fun onFailure(e: ApiException) {
                    // The progress dialog belongs only to the first load, so it is dismissed only
                    // for type 0.
                    if (type == 0) {
                        dismissProgressDialog()
                    }
                    if (isFinishing) {
                        return
                    }
                    showToast(e.detail)
                }

                override fun onComplete() {
                    if (type == 0) {
                        showLoadingDialog("")
                    }
                }
            })
    }

    /**
     * The cursor is reset first, so both comment fetches treat their result as a first page and
     * replace the lists.
     */
    override fun onRefresh() {
        maxId = ""
        requestDetail(1)
        fetchHotComments()
        fetchAllComments()
    }

    override fun onLoadMore() {
        // Shows loading in the footer, then takes the last shown comment's id as the cursor so
        // that fetchAllComments appends.
        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
        maxId = allCommentAdapter!!.getLastCommentId()
        fetchAllComments()
    }

    /**
     * Handles the result of every ReplyCommentActivity launch (request code 1) when it returns
     * RESULT_OK with data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                if ("reply" == data.getStringExtra("mode")) {
                    val commentEntity = data.getSerializableExtra("postCommentEntity") as PostCommentEntity
                    emptyView!!.visibility = View.GONE
                    // A new top-level comment is appended at key allComments.size, for example key
                    // 7 when seven are stored, and the empty text is hidden.
                    allComments.put(allComments.size, commentEntity)
                } else {
                    val replyEntity = data.getSerializableExtra("commentReplyEntity") as CommentReplyEntity
                    // Otherwise the reply goes into the comment at commentIndex in the list chosen
                    // by commentFromHot; the adapter listener that opened the reply screen set
                    // both.
                    val targetComments = if (commentFromHot) hotComments else allComments
                    val commentEntity = targetComments[commentIndex]
                    commentEntity?.replies?.add(replyEntity)
                    targetComments[commentIndex] = commentEntity
                    if (commentFromHot) hotCommentAdapter?.setData("hot", hotComments)
                }
                // The main adapter is refreshed in both branches, and the hot adapter only when
                // the reply targeted the hot list.
                allCommentAdapter?.setData("all", allComments)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sets RESULT_OK and finishes before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
