/*
 * Loads and lists masters for one service id, ordered by comment field descending, with
 * pull-to-refresh. onActivityCreated builds the list and adapter, then reads service_id and starts
 * the first request, then registers the refresh listener. A refresh re-sends the same request.
 * Every request asks for page 0 with size 10. A result replaces the adapter's contents, and an
 * error shows a toast. Both outcomes stop the refresh indicator unless the host activity is
 * finishing.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.MasterListItem
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.adapter.MasterListAdapter2
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.fragment_measured_list.*

class MeasuredListFragment : BaseFragment() {

    // Stays null if context was null during setupRecycler, and then results are dropped in
    // onComplete.
    private var adapter: MasterListAdapter2? = null
    private var page = 0
    private var serviceId = ""
    private val pageSize = 10
    private val listKey = "master_list"
    private val sortField = "comment"
    private val order = "desc"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before readArguments, because readArguments starts a request whose callback
        // writes into adapter.
        setupRecycler()
        readArguments()
        setupRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_measured_list, null, false)
    }

    private fun setupRecycler() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        listMeasured?.layoutManager = manager
        val mRefreshHeaderView = FavouriteRefreshHeaderView(context)
        mRefreshHeaderView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 80f))
        listMeasured?.setRefreshHeaderView(mRefreshHeaderView)
        adapter = context?.let { MasterListAdapter2(it) }
        // Tags the adapter with the list key.
        adapter?.source = listKey
        listMeasured?.iAdapter = adapter
    }

    private fun readArguments() {
        // Requires creation through newInstance. Without a "service_id" argument, the !! operators
        // throw.
        serviceId = arguments!!.getString("service_id")!!
        loadMasters()
    }

    private fun setupRefresh() {
        listMeasured?.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData() {
        loadMasters()
    }

    private fun loadMasters() {
        ApiRequests.getMasterList(serviceId, pageSize, page, sortField, order, object : ResultCallback2<GenericList<MasterListItem>> {
            override fun onComplete(code: Int, result: GenericList<MasterListItem>?) {
                val activity = getActivity()
                // A null activity, meaning the fragment is detached, does not return here. The ?.
                // calls below then skip the list if the view is gone.
                if (activity != null && activity.isFinishing) {
                    return
                }
                listMeasured?.setRefreshing(false)
                if (adapter != null && result != null) {
                    // The list is replaced, not appended, so a refresh shows a fresh first page.
                    // The cast requires items to actually be an ArrayList at runtime.
                    adapter?.replaceList(result.items as ArrayList<MasterListItem>)
                }

            }

            override fun onException(e: ApiException) {
                val activity = getActivity()
                if (activity != null && activity.isFinishing) {
                    return
                }
                listMeasured?.setRefreshing(false)
                showToast(e.message)
            }

            override fun onPreExecute() {

            }
        })
    }


    companion object {

        /**
         * The bundle key must match the one readArguments reads.
         */
        fun newInstance(service_id: String): MeasuredListFragment {
            val fragment = MeasuredListFragment()
            val bundle = Bundle()
            bundle.putString("service_id", service_id)
            fragment.arguments = bundle
            return fragment
        }
    }

}
