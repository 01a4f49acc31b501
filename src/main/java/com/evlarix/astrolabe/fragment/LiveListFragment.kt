/*
 * Shows live rooms in a two-column pull-to-refresh list, asking the server for pages of ten.
 * onActivityCreated builds the list and its adapter through initView, then starts the first
 * refresh. After that the list widget calls back onRefresh and onLoadMore, and both go through
 * requestList. requestList fetches on an IO thread and handles the result on the main thread,
 * where the shared page counter, the adapter contents and the no-data and no-internet layouts are
 * updated together. Each parsed response is also posted under the "live_list_success" event.
 */
package com.evlarix.astrolabe.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonObject
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.EmptyAdapter
import com.evlarix.astrolabe.adapter.LiveListAdapter
import com.evlarix.astrolabe.listener.IntCallback
import com.evlarix.astrolabe.api.parser.LiveListParser
import com.evlarix.astrolabe.entity.LiveListEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * @Description: 直播间列表
 */
class LiveListFragment : BaseHomeFragment(), OnRefreshListener, OnLoadMoreListener {
    
    /**
     * Prefixed in initView with the "r" argument and an underscore, so "r" = "home" gives
     * "home_liveList".
     */
    private var cacheKey = "liveList"
    /**
     * Number of non-empty pages loaded since the last successful refresh. It is the page index a
     * load-more asks for, and it rises only when a response carries at least one item.
     */
    private var page = 0
    private val pageSize = 10
    /**
     * Sent unchanged with every request as the category filter, as status below is sent as the
     * status filter.
     */
    private var category = "all"

    private var status = 0

    /**
     * Kept after the first inflation so onCreateView hands back the same view hierarchy on later
     * calls.
     */
    private var rootView: View? = null

    private var presenter: EmptyAdapter? = null
    private var adapter: LiveListAdapter? = null

    /**
     * A refresh always fetches the first page. The page and the old items are reset only once that
     * request succeeds, so a failed refresh leaves the current list and paging on screen.
     */
    override fun onRefresh() {
        requestList(false)
    }

    /**
     * Asks for the page index held in page; the counter itself changes only when that request
     * returns items.
     */
    override fun onLoadMore() {
        requestList(true)
    }

    private fun requestList(isLoadMore: Boolean) {
        // Refresh always asks for page 0 and load-more for the current counter; e.g. after two
        // non-empty pages, page is 2 and load-more requests index 2.
        ServiceHolder().service.getLiveList(if (isLoadMore) page else 0, pageSize, category, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        dismissLoading()
                        val activity: Activity? = hostActivity
                        // Stops only when a host exists and is finishing; a null host falls
                        // through to the view updates, which are null-safe through view?.
                        if (activity != null && activity.isFinishing) {
                            return
                        }
                        view?.findViewById<IRecyclerView?>(R.id.icv)?.setRefreshing(false)
                        // Both placeholders are hidden first so exactly one of them ends up
                        // visible, chosen by connectivity.
                        view?.findViewById<LinearLayout?>(R.id.ll_no_data)?.visibility = View.GONE
                        view?.findViewById<LinearLayout?>(R.id.ll_noInternet)?.visibility = View.GONE
                        if (!isNetworkConnected()) {
                            view?.findViewById<LinearLayout?>(R.id.ll_noInternet)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<LinearLayout?>(R.id.ll_no_data)?.visibility = View.VISIBLE
                        }
                    }

                    override fun onComplete() {
                        showLoading("")
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(response: JsonObject) {
                        dismissLoading()
                        val activity: Activity? = hostActivity
                        if (activity != null && activity.isFinishing) {
                            return
                        }
                        // A null parse result skips everything below, so neither the views nor the
                        // paging change.
                        val liveListEntity: LiveListEntity? = LiveListParser().parse(response.toString())
                        if (liveListEntity != null) {
                            view?.findViewById<LinearLayout?>(R.id.ll_no_data)?.visibility = View.GONE
                            view?.findViewById<LinearLayout?>(R.id.ll_noInternet)?.visibility = View.GONE
                            view?.findViewById<IRecyclerView?>(R.id.icv)?.setRefreshing(false)
                            // Resetting page here, before the item check, lets an empty refresh
                            // fall into the page == 0 branch below and show the no-data layout.
                            if (!isLoadMore && adapter != null) {
                                page = 0
                                adapter?.clearItems()
                                adapter?.notifyDataSetChanged()
                            }
                            // Posted for every parsed response, empty or not, and before the items
                            // are added to the adapter.
                            LiveEventBusHelper.postTyped(LiveListEntity::class.java, "live_list_success",
                                    liveListEntity)

                            if (liveListEntity.commonArrayResp != null && liveListEntity.commonArrayResp.items != null
                                    && liveListEntity.commonArrayResp.items.size >= 1) {
                                page++
                                adapter?.addItems(liveListEntity.commonArrayResp.items)
                            } else {
                                // The branch is chosen by page, not by isLoadMore: with page 3 an
                                // empty response toasts, while an empty response at page 0 shows
                                // the no-data layout.
                                if (page != 0) { // 加载更多
                                    showToast(LocaleUtils.translate("没有更多了~"))
                                } else { // 初始化
                                    view?.findViewById<LinearLayout?>(R.id.ll_no_data)?.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Must run once the view exists, because each requireView call throws otherwise;
     * onActivityCreated calls it after onCreateView has returned the layout.
     */
    private fun initView() {
        if (!TextUtils.isEmpty(arguments?.getString("r"))) {
            cacheKey = arguments?.getString("r").toString() + "_" + cacheKey
        }
        // Starts empty; items arrive only through requestList's success path.
        adapter = LiveListAdapter(hostActivity, ArrayList())
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setLayoutManager(gridLayoutManager)
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setRefreshEnabled(true)
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setLoadMoreEnabled(true)
        val header = FavouriteRefreshHeaderView(context)
        // The refresh header gets full width and a fixed 80dp height converted to pixels.
        val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , AstroUtils.dpToPx(context, 80f))
        header.layoutParams = param
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setRefreshHeaderView(header)
        // Both callbacks come back to this fragment, which routes them to requestList.
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setOnRefreshListener(this)
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setOnLoadMoreListener(this)
        requireView().findViewById<IRecyclerView?>(R.id.icv)?.setIAdapter(adapter)
        presenter?.run {
            setClickListener(object : IntCallback {
                override fun onSelected(type: Int) {
                    presenter!!
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs first so the adapter exists when the first response tries to clear or
        // append items.
        initView()
        onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView != null) {
            return rootView
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_live_list, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
