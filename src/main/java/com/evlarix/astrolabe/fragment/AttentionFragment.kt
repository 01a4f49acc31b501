/*
 * Shows the followed users as a two-column grid with pull-to-refresh. When the view is created,
 * the adapter and refresh layout are set up first, and then one page of the following list is
 * requested. Any later pull on the refresh layout repeats that same request. A non-empty response
 * hides the empty tip, maps each user into a RecommendChatEntity and hands the list to the
 * adapter. An empty or null response shows the tip and hides the grid instead. Both callbacks act
 * only while the host activity exists and is not finishing, because they look up views through
 * requireView.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.LiveListAdapter2
import com.evlarix.astrolabe.entity.FollowingEntity
import com.evlarix.astrolabe.entity.LiveListEntity1.RecommendChatEntity
import com.evlarix.astrolabe.entity.UserInfo
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.LifecycleTransformer
import com.evlarix.astrolabe.network.ServiceHolder

class AttentionFragment : BaseFragment() {
    /**
     * Stays null until initViews runs, and bindEntities skips the adapter calls while it is null.
     */
    private var adapter: LiveListAdapter2? = null
    /**
     * Sent as the "limit" parameter, so each request asks for at most 10 users.
     */
    private val pageSize: Int = 10
    /**
     * Sent as "page", and 0 is treated as the first page when deciding whether to end the refresh.
     */
    private var pageIndex: Int = 0

    private fun loadFollowing() {
        val params = HashMap<String, Any>()
        params.put("page", pageIndex)
        params.put("limit", pageSize)
        params.put("type", 1)

        val request = ServiceHolder().service.getAskFollowingList(params)
                .compose(LifecycleTransformer<FollowingEntity>(this))
        val observer: ApiObserver<FollowingEntity> =
            object : ApiObserver<FollowingEntity>() {
                override fun onSuccess(response: FollowingEntity) {
                    if (getHostActivity() != null && !getHostActivity()!!.isFinishing) {
                        // This runs before the empty check, so an empty result also stops the
                        // refresh indicator.
                        if (pageIndex == 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                .finishRefresh()
                        }
                        // A null list and an empty list are handled the same way. In this branch
                        // bindEntities is not called, so the adapter keeps whatever items it
                        // already had.
                        if (response.items == null || response.items!!.isEmpty()) {
                            requireView().findViewById<TextView>(R.id.attention_null_tip)
                                .visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.chat_attention_recyclerview)
                                .visibility = View.GONE
                        } else {
                            requireView().findViewById<TextView>(R.id.attention_null_tip)
                                .visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.chat_attention_recyclerview)
                                .visibility = View.VISIBLE
                            bindEntities(response)
                        }
                    }
                }

                // A failed request ends any pull-to-refresh and leaves the current items as they are.
                override fun onFailure(e: ApiException) {
                    if (getHostActivity() != null && !getHostActivity()!!.isFinishing) {
                        // Passing false ends the refresh as unsuccessful instead of successful.
                        if (pageIndex == 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                .finishRefresh(false)
                        }
                    }
                }

                override fun onComplete() {}
            }

        request.subscribe(observer)
    }

    private fun bindEntities(entity: FollowingEntity) {
        val list: MutableList<RecommendChatEntity> = ArrayList<RecommendChatEntity>()
        if (entity.items != null) {
            // Each element is mapped in order, one entity per user, and elements are expected to
            // be non-null because the !! below throws on a null one.
            for (itemsEntity: UserInfo? in entity.items!!) {
                val recommendChatEntity: RecommendChatEntity = RecommendChatEntity()
                recommendChatEntity.avatar = itemsEntity!!.avatar
                // Some fields change names along the way: live_keyword becomes title, chat_uri
                // becomes live_uri and live_connecting becomes status.
                recommendChatEntity.title = itemsEntity.live_keyword
                recommendChatEntity.live_cover = itemsEntity.live_cover
                recommendChatEntity.nickname = itemsEntity.nickname
                recommendChatEntity.live_short_icon = itemsEntity.live_short_icon
                recommendChatEntity.live_uri = itemsEntity.chat_uri
                recommendChatEntity.status = itemsEntity.live_connecting
                recommendChatEntity.certification = itemsEntity.certification
                list.add(recommendChatEntity)
            }
        }
        if (adapter != null) {
            // The adapter was built with "attention" in initViews, but the channel "follow" is set
            // again before every bind.
            adapter!!.setChannel("follow")
        }
        if (adapter != null) {
            adapter!!.replaceItems(list)
        }
    }

    private fun loadInitialData() {
        loadFollowing()
    }

    private fun initViews() {
        // The adapter must exist before the first response arrives, which is why onViewCreated
        // calls this before loadInitialData.
        adapter = LiveListAdapter2(requireActivity(), "attention")

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.chat_attention_recyclerview)
        recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 2))
        recyclerView.setAdapter(adapter)
        // With load-more turned off, pull-to-refresh is the only way to reload, and it re-sends
        // the same page and limit.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener {
                loadFollowing()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_attention, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views and adapter are set up before loading so that the callbacks find a wired
        // RecyclerView.
        initViews()
        loadInitialData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): AttentionFragment {
            val fragment = AttentionFragment()
            // An empty Bundle is set here, so getArguments() in onCreate is not null for fragments
            // made through create.
            fragment.setArguments(Bundle())
            return fragment
        }
    }
}
