/*
 * Shows forum questions in a pull-to-refresh, load-more IRecyclerView, fetching them a page at a
 * time through ApiRequests.getLatestList. onActivityCreated builds the list and adapter before it
 * asks for the first page. Refresh, becoming visible again and load-more all go through
 * requestData, which picks the cursor. Its callback then replaces the adapter's data or appends to
 * it. The refresh header, the load footer and the adapter are all attached to the one list view
 * found by id.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ForumInterlocutionPage
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.adapter.ForumQuestionAdapter
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView

class AstroSolutionListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private var adapter: ForumQuestionAdapter? = null
    private var footerView: FavouriteLoadFooterView? = null
    /**
     * requestData tells a refresh from a load-more only by these two values; pageSize is the item
     * count asked for on each request.
     */
    private val refreshType = 1
    private val loadMoreType = 2
    private val pageSize = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_recycler, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews has to run first: requestData reads adapter, and its callback dereferences it
        // with !!.
        initViews()
        refreshData()
        setup()
    }

    private fun setup() {}

    private fun refreshData() {
        requestData(refreshType)
    }

    private fun initViews() {
        val mLayoutManager = LinearLayoutManager(hostActivity)
        mLayoutManager.orientation = RecyclerView.VERTICAL

        view!!.findViewById<IRecyclerView>(R.id.listQuestion).layoutManager = mLayoutManager

        // This local is an 80dp refresh header, separate from the footerView field assigned below.
        val footerView = FavouriteRefreshHeaderView(hostActivity)
        val layoutParams = LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(hostActivity, 80f))
        footerView.layoutParams = layoutParams
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(footerView)

        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView, or it
        // throws ClassCastException.
        this.footerView = view!!.findViewById<IRecyclerView>(R.id.listQuestion).loadMoreFooterView as FavouriteLoadFooterView
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setOnRefreshListener(this)
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setOnLoadMoreListener(this)

        // adapter stays null when hostActivity is null.
        adapter = hostActivity?.let { ForumQuestionAdapter(it) }   // 代表问题列表
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setIAdapter(adapter)
    }

    override fun onRefresh() {
        requestData(refreshType)
    }

    override fun onLoadMore() {
        // The footer shows LOADING until the callback sets it to GONE or THE_END.
        footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
        requestData(loadMoreType)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requestData(refreshType)
        }
    }

    private fun requestData(type: Int) {
        // A refresh keeps lastId as initialised; a load-more sends the adapter's lastPostId as the
        // cursor for the next page.
        var lastId = ""
        if (adapter != null) {
            if (type == refreshType) {
            } else if (type == loadMoreType) {
                lastId = adapter!!.lastPostId
            }
        }
        ApiRequests.getLatestList(pageSize, lastId, "1", object : ResultCallback2<ForumInterlocutionPage> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, value: ForumInterlocutionPage?) {
                // Once the activity is gone or finishing, or value is null, the result is dropped
                // and the refresh spinner is left running.
                if (hostActivity == null || hostActivity?.isFinishing == true || value == null) {
                    return
                }
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
                adapter!!.setCategory("astro")

                if (type == refreshType) {  // 填充主页面
                    val list = value.items
                    adapter!!.setData(list)
                } else if (type == loadMoreType) {  // 加载更多 每页10条
                    // Any non-empty page hides the footer; only an empty page marks THE_END. For
                    // example, 4 items hide it and 0 items end it.
                    if (value.items.size > 0) {
                        footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                    } else {
                        footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                    }
                    val list = value.items
                    adapter!!.appendData(list)
                }
            }

            override fun onException(e: ApiException) {
                // A failure only stops the refresh indicator, so after a failed load-more the
                // footer keeps its LOADING status.
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
            }
        })
    }

    companion object {
        /**
         * Takes no arguments; all the fragment's state is built in onActivityCreated.
         */
        fun create(): AstroSolutionListFragment {
            return AstroSolutionListFragment()
        }
    }
}
