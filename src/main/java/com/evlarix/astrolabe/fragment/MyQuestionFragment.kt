/*
 * Lists the user's own questions in a vertical pull-to-refresh list, fetched in pages of ten.
 * setupList, run from onActivityCreated, wires the list, its refresh header and load-more footer,
 * the ask button and a broadcast receiver. loadQuestions then fetches the page held in page.
 * Refresh and a received broadcast reset page to 0 and reload, while load-more reuses the current
 * page. Each parsed response replaces the adapter data on page 0 or is appended otherwise, then
 * page advances, and the footer status and list/empty-layout visibility follow each response.
 */
package com.evlarix.astrolabe.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonObject
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.QuestionListAdapter
import com.evlarix.astrolabe.api.parser.InterlocutionListParser
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * description 我的提问
 */
class MyQuestionFragment : CenterListFragment(), OnRefreshListener, OnLoadMoreListener {
    private var questionAdapter: QuestionListAdapter? = null
    /**
     * Index of the next page to request; reset to 0 by onRefresh and advanced after every parsed
     * response, including empty ones.
     */
    private var page = 0
    private val pageSize = 10
    /**
     * The list's own footer, cast in setupList; loadQuestions sets its status and onLoadMore asks
     * it whether to fetch.
     */
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Read from the "type" argument; astroInfo is read only when it is 1.
     */
    private var type = 0
    private var astroInfo: InformationListEntity? = null
    /**
     * Lets onDestroy skip unregisterReceiver, which throws for a receiver that was never
     * registered, e.g. when setupList returned early.
     */
    private var receiverRegistered = false

    /**
     * 更新
     */
    private var updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs on the main thread for broadcasts of the action registered in setupList and reloads
        // from the first page.
        override fun onReceive(context: Context, intent: Intent) {
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Reset before the request so the success path treats the response as page 0 and replaces
        // the adapter data.
        page = 0
        loadQuestions()
    }

    override fun onLoadMore() {
        // page already holds the next index, so no increment is needed here.
        if (loadMoreFooter!!.canLoadMore()) {
            loadQuestions()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadQuestions still runs if setupList returned early for a missing or finishing host.
        setupList()
        loadQuestions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_question, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) {
            requireActivity().unregisterReceiver(updateReceiver)
            // Cleared so a later call cannot unregister the same receiver twice.
            receiverRegistered = false
        }
    }

    /**
     * shows the empty layout instead of the list
     */
    private fun showEmptyLayout() {
        view?.findViewById<IRecyclerView?>(R.id.listQuestion)?.visibility = View.GONE
        // The opposite switch happens only in loadQuestions, when a response has posts.
        view?.findViewById<RelativeLayout?>(R.id.myEmptyLayout)?.visibility = View.VISIBLE
    }

    private fun openAskPage(view: View) {
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = 0
        val encodedStr: String = AstroUtils.encodeMap(hashMap)
        AstroUtils.openUri(requireActivity(), requireActivity().resources.getString(R.string.activity_scheme)
                + "://astrolabetab?intent=" + encodedStr)
    }

    /**
     * 加载问题列表
     */
    fun loadQuestions() {
        ServiceHolder().service.getUserQuestionList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {

                    // A failure on the first page shows the empty layout, after toasting the
                    // error detail.
                    override fun onFailure(e: ApiException) {
                        dismissLoading()
                        showToast(e.detail)
                        view?.findViewById<IRecyclerView?>(R.id.listQuestion)?.setRefreshing(false)
                        // page is not advanced on failure, so the next load-more asks for the same
                        // index again.
                        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                        if (page == 0) {
                            showEmptyLayout()
                        }
                    }

                    override fun onComplete() {
                        showLoading("")
                        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                    }

                    override fun onSuccess(response: JsonObject) {
                        dismissLoading()
                        val activity: Activity? = hostActivity
                        // Unlike onFailure, a null host also stops here, before any view or paging
                        // change.
                        if (activity == null || activity.isFinishing) {
                            return
                        }
                        val parser = InterlocutionListParser()
                        val interlocutionListEntity = parser.parse(response.toString())
                        view?.findViewById<IRecyclerView?>(R.id.listQuestion)?.setRefreshing(false)
                        // Visibility depends on posts being non-empty; the paging step below
                        // depends only on the entity being non-null.
                        if (interlocutionListEntity != null && interlocutionListEntity.posts.size > 0) {
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                            view?.findViewById<IRecyclerView?>(R.id.listQuestion)?.visibility = View.VISIBLE
                            view?.findViewById<RelativeLayout?>(R.id.myEmptyLayout)?.visibility = View.GONE
                        } else {
                            if (page == 0) { // 显示空白图
                                showEmptyLayout()
                            }
                            // THE_END is set for an empty or unparsable response at any page.
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        }
                        if (interlocutionListEntity != null) {
                            if (page == 0) { // 如果是刷新，替换换存
                                questionAdapter?.setData(interlocutionListEntity.posts)
                            } else { // 如果是加载更多，追加到缓存里
                                questionAdapter?.addData(interlocutionListEntity.posts)
                            }
                            // Advances even for an empty page: after a refresh with 10 posts (page
                            // 1), an empty load-more adds nothing, sets THE_END and moves page to
                            // 2.
                            page++
                        }
                    }
                })
    }

    fun setupList() {
        val activity: Activity? = hostActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        // getInt yields 0 for a missing key, and both factories put "type", so arguments is
        // present when the fragment is created through them.
        type = arguments?.getInt("type")!!
        if (type == 1) {
            if (arguments?.getSerializable("astroInfo") != null) {
                astroInfo = arguments?.getSerializable("astroInfo") as InformationListEntity
            }
        }

        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setLayoutManager(layoutManager)
        val header = FavouriteRefreshHeaderView(hostActivity)
        header.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils
                .dpToPx(hostActivity, 80f))
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(header)
        // The layout's footer must be a FavouriteLoadFooterView, or this cast throws.
        loadMoreFooter = requireView().findViewById<IRecyclerView>(R.id.listQuestion).getLoadMoreFooterView()!! as FavouriteLoadFooterView
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setOnRefreshListener(this)
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setOnLoadMoreListener(this)
        questionAdapter = QuestionListAdapter(requireActivity())
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setIAdapter(questionAdapter)
        requireView().findViewById<TextView>(R.id.tvAsk).setOnClickListener(View.OnClickListener { v: View -> openAskPage(v) })
        // Registered on the activity, so it lives until onDestroy rather than with the view; the
        // flag below records it for unregistering.
        requireActivity().registerReceiver(updateReceiver, IntentFilter("com.evlarix.updatequestionlist"))
        receiverRegistered = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Without astroInfo, setupList leaves that field null even for type 1.
         */
        fun newInstance(type: Int): MyQuestionFragment {
            val args = Bundle()
            val fragment = MyQuestionFragment()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }

        /**
         * astroInfo is stored for any type, but setupList reads it only when type is 1.
         */
        fun newInstanceWithInfo(astroInfo: InformationListEntity,
                                type: Int): MyQuestionFragment {
            val args = Bundle()
            val fragment = MyQuestionFragment()
            args.putSerializable("astroInfo", astroInfo)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
