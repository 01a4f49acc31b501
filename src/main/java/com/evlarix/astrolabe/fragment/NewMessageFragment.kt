package com.evlarix.astrolabe.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.AccompanyChatAdapter
import com.evlarix.astrolabe.adapter.HomeMessageAdapter
import com.evlarix.astrolabe.api.MessageBoxList
import com.evlarix.astrolabe.api.parser.AccompanyListParser
import com.evlarix.astrolabe.api.parser.MessageBoxParser
import com.evlarix.astrolabe.entity.HomeMessageBean
import com.evlarix.astrolabe.entity.MessageBox
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.ActivityBannerHelper
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.dialog.ActionSheetDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class NewMessageFragment : BaseFragment() {
    private var recentAdapter: HomeMessageAdapter? = null
    private var messageAdapter: HomeMessageAdapter? = null
    private var homeMessages: ArrayList<HomeMessageBean>? = null
    private var interestAdapter: AccompanyChatAdapter? = null
    private var accid: String? = null
    private var unreadCount = 0

    private val followStatus = HashMap<Int, Int>()
    private var active = true
    private var messageType = "message"

    // 同一实例才能在注销时被移除
    private val recentContactObserver = Observer<List<RecentContact>> { scheduleRecentRefresh() }
    private val msgStatusObserver = Observer<IMMessage> { scheduleRecentRefresh() }

    /**
     * Pass true to register the SDK observers and false to unregister them. The LiveEventBus
     * "nim_logined" listener is bound to this fragment's lifecycle and is registered on every
     * call, whatever the value of observe.
     */
    private fun observeNimEvents(observe: Boolean) {
            val msgServiceObserve = NIMClient.getService(MsgServiceObserve::class.java)
            msgServiceObserve.observeRecentContact(recentContactObserver, observe)
            msgServiceObserve.observeMsgStatus(msgStatusObserver, observe)
            LiveEventBusHelper.observeStringEvent("nim_logined", this) { scheduleRecentRefresh() }

    }

    /**
     * A "0" status counts as success. The uid is then marked as followed (1) in followStatus, and
     * the whole map is pushed back to the interest adapter so its buttons re-render.
     */
    private fun followUser(uid: Int) {
        val serviceHolder = ServiceHolder()
        serviceHolder.service.followUser(uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                    if (hostActivity == null || hostActivity!!.isFinishing) {
                        return
                    }
                    showToast(e.detail)
                }

                override fun onComplete() {}
                override fun onSuccess(semanticResult: JsonObject) {
                    if (hostActivity == null || hostActivity!!.isFinishing) {
                        return
                    }
                    if ("0" == semanticResult["status"].asString) {
                        showToast(LocaleUtils.translate("关注成功"))
                        followStatus[uid] = 1
                        interestAdapter?.setInterestMaps(followStatus)
                    } else {
                        showToast(semanticResult["message"].asString)
                    }
                }
            })
    }

    /**
     * Caches the accid through setTarotCouponId and in this field before loading message boxes.
     * The service entry and the recent-contact split both key on this value.
     */
    private fun handleAccid(jsonObject: JSONObject) {
        val accid = jsonObject.optString("accid")
        PreferenceHelper.setTarotCouponId(accid)
        this.accid = accid
        loadMessageBoxes()
    }

    /**
     * Deleting removes the contact locally, on the server and from the chat history. It then drops
     * row pos from the adapter, so pos must still match the adapter list when the menu item is
     * tapped.
     */
    private fun showContactMenu(recentContact: RecentContact, pos: Int) {
        val dialog = ActionSheetDialog(hostActivity)
        dialog.addItem(getString(R.string.main_msg_list_delete_chatting)) {
            NIMClient.getService(MsgService::class.java).deleteRecentContact(recentContact) // 删除会话
            NIMClient.getService(MsgService::class.java)
                .clearServerHistory(recentContact.contactId, recentContact.sessionType)
            NIMClient.getService(MsgService::class.java)
                .clearChattingHistory(recentContact.contactId, recentContact.sessionType)
            recentAdapter?.recentContacts?.removeAt(pos)
            recentAdapter?.notifyDataSetChanged()
            val tvEmpty: TextView = requireView().findViewById(R.id.tv_empty)
            if (recentAdapter?.recentContacts != null) {
                if (recentAdapter?.recentContacts?.size != 0) {
                    tvEmpty.visibility = View.GONE
                } else {
                    tvEmpty.visibility = View.VISIBLE
                    loadRecommendations()
                }
            } else {
                tvEmpty.visibility = View.VISIBLE
                loadRecommendations()
            }
            // Keeps the red-dot total in step without waiting for a full reload. The next
            // scheduleRecentRefresh recounts it from zero anyway.
            if (recentContact.unreadCount > 0) {
                unreadCount -= recentContact.unreadCount
                LiveEventBusHelper.postInt("PRIVATE_CHAT_RED_DOT", unreadCount)
            }
        }
        dialog.addItem(if (recentContact.tag != 0L) getString(R.string.cancel_sticky) else getString(R.string.main_msg_list_sticky_on_top)) { // 置顶状态保存在 RecentContact 的 tag 字段
            // A non-zero tag means pinned. Storing the current millis as the tag makes later pins
            // sort ahead of earlier ones in RecentContactComparator, and 0 drops the contact back
            // to the unpinned group.
            if (recentContact.tag != 0L) {
                recentContact.tag = 0
            } else {
                recentContact.tag = System.currentTimeMillis()
            }

            // 更新最近会话
            NIMClient.getService(MsgService::class.java).updateRecent(recentContact)
            scheduleRecentRefresh()
        }

        dialog.show()
    }

    private fun showBanner() {
        ActivityBannerHelper.instance.loadDiscountBanner(
            requireContext(),
            requireView().findViewById(R.id.iv_gq), childFragmentManager
        ) { action -> AstroUtils.navigateFragment(2, this, action) }
    }

    /**
     * Once the user taps "don't show", the stored flag hides the recommendation strip and shows
     * only the empty text, without making a request.
     */
    private fun loadRecommendations() {
        val isShowed = PreferenceHelper.isShowed()
        if (!isShowed) {
            requireView().findViewById<View>(R.id.recommendLayout).visibility = View.GONE
            requireView().findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE
            return
        }
        ServiceHolder().service.getRecommendAccompany(30, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                    val activity = hostActivity
                    if (activity != null && activity.isFinishing) {
                        return
                    }
                    dismissLoading()
                    requireView().findViewById<View>(R.id.recommendLayout).visibility = View.GONE
                    showToast(e.detail)
                }

                override fun onComplete() {
                    showLoading("")
                }

                // The loading indicator is dismissed before the host check, so it is cleared even
                // when the result is discarded.
                override fun onSuccess(result: JsonObject) {
                    dismissLoading()
                    if (hostActivity == null || hostActivity!!.isFinishing) {
                        return
                    }
                    val data = AccompanyListParser().parse(result.toString())
                    if (data == null || data.chats == null) {
                        requireView().findViewById<View>(R.id.recommendLayout).visibility = View.GONE
                        requireView().findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE
                        return
                    }
                    requireView().findViewById<View>(R.id.recommendLayout).visibility = View.VISIBLE

                    // Seeds follow state from the server so the adapter starts with each user's
                    // current follow flag. A later followUser call overwrites the entry for that
                    // uid.
                    for (item in data.chats) {
                        followStatus[item.getUid()] = item.getIs_follow()
                    }
                    interestAdapter?.replaceData(data.chats, followStatus)
                    val ll_no_show: LinearLayout = requireView().findViewById(R.id.ll_no_show)
                    // Turns the strip off for later loads and hides it right away.
                    ll_no_show.setOnClickListener {
                        PreferenceHelper.setShowFlag(false)
                        requireView().findViewById<LinearLayout>(R.id.recommendLayout).visibility =
                            View.GONE
                    }
                }
            })
    }

    /**
     * 获取 accid 后加载消息盒子
     */
    private fun loadUserAccid() {
        // A fresh list on every load keeps repeated refreshes from appending duplicate system and
        // service entries.
        homeMessages = ArrayList()
        if (TextUtils.isEmpty(MyApplication.getInstance().currentAccid)) {

            val serviceHolder = ServiceHolder()
            serviceHolder.service.getServiceAccid(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    // On failure accid stays unset and loadMessageBoxes is never called, so the
                    // message entries are not rebuilt.
                    override fun onFailure(e: ApiException) {
                    }

                    override fun onSuccess(jsonObject: JsonObject) {
                        handleAccid(JSONObject(jsonObject.toString()))
                    }

                    override fun onComplete() {}
                })
        } else {
            accid = MyApplication.getInstance().currentAccid
            loadMessageBoxes()
        }
    }

    /**
     * Fallback used when the box request fails or returns no boxes: it adds a default system entry
     * and the service entry. It needs accid to be set already, or accid!! throws.
     */
    private fun buildHomeMessageList() {
        // In inactive mode the existing adapter list is kept and not rebuilt.
        if (!active) {
            return
        }


        if (homeMessages != null) {
            homeMessages!!.add(
                HomeMessageBean(
                    messageAdapter?.systemMessageKey ?: "", requireContext().getString(R.string.app_fusion_item_title), requireContext().getString(R.string.app_fusion_item_title),
                    "", 0, 0
                )
            )
        }
        if (homeMessages != null) {
            homeMessages!!.add(
                HomeMessageBean(
                    messageAdapter?.serviceMessageKey ?: "", requireContext().getString(R.string.waiwai_item),
                    if (PreferenceHelper.getLastTarotMsg().isNullOrEmpty()) requireContext().getString(R.string.default_message_content) else PreferenceHelper.getLastTarotMsg(),
                    accid!!, 0, 0
                )
            )
        }
        messageAdapter?.homeMessages = homeMessages
    }

    /**
     * The delay is 500 ms. Every call posts its own query, so bursts of SDK events cause several
     * reloads.
     */
    private fun scheduleRecentRefresh() {
        Handler(Looper.getMainLooper()).postDelayed({ // 查询最近联系人列表数据
            NIMClient.getService(MsgService::class.java).queryRecentContacts()
                .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onResult(
                        code: Int,
                        recents: List<RecentContact>,
                        e: Throwable?
                    ) {
                        if (hostActivity == null || hostActivity!!.isFinishing) {
                            return
                        }
                        // Reset before recounting, because the total is rebuilt from the full
                        // contact list on every result.
                        unreadCount = 0
                        // Only code 200 is treated as success. Any other code shows the empty text
                        // and a toast with that code.
                        if (code.toShort() != 200.toShort()) {
                            requireView().findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE
                            Toast.makeText(
                                hostActivity,
                                String.format(
                                    requireContext().getString(R.string.failed_to_get_contact),
                                    code
                                ), Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        if (recents.isEmpty()) {
                            requireView().findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE

                            recentAdapter?.recentContacts = java.util.ArrayList()
                            LiveEventBusHelper.postInt("PRIVATE_CHAT_RED_DOT", unreadCount)
                            return
                        }
                        requireView().findViewById<View>(R.id.tv_empty).visibility = View.GONE
                        val recentContacts: java.util.ArrayList<RecentContact> = java.util.ArrayList()


                        for (recentContact in recents) {
                            // The accid contact is not listed among recent chats. It updates the
                            // service entry instead, but its unread count still adds to the
                            // red-dot total.
                            if (recentContact.contactId == accid) {
                                if (recentContact.content != null) {
                                    // Stored so that later rebuilds of the service entry can show
                                    // this preview even before a new query returns.
                                    PreferenceHelper.setLastTarotMsg(recentContact.content)
                                }
                                val messageBean = messageAdapter?.homeMessages
                                    ?.firstOrNull { it.messageSessionId == accid }
                                if (messageBean != null) {
                                    messageBean.messageContent = messageAdapter?.getPreviewText(recentContact) ?: recentContact.content
                                    messageBean.messageUnCount = recentContact.unreadCount
                                }
                                unreadCount += recentContact.unreadCount
                                if (messageBean == null) {
                                    continue
                                }
                                messageBean.messageTime = recentContact.time
                            } else {
                                unreadCount += recentContact.unreadCount
                                recentContacts.add(recentContact)
                            }
                        }
                        if (recentContacts.size <= 0) {
                            requireView().findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE
                            loadRecommendations()
                        } else {
                            requireView().findViewById<View>(R.id.tv_empty).visibility = View.GONE
                            requireView().findViewById<View>(R.id.recommendLayout).visibility =
                                View.GONE
                        }

                        // Pinned contacts come first, ordered by pin time, newest first.
                        if (recentContacts.size > 1) {
                            recentContacts.sortWith(RecentContactComparator())
                        }
                        recentAdapter?.recentContacts = recentContacts
                        // Service-entry fields were changed in place above, so the message adapter
                        // needs a full redraw.
                        messageAdapter?.notifyDataSetChanged()
                        LiveEventBusHelper.postInt("PRIVATE_CHAT_RED_DOT", unreadCount)
                    }
                })
        }, 500)
    }

    private fun setupInterestList() {
        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.list_interest).layoutManager = layoutManager
        interestAdapter = hostActivity?.let { AccompanyChatAdapter(it) }
        requireView().findViewById<RecyclerView>(R.id.list_interest).adapter = interestAdapter
        interestAdapter?.setOnActionListener(object : AccompanyChatAdapter.OnActionListener {
            override fun onAction(userId: Int) {
                followUser(userId)
            }
        })
    }

    /**
     * Only active mode appends new entries to homeMessages. Inactive mode patches the existing
     * system entry in place.
     */
    private fun loadMessageBoxes() {
        val serviceHolder = ServiceHolder()
        serviceHolder.service.getMessageBox(15).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonArray>() {
                override fun onFailure(e: ApiException) {
                    if (hostActivity == null || hostActivity!!.isFinishing) {
                        return
                    }
                    buildHomeMessageList()
                }

                override fun onComplete() {}
                override fun onSuccess(result: JsonArray) {
                    if (hostActivity == null || hostActivity!!.isFinishing) {
                        return
                    }
                    val parser = MessageBoxParser()
                    val messageList: MessageBoxList
                    // A parse error is rethrown unchecked instead of falling back to
                    // buildHomeMessageList.
                    try {
                        messageList = parser.parse(result.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (messageList.boxes == null) {
                        buildHomeMessageList()
                        return
                    }
                    var fusionMsgBox: MessageBox? = null
                    for (messageBean in messageList.boxes) {
                        // Only the first box with thread_id 1000 feeds the system entry. The other
                        // boxes are ignored.
                        if (messageBean.thread_id == 1000) {
                            fusionMsgBox = messageBean
                            break
                        }
                    }
                    if (active) {
                        if (fusionMsgBox != null && homeMessages != null) {
                            homeMessages!!.add(
                                HomeMessageBean(
                                    messageAdapter?.systemMessageKey ?: "",
                                    fusionMsgBox.title,
                                    fusionMsgBox.content,
                                    "",
                                    fusionMsgBox.unread_cnt,
                                    fusionMsgBox.ts * 1000L
                                )
                            )
                        }
                        if (homeMessages != null) {
                            homeMessages!!.add(
                                HomeMessageBean(
                                    messageAdapter?.serviceMessageKey ?: "",
                                    requireContext().getString(R.string.waiwai_item),
                                    if (PreferenceHelper.getLastTarotMsg().isNullOrEmpty()) requireContext().getString(R.string.default_message_content) else PreferenceHelper.getLastTarotMsg(),
                                    accid!!, 0, 0
                                )
                            )
                        }
                        messageAdapter?.homeMessages = homeMessages
                    } else {
                        // Finds the entry with an empty session id and updates its title, content,
                        // unread count and time. If there is no such entry, nothing changes.
                        if (fusionMsgBox != null) {
                            val messageBean = messageAdapter?.homeMessages
                                ?.firstOrNull { it.messageSessionId == "" }
                            messageBean?.messageName = fusionMsgBox.title
                            messageBean?.messageContent = fusionMsgBox.content
                            messageBean?.messageUnCount = fusionMsgBox.unread_cnt
                            messageBean?.messageTime = fusionMsgBox.ts * 1000
                            messageAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    private fun setupListeners() {
        if (arguments != null) {
            // An "r" argument overrides the default "message" source that is passed to
            // messageAdapter.
            if (!TextUtils.isEmpty(arguments?.getString("r"))) {
                messageType = arguments?.getString("r").toString()
            }
        }
        LiveEventBusHelper.observeStringEvent( "CHAT_MESSAGE_DATA", this) { uniqueId1: String ->
            if ("REFRESH_CHAT_MESSAGE_DATA" == uniqueId1) {
                scheduleRecentRefresh()
            }
        }
        LiveEventBusHelper.observeStringEvent("SYSTEM_MESSAGE_DATA", this) {
            // Switches loadMessageBoxes to in-place updates, so the system entry is refreshed
            // without re-adding entries.
            active = false
            loadUserAccid()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.home_message_fragment_refresh)
            .setOnRefreshListener { // 刷新逻辑
                active = true
                loadUserAccid()
                scheduleRecentRefresh()
                // The refresh spinner stops after 500 ms whether or not the requests have
                // finished.
                Handler(Looper.myLooper()!!).postDelayed({
                    requireView().findViewById<SmartRefreshLayout>(R.id.home_message_fragment_refresh).finishRefresh()
                }, 500)
            }

        // Mode 0 shows the fixed system and service entries. Mode 1, below, shows recent contacts.
        messageAdapter = HomeMessageAdapter(requireContext(), 0)
        requireView().findViewById<RecyclerView>(R.id.home_message_chat_recycler).adapter =
            messageAdapter

        recentAdapter = HomeMessageAdapter(requireContext(), 1)
        messageAdapter?.source = messageType


        requireView().findViewById<RecyclerView>(R.id.home_message_recycler).adapter = recentAdapter
        recentAdapter?.setOnItemLongClickListener(object : HomeMessageAdapter.ItemLongClickListener {
            override fun onItemLongClick(data: RecentContact, position: Int) {
                showContactMenu(data, position)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_new_message, container, false)
    }

    /**
     * Unregisters the same observer instances that were registered in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        observeNimEvents(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, it rebuilds the entries, contacts and banner, as on
        // first creation.
        if (!hidden) {
            active = true
            loadUserAccid()
            scheduleRecentRefresh()
            showBanner()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters are created here, before any load, so the callbacks have something to fill.
        // Observers are registered last, after the first queries are started.
        setupListeners()
        loadUserAccid()
        setupInterestList()
        scheduleRecentRefresh()
        showBanner()
        observeNimEvents(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
