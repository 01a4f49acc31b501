/*
 * Shows recommended live entries in a two-column grid with pull-to-refresh. setupViews creates the
 * adapter and refresh listener before loadData asks the service for a page of pageSize items at
 * pageNumber. Page 0 results replace the list and end the refresh, while other pages append.
 * Results are dropped when the host activity is gone or finishing, and views come from an id cache
 * emptied in onDestroyView.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.LiveListAdapter2
import com.evlarix.astrolabe.entity.LiveListEntity1
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.LifecycleTransformer
import com.evlarix.astrolabe.network.ServiceHolder

class ConsultingLiveFragment : BaseFragment() {

    /**
     * Page index sent with each request; 0 marks a fresh load that replaces the list.
     */
    private var pageNumber: Int = 0
    private val pageSize = 10
    private var adapter: LiveListAdapter2? = null
    val viewCache = mutableMapOf<Int, View>()

    companion object {
        fun newInstance(): ConsultingLiveFragment {
            return ConsultingLiveFragment().apply {
                arguments = Bundle()
            }
        }

        // A pull to refresh sets the page back to 0, so the next success replaces the items and
        // stops the spinner.
        private fun onRefresh(fragment: ConsultingLiveFragment, refreshlayout: RefreshLayout) {
            fragment.pageNumber = 0
            fragment.loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131493036, container, false)
    }

    /**
     * setupViews runs first so the adapter exists before any response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData()
    }

    private fun setupViews() {
        adapter = LiveListAdapter2(requireActivity(), "live")
        (getCachedView(R.id.chat_live_recycler) as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 2)
        (getCachedView(R.id.chat_live_recycler) as RecyclerView).adapter = adapter

        (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener { onRefresh(this, it) }
    }

    private fun loadData() {
        loadLiveList()
    }

    private fun loadLiveList() {
        ServiceHolder().service.getRecommendLiveList(pageSize, pageNumber)
            .compose(LifecycleTransformer(this))
            .subscribe(object : ApiObserver<LiveListEntity1>() {
                override fun onSuccess(data: LiveListEntity1) {
                    // Skips updating views when the host activity is null or finishing.
                    if (getHostActivity() == null || getHostActivity()?.isFinishing == true) {
                        return
                    }
                    // A null live list leaves the adapter untouched in both branches; for page 0
                    // the refresh still finishes.
                    if (pageNumber == 0) {
                        (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
                        data.live?.let { adapter?.replaceItems(it) }
                    } else {
                        data.live?.let { adapter?.addItems(it) }
                    }
                }

                override fun onFailure(e: ApiException) {
                    if (getHostActivity() == null || getHostActivity()?.isFinishing == true) {
                        return
                    }
                    (getCachedView(R.id.refresh_layout) as? SmartRefreshLayout)?.finishRefresh(false)
                }

                override fun onComplete() {
                }
            })
    }


    // 清理缓存方法
    fun clearViewCache() {
        viewCache.clear()
    }

    // 安全的视图查找方法
    fun getCachedView(id: Int): View? {
        // Only non-null lookups are cached, so a missing id is searched again on every call.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cache here keeps the next view from being served views of the old layout.
        clearViewCache()
    }


}
