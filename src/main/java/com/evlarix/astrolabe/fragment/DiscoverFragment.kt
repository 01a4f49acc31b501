/*
 * Shows a two-column staggered feed of posts that is loaded one page at a time, with
 * pull-to-refresh and load-more. loadPosts sends the request on an IO thread and handles the
 * answer on the main thread. The value of cursor when the answer arrives decides whether the page
 * replaces the list or is appended to it. onRefresh clears cursor, and onLoadMore sets it from the
 * adapter's last post id. The posts map is shared with the adapter and with ToggleLikeCallback,
 * which edits one entry after a like or unlike succeeds.
 */
package com.evlarix.astrolabe.fragment

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.DiscoverDetailActivity
import com.evlarix.astrolabe.activity.PlayListActivity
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

class DiscoverFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Kept so the scroll listener can ask which item is first fully visible in each column.
     */
    private var layoutManager: StaggeredGridLayoutManager? = null
    internal lateinit var adapter: CommunityListAdapter
    /**
     * An empty cursor means the first page and a non-empty one means a later page; loadPosts sends
     * it and its response handler checks it.
     */
    private var cursor = ""
    private val pageSize = 10
    /**
     * Keys run 0..size-1 with no gaps, because an append uses size as the next key; internal so
     * ToggleLikeCallback can read and replace entries.
     */
    internal val posts = ArrayMap<Int, PostItem>()
    /**
     * Passed as the "r" extra to both detail screens.
     */
    private var pageSource = "communityDiscover"

    companion object {
        fun newInstance(): DiscoverFragment = DiscoverFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * setupRecyclerView must run first because it assigns the lateinit adapter, which the response
     * handler and setupListeners both use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        loadPosts()
        setupListeners()
    }

    private fun setupRecyclerView() {
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).also {
            layoutManager = it
            // Zero is GAP_HANDLING_NONE, so the layout manager does not close column gaps by
            // itself; the scroll listener calls invalidateSpanAssignments instead.
            it.gapStrategy = 0
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = staggeredGridLayoutManager
            setHasFixedSize(true)
            itemAnimator = null
            addItemDecoration(SpacingItemDecoration(this@DiscoverFragment.context, AstroUtils.dpToPx(this@DiscoverFragment.context, 5f),2))
        }
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Throws NullPointerException if the fragment has no host activity at this point.
        adapter = hostActivity?.let { CommunityListAdapter(it) }!!

        adapter.setHasStableIds(true)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    }

    private fun loadPosts() {
        // The request returns pageSize posts after cursor; its observer runs on the main thread so
        // it can touch views and the adapter.
        ServiceHolder().service.getPostList(38,cursor,pageSize,0,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        // Stops early when the host is gone or finishing, so no view or toast work
                        // happens on a closing screen.
                        hostActivity ?: return
                        if (hostActivity?.isFinishing == true) {
                            return
                        }
                        // The cursor at response time decides which finish call runs: finishLoadMore()
                        // after a later page, finishRefresh() after the first page.
                        if (cursor.isNotEmpty()) {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        }

                        showToast(e.detail)
                    }

                    override fun onSuccess(response: JsonObject) {
                        hostActivity ?: return
                        if (hostActivity?.isFinishing == true) {
                            return
                        }
                        if (cursor.isNotEmpty()) {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        }

                        // A null parse result skips every list update, but the refresh or
                        // load-more indicator has already been finished above.
                        val result = PostListParser().parsePostList(response.toString())
                        result?.let {
                            if (it.posts.size > 0) {
                                if (cursor.isEmpty()) {
                                    // Example: a first page of 10 posts fills keys 0..9 and
                                    // redraws the whole list.
                                    posts.clear()
                                    for (p in 0 until it.posts.size) {
                                        posts[p] = it.posts[p]
                                    }
                                    adapter.setDataMaps(posts)
                                    adapter.notifyDataSetChanged()
                                } else {
                                    // Example: with 10 posts held and 10 more arriving, start is
                                    // 10, keys 10..19 are added and notifyItemRangeInserted(10,
                                    // 10) runs.
                                    val start = posts.size
                                    for (p in 0 until it.posts.size) {
                                        posts[start + p] = it.posts[p]
                                    }
                                    adapter.setDataMaps(posts)
                                    adapter.notifyItemRangeInserted(start, it.posts.size)
                                }
                            } else {
                                // An empty first page leaves the current list as it is. Only an
                                // empty later page calls finishLoadMoreWithNoMoreData().
                                if (cursor.isNotEmpty()) {
                                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                                }
                            }
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The next page is requested after the last post the adapter holds.
        cursor = adapter.getLastPostId()
        loadPosts()
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        cursor = ""
        loadPosts()
        // Clears the no-more-data state set by an empty later page, so load-more works again after
        // a refresh.
        refreshlayout.resetNoMoreData()
    }

    private fun setupListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(this)

        adapter.setListener(object : CommunityListAdapter.CommunityActionListener {
            override fun onZan(wasLiked: Boolean, postId: String, position: Int) {
                // wasLiked picks unlike or like; the callback gets position and wasLiked so it can
                // update that post's count.
                run {
                    (if (wasLiked) ServiceHolder().service.unlikePost(postId)
                    else ServiceHolder().service.likePost(postId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ToggleLikeCallback(this@DiscoverFragment, position, wasLiked))
                }
            }

            override fun onItem(position: Int, postId: String) {
                // Position 3 opens PlayListActivity with extra fields; every other position opens
                // DiscoverDetailActivity. Both use request code 1.
                if (position == 3) {
                    startActivityForResult(Intent(context, PlayListActivity::class.java).apply {
                        putExtra("r", pageSource)
                        putExtra("post_id", postId)
                        putExtra("astro_type", -1)
                        putExtra("planet_id", "")
                        putExtra("sign_id", 0)
                    }, 1)
                } else {
                    startActivityForResult(Intent(context, DiscoverDetailActivity::class.java).apply {
                        putExtra("r", pageSource)
                        putExtra("post_id", postId)
                    }, 1)
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Holds one entry per column, matching the span count of 2.
                val positions = IntArray(2)

                layoutManager?.let {
                    it.findFirstCompletelyVisibleItemPositions(positions)

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling stops with item 1 first fully visible in either column,
                        // the spans are reassigned so the top gap closes, because automatic gap
                        // handling is off.
                        if (positions[0] == 1 || positions[1] == 1) {
                            it.invalidateSpanAssignments()
                        }
                    }
                }
            }
        })
    }
}
