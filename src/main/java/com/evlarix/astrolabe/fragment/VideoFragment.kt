/*
 * Shows a paged, pull-to-refresh list of videos and lets the user like videos, follow uploaders,
 * like comments, and open the reply or play screens. onActivityCreated builds the adapter, fetches
 * the first page, then registers the refresh, load-more and item-action listeners. The cursor
 * field decides whether a list response replaces the held items (empty cursor) or is appended to
 * them. The position-keyed items map is shared by the list fetch and the like and follow handlers,
 * and each change is pushed by submitting the whole map to the adapter. Returning from the play or
 * reply screen resets the cursor and reloads the first page.
 */
package com.evlarix.astrolabe.fragment

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.PlayListActivity
import com.evlarix.astrolabe.activity.ReplyCommentActivity
import com.evlarix.astrolabe.adapter.VideoListAdapter
import com.evlarix.astrolabe.api.ApiCallback
import com.evlarix.astrolabe.api.ApiClient
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiResponse
import com.evlarix.astrolabe.api.VideoListResponse
import com.evlarix.astrolabe.entity.VideoItem
import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private var adapter: VideoListAdapter? = null
    // Empty means a first page or refresh; otherwise it holds the adapter's last cursor for
    // load-more. It also picks which refresh-layout finish call a response ends with.
    private var cursor = ""
    private var pageSize = 10
    // Sent as the "r" extra when opening PlayListActivity.
    private var listType = "videoList"
    // Keys are list positions from 0 with no gaps, so appended pages continue from the current
    // size; with 10 items held, a next page of 10 takes keys 10 to 19.
    private var items = ArrayMap<Int, VideoItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the container supplies no layout params to the root view.
        return inflater.inflate(R.layout.fragment_video, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before bindListeners, which sets the item-action listener on the adapter
        // created here; with a null adapter that listener is silently skipped.
        initRecyclerView()
        requestInitialData()
        bindListeners()
    }

    private fun initRecyclerView() {
        var linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.also {
            it.layoutManager = linearLayoutManager
            // The adapter stays null when the fragment has no host activity.
            adapter = activity?.let { hostActivity -> VideoListAdapter(hostActivity) }
            it.adapter = adapter
        }
    }

    private fun requestInitialData() {
        getVideoList()
    }

    /**
     * 获取视频列表
     */
    private fun getVideoList() {
        // Sends the current cursor and pageSize; the other two arguments are fixed values.
        ApiClient.getVideoList(38, cursor, pageSize, 3, object : ApiCallback<VideoListResponse> {
            override fun onStart() {
                showLoading("")
            }

            override fun onSuccess(code: Int, response: VideoListResponse?) {
                hideLoading()
                // Nothing is updated once the host activity is finishing; a response with no list
                // only ends the refresh or load-more.
                if (activity != null && activity!!.isFinishing) return
                if (response?.getList() == null) {
                    if (cursor.isNotEmpty()) refreshLayout.finishLoadMore() else refreshLayout.finishRefresh()
                    return
                }

                val originalItems = response.getList()!!
                // The indicator is stopped before the list is touched, so it ends even when the
                // page is empty.
                if (cursor.isNotEmpty()) refreshLayout.finishLoadMore() else refreshLayout.finishRefresh()
                if (originalItems.isNotEmpty()) {
                    // A first page replaces everything from key 0; later pages append after the
                    // existing keys.
                    if (cursor.isEmpty()) {
                        items.clear()
                        for (i in originalItems.indices)
                            items.put(i, originalItems[i])
                    } else {
                        val oldSize = items.size
                        for (i in originalItems.indices)
                            items.put(oldSize + i, originalItems[i])
                    }
                    adapter!!.submitItems(items)
                } else if (cursor.isNotEmpty()) refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onError(e: ApiException?) {
                hideLoading()
                if (activity != null && activity!!.isFinishing) return
                // Stops whichever indicator this request started, so a failed request does not
                // leave it spinning.
                if (cursor.isNotEmpty()) refreshLayout.finishLoadMore() else refreshLayout.finishRefresh()
                showError(e?.message)
            }
        })
    }

    private fun bindListeners() {
        // The casts choose the interface this fragment is registered as for each listener.
        refreshLayout.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout.setOnLoadMoreListener(this as OnLoadMoreListener)
        adapter?.setItemActionListener(object : VideoListAdapter.ItemActionListener {
            override fun onVideoLike(isLike: Boolean, uid: String, position: Int) {
                setVideoLiked(isLike, uid, position)
            }

            override fun onVideoFollow(isFollow: Boolean, postId: String, position: Int) {
                setVideoFollowed(isFollow, postId, position)
            }

            override fun onReplyClick(cntComment: Int, postId: String, position: Int) {
                openReplyPage(cntComment, postId, position)
            }

            override fun onCommentLike(likeStatus: Int, postId: String, position: Int) {
                toggleCommentLike(likeStatus, postId, position)
            }

            override fun onPlayClick(position: Int) {
                PlayListActivity.setPosition(position)
                // Positions above 10 start the play screen at 0: tapping position 12 starts at 0,
                // while position 10 keeps 10.
                if (position > 10) PlayListActivity.setPosition(0)
                // 跳转到视频列表页
                val intent = Intent(context, PlayListActivity::class.java).apply {
                    putExtra("r", listType)
                    putExtra("post_id", "")
                }
                // Request code 2 is caught in onActivityResult and reloads the list.
                startActivityForResult(intent, 2)
            }
        })
    }

    /**
     * 视频点赞、取消点赞
     */
    private fun setVideoLiked(isLike: Boolean, uid: String, position: Int) {
        ApiClient.likeVideo(isLike, uid, "wwtlvideo", object : ApiCallback<ApiResponse> {
            override fun onStart() {}

            override fun onSuccess(code: Int, response: ApiResponse?) {
                if ((activity != null && activity!!.isFinishing) || response == null) return
                // Only status 0 updates the item; any other status leaves it unchanged.
                if (response["status"].toInt() == 0) {
                    items[position]?.also {
                        // The stored status is the inverse of the flag: true stores 0, false
                        // stores 1.
                        if (isLike)
                            it.setVideoLikeStatus(0)
                        else
                            it.setVideoLikeStatus(1)

                        // The item is the same object read above; put and submit make the adapter
                        // redraw it.
                        items.put(position, it)
                        adapter?.submitItems(items)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                if (activity != null && activity!!.isFinishing) return
                e?.also { showError(it.message) }
            }
        })
    }

    /**
     * 关注
     */
    private fun setVideoFollowed(isFollow: Boolean, uid: String, position: Int) {
        ApiClient.followUser(isFollow, uid, object : ApiCallback<ApiResponse> {
            override fun onStart() {}

            override fun onSuccess(code: Int, response: ApiResponse?) {
                if ((activity != null && activity!!.isFinishing) || response == null) return
                if (response["status"].toInt() == 0) {
                    items[position]?.also {
                        // The flag gives the state before the tap: true unfollows and lowers the
                        // count, so a count of 5 becomes 4; false follows and raises it to 6.
                        it.setFollowed(!isFollow)
                        if (isFollow)
                            it.setFollowCount(it.getFollowCount() - 1)
                        else
                            it.setFollowCount(it.getFollowCount() + 1)

                        items.put(position, it)
                        adapter?.submitItems(items)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                if (activity != null && activity!!.isFinishing) return
                e?.also { showError(it.message) }
            }

        })
    }

    /**
     * 打开回复页面
     */
    private fun openReplyPage(cntComment: Int, postId: String, position: Int) {
        val intent = Intent(activity, ReplyCommentActivity::class.java).apply {
            putExtra("post_id", postId)
            putExtra("type", "video")
            putExtra("mode", "reply")
            putExtra("cntComment", cntComment)
        }
        // Request code 1 is caught in onActivityResult and reloads the list.
        startActivityForResult(intent, 1)
    }

    /**
     * 评论点赞、取消点赞
     */
    private fun toggleCommentLike(likeStatus: Int, postId: String, position: Int) {
        ApiClient.likeComment(likeStatus, postId, object : ApiCallback<ApiResponse> {
            override fun onStart() {}

            override fun onSuccess(code: Int, response: ApiResponse?) {
                if ((activity != null && activity!!.isFinishing) || response == null) return
                if (response["status"].toInt() == 0) {
                    items[position]?.also {
                        // A status of 1 becomes 0 with the like count lowered by one; any other
                        // value becomes 1 with the count raised by one, so 7 becomes 8.
                        it.setCommentLikeStatus(if (likeStatus == 1) 0 else 1)
                        if (likeStatus == 1)
                            it.setLikeCount(it.getLikeCount() - 1)
                        else
                            it.setLikeCount(it.getLikeCount() + 1)

                        items.put(position, it)
                        adapter?.submitItems(items)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                if (activity != null && activity!!.isFinishing) return
                e?.also { showError(it.message) }
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clearing the cursor makes the response replace the list and end the refresh rather than
        // a load-more.
        cursor = ""
        getVideoList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // If the adapter returns an empty cursor, the response is handled as a refresh and
        // replaces the list.
        this.cursor = adapter!!.getLastCursor()
        getVideoList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either returned screen reloads the first page, whatever the result code is.
        if (requestCode == 2 || requestCode == 1) {
            this.cursor = ""
            getVideoList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): VideoFragment {
            return VideoFragment()
        }
    }
}
