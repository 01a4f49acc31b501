/*
 * Shows one category's items in a two-column grid with pull-to-refresh. newInstance stores the
 * category id and route in the arguments. onActivityCreated reads them in initViews, wires the
 * layout manager, refresh header, adapter and refresh listener, and then sends the first request.
 * Each pull gesture calls onRefresh, which repeats the same request. A successful response is
 * parsed by DivineTabParser and its items go to the adapter on the main thread. Both success and
 * failure stop the refresh spinner.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonObject
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.DivineTabAdapter
import com.evlarix.astrolabe.api.parser.DivineTabParser
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class NewDivineListFragment : BaseFragment(),OnRefreshListener {
    /**
     * Created in initViews; until then the ?. call in onSuccess skips setData.
     */
    private var adapter: DivineTabAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Read from the "typeId" argument and sent as the parameter of divineList.
     */
    private var typeId = 0
    private var pageRoute = ""

    private fun loadDivineList() {
        ServiceHolder().service.divineList(typeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : ResponseCallback<JsonObject>() {
                override fun onStart() {}

                override fun onException(code: ApiException) {
                    // Returns only when an activity exists and is finishing; a detached fragment
                    // falls through, and the null-safe view lookup then does nothing.
                    if (this@NewDivineListFragment.getActivity() != null &&
                        (this@NewDivineListFragment.getActivity()?.isFinishing == true)
                    ) {
                        return
                    }
                    this@NewDivineListFragment.view?.findViewById<IRecyclerView>(R.id.listDivine)
                        ?.setRefreshing(false)
                }

                override fun onSuccess(result: JsonObject) {
                    // This check is stricter than the failure path: when the fragment is detached,
                    // null?.isFinishing is null, and null != false is true, so the callback
                    // returns.
                    if (this@NewDivineListFragment.getActivity()?.isFinishing != false) return

                    // The spinner stops before parsing, so it also stops when the parser returns
                    // null.
                    this@NewDivineListFragment.view?.findViewById<IRecyclerView>(R.id.listDivine)
                        ?.setRefreshing(false)
                    val response = DivineTabParser().parse(result.toString())
                    if (response != null) {
                        // The adapter receives a new ArrayList built from response.items.
                        this@NewDivineListFragment.adapter?.setData(ArrayList(response.items))
                    }
                }
            }
        )
    }

    private fun initViews() {
        // Both lookups assume the fragment was created through newInstance: missing arguments, or
        // a missing "r" key, throw here.
        this.typeId = this.arguments!!.getInt("typeId")
        this.pageRoute = this.arguments!!.getString("r")!!

        this.layoutManager = GridLayoutManager(this.requireActivity(), 2)
        this.requireView().findViewById<IRecyclerView>(R.id.listDivine).layoutManager = this.layoutManager

        // The refresh header is 80dp tall, converted to pixels for the current screen density.
        val headerView = FavouriteRefreshHeaderView(this.context)
        headerView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this.context, 80.0f)
        )

        this.requireView().findViewById<IRecyclerView>(R.id.listDivine).setRefreshHeaderView(headerView)

        this.adapter = DivineTabAdapter(requireActivity(), this.pageRoute)
        this.requireView().findViewById<IRecyclerView>(R.id.listDivine).adapter = this.adapter

        // Registering this fragment routes every pull gesture to onRefresh.
        this.requireView().findViewById<IRecyclerView>(R.id.listDivine).setOnRefreshListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initViews must run first, since loadDivineList needs typeId and the response needs the
        // adapter.
        this.initViews()
        this.loadDivineList()
        this.setupExtras()
    }

    /**
     * With a null parent, the layout_ attributes on the XML root are not applied when it is
     * inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_divine_list, null, false)

    private fun setupExtras() {}

    override fun onRefresh() {
        this.loadDivineList()
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * typeId selects the category to fetch. r becomes pageRoute, which is handed to
         * DivineTabAdapter.
         */
        fun newInstance(typeId: Int, r: String): NewDivineListFragment {
            val fragment = NewDivineListFragment()

            val bundle = Bundle()
            // These keys must match the ones read in initViews.
            bundle.putInt("typeId", typeId)
            bundle.putString("r", r)

            fragment.arguments = bundle

            return fragment
        }
    }
}
