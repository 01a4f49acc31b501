/*
 * Shows one user's chat marks as a paged list that loads more rows on scroll. newInstance stores
 * the arguments. initData reads them and sets up the list, footer and adapter, then loadFirstPage
 * asks for page 0. Each later page comes from onLoadMore when the footer reports it can load more.
 * The loadMarks callback shares page, marks and the footer: a non-empty page advances page, while
 * a null or empty result sets the footer to THE_END.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.ChatMarkNewEntity
import com.evlarix.astrolabe.adapter.ChatMarkDetailAdapter
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteLoadFooterView.LoadStatus
import kotlinx.android.synthetic.main.item_fragment_mark.*

@Suppress("DEPRECATION")
class AccompanyMarkFragment : BaseFragment(), OnLoadMoreListener {
    private var type = 0
    private var sourceId = "accompanyMarkFragment"
    private var userId = ""
    // Zero-based page sent with the next request; it rises only after a non-empty result, so a
    // failed or empty request leaves it unchanged for the next load.
    private var page = 0
    // Starts as the adapter's list but is reassigned to each response's items, so afterwards it
    // holds only the latest page.
    private var marks = mutableListOf<ChatMarkNewEntity>()
    private var adapter: ChatMarkDetailAdapter? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.item_fragment_mark, null)
    }

    // initData must run before loadFirstPage: the request needs userId and the callback
    // dereferences loadMoreFooter with !!.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        loadFirstPage()
        setupListeners()
    }

    private fun setupListeners() {

    }

    private fun initData() {
        arguments?.also {
            type = it.getInt(TYPE)
            // Kotlin's toString on a null String gives "null", so a missing key stores that text
            // rather than null.
            sourceId = it.getString(SOURCE_ID).toString()
            userId = it.getString(USER_ID).toString()
        }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        list_mark?.layoutManager = layoutManager
        // The cast throws if the list's load-more footer is not a FavouriteLoadFooterView.
        loadMoreFooter = list_mark.loadMoreFooterView as FavouriteLoadFooterView
        list_mark?.setOnLoadMoreListener(this)
        adapter = ChatMarkDetailAdapter(hostActivity, marks)
        list_mark?.iAdapter = adapter
    }

    private fun loadFirstPage() {
        loadMarks()
    }

    private fun loadMarks() {
        ApiRequests.getChatMarks(userId, page, pageSize, 1, object : ResultCallback2<GenericList<ChatMarkNewEntity>> {
            override fun onComplete(code: Int, value: GenericList<ChatMarkNewEntity>) {
                val newMarks = value.items
                if (hostActivity == null || hostActivity?.isFinishing == true) {
                    return
                }
                list_mark?.setRefreshing(false)
                // && binds tighter than ||, so the empty view shows when items are null on any
                // page, or empty on page 0. An empty page 2 hides it.
                if (newMarks == null || newMarks.size == 0 && page == 0) {
                    emptyLayout?.visibility = View.VISIBLE
                } else {
                    emptyLayout?.visibility = View.GONE
                }
                if (newMarks != null) {
                    marks = newMarks
                    if (adapter != null) {
                        if (page == 0) {
                            adapter!!.replaceData(marks)
                        } else {
                            adapter!!.appendData(marks)
                        }
                    }
                    loadMoreFooter!!.setStatus(LoadStatus.GONE)
                } else {
                    loadMoreFooter!!.setStatus(LoadStatus.THE_END)
                }
                // For example, page 0 with ten items moves page to 1 and leaves the footer GONE.
                // An empty page 1 then sets the footer to THE_END and page stays 1.
                if (newMarks != null && newMarks.size > 0) {
                    page++
                } else {
                    loadMoreFooter!!.setStatus(LoadStatus.THE_END)
                }
            }

            override fun onPreExecute() {}
            // page is not advanced here, so the next load-more asks for the same page again.
            override fun onException(exception: ApiException) {
                if (hostActivity?.isFinishing == true) {
                    return
                }
                list_mark?.setRefreshing(false)
                loadMoreFooter?.setStatus(LoadStatus.GONE)
            }
        })
    }

    override fun onLoadMore() {
        // The LOADING status is set before the request starts, and the callback later replaces it
        // with GONE or THE_END.
        if (loadMoreFooter!!.canLoadMore()) {
            loadMoreFooter!!.setStatus(LoadStatus.LOADING)
            loadMarks()
        }
    }

    companion object {
        private const val TYPE = "type"
        private const val SOURCE_ID = "r"
        private const val USER_ID = "uid"
        private const val pageSize = 10

        /**
         * The type and ids go into the Bundle under the same keys that initData reads back; null
         * ids are stored as null.
         */
        fun newInstance(type: Int, sourceId: String?, userId: String?): AccompanyMarkFragment {
            val fragment = AccompanyMarkFragment()
            val args = Bundle()
            args.putInt(TYPE, type)
            args.putString(SOURCE_ID, sourceId)
            args.putString(USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }
}
