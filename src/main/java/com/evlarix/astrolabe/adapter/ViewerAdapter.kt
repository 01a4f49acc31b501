/*
 * Lists live-room viewers as avatars in a RecyclerView and, when one is tapped, fetches that
 * viewer's profile and shows it in a full-screen translucent dialog. onBindViewHolder wires each
 * row's click to loadViewer, whose callback passes the fetched LiveUserInfo2 to showDialog.
 * showDialog builds the dialog once, caches its child views in fields and refills them on every
 * later call. The follow, mute and block buttons send requests through ApiRequests; on a "0"
 * status they update both the shared button views and the LiveUserInfo2 object, so the next click
 * sends the opposite request. The owner-mode flag decides whether those controls appear.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.activity.LiveRoomActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.LiveUserInfo2
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.LiveViewerEntity
import com.evlarix.astrolabe.fragment.LiveChannelFragment
import com.evlarix.astrolabe.localdata.AvatarUrlProvider
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.chat.RemarkNickHelper

import de.hdodenhof.circleimageview.CircleImageView

class ViewerAdapter(private val activity: Activity?, private val recyclerView: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Gets onGiveTime with the shown profile when the free-time view is tapped; it is read through
     * getChannelListener at click time, so it can be set after the dialog exists.
     */
    private var channelListener: LiveChannelFragment.GiveTimeCallback? = null
    /**
     * Created by the first showDialog call and reused afterwards; the view fields below stay null
     * until then, so the follow and mute callbacks touch them only after a dialog has been built.
     */
    private var dialog: Dialog? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var followingCountView: TextView? = null
    private var followerCountView: TextView? = null
    private var remarkView: TextView? = null
    private var remarkLayout: LinearLayout? = null
    private var followButton: Button? = null
    private var muteButton: Button? = null
    private var blockButton: Button? = null
    private var avatarView: CircleImageView? = null
    private var wechatLayout: LinearLayout? = null
    private var wechatLabelView: TextView? = null
    private var wechatIconView: ImageView? = null
    private var qqLabelView: TextView? = null
    private var qqIconView: ImageView? = null
    private var tagContainer: FlexboxLayout? = null
    private var muteDivider: View? = null
    private var blockDivider: View? = null
    private var actionListener: ActionListener? = null
    /**
     * Backing list for the rows; addViewer keeps out entries that equal one already present.
     */
    private val items: ArrayList<LiveViewerEntity> = ArrayList()
    /**
     * Type codes sent to setLiveUserLimit and passed back through ActionListener.onToggled;
     * updateMuteOrBlock treats any type other than muteType as a block request.
     */
    private val muteType: Int = 1
    private val blockType: Int = 2
    /**
     * Defaults to false, so the moderation controls stay hidden until setOwnerMode(true) is called
     * before a profile is shown.
     */
    private var isOwnerMode: Boolean? = false
    /**
     * Sent with follow requests and as the "r" extra when opening a homepage; setDialogTagPrefix
     * replaces it entirely rather than appending.
     */
    private var dialogTag: String = "livepageDialog"
    /**
     * Passed to getLiveUserProfile as its second argument; empty until setScope is called.
     */
    private var scope: String = ""

    /**
     * Rebuilds the tag row with one white 14sp TextView per tag, each prefixed with "#" and given
     * a 15dp right margin.
     */
    private fun addTags(tagList: ArrayList<String>) {
        // The dialog and its container are reused across viewers, so without this the previous
        // viewer's tags would remain ahead of the new ones.
        tagContainer!!.removeAllViews()
        val iterator = tagList.iterator()
        while (iterator.hasNext()) {
            val tag = iterator.next()
            val textView = TextView(activity)
            textView.text = "#$tag"
            textView.textSize = 14.0f
            textView.setTextColor(activity!!.resources.getColor(R.color.white))
            tagContainer!!.addView(textView)
            // The cast only works after addView, because the view has no layout params until the
            // FlexboxLayout gives it its own default type.
            val layoutParams = textView.layoutParams as FlexboxLayout.LayoutParams
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 15.0f)
            textView.layoutParams = layoutParams
        }
    }

    /**
     * Fills the shared dialog with one profile and shows it. Profiles whose role type is 1 produce
     * no dialog at all. Every branch below sets both states of each view it touches, because views
     * keep whatever the previous viewer left in them.
     */
    private fun showDialog(liveUserInfo2: LiveUserInfo2, channelRemarkName: String?) {
        if (liveUserInfo2.getRoleType() != 1) {
            if (dialog == null) {
                // The translucent no-title theme, together with the match-parent size below, lets
                // the popup layout lay out its own card over a dimmed screen.
                dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
                val window =
                    dialog!!.getWindow()!!
                val attributes = window.getAttributes()
                // The window fills the screen.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                attributes.x = 0
                attributes.y = 0
                attributes.gravity = Gravity.CENTER
                attributes.dimAmount = 0.7f
                window.setAttributes(attributes)
                // Without FLAG_DIM_BEHIND, the dimAmount of 0.7 set above would have no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog!!.setContentView(R.layout.layout_viewer_popup)
                // Outside touches don't close the popup; it closes through the close icon, the
                // avatar click or dismissDialog.
                dialog!!.setCanceledOnTouchOutside(false)
                nameView = dialog!!.findViewById(R.id.tv_name)
                descView = dialog!!.findViewById(R.id.tv_desc)
                followingCountView = dialog!!.findViewById(R.id.tv_following_count)
                followerCountView = dialog!!.findViewById(R.id.tv_follower_count)
                remarkView = dialog!!.findViewById(R.id.tv_remark)
                remarkLayout = dialog!!.findViewById(R.id.layout_remark)
                followButton = dialog!!.findViewById(R.id.bt_follow)
                muteButton = dialog!!.findViewById(R.id.bt_mute)
                blockDivider = dialog!!.findViewById(R.id.block_divider)
                muteDivider = dialog!!.findViewById(R.id.mute_divider)
                blockButton = dialog!!.findViewById(R.id.bt_block)
                avatarView = dialog!!.findViewById(R.id.avatar)
                wechatLayout = dialog!!.findViewById(R.id.layout_wechat)
                wechatLabelView = dialog!!.findViewById(R.id.tv_wechat_label)
                wechatIconView = dialog!!.findViewById(R.id.iv_wechat_icon)
                qqLabelView = dialog!!.findViewById(R.id.tv_qq_label)
                qqIconView = dialog!!.findViewById(R.id.iv_qq_icon)
                tagContainer = dialog!!.findViewById(R.id.tag_container)
                dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener {
                    dialog!!.dismiss()
                }
                // Runs on every dismissal, whichever path caused it, and passes the activity to
                // LiveRoomActivity's static callback.
                dialog!!.setOnDismissListener {
                    LiveRoomActivity.activityCallback.onActivity(activity)
                }
            }
            // avatars on this host are looked up by uid instead
            if (liveUserInfo2.getAvatar()!!.contains("thirdwx.qlogo.cn")) {
                val avatarUrl =
                    AvatarUrlProvider.getInstance().getAvatarUrl(liveUserInfo2.getUid().toString())
                if (activity != null) {
                    Glide.with(activity)
                        .load(AppUtils.appendSuffix(avatarUrl, AppUtils.suffixM2))
                        .centerCrop()
                        .into(avatarView!!)
                }
            } else {
                if (activity != null) {
                    Glide
                        .with(activity)
                        .load(AppUtils.appendSuffix(liveUserInfo2.getAvatar(), AppUtils.suffixM2))
                        .centerCrop()
                        .into(avatarView!!)
                }
            }
            // The two contact icons are handled independently: each label and icon pair is shown
            // and loaded only when its URL is non-empty.
            if (!TextUtils.isEmpty(liveUserInfo2.getWechatIcon())) {
                wechatLabelView?.setVisibility(View.VISIBLE)
                wechatIconView?.setVisibility(View.VISIBLE)
                if (activity != null) {
                    wechatIconView?.let {
                        Glide
                            .with(activity)
                            .load(liveUserInfo2.getWechatIcon())
                            .centerCrop()
                            .into(it)
                    }
                }
            } else {
                wechatLabelView?.setVisibility(View.GONE)
                wechatIconView?.setVisibility(View.GONE)
            }
            if (!TextUtils.isEmpty(liveUserInfo2.getQqIcon())) {
                qqLabelView?.setVisibility(View.VISIBLE)
                qqIconView?.setVisibility(View.VISIBLE)
                if (activity != null) {
                    qqIconView?.let {
                        Glide
                            .with(activity)
                            .load(liveUserInfo2.getQqIcon())
                            .centerCrop()
                            .into(it)
                    }
                }
            } else {
                qqLabelView?.setVisibility(View.GONE)
                qqIconView?.setVisibility(View.GONE)
            }
            // The surrounding row stays visible if at least one of the two icons exists, for
            // example a QQ icon with no WeChat icon.
            if (!TextUtils.isEmpty(liveUserInfo2.getWechatIcon())
                || !TextUtils.isEmpty(liveUserInfo2.getQqIcon())
            ) {
                wechatLayout?.visibility = View.VISIBLE
            } else {
                wechatLayout?.visibility = View.GONE
            }

            val tags = liveUserInfo2.getTags()

            if (!tags!!.isEmpty()) {
                tagContainer?.visibility = View.VISIBLE
                addTags(tags)
            } else {
                tagContainer?.visibility = View.GONE
            }
            // The plain nickname is set first. show gets the same view, and uid 0 when the
            // uid is null.
            nameView!!.text = liveUserInfo2.getNickname()
            if (activity != null) {
                RemarkNickHelper.create(activity).show(
                    liveUserInfo2.getUid() ?: 0,
                    nameView!!
                )
            }
            descView!!.text = liveUserInfo2.getDesc()
            followingCountView!!.text = liveUserInfo2.getFollowingCount().toString()
            followerCountView!!.text = liveUserInfo2.getFollowerCount().toString()
            if (!TextUtils.isEmpty(channelRemarkName)) {
                remarkLayout!!.visibility = View.VISIBLE
                remarkView!!.text = channelRemarkName
            } else {
                remarkLayout!!.visibility = View.GONE
            }
            // The label and colour follow the profile's followed flag as fetched; follow and
            // unfollow rewrite them after a successful request.
            if (liveUserInfo2.isFollowed()!!) {
                followButton!!.text = "已关注"
                followButton!!.setTextColor(activity!!.resources.getColor(R.color.color_9b))
            } else {
                followButton!!.text = "+ 关注"
                followButton!!.setTextColor(activity!!.resources.getColor(R.color.colorPrimary))
            }
            // The flag is read on each click, not at setup. After a successful follow it reads
            // true, so the next click sends an unfollow.
            followButton!!.setOnClickListener {
                if (liveUserInfo2.isFollowed()!!) {
                    unfollow(liveUserInfo2)
                } else {
                    follow(liveUserInfo2)
                }
            }
            // Outside owner mode the follow button and every moderation control are hidden,
            // including the free-time view, which is looked up again from the dialog.
            if (!isOwnerMode!!) {
                followButton?.visibility = View.GONE
                muteButton?.visibility = View.GONE
                blockButton?.visibility = View.GONE
                muteDivider?.visibility = View.GONE
                blockDivider?.visibility = View.GONE
                val freeTime = dialog?.findViewById<TextView>(com.evlarix.astrolabe.R.id.tv_free_time)
                freeTime?.visibility = View.GONE
            } else {
                val uid = liveUserInfo2.getUid()
                val accountInfo = MyApplication.getInstance().userAccountInfo
                val accountUid: Int = accountInfo.uid
                // The free-time view is offered for anyone except the signed-in account; a profile
                // without a uid counts as someone else.
                if (uid == null || uid != accountUid) {
                    val freeTime = dialog?.findViewById<TextView>(com.evlarix.astrolabe.R.id.tv_free_time)
                    freeTime?.visibility = View.VISIBLE
                    freeTime?.setOnClickListener {
                        getChannelListener()?.onGiveTime(liveUserInfo2)
                    }
                } else {
                    val freeTime = dialog?.findViewById<TextView>(com.evlarix.astrolabe.R.id.tv_free_time)
                    freeTime?.visibility = View.GONE
                }
                val muteState = liveUserInfo2.getMuteState()
                // A null or any value other than 1 counts as not muted, so the button offers to
                // mute.
                if (muteState != 1) {
                    muteButton?.setTextColor(activity!!.resources.getColor(R.color.colorPrimary))
                    muteButton?.text = "禁言"
                } else {
                    muteButton?.setTextColor(activity!!.resources.getColor(R.color.color_9b))
                    muteButton?.text = "已禁言"
                }
                // Clicks on a profile without a uid are ignored; the same holds for the block
                // button.
                muteButton?.setOnClickListener {
                    val uidMute = liveUserInfo2.getUid()
                    if (uidMute != null) {
                        updateMuteOrBlock(uidMute, muteType, liveUserInfo2)
                    }
                }
                val blockState = liveUserInfo2.getBlockState()
                // Only a block state of exactly 1 shows the blocked label; null and all other
                // values show the block action.
                if (blockState == 1) {
                    blockButton?.setTextColor(activity!!.resources.getColor(R.color.color_9b))
                    blockButton?.text = "已封锁"
                } else {
                    blockButton?.setTextColor(activity!!.resources.getColor(R.color.colorPrimary))
                    blockButton?.text = "封锁"
                }
                blockButton?.setOnClickListener {
                    val uidBlock = liveUserInfo2.getUid()
                    if (uidBlock != null) {
                        updateMuteOrBlock(uidBlock, blockType, liveUserInfo2)
                    }
                }
            }
            // Opens the viewer's homepage with the uid as a string and the current dialog tag. It
            // then dismisses the dialog, which also fires the dismiss listener above.
            avatarView!!.setOnClickListener {
                val intent =
                    Intent(activity, HomepageActivity::class.java)
                intent.putExtra("uid", liveUserInfo2.getUid().toString())
                intent.putExtra("r", getDialogTag())
                activity!!.startActivity(intent)
                dialog!!.dismiss()
            }
            // The dialog may already be open when another viewer is loaded; its contents were
            // refreshed in place above, so it is only shown when hidden.
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    /**
     * On a "0" status, clears the followed flag, restores the follow label and broadcasts the
     * change with uid and follow=false. Any other status or an exception leaves the flag and the
     * button as they were.
     */
    private fun unfollow(user: LiveUserInfo2?) {
        if (user == null) {
            return
        }
        ApiRequests.unfollowUser(
            user.getUid().toString(),
            object : ResultCallback2<RequestPayload> {
                public override fun onPreExecute() {
                }

                public override fun onException(exception: ApiException) {
                }

                public override fun onComplete(
                    rtnCode: Int,
                    rtnMessage: RequestPayload
                ) {
                    if ("0" == rtnMessage.get("status")) {
                        user.setFollowed(false)
                        followButton!!.text = "+ 关注"
                        followButton!!.setTextColor(activity!!.resources.getColor(R.color.colorPrimary))
                        val intent =
                            Intent("com.evlarix.updateaccompany")
                        intent.putExtra("uid", user.getUid())
                        intent.putExtra("follow", false)
                        activity!!.sendBroadcast(intent)
                    }
                }
            })
    }

    /**
     * Sends the reverse of the viewer's current mute or block state and mirrors the result on the
     * dialog's button and on info.
     */
    private fun updateMuteOrBlock(
        uid: Int,
        type: Int,
        info: LiveUserInfo2
    ) {
        // The target state is the opposite of the current one. With muteState 1, update is false
        // and the request lifts the mute; with muteState null or 0, update is true.
        var update = true
        if (type == muteType) {
            update = info.getMuteState() == null || info.getMuteState() != 1
        } else {
            update = info.getBlockState() != 1
        }
        ApiRequests.setLiveUserLimit(
            update,
            uid,
            type,
            object : ResultCallback2<RequestPayload?> {
                public override fun onPreExecute() {
                }

                public override fun onException(exception: ApiException?) {
                    // Once the activity is finishing, errors are dropped instead of being passed
                    // to the listener.
                    if (activity?.isFinishing!!) {
                        return
                    }
                    if (exception != null) {
                        getActionListener()?.onError(exception)
                    }
                }

                public override fun onComplete(
                    rtnCode: Int,
                    rtnMessage: RequestPayload?
                ) {
                    if (!activity?.isFinishing!! && rtnMessage != null) {
                        // The listener hears the new state before the button and info change. Only
                        // a "0" status changes anything here.
                        if (rtnMessage.get("status") == "0") {
                            getActionListener()?.onToggled(uid, type, update)
                            if (type == muteType) {
                                if (update) {
                                    muteButton?.setTextColor(activity!!.resources.getColor(R.color.color_9b))
                                    muteButton?.text = "已禁言"
                                    // Storing the new state on info is what makes the next click
                                    // on the same button send the opposite request.
                                    info.setMuteState(1)
                                } else {
                                    muteButton?.setTextColor(activity!!.resources.getColor(R.color.colorPrimary))
                                    muteButton?.text = "禁言"
                                    info.setMuteState(0)
                                }
                            } else if (type == blockType) {
                                if (update) {
                                    blockButton?.setTextColor(activity!!.resources.getColor(R.color.color_9b))
                                    blockButton?.text = "已封锁"
                                    info.setBlockState(1)
                                } else {
                                    blockButton?.setTextColor(activity!!.resources.getColor(R.color.colorPrimary))
                                    blockButton?.text = "封锁"
                                    info.setBlockState(0)
                                }
                            }
                        } else if (!TextUtils.isEmpty(rtnMessage.get("msg"))) {
                            getActionListener()?.onError(
                                ApiException(
                                    rtnMessage.get("msg")
                                )
                            )
                        } else {
                            getActionListener()?.onError(
                                ApiException("操作失败")
                            )
                        }
                    }
                }
            })
    }

    fun setScope(scope: String) {
        this.scope = scope
    }

    /**
     * Replaces all rows with the given list; the list's elements are copied into items, not kept
     * by reference.
     */
    fun replaceItems(list: ArrayList<LiveViewerEntity>) {
        items.clear()
        notifyDataSetChanged()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setChannelListener(listener: LiveChannelFragment.GiveTimeCallback?) {
        channelListener = listener
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    /**
     * For prefix "room", the tag becomes "room_livepageDialog".
     */
    fun setDialogTagPrefix(prefix: String) {
        dialogTag = "${prefix}_livepageDialog"
    }

    public override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends a viewer unless an equal entry exists and scrolls to it. With three rows, the new
     * one is inserted at position 3 and the list scrolls there.
     */
    fun addViewer(viewer: LiveViewerEntity) {
        if (items.contains(viewer)) {
            return
        }
        items.add(viewer)
        notifyItemInserted(itemCount - 1)
        recyclerView.scrollToPosition(itemCount - 1)
    }

    /**
     * Removes the first equal entry, if any, and redraws every row rather than animating one
     * removal.
     */
    fun removeViewer(viewer: LiveViewerEntity) {
        items.remove(viewer)
        notifyDataSetChanged()
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Like unfollow, but the request also carries dialogTag, and on success the broadcast carries
     * only the uid, with no follow extra. Exceptions are ignored.
     */
    fun follow(user: LiveUserInfo2?) {
        if (user == null) {
            return
        }
        ApiRequests.followUser(
            dialogTag,
            user.getUid().toString(),
            object : ResultCallback2<RequestPayload> {
                public override fun onPreExecute() {
                }

                public override fun onException(exception: ApiException) {
                }

                public override fun onComplete(
                    rtnCode: Int,
                    rtnMessage: RequestPayload
                ) {
                    if ("0" == rtnMessage.get("status")) {
                        user.setFollowed(true)
                        followButton!!.text = "已关注"
                        followButton!!.setTextColor(activity!!.resources.getColor(R.color.color_9f))
                        val intent =
                            Intent("com.evlarix.updateaccompany")
                        intent.putExtra("uid", user.getUid())
                        activity!!.sendBroadcast(intent)
                    }
                }
            })
    }

    fun getChannelListener(): LiveChannelFragment.GiveTimeCallback? {
        return channelListener
    }

    fun getActionListener(): ActionListener? {
        return actionListener
    }

    fun getDialogTag(): String {
        return dialogTag
    }

    /**
     * Fetches a profile and opens the dialog for it; uid 0 is skipped without a request.
     */
    fun loadViewer(uid: Int) {
        if (uid == 0) {
            return
        }
        ApiRequests.getLiveUserProfile(
            uid,
            this.scope,
            object : ResultCallback2<LiveUserInfo2?> {
                public override fun onPreExecute() {
                }

                public override fun onException(exception: ApiException) {
                    // Network failures only produce a short toast; no dialog opens.
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show()
                }

                public override fun onComplete(
                    rtnCode: Int,
                    rtnMessage: LiveUserInfo2?
                ) {
                    // Guards against results that arrive after the activity is finishing or with
                    // no profile. The profile's getRatio value is what fills the dialog's remark
                    // row.
                    if (activity != null && !activity.isFinishing && rtnMessage != null) {
                        showDialog(rtnMessage, rtnMessage.getRatio())
                    }
                }
            })
    }

    /**
     * Chooses each row's avatar in a fixed order: a uid lookup for the host tested below, then the
     * bundled police drawable, then the entity's own URL.
     */
    public override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder: ViewerHolder = holder as ViewerHolder
        val model: LiveViewerEntity = items.get(position)
        if (model.getAvatar().contains("thirdwx.qlogo.cn")) {
            val avatarUrl = AvatarUrlProvider.getInstance().getAvatarUrl(model.getUid().toString())
            if (activity != null) {
                Glide.with(activity)
                    .load(AppUtils.appendSuffix(avatarUrl, AppUtils.suffixM2))
                    .centerCrop()
                    .into(viewHolder.avatarView)
            }
        } else if (model.isPolice()) {
            // This drawable needs no activity, so it falls back to the application context when
            // the adapter was created without one.
            viewHolder.avatarView.setImageDrawable(
                ContextCompat.getDrawable(
                    activity ?: MyApplication.getInstance().applicationContext,
                    R.drawable.police
                )
            )
        } else {
            if (activity != null) {
                Glide.with(activity)
                    .load(AppUtils.appendSuffix(model.getAvatar(), AppUtils.suffixM2))
                    .centerCrop()
                    .into(viewHolder.avatarView)
            }
        }
        // Set again on every bind so a recycled row opens the profile of the entity it now shows.
        viewHolder.itemView.setOnClickListener(
            View.OnClickListener { loadViewer(model.getUid()) })
    }

    /**
     * Inflated without a parent, so RecyclerView applies its default layout params when it
     * attaches the row.
     */
    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewerHolder(
            View.inflate(
                activity,
                R.layout.item_live_viewer,
                null
            )
        )
    }

    /**
     * Affects only the next showDialog call; a dialog already open keeps the controls it was built
     * with.
     */
    fun setOwnerMode(adapterMode: Boolean?) {
        isOwnerMode = adapterMode
    }

    class ViewerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.avator)
    }

    /**
     * Receives the outcome of mute and block requests; follow requests don't report through it.
     */
    interface ActionListener {
        fun onError(exception: ApiException)

        /**
         * state is the new value: true after muting or blocking, false after lifting it.
         */
        fun onToggled(uid: Int, type: Int, state: Boolean)
    }
}
