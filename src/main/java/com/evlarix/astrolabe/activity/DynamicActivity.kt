/*
 * Shows a two-column staggered feed of the user's posts, picked by the "type" intent extra, with
 * pull-to-refresh and paging by last post id. Each page response is parsed into a position-keyed
 * map that is pushed to the adapter whole. The adapter's like and open callbacks then read or
 * update that same map. The lastId field is both the request cursor and the switch between refresh
 * and load-more handling, so it must be set before each loadPosts call. onCreate must create the
 * adapter before listeners are attached, or the adapter callbacks are never registered.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.CommunityListAdapter
import com.evlarix.astrolabe.api.parser.PostListParser
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.view.SpacingItemDecoration

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DynamicActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var adapter: CommunityListAdapter? = null
    /**
     * Read in setupRecyclerView. A missing extra becomes the text "null" through the string
     * template, so it falls to the default branches: the collected-posts request and the
     * collection empty-message.
     */
    private var type: String = ""
    /**
     * Empty means first page. loadPosts callbacks test it to choose finishRefresh or
     * finishLoadMore and to choose replacing or appending items.
     */
    private var lastId: String = ""
    private var pageSize = 10
    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val tvNoDynamic by lazy { findViewById<TextView>(R.id.tvNoDynamic) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * Keys are adapter positions 0..n-1 with no gaps. A load-more page starts at the current size,
     * and like updates look posts up by position.
     */
    private val items = ArrayMap<Int, PostItem>()
    /**
     * Sent as the "r" extra to both detail screens opened from the feed.
     */
    private var listName = "dynamicList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(2131100547)   //状态栏颜色
            .statusBarDarkFont(true)   //状态栏字体是深色
            .keyboardEnable(true)
            .init()
        setContentView(2131492907)
        // Must run first: it sets type and creates the adapter that updateTitle's first load and
        // setupListeners' adapter?.setListener rely on.
        setupRecyclerView()
        updateTitle()
        setupListeners()
    }

    /**
     * Sets the title for the three known types and leaves it unchanged for any other. It also
     * triggers the initial page load, with lastId still empty.
     */
    private fun updateTitle() {
        when (type) {
            "collection" -> {
                tvTitle.text = resources.getString(2131820655)
            }
            "response" -> {
                tvTitle.text = resources.getString(2131820657)
            }
            "like" -> {
                tvTitle.text = resources.getString(2131820816)
            }
        }
        loadPosts()
    }

    private fun setupListeners() {
        ivBack.setOnClickListener {
            onBackClicked(it)
        }
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // A null adapter would silently skip this, which is why setupRecyclerView has to run
        // before this method.
        adapter?.setListener(object : CommunityListAdapter.CommunityActionListener {
            override fun onZan(
                alreadyLiked: Boolean,
                postId: String,
                position: Int
            ) {
                // Picks unlikePost when the post is already liked and likePost otherwise. The
                // count and flag change only after the server replies.
                run {
                    (if (alreadyLiked) ServiceHolder().service.unlikePost(postId)
                    else ServiceHolder().service.likePost(postId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiObserver<JsonObject>() {
                            override fun onFailure(e: ApiException) {
                                // Skips UI work once the activity is finishing, since the reply
                                // can arrive after the screen closes.
                                if (isFinishing) {
                                    return
                                }
                                showToast(e.detail)
                            }

                            override fun onComplete() {
                            }

                            override fun onSuccess(response: JsonObject) {
                                if (isFinishing) {
                                    return
                                }
                                // Nothing changes unless status is 0.
                                if (response.get("status").asInt == 0) {
                                    // The position given by the adapter is used as the map key. If
                                    // the map no longer holds it, nothing is updated.
                                    val item = items[position]
                                    item?.let {
                                        // Example: cntLike 5 with alreadyLiked true becomes 4 and
                                        // isAlreadyZan false; with alreadyLiked false it becomes 6
                                        // and true.
                                        it.cntLike =
                                            if (alreadyLiked) it.cntLike - 1 else it.cntLike + 1
                                        it.isAlreadyZan = !alreadyLiked
                                        items.put(position, item)
                                        adapter!!.setDataMaps(items)
                                        // Only the changed cell rebinds. With the item animator
                                        // removed in setupRecyclerView, this happens without a
                                        // change animation.
                                        adapter!!.notifyItemChanged(position)
                                    }
                                }
                            }
                        })
                }
            }

            override fun onItem(
                kind: Int,
                postId: String
            ) {
                // Kind 3 opens PlayListActivity with fixed astro_type -1, empty planet_id and
                // sign_id 0. Every other kind opens DiscoverDetailActivity. Both are started with
                // request code 1.
                if (kind == 3) {
                    val intent = Intent(this@DynamicActivity, PlayListActivity::class.java)
                    intent.putExtra("r", listName)
                    intent.putExtra("post_id", postId)
                    intent.putExtra("astro_type", -1)
                    intent.putExtra("planet_id", "")
                    intent.putExtra("sign_id", 0)
                    startActivityForResult(intent, 1)
                } else {
                    val intent =
                        Intent(this@DynamicActivity, DiscoverDetailActivity::class.java)
                    intent.putExtra("r", listName)
                    intent.putExtra("post_id", postId)
                    startActivityForResult(intent, 1)
                }
            }

        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Holds one first-fully-visible position per span, two here to match the layout
                // manager's span count.
                val arrayOfInt = IntArray(2)
                layoutManager?.let {
                    val one = it
                    one.findFirstCompletelyVisibleItemPositions(arrayOfInt)
                    // once scrolling stops with position 1 in either column, re-assign the spans
                    if (newState == 0 &&
                        (arrayOfInt[0] == 1 || arrayOfInt[1] == 1)
                    ) {
                        one.invalidateSpanAssignments()
                    }
                }
            }
        })
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun setupRecyclerView() {
        // Runs before the title and first load, which both branch on type.
        type = "${intent.getStringExtra("type")}"
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager?.let {
            // 0 is GAP_HANDLING_NONE, so the layout manager does not fix gaps by itself. The
            // scroll listener's invalidateSpanAssignments call is what rebalances the columns.
            it.gapStrategy = 0
            recyclerView.setHasFixedSize(true)
            // With no item animator, notifyItemChanged after a like redraws the cell directly.
            recyclerView.setItemAnimator(null)
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    this,
                    AstroUtils.dpToPx(this, 5f),
                    2
                )
            )
            adapter = CommunityListAdapter(this)
            recyclerView.setLayoutManager(it)
            recyclerView.setAdapter(adapter)
        }
    }

    // continues after the adapter's last post
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The cursor comes from the adapter, so it reflects whatever data was last passed through
        // setDataMaps.
        lastId = adapter!!.getLastPostId()
        loadPosts()
    }

    // starts again from the first page
    override fun onRefresh(refreshLayout: RefreshLayout) {
        lastId = ""
        loadPosts()
        // Re-enables load-more after an earlier empty page called finishLoadMoreWithNoMoreData.
        refreshLayout.resetNoMoreData()
    }

    /**
     * All branches share the same 38, lastId and pageSize arguments. Only the endpoint changes
     * with type, and the else branch reuses the collected-posts call.
     */
    private fun loadPosts() {
        when (type) {
            "collection" -> {
                ServiceHolder().service.getCollectedPosts(38, lastId, pageSize)
            }
            "response" -> {
                ServiceHolder().service.getMyCommentedPosts(38, lastId, pageSize)
            }
            "like" -> {
                ServiceHolder().service.getLikedPosts(38, lastId, pageSize)
            }
            else -> {
                ServiceHolder().service.getCollectedPosts(38, lastId, pageSize)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                // Closes the dialog before the isFinishing check. It then stops whichever spinner
                // matches the request kind, judged by lastId.
                override fun onFailure(e: ApiException) {
                    dismissProgressDialog()
                    if (isFinishing) {
                        return
                    }
                    if (lastId.isNotEmpty()) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishRefresh()
                    }
                    showToast(e.detail)
                }

                override fun onComplete() {
                    showLoadingDialog("")
                }

                override fun onSuccess(response: JsonObject) {
                    dismissProgressDialog()
                    if (isFinishing) {
                        return
                    }
                    // Parses the JSON text again through PostListParser rather than reading the
                    // JsonObject fields directly.
                    val parser = PostListParser()
                    val data = parser.parsePostList(response.toString())
                    if (data == null) return
                    if (lastId.isNotEmpty()) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishRefresh()
                    }
                    // A non-empty page hides the empty message. A first page (lastId empty)
                    // replaces the map; a later page appends to it.
                    if (data.posts.size > 0) {
                        tvNoDynamic.visibility = View.GONE
                        if (lastId.isEmpty()) {
                            items.clear()
                            // Example: 10 posts are stored under keys 0..9, and the full
                            // notifyDataSetChanged redraws the grid.
                            for (index in 0 until data.posts.size) {
                                items.put(index, data.posts[index])
                            }
                            adapter?.let {
                                it.setDataMaps(items)
                                it.notifyDataSetChanged()
                            }
                        } else {
                            // Example: with 10 items already shown and 10 new posts, keys 10..19
                            // are added and notifyItemRangeInserted(10, 10) animates only the new
                            // cells.
                            val startIndex = items.size
                            for (index in 0 until data.posts.size) {
                                items.put(startIndex + index, data.posts[index])
                            }
                            adapter?.let {
                                it.setDataMaps(items)
                                it.notifyItemRangeInserted(startIndex, data.posts.size)
                            }
                        }
                    } else {
                        // An empty later page means the end of the feed. Existing items stay, and
                        // the footer switches to no-more-data.
                        if (lastId.isNotEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                            return
                        }
                        // An empty first page clears the list and its views so no stale posts from
                        // an earlier refresh remain.
                        items.clear()
                        recyclerView?.removeAllViews()
                        adapter?.setDataMaps(items)
                        adapter?.notifyDataSetChanged()
                        tvNoDynamic.visibility = View.VISIBLE
                        // Fills the no_dynamic pattern with the per-type label used in
                        // updateTitle. Collection and any unknown type share the else branch.
                        when (type) {
                            "response" -> tvNoDynamic.text =
                                String.format(
                                    resources.getString(R.string.no_dynamic),
                                    resources.getString(2131820657)
                                )
                            "like" -> tvNoDynamic.text =
                                String.format(
                                    resources.getString(R.string.no_dynamic),
                                    resources.getString(2131820816)
                                )
                            else -> tvNoDynamic.text =
                                String.format(
                                    resources.getString(R.string.no_dynamic),
                                    resources.getString(2131820655)
                                )
                        }
                    }
                }
            })
    }

}
