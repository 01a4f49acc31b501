/*
 * Shows one user's chat marks in a paged list with load-more. The arguments supply the user id,
 * and the list and its load-more footer are wired up once the activity exists. loadData then
 * fetches one page at a time. The page counter is shared state: page 0 replaces the adapter's data
 * and later pages are appended, while the footer status tracks whether more can be loaded.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.entity.ChatMarkNewEntity
import com.evlarix.astrolabe.adapter.ChatMarkSimpleAdapter
import com.evlarix.astrolabe.view.FavouriteLoadFooterView

class AccompanyEffectFragment : BaseFragment(), OnLoadMoreListener {

    private var type: Int = 1
    private var mark: String = "accompanyMarkFragment"
    private var uid: String = ""
    /**
     * Reassigned to the latest fetched page in onComplete, so it holds only that page, not
     * everything the adapter shows.
     */
    private var items: List<ChatMarkNewEntity> = mutableListOf()
    /**
     * Index of the next page to request. It advances only after a non-empty page, so two pages of
     * 10 leave it at 2. A failed or empty fetch leaves it unchanged, so the next load asks for the
     * same page.
     */
    private var page: Int = 0
    private val pageSize = 10
    private var adapter: ChatMarkSimpleAdapter? = null
    private var footerView: FavouriteLoadFooterView? = null

    private fun loadData() {
        ApiRequests.getChatMarks(this.uid, page, pageSize, 0, object : ResultCallback2<GenericList<ChatMarkNewEntity>> {
            override fun onPreExecute() {

            }

            override fun onException(e: ApiException?) {
                // Bails out if the host activity is gone or finishing, so no views are touched
                // after the screen closes.
                if (getHostActivity() == null || getHostActivity()!!.isFinishing) {
                    return
                }
                view?.findViewById<com.aspsine.irecyclerview.IRecyclerView>(com.evlarix.astrolabe.R.id.list_effect)?.setRefreshing(false)
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
            }

            override fun onComplete(code: Int, value: GenericList<ChatMarkNewEntity>) {
                if (getHostActivity() == null || getHostActivity()!!.isFinishing) {
                    return
                }
                view?.findViewById<com.aspsine.irecyclerview.IRecyclerView>(com.evlarix.astrolabe.R.id.list_effect)?.setRefreshing(false)
                val favouriteModelList = value.items
                // The empty placeholder appears only when the first page comes back null or empty.
                // An empty later page just ends paging and keeps the rows already shown.
                if ((favouriteModelList == null || favouriteModelList.size == 0) && page == 0) {
                    view?.findViewById<RelativeLayout>(com.evlarix.astrolabe.R.id.emptyLayout)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<RelativeLayout>(com.evlarix.astrolabe.R.id.emptyLayout)?.visibility = View.GONE
                }
                if (favouriteModelList != null) {
                    items = favouriteModelList
                    if (adapter != null) {
                        if (page == 0) {
                            adapter!!.replaceData(items)
                        } else {
                            adapter!!.appendData(items)
                        }
                    }
                    // A non-null but empty page sets GONE here and is then overridden to THE_END
                    // below.
                    footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                } else {
                    footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                }
                if (favouriteModelList != null && favouriteModelList.size > 0) {
                    page++
                } else {
                    footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                }
            }
        })
    }

    /**
     * Order matters here: initData builds the adapter and footerView before refresh starts the
     * first request, because the callbacks dereference footerView with !!.
     */
    override fun onActivityCreated(view: Bundle?) {
        super.onActivityCreated(view)
        initData()
        refresh()
        initEvents()
    }
    private fun refresh() {
        loadData()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(getHostActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view?.findViewById<com.aspsine.irecyclerview.IRecyclerView>(com.evlarix.astrolabe.R.id.list_effect)?.layoutManager = layoutManager
        view?.findViewById<com.aspsine.irecyclerview.IRecyclerView>(com.evlarix.astrolabe.R.id.list_effect)?.setOnLoadMoreListener(this)
        adapter = ChatMarkSimpleAdapter(getHostActivity(), this.items)
        // The list's load-more footer must be a FavouriteLoadFooterView, since its status gates
        // onLoadMore.
        footerView = view?.findViewById<com.aspsine.irecyclerview.IRecyclerView>(com.evlarix.astrolabe.R.id.list_effect)?.loadMoreFooterView as FavouriteLoadFooterView
        adapter!!.setSourceTag(uid)
        view?.findViewById<com.aspsine.irecyclerview.IRecyclerView>(com.evlarix.astrolabe.R.id.list_effect)?.iAdapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(com.evlarix.astrolabe.R.layout.fragment_accompany_effect, null)
    }

    override fun onLoadMore() {
        // Requests the next page only when the footer allows it. The footer shows LOADING until a
        // callback resets it to GONE or THE_END.
        if (footerView!!.canLoadMore()) {
            footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            loadData()
        }
    }

    private fun initEvents() {

    }

    private fun initData() {
        if (arguments != null) {
            type = arguments!!.getInt("type")
            // If the key is missing, calling toString on the null result yields the text "null",
            // not an empty string.
            mark = arguments!!.getString("r").toString()
            uid = arguments!!.getString("uid").toString()
        }
        initRecyclerView()
    }

    companion object {
        /**
         * Packs the arguments under the keys initData reads back.
         */
        fun newInstance(type: Int, mark: String?, uid: String?): AccompanyEffectFragment {
            val fragment = AccompanyEffectFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("r", mark)
            bundle.putString("uid", uid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
