/*
 * Builds the message tab: a NIM UI kit recent-contacts list hosted as a child fragment, a
 * system-message summary row, a tarot entry row, a discount banner and, when the contact list
 * reports it is empty, a list of recommended users. onActivityCreated runs the setup in order: it
 * fills the tarot text, attaches the child contacts fragment with the current account, requests
 * system messages, loads the banner and binds clicks. Each network call runs on the IO scheduler
 * and reports back on the main thread. The followStatus map is written by the recommendation load
 * and by the follow request, and the adapter reads it at bind time to pick each button label. A
 * "nim_logined" event, or the tab becoming visible again, makes the child list reload its
 * messages.
 */
package com.evlarix.astrolabe.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.recent.RecentContactsCallback
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import de.hdodenhof.circleimageview.CircleImageView
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.IMChatActivity
import com.evlarix.astrolabe.activity.SysMsgActivity
import com.evlarix.astrolabe.api.MessageBoxList
import com.evlarix.astrolabe.api.parser.AccompanyListParser
import com.evlarix.astrolabe.api.parser.MessageBoxParser
import com.evlarix.astrolabe.entity.AccompanyChatEntity
import com.evlarix.astrolabe.utils.AppSettings
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.ActivityBannerHelper
import com.evlarix.astrolabe.utils.BroadcastUtil
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import org.jetbrains.anko.internals.AnkoInternals

class ChatFragment : BaseHomeFragment() {
    /**
     * Created only in setEmptyData when recommendations are not closed, so until then the
     * adapter?. calls in loadRecommendList and followUser do nothing.
     */
    private var adapter: RecommendAdapter? = null
    /**
     * Sent as the "r" extra when opening screens, and used as the prefix of the
     * "$sourceTag...msgRecommend" source string for recommendation clicks.
     */
    private var sourceTag: String = "msgtab"
    /**
     * One instance is kept for the fragment's lifetime. loadRecentContacts reuses it and chooses
     * replace or add depending on whether it is already attached.
     */
    private var recentContactsFragment: RecentContactsFragment = RecentContactsFragment()
    /**
     * Maps a recommended user's uid to its follow flag. Entries are only added or overwritten and
     * never removed, so a uid from an earlier load keeps its value until a newer load or a follow
     * overwrites it.
     */
    private val followStatus: HashMap<Int, Int> = HashMap()

    companion object {
        @JvmStatic
        fun newInstance(): ChatFragment {
            return ChatFragment()
        }
    }

    /**
     * Installs the callback before attaching the child, so the child has it from its first load.
     * The account is passed in the arguments under the key "tarotAccid" and is an empty string
     * when there is no current account.
     */
    private fun loadRecentContacts(recentAccountRes: String) {
        recentContactsFragment.setCallback(object : RecentContactsCallback {
            override fun onUnreadCountChange(unreadCount: Int) {
            }

            // Null clicks are ignored. Team sessions open through NimUIKit, P2P sessions through
            // openP2PChat, and any other session type does nothing.
            override fun onItemClick(recent: RecentContact?) {
                if (recent == null) {
                    return
                }
                if (recent.sessionType == SessionTypeEnum.Team) {
                    if (!activity!!.isFinishing) {
                        NimUIKit.startTeamSession(activity!!, recent.contactId)
                    }
                } else if (recent.sessionType == SessionTypeEnum.P2P) {
                    openP2PChat(activity!!, recent.contactId)
                }
            }

            // Does nothing when the list is null. Each call installs a new adapter, which drops
            // the previous rows until loadRecommendList refills it from the network.
            override fun setEmptyData(list: RecyclerView?, layout: LinearLayout) {
                if (list != null) {
                    if (!AppSettings.isRecommendClosed()) {
                        adapter = RecommendAdapter()
                        list.adapter = adapter
                        loadRecommendList(layout)
                    } else {
                        layout.visibility = View.GONE
                        list.visibility = View.GONE
                    }
                }
            }

            override fun getDigestOfTipMsg(recent: RecentContact?): String? {
                return null
            }

            override fun onRecentContactsLoaded() {
            }

            override fun getDigestOfAttachment(
                recent: RecentContact?,
                attachment: MsgAttachment?
            ): String? {
                return null
            }

            // Persists the closed flag, so later setEmptyData calls hide the section instead of
            // loading recommendations again.
            override fun onClick(list: RecyclerView?, layout: LinearLayout) {
                AppSettings.setRecommendClosed(true)
                layout.visibility = View.GONE
                list?.visibility = View.GONE
            }

        })
        try {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val bundle = Bundle()
            bundle.putString("tarotAccid", recentAccountRes)
            recentContactsFragment.arguments = bundle
            // An instance that is already attached is swapped in with replace. Otherwise add is
            // tried first, and replace is used if add throws.
            if (recentContactsFragment.isAdded) {
                fragmentTransaction.replace(R.id.tr_recent_contact, recentContactsFragment)
            } else
                try {
                    fragmentTransaction.add(R.id.tr_recent_contact, recentContactsFragment)
                } catch (e: Exception) {
                    // Fall back to replace when adding fails
                    fragmentTransaction.replace(R.id.tr_recent_contact, recentContactsFragment)
                }
            fragmentTransaction.commit()
            // Runs the commit synchronously, so the child is attached when this method returns
            // rather than on a later frame. The isAdded checks in the event observer and in
            // onHiddenChanged depend on that.
            childFragmentManager.executePendingTransactions()
        } catch (_: Exception) {
        }

    }

    private fun openP2PChat(activity: Activity, accid: String) {
        if (!activity.isFinishing) {
            IMChatActivity.startFromMsgTab(activity, accid)
        }
    }

    /**
     * These steps call requireView, so they must run after onCreateView has returned a view.
     * updateTarotEntry attaches the child list before the system messages and banner load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTarotMessage()
        updateTarotEntry()
        loadSysMessageBox()
        showBanner()
        bindClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is used when the banner opens its target
        if (requestCode == 2) {
            showBanner()
        }
    }

    /**
     * The helper is given the ImageView with id iv_gq and the child fragment manager. Its lambda
     * receives the jump URL and opens it through this fragment with request code 2, so the result
     * comes back to onActivityResult.
     */
    private fun showBanner() {
        ActivityBannerHelper.instance.loadDiscountBanner(requireContext(), requireView().findViewById<ImageView>(R.id.iv_gq), childFragmentManager) { jumpUrl: String ->
            AppUtils.openFragmentUri(
                2,
                this,
                jumpUrl
            )
        }
    }

    /**
     * Requests recommendations with the arguments 30 and 0. On failure or an empty parse result,
     * the passed layout is hidden.
     */
    private fun loadRecommendList(list: LinearLayout) {
        ServiceHolder().service.getRecommendList(30, 0)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseCallback<JsonObject>() {
                override fun onException(e: ApiException) {
                    if (activity?.isFinishing == true) {
                        return
                    }
                    hideLoading()
                    list.visibility = View.GONE
                    showToast(e.detail)
                }

                override fun onStart() {
                    // The loading indicator shown here is cleared by hideLoading in both onSuccess
                    // and onException.
                    showLoading("")
                }

                override fun onSuccess(response: JsonObject) {
                    // Called before the lifecycle check, so the indicator is cleared even when the
                    // screen is closing.
                    hideLoading()
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    val accompanyChatResult =
                        AccompanyListParser().parse(response.toString())
                    // Follow flags are recorded before setData so that the binds it triggers read
                    // current values. If a uid appears twice, the later entry's flag wins.
                    if (accompanyChatResult != null && accompanyChatResult.chats != null) {
                        for (entity in accompanyChatResult.chats) {
                            followStatus[entity.uid] = entity.is_follow
                        }
                        adapter?.setData(accompanyChatResult.chats)
                    } else {
                        list.visibility = View.GONE

                    }
                }
            })
    }

    /**
     * Inflating with a null parent means the layout's root layout params are not applied from a
     * parent.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.fragment_recent_contacts, null)
        // Both this observer and onHiddenChanged lock on the fragment, so their reset-then-request
        // pairs cannot interleave. Nothing happens if the child is not attached yet.
        LiveEventBusHelper.observeStringEvent("nim_logined", this, { synchronized(this@ChatFragment) {
            if (recentContactsFragment.isAdded) {
                recentContactsFragment.setMsgLoaded(false)
                recentContactsFragment.requestMessages(true)
            }
        } })
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // hidden is true when the fragment becomes hidden. The banner and the recent messages are
        // refreshed only when it becomes visible again.
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showBanner()
            // Same lock as the "nim_logined" observer. Clearing the loaded flag first makes
            // requestMessages(true) reload rather than keep the earlier result.
            synchronized(this) {
                recentContactsFragment.setMsgLoaded(false)
                recentContactsFragment.requestMessages(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Asks for 15 entries. A null parse result leaves the row unchanged, and the empty onStart
     * shows no loading indicator.
     */
    private fun loadSysMessageBox() {
        val params = HashMap<String, Any>()
        params["num"] = 15
        ServiceHolder().service.getSysMessages(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseCallback<JsonArray>() {
                override fun onSuccess(response: JsonArray) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    val result = MessageBoxParser().parse(response.toString())
                        ?: return
                    showSysMessage(result)
                }

                override fun onException(e: ApiException) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    showToast(e.detail)
                }

                override fun onStart() {}
            })
    }

    private fun updateTarotEntry() {
        // TextUtils.isEmpty is true for both null and "", so either case hides the tarot row and
        // attaches the contact list with an empty account.
        if (!TextUtils.isEmpty(MyApplication.getInstance().currentAccid)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_tarot_xiaomi).visibility =
                View.VISIBLE
            val recentAccid = MyApplication.getInstance().currentAccid
            loadRecentContacts(recentAccid)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_tarot_xiaomi).visibility = View.GONE
            loadRecentContacts("")
        }
    }

    /**
     * Puts uid and r in a map, encodes it with AppUtils.encodeParams and opens a URI of the form
     * <scheme>://homepage?intent=<encoded>, where the scheme comes from a string resource.
     */
    private fun openHomepage(uid: String, source: String) {
        val intent = HashMap<String, Any>()
        intent["uid"] = uid
        intent["r"] = source
        val encodedIntent = AppUtils.encodeParams(intent)
        AppUtils.openUri(
            activity,
            "${activity?.resources?.getString(R.string.astrology_account_scheme)}://homepage?intent=$encodedIntent"
        )
    }

    private fun openUri(uri: String, source: String) {
        // Empty or null URIs are ignored, so rows without a uri open nothing here.
        if (TextUtils.isEmpty(uri)) {
            return
        }
        AppUtils.openUriWithRef(activity, uri, source)
    }

    private fun bindClickListeners() {
        requireView().findViewById<RelativeLayout>(R.id.sysLayout)
            .setOnClickListener {
                // The dot is hidden at once on click, before SysMsgActivity opens, without waiting
                // for a server update.
                requireView().findViewById<View>(R.id.sysDot).visibility = View.GONE
                AnkoInternals.internalStartActivity(requireActivity(), SysMsgActivity::class.java, arrayOf<Pair<String, Any?>>("r" to sourceTag))
            }
        requireView().findViewById<RelativeLayout>(R.id.rl_tarot_xiaomi)
            .setOnClickListener {
                // Uses an explicit intent to IMChatActivity. CLEAR_TOP with SINGLE_TOP makes an
                // existing instance in the task come to the front and take the new intent instead
                // of stacking another copy.
                val intent = Intent()
                context?.let {
                    intent.setClass(it, IMChatActivity::class.java)
                }
                intent.putExtra("account", MyApplication.getInstance().currentAccid)
                intent.putExtra("customization", DefaultP2PSessionCustomization())
                intent.putExtra("var3", "tarotService")
                intent.putExtra("r", sourceTag)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                requireContext().startActivity(intent)
            }
    }

    private fun setTarotMessage() {
        // Shows the last stored tarot message from SettingsStore.
        requireView().findViewById<TextView>(R.id.tv_tarot_msg).text = SettingsStore.getLastTarotMsg()
    }

    /**
     * Shows only the first box whose thread_id is 1000. For example, boxes with thread_ids 5, then
     * 1000 (unread_cnt 3), then 1000 show the second box's title and content with the dot visible.
     * If no box matches, or after the view is destroyed, nothing changes.
     */
    fun showSysMessage(response: MessageBoxList) {
        val msgs = response.boxes ?: return
        if (msgs.size > 0) {
            val list = msgs.filter { item -> item.thread_id == 1000 }
            val msg = list.firstOrNull() ?: return
            var v = view?.findViewById<TextView>(R.id.tvSysTitle)
            v?.text = LocaleUtils.convert(msg.title)
            v = view?.findViewById(R.id.tvSysMsg)
            v?.text = LocaleUtils.convert(msg.content)
            val dot = view?.findViewById<View>(R.id.sysDot)
            dot?.visibility = if (msg.unread_cnt > 0) View.VISIBLE else View.GONE
        }
    }

    private fun followUser(uid: Int) {
        ServiceHolder().service.followUser(uid.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseCallback<JsonObject>() {
                override fun onStart() {
                }

                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    // A status of "0" marks the uid as followed and rebinds all rows, so its
                    // button changes to the followed label. Any other status shows the server's
                    // message.
                    val status = response["status"].asString
                    if ("0" == status) {
                        // The fixed success text passes through LocaleUtils.convert, as the other
                        // displayed texts in this file do.
                        showToast(LocaleUtils.convert("关注成功"))
                        followStatus[uid] = 1
                        adapter?.notifyDataSetChanged()
                    } else {
                        showToast(response["message"].asString)
                    }
                }

                override fun onException(exception: ApiException) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    showToast(exception.detail)
                }
            })
    }

    /**
     * Holds the recommended users. Its button labels are derived from followStatus and from each
     * item's uri at bind time.
     */
    inner class RecommendAdapter :
        RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {
        private val items: MutableList<AccompanyChatEntity> =
            ArrayList()

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RecommendViewHolder {
            @SuppressLint("InflateParams") val view =
                View.inflate(viewGroup.context, R.layout.item_accompany_chat, null)
            return RecommendViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecommendViewHolder, position: Int) {
            val item = items[position]
            // Glide is bound to the host activity, so the image request follows that activity's
            // lifecycle.
            Glide.with(activity!!).load(item.avatar)
                .into(viewHolder.avatar)
            viewHolder.name.text = LocaleUtils.convert(item.nickname)
            viewHolder.introduce.text = LocaleUtils.convert(item.introduce)
            // This local hides the followStatus field. With no uri, a missing or zero value
            // shows the follow label and non-zero shows the followed label. With a uri, the
            // accompany-chat label is always shown.
            val followStatus = followStatus[item.uid]
            if (TextUtils.isEmpty(item.uri)) {
                if (followStatus == null || followStatus == 0) {
                    viewHolder.followButton.text =
                        resources.getString(R.string.follow)
                } else {
                    viewHolder.followButton.text =
                        resources.getString(R.string.followed)
                }

            } else {
                viewHolder.followButton.text =
                    resources.getString(R.string.accompany_chat)
            }

            // Chooses the action by comparing the label text set above with the string resources.
            // The accompany-chat label opens item.uri, the follow label sends a follow request,
            // and the followed label opens item.toImUri.
            viewHolder.followButton.setOnClickListener {
                val text = viewHolder.followButton.text
                if (text == resources.getString(R.string.accompany_chat)) {
                    openUri(item.uri, "$sourceTag...msgRecommend")
                } else if (text == resources.getString(R.string.follow)) {
                    followUser(item.uid)
                } else if (text == resources.getString(R.string.followed)) {
                    AppUtils.openUriWithRef(
                        activity,
                        item.toImUri,
                        "$sourceTag...msgRecommend"
                    )
                }
            }
            // Tapping anywhere else on the row opens the user's homepage with the same source
            // string.
            viewHolder.itemView.setOnClickListener {
                openHomepage(
                    item.uid.toString(),
                    "$sourceTag...msgRecommend"
                )
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Replaces all rows rather than appending, then redraws the whole list.
         */
        fun setData(items: List<AccompanyChatEntity>?) {
            this.items.clear()
            this.items.addAll(items!!)
            notifyDataSetChanged()
        }

        /**
         * The name and follow-button ids come from the NIM UI kit's R class rather than the app's
         * own R class.
         */
        inner class RecommendViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val avatar: CircleImageView = view.findViewById(R.id.iv_avatar)
            val name: TextView = view.findViewById(com.netease.nim.uikit.R.id.tv_name)
            val introduce: TextView = view.findViewById(R.id.tv_introduce)
            val followButton: TextView = view.findViewById(com.netease.nim.uikit.R.id.tv_follow)
        }

    }
}
