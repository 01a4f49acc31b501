/*
 * Shows one of two paged lists in a single IRecyclerView, picked by the type argument: type 1
 * loads a course list by page number, and type 2 loads a user's forum posts using the last post id
 * as a cursor. onActivityCreated reads the arguments, sets up the list and its load-more footer,
 * then calls loadData for the first page. Each load-more scroll bumps page and calls loadData
 * again. The network callbacks then append results, show the empty layout when the first page is
 * empty, and set the footer to THE_END when a later page comes back empty.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.CommentList
import com.evlarix.astrolabe.api.PostListResult
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.adapter.PostListAdapter
import com.evlarix.astrolabe.adapter.SelfCourseAdapter
import com.evlarix.astrolabe.view.FavouriteLoadFooterView

class PostListFragment : BaseFragment(), OnLoadMoreListener {

    /**
     * Chooses the loader in loadData. It stays 1 unless the arguments set it, and any value other
     * than 1 or 2 loads nothing.
     */
    private var type = 1
    private var from = "postListFragment"
    private var uid: String = ""
    /**
     * Cursor for loadPostList: empty means the first page, otherwise it holds the id of the last
     * post received, so each request continues after that post.
     */
    private var lastPostId: String = ""
    private val pageSize = 10
    /**
     * Zero-based page index for loadHistory. onLoadMore increments it before loading, and a failed
     * later page decrements it.
     */
    private var page = 0
    /**
     * Holds the accumulated course items: page 0 replaces the list with the response, and later
     * pages append to it.
     */
    private var historyItems: ArrayList<CommentList.Comment>?=null
    private var footerView: FavouriteLoadFooterView? = null
    private var videoAdapter: PostListAdapter? = null
    private var selfCourseAdapter: SelfCourseAdapter? = null

    /**
     * 加载数据
     * 1：loadHistory
     * 2 自己的话题/或者他人的话题
     */
    private fun loadData() {
        when (type) {
            1 -> {
                loadHistory()
            }
            2 -> {
                loadPostList()
            }
        }

    }


    companion object {
        /**
         * Stores the values under "type", "r" and "uid", the keys onActivityCreated reads back.
         */
        fun newInstance(type: Int,r:String?,uid:String?): PostListFragment {

            return PostListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("r", r)
                    putString("uid", uid)
                }
            }
        }
    }

    private fun loadHistory() {
        ApiRequests.getCourseList(page, 10, object : ResultCallback2<CommentList> {
            override fun onComplete(code: Int, response: CommentList) {
                // Callbacks that arrive after the host activity is gone or finishing are dropped.
                if (getHostActivity()==null||getHostActivity()!!.isFinishing||response.comments==null) return
                // The first response installs the adapter and each response hands it the whole
                // accumulated list, so earlier pages stay visible.
                if (selfCourseAdapter == null) {
                    selfCourseAdapter = getHostActivity()?.let { SelfCourseAdapter(it) }
                    view?.findViewById<IRecyclerView>(R.id.list_history)?.iAdapter=selfCourseAdapter
                }
                if (response.comments!!.size > 0) {
                    if (page == 0) {
                        historyItems = response.comments
                    } else {
                        footerView!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                        historyItems!!.addAll(response.comments!!)
                    }
                    historyItems?.let { selfCourseAdapter?.setCourseList(it) }
                }else{
                    // An empty first page shows the empty layout, while an empty later page only
                    // marks the end in the footer.
                    if (page == 0) {
                        view?.findViewById<RelativeLayout?>(R.id.emptyLayout)?.visibility = View.VISIBLE
                    } else {
                        footerView!!.status = FavouriteLoadFooterView.LoadStatus.THE_END
                    }
                }
            }

            override fun onException(exception: ApiException) {
                // A failed later page is asked for again by the next load-more.
                if (page > 0) page--
                footerView?.status = FavouriteLoadFooterView.LoadStatus.GONE
                showToast(exception.message)
            }

            override fun onPreExecute() {
            }
        })
    }

    private fun loadPostList() {
        ApiRequests.getForumUserPosts(uid, lastPostId, pageSize, object : ResultCallback2<PostListResult> {
            override fun onComplete(code: Int, result: PostListResult?) {
                if (getHostActivity()==null||getHostActivity()!!.isFinishing) return
                if(result?.posts.isNullOrEmpty()){
                    if (TextUtils.isEmpty(lastPostId)) {
                        view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility=View.VISIBLE
                    }
                }else{
                    view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility=View.GONE
                    // The last post's id becomes the cursor before the adapter check below, so
                    // after a non-empty response that check creates an adapter only when none
                    // exists yet.
                    lastPostId = result?.posts!![result.posts!!.size - 1].postId
                }
                // While lastPostId is still empty, meaning no post has arrived yet, each response
                // installs a fresh adapter, so the list resets until the first non-empty page.
                if (videoAdapter==null||TextUtils.isEmpty(lastPostId)){
                    videoAdapter= PostListAdapter(getHostActivity()!!)
                    videoAdapter!!.setMediaPath("video_play_center")
                    view?.findViewById<IRecyclerView>(R.id.list_history)?.iAdapter=videoAdapter
                }
                view?.findViewById<IRecyclerView>(R.id.list_history)?.setRefreshing(false)
                if (videoAdapter != null) {
                    if (!result?.posts.isNullOrEmpty()) {
                        footerView!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                        videoAdapter!!.addItems(result!!.posts!!)
                        // Load-more stays enabled only while the adapter holds at least one item.
                        view?.findViewById<IRecyclerView>(R.id.list_history)?.setLoadMoreEnabled(videoAdapter!!.itemCount > 0)
                    } else {
                        footerView!!.status = FavouriteLoadFooterView.LoadStatus.THE_END
                    }
                }

            }

            override fun onException(exception: ApiException) {
                // Unlike the success path, this returns only when the host exists and is
                // finishing. lastPostId is not advanced, so the next load-more asks for the same
                // page again.
                if (getHostActivity() != null && getHostActivity()!!.isFinishing) {
                    return
                }
                footerView?.status = FavouriteLoadFooterView.LoadStatus.GONE
                showToast(exception.message)
            }

            override fun onPreExecute() {
            }
        })
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(getHostActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (view?.findViewById<View>(R.id.list_history) as IRecyclerView).setLayoutManager(layoutManager)
        // The load-more footer is cast to FavouriteLoadFooterView. The callbacks and onLoadMore
        // dereference footerView with !!, so this must run before the first load.
        footerView = (view?.findViewById<View>(R.id.list_history) as IRecyclerView).loadMoreFooterView as FavouriteLoadFooterView

        (view?.findViewById<View>(R.id.list_history) as IRecyclerView).setOnLoadMoreListener(this)


    }

    override fun onLoadMore() {
        // The footer decides whether a request starts. It is set to LOADING here, and the
        // callbacks later set it to GONE or THE_END.
        if (footerView!!.canLoadMore()) {
            footerView!!.status = FavouriteLoadFooterView.LoadStatus.LOADING
            page++
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent. The returned view is where the loaders look up list_history
        // and emptyLayout.
        val view: View = inflater.inflate(R.layout.fragment_accompany_post_list, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
            from = it.getString("r")!!
            uid =it.getString("uid")!!
        }
        // The arguments are read first so loadData sees the right type and uid, and
        // initRecyclerView runs before loadData because the callbacks use footerView.
        initRecyclerView()
        loadData()

    }

}
