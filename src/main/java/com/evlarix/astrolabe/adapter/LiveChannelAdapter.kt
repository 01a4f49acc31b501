/*
 * Backs a live-room chat list: messages are appended through addMessage, and the RecyclerView
 * renders each one by its type as a text, image or gift row. addMessage and scrollToBottom keep an
 * unread counter and report each change to a CountListener. Tapping a name loads a profile through
 * ApiRequests and opens one reused profile card. The card's follow, mute and block buttons send
 * further requests and update the card when the replies arrive. adminMode changes row rendering
 * (fan levels, gift wording) and decides whether the card shows moderation controls.
 */
package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Html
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
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.ForumPreviewActivity
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.activity.LiveRoomActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.CountListener
import com.evlarix.astrolabe.api.LiveUserInfo2
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.fragment.LiveChannelFragment
import com.evlarix.astrolabe.localdata.AvatarUrlProvider
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.chat.RemarkNickHelper
import stat.util.StatLogger
import de.hdodenhof.circleimageview.CircleImageView

/**
 * activity may be null, and many paths check it, but several card, gift and patrol paths
 * dereference it with !!, so those need a live activity.
 */
class LiveChannelAdapter(private val activity: Activity?, private val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives errors, and successful mute or block toggles, from updateBanState.
     */
    var listener : ViewerAdapter.ActionListener? = null
    /**
     * Type code for muting, sent to setLiveUserLimit and compared in updateBanState; limitType
     * below is the code for blocking.
     */
    private val banType = 1
    private val limitType = 2
    /**
     * Counts messages added while the list is not at the bottom; scrollToBottom resets it to zero.
     */
    private var unreadCount = 0
    private var countListener: CountListener? = null
    /**
     * Called with the shown user when the card's free-time button is tapped, which happens only in
     * admin mode.
     */
    var channelListener : LiveChannelFragment.GiveTimeCallback?= null
    /**
     * Created lazily by showUserDialog and kept afterwards; the view fields below are looked up
     * once from it and stay null until the first card is shown.
     */
    private var dialog : Dialog? = null
    private var tvName: TextView? = null
    private var tvDesc: TextView? = null
    private var tvStatOne: TextView? = null
    private var tvStatTwo: TextView? = null
    private var tvNote: TextView? = null
    private var noteLayout: LinearLayout? = null
    private var followButton: Button? = null
    private var avatarView: CircleImageView? = null
    private var tvBadgeOne: TextView? = null
    private var ivBadgeOne: ImageView? = null
    
    private var tvBadgeTwo: TextView? = null
    private var ivBadgeTwo: ImageView? = null
    // 徽章
    private var badgeLayout: LinearLayout? = null

    private var tagLayout: FlexboxLayout? = null
    /**
     * Image URLs from bound image rows, without duplicates, in the order they were first bound;
     * the whole list is handed to the preview screen.
     */
    private val imgUrls = ArrayList<String>()
    private val items = ArrayList<LiveMsgEntity>()
    /**
     * Sent with each profile lookup in loadUserInfo.
     */
    var channelId : String = ""

    /**
     * Does something only on the consult page and only with an activity; the helper then decorates
     * the name view for uid.
     */
    private fun showUserLevel(uid: Int, nameView: TextView) {
        if (!AppUtils.isConsultPage()) {
            return
        }
        if (activity != null) {
            RemarkNickHelper.create(activity).show(uid, nameView)
        }
    }

    /**
     * Needs tagLayout, so it is only valid after showUserDialog has created the dialog. It clears
     * the old tags first so a reused card never shows the previous user's tags; each tag becomes
     * "#tag" at 14sp.
     */
    private fun showTags(tags: List<String>) {
        val flexboxLayout: FlexboxLayout = tagLayout!!
        flexboxLayout.removeAllViews()
        for (tag in tags) {
            val textView = TextView(activity)
            textView.text = "#$tag"
            textView.textSize = 14f
            textView.setTextColor(activity!!.resources.getColor(2131099905))
            flexboxLayout.addView(textView)
            // The params are read after addView because a freshly created TextView has none until
            // FlexboxLayout assigns its own LayoutParams on add.
            val layoutParams = textView.layoutParams as FlexboxLayout.LayoutParams
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 15f)
            textView.layoutParams = layoutParams
        }
    }

    /**
     * Turns on admin rendering: fan levels and the "赠送您" wording in rows, plus the mute, block and
     * free-time controls on the card.
     */
    var adminMode = false
    /**
     * The setter appends "livepageDialog" to whatever is assigned, so setting "room" stores
     * "roomlivepageDialog". The value is the source tag for followUser and the homepage intent.
     */
    var dialogTag = "livepage" + "Dialog"
        set(value) {
            field = value + "livepageDialog"
        }

    /**
     * Shows the profile card for user, with an optional note. The dialog and its child views are
     * created on the first call and reused afterwards. Every call rebinds all fields and
     * listeners, so the listeners always capture the latest user.
     */
    private fun showUserDialog(user: LiveUserInfo2, note: String?) {
        // First call only: build a full-screen translucent dialog with a 0.7 dim behind it and
        // cache its child views.
        if (dialog == null) {
            dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
            val lp = dialog!!.window!!.attributes//获取对话框当前的参值
            lp.width = WindowManager.LayoutParams.MATCH_PARENT //宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT //高度
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER//设置提示框的位置
            lp.dimAmount = 0.7f
            dialog!!.window!!.attributes = lp
            dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.setContentView(R.layout.livepage_dialog)
            dialog!!.setCanceledOnTouchOutside(false)
            tvName = dialog!!.findViewById(R.id.tv_name)
            tvDesc = dialog!!.findViewById(R.id.tv_desc)
            tvStatOne = dialog!!.findViewById(R.id.tv_stat_1)
            tvStatTwo = dialog!!.findViewById(R.id.tv_stat_2)
            tvNote = dialog!!.findViewById(R.id.tv_note)
            noteLayout = dialog!!.findViewById(R.id.layout_note)
            followButton = dialog!!.findViewById(R.id.btn_focus)
            avatarView = dialog!!.findViewById(R.id.avatar)
            badgeLayout = dialog!!.findViewById<LinearLayout>(R.id.layout_badge)
            tvBadgeOne = dialog!!.findViewById(R.id.tv_badge_one)
            ivBadgeOne = dialog!!.findViewById(R.id.iv_badge_one)
            tvBadgeTwo = dialog!!.findViewById(R.id.tv_badge_two)
            ivBadgeTwo = dialog!!.findViewById(R.id.iv_badge_two)
            tagLayout = dialog!!.findViewById<FlexboxLayout>(R.id.layout_tags)
            dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { v: View? -> dialog!!.dismiss() }
            // This listener is set once, at creation, so every later dismissal of the reused card
            // reports back to LiveRoomActivity, whether it comes from the close button, an avatar
            // tap or dismissUserDialog.
            dialog!!.setOnDismissListener({
                LiveRoomActivity.activityCallback.onActivity(activity)
            })
        }
        // An avatar containing this host string is replaced by the URL AvatarUrlProvider holds for
        // the uid; any other avatar loads as given. Both paths add the suffixM2 suffix.
        if(user!!.getAvatar()!!.contains("thirdwx.qlogo.cn")){
            val url = AvatarUrlProvider.getInstance().getAvatarUrl(user.getUid().toString())
            if (activity != null) {
                Glide.with(activity).load(AppUtils.appendSuffix(url, AppUtils.suffixM2)).centerCrop().into(avatarView!!)
            }
        }else{
            if (activity != null) {
                Glide.with(activity).load(AppUtils.appendSuffix(user!!.getAvatar(), AppUtils.suffixM2)).centerCrop().into(avatarView!!)
            }
        }
        
        // Each badge shows only when its icon URL is non-empty. Both branches set visibility
        // because the same card is rebound for different users.
        if (!TextUtils.isEmpty(user.getWechatIcon())) {
            tvBadgeOne?.visibility = View.VISIBLE
            ivBadgeOne?.visibility = View.VISIBLE
            activity?.apply {
                ivBadgeOne?.let { iv ->
                    Glide.with(activity).load(user.getWechatIcon()).centerCrop().into(iv)
                }
            }
        } else {
            tvBadgeOne?.visibility = View.GONE
            ivBadgeOne?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(user.getQqIcon())) {
            tvBadgeTwo?.visibility = View.VISIBLE
            ivBadgeTwo?.visibility = View.VISIBLE
            activity?.apply {
                ivBadgeTwo?.let {
                    Glide.with(activity).load(user.getQqIcon()).centerCrop().into(it)
                }
            }
        } else {
            tvBadgeTwo?.visibility = View.GONE
            ivBadgeTwo?.visibility = View.GONE
        }
        // The badge row itself is hidden only when both icons are empty.
        if (TextUtils.isEmpty(user.getWechatIcon()) && TextUtils.isEmpty(user.getQqIcon())) {
            badgeLayout?.visibility = View.GONE
        } else {
            badgeLayout?.visibility = View.VISIBLE
        }

        // getTags must be non-null here. An empty list hides the tag area without clearing the old
        // tag views.
        val tags = user.getTags()!!
        if (tags.isNotEmpty()) {
            tagLayout?.visibility = View.VISIBLE
            showTags(tags)
        } else {
            tagLayout?.visibility = View.GONE
        }

        tvName!!.text = user.getNickname()
        // A missing uid becomes 0.
        val uid: Int = user.getUid() ?: 0
        showUserLevel(uid, tvName!!)
        tvDesc!!.text = user.getDesc()
        // The counts are made into strings so setText treats them as text and not as a resource
        // id.
        tvStatOne!!.text = "" + user.getFollowingCount()
        tvStatTwo!!.text = "" + user.getFollowerCount()
        // An empty or null note hides the whole note row.
        if (!TextUtils.isEmpty(note)) {
            noteLayout!!.visibility = View.VISIBLE
            tvNote!!.text = note
        } else {
            noteLayout!!.visibility = View.GONE
        }

        val followed = user.isFollowed()!!
        if (followed) {
            followButton!!.text = "已关注"
            followButton!!.setTextColor(activity!!.resources.getColor(R.color.grey_48))
        } else {
            followButton!!.text = "+ 关注"
            followButton!!.setTextColor(activity!!.resources.getColor(R.color.red))
        }
        // The click reads isFollowed when it fires, not the value above. After FollowCallback or
        // UnfollowCallback flips it, the next tap does the opposite action.
        followButton!!.setOnClickListener { v: View? ->
            val followed1 = user.isFollowed()!!
            if (followed1) {
                unfollowUser(user)
            } else {
                followUser(user)
            }
        }
    // Outside admin mode the moderation buttons, their spacer views and the free-time action are
    // hidden.
    if (!adminMode) {
            dialog?.findViewById<Button>(R.id.btn_ban)?.visibility = View.GONE
            dialog?.findViewById<Button>(R.id.btn_limit)?.visibility = View.GONE
            dialog?.findViewById<View>(R.id.view_focus_right)?.visibility = View.GONE
            dialog?.findViewById<View>(R.id.view_ban_right)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
        } else {
            val uid1 = user.getUid()
            val currentUid = MyApplication.getInstance().userAccountInfo.uid
            // The free-time action is offered for anyone but the signed-in account; a null uid
            // counts as someone else.
            if (uid1 == null || uid1 != currentUid) {
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.setOnClickListener({
                    channelListener?.onGiveTime(user)
                })
            }else{
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
            }

            val banType = user.getMuteState()
            // A mute state of 1 means already muted and gets a grey label. Null or any other value
            // shows the red action label.
            if (banType == null || banType != 1) {
                dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(activity.resources.getColor(R.color.red))
                dialog?.findViewById<Button>(R.id.btn_ban)?.setText("禁言")
            } else {
                dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(activity.resources.getColor(R.color.grey_7D))
                dialog?.findViewById<Button>(R.id.btn_ban)?.setText("已禁言")
            }
            // The click reads the uid again and sends no request when it is null.
            dialog?.findViewById<Button>(R.id.btn_ban)?.setOnClickListener { v: View? ->
                val uid1 = user.getUid()
                if (uid1 != null) {
                    // Passes the class constant 1, not the local banType read from user.
                    updateBanState(uid1, this@LiveChannelAdapter.banType, user)
                }
            }
            // Block state follows the same scheme: only 1 counts as blocked.
            val limitType = user.getBlockState()
            if (limitType == null || limitType != 1) {
                dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(activity.resources.getColor(R.color.red))
                dialog?.findViewById<Button>(R.id.btn_limit)?.setText("封锁")
            } else {
                dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(activity.resources.getColor(R.color.grey_7D))
                dialog?.findViewById<Button>(R.id.btn_limit)?.setText("已封锁")
            }
            dialog?.findViewById<Button>(R.id.btn_limit)?.setOnClickListener { v: View? ->
                val uid1 = user.getUid()
                if (uid1 != null) {
                    // Passes the class constant 2, not the local limitType read from user.
                    updateBanState(uid1, this@LiveChannelAdapter.limitType, user)
                }
            }
        }

        // Opens the user's homepage with dialogTag as the "r" extra, then closes the card.
        avatarView!!.setOnClickListener { v: View? ->
            val intent = Intent(activity, HomepageActivity::class.java)
            intent.putExtra("uid", user.getUid()?.toString())
            intent.putExtra("r", dialogTag)
            activity.startActivity(intent)
            dialog!!.dismiss()
        }
        // Rebinding a card that is already open updates it in place instead of showing it again.
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Does nothing when the card was never created or is already closed.
     */
    fun dismissUserDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }


    /**
     * Toggles mute when type equals banType and block for any other type. The requested state is
     * the opposite of what user holds. For example, muteState null gives state true, which asks to
     * mute; on success the button turns grey "已禁言" and muteState becomes 1. A muteState of 1 gives
     * false, which asks to unmute.
     */
    private fun updateBanState(uid: Int, type: Int, user: LiveUserInfo2) {
        var state = true
        if (type == banType) {
            val banType = user.getMuteState()
            state = banType == null || banType != 1
        } else {
            val limitType = user.getBlockState()
            state = limitType == null || limitType != 1
        }
        ApiRequests.setLiveUserLimit(state, uid, type, object :ResultCallback2<RequestPayload> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, payload: RequestPayload?) {
                // Replies that arrive after the activity finishes are dropped, and a null payload
                // changes nothing.
                if (activity!!.isFinishing) {
                    return
                }
                if (payload != null) {
                    // Any status other than "0" is reported as an error, carrying the server's msg
                    // or a default text.
                    if ("0" != payload["status"]) {
                        if (!TextUtils.isEmpty(payload["msg"])) {
                            listener?.onError(ApiException(payload["msg"].toString()))
                        } else {
                            listener?.onError(ApiException("操作失败"))
                        }
                    } else {
                        // On success the listener is told first. Then the card button and the
                        // cached user are updated, so the next click sends the reverse state.
                        listener?.onToggled(uid, type, state)
                        // The local banType inside the earlier if block is out of scope here, so
                        // this compares against the class constants.
                        if (type == banType) {
                            if (state) {
                                dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(activity.resources.getColor(R.color.grey_7D))
                                dialog?.findViewById<Button>(R.id.btn_ban)?.setText("已禁言")
                                user.setMuteState(1)
                            } else {
                                dialog?.findViewById<Button>(R.id.btn_ban)?.setTextColor(activity.resources.getColor(R.color.red))
                                dialog?.findViewById<Button>(R.id.btn_ban)?.setText("禁言")
                                user.setMuteState(0)
                            }
                        } else if (type == limitType) {
                            if (state) {
                                dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(activity.resources.getColor(R.color.grey_7D))
                                dialog?.findViewById<Button>(R.id.btn_limit)?.setText("已封锁")
                                user.setBlockState(1)
                            } else {
                                dialog?.findViewById<Button>(R.id.btn_limit)?.setTextColor(activity.resources.getColor(R.color.red))
                                dialog?.findViewById<Button>(R.id.btn_limit)?.setText("封锁")
                                user.setBlockState(0)
                            }
                        }
                    }
                }
            }

            override fun onException(exp: ApiException?) {
                // Exceptions reach the listener only while the activity is running and only when
                // they are non-null.
                if (activity!!.isFinishing) {
                    return
                }
                if (exp != null) {
                    listener?.onError(exp)
                }
            }
        })
    }

    /**
     * Sends the follow request with dialogTag as the source; FollowCallback then updates the
     * shared card button. A null user is ignored.
     */
    fun followUser(user: LiveUserInfo2?) {
        if (user == null) return
        ApiRequests.followUser(dialogTag, user.getUid().toString(), FollowCallback(user, this))
    }

    private fun unfollowUser(user: LiveUserInfo2?) {
        if (user == null) return
        // Unlike followUser, this request carries no source tag.
        ApiRequests.unfollowUser(user.getUid().toString(), UnfollowCallback(user, this))
    }

    fun setCountListener(listener: CountListener) {
        countListener = listener
    }

    /**
     * Clears the unread count, tells the listener, and jumps to the last item.
     */
    fun scrollToBottom() {
        unreadCount = 0
        countListener?.onCountChanged(unreadCount)
        recyclerView.scrollToPosition(itemCount - 1)
    }

    /**
     * Appends a message and notifies only the new position. At the bottom the list follows the new
     * item; otherwise the unread count grows, so three messages arriving while scrolled up report
     * 1, 2 and 3 until scrollToBottom resets it.
     */
    fun addMessage(isBottom: Boolean, entity: LiveMsgEntity) {
        items.add(entity)
        notifyItemInserted(itemCount - 1)
        if (isBottom) {
            scrollToBottom()
        } else {
            ++unreadCount
            countListener?.onCountChanged(unreadCount)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The entity's raw type is used as the view type, and onCreateViewHolder maps each value to a
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        val entity = items[position]
        return entity.type
    }

    /**
     * A gift takes priority over the type. A type with no branch here, such as 16 without a gift,
     * is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = items[position]
        if (entity.hasGift()) {
            bindGiftItem(holder, entity)
            return
        }
        when (entity.type) {
            TYPE_NORMAL_MSG, TYPE_ASK_OTHER_MSG -> bindTextItem(holder, entity)
            TYPE_VOICE_MSG -> bindVoiceItem(holder, entity)
        }
    }

    /**
     * Fills a gift row with the sender name, a count like "x 5", the gift image and a direction
     * label that depends on adminMode.
     */
    private fun bindGiftItem(holder: RecyclerView.ViewHolder, entity: LiveMsgEntity) {
        val itemView = holder.itemView ?: return
        itemView.findViewById<TextView>(R.id.tv_name).setText(entity.name)

        // Identifier 3 replaces the sender name with a red "巡查" label and icon.
        if (entity.identifier == 3){
            itemView.findViewById<TextView>(R.id.tv_name).setText("巡查")
            itemView.findViewById<TextView>(R.id.tv_name).setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            itemView.findViewById<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity!!, R.drawable.live_channle_report_icon), null, null, null)
            itemView.findViewById<TextView>(R.id.tv_name).setCompoundDrawablePadding(AppUtils.dpToPx(activity, 5f))
        } else {
            AppUtils.isConsultPage()
        }

        // With no gift the template prints "x null", because a null inside a string template
        // becomes the text null.
        itemView.findViewById<TextView>(R.id.tv_count).text = "x" + " ${entity.gift?.giftCnt}"
        if (activity != null) {
            // Once the activity is finishing, binding stops here, so the image, the direction
            // label and the fan level are all skipped.
            if (activity!!.isFinishing()) {
                return
            }
            Glide.with(activity!!).load(entity.gift?.giftUrl).dontAnimate().into(itemView.findViewById<ImageView>(R.id.iv_gift))
        }
        if (adminMode) {
            itemView.findViewById<TextView>(R.id.tv_give).text = "赠送您:"
        } else {
            itemView.findViewById<TextView>(R.id.tv_give).text = "赠送主播:"
        }
        // An empty gift name leaves the earlier text in place.
        if (!TextUtils.isEmpty(entity.gift?.giftName)) {
            itemView.findViewById<TextView>(R.id.tv_gift_name).text = entity.gift?.giftName
        }

        // 显示粉丝等级
        bindFanLevel(holder, entity)
    }


    /**
     * Hides the badge first so a recycled row loses any stale level. It then shows the badge in
     * admin mode for a positive fanLevel, except on identifier 3 rows; a missing userInfo counts
     * as -1.
     */
    @SuppressLint("SetTextI18n")
    private fun bindFanLevel(holder: RecyclerView.ViewHolder, entity: LiveMsgEntity) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.v_fans_level)?.visibility = View.GONE
        if (adminMode) {
            val userInfo = entity.userInfo
            val fanLevel = userInfo?.fanLevel ?: -1
            if (fanLevel > 0 && entity.identifier != 3) {
                itemView.findViewById<TextView>(R.id.v_fans_level)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.v_fans_level)?.text = "" + (entity.userInfo?.fanLevel ?: 0)
            }
        }
    }


    /**
     * Binds an image row. Identifier 1 is the anchor (name cut to 6 characters, no grade icon), 2
     * a voice user, 3 a patrol entry and any other value a plain user. Identifier 2 and plain
     * users get the level icon and the admin fan level, with names cut to 3 characters.
     */
    private fun bindVoiceItem(holder: RecyclerView.ViewHolder, entity: LiveMsgEntity) {
        val item = holder as StarStateViewHolder
        // Hidden first because holders are recycled; only the admin branches below show it again.
        item.fansLevel.visibility = View.GONE
        if(entity.identifier==1){
            item.stateLayout.visibility = View.VISIBLE
            item.stateText.text = "主播"
            item.icon.setImageResource(R.drawable.live_radio_state_anchor)
            item.stateLayout.setBackgroundResource(R.drawable.circle_indicator_red)
            item.gradeIcon.visibility = View.GONE
            item.starNameText.text = truncateName(6,entity.name)
        }else{
            if(entity.identifier==2){
                item.stateLayout.visibility = View.VISIBLE
                item.stateText.text = "语音"
                item.icon.setImageResource(R.drawable.live_radio_state_time)
                item.stateLayout.setBackgroundResource(R.drawable.live_time_state_background)
                item.starNameText.text = truncateName(3,entity.name)

                if (entity.userInfo != null && !TextUtils.isEmpty(entity.userInfo!!.lvImageUrl)) {
                    item.gradeIcon.visibility = View.VISIBLE
                    if (activity != null) {
                        Glide.with(activity!!).load(entity.userInfo!!.lvImageUrl).centerCrop().into(item.gradeIcon)
                    }
                } else {
                    item.gradeIcon.visibility = View.GONE
                }
                // In admin mode a positive fan level is logged and shown; a missing userInfo
                // counts as -1 and stays hidden.
                if (adminMode) {
                    val userInfo = entity.userInfo
                    val fanLevel = userInfo?.fanLevel ?: -1
                    if (fanLevel > 0) {
                        StatLogger.logWarnWithTag("Live", "展示小等级：" + (entity.userInfo?.fanLevel ?: 0))
                        item.fansLevel.visibility = View.VISIBLE
                        item.fansLevel.text = "" + (entity.userInfo?.fanLevel ?: 0)
                    }
                }
            }else{
                if (entity.identifier == 3){
                    item.stateLayout.visibility = View.GONE
                    item.starNameText.text = "巡查"
                    item.starNameText.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    item.starNameText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity!!, R.drawable.live_channle_report_icon), null, null, null)
                    item.starNameText.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 5f))
                }else{
                    item.stateLayout.visibility = View.GONE
                    item.starNameText.text = truncateName(3,entity.name)

                    if (entity.userInfo != null && !TextUtils.isEmpty(entity.userInfo!!.lvImageUrl)) {
                        item.gradeIcon.visibility = View.VISIBLE
                        if (activity != null) {
                            Glide.with(activity!!).load(entity.userInfo!!.lvImageUrl).centerCrop().into(item.gradeIcon)
                        }
                    } else {
                        item.gradeIcon.visibility = View.GONE
                    }
                    if (adminMode) {
                        val userInfo = entity.userInfo
                        val fanLevel = userInfo?.fanLevel ?: -1
                        if (fanLevel > 0) {
                            StatLogger.logWarnWithTag("Live", "展示小等级：" + (entity.userInfo?.fanLevel ?: 0))
                            item.fansLevel.visibility = View.VISIBLE
                            item.fansLevel.text = "" + (entity.userInfo?.fanLevel ?: 0)
                        }
                    }
                }

            }
        }

        // Records each URL once, so the preview list grows as rows are bound.
        if (!imgUrls.contains(entity.imgUrl)) {
            imgUrls.add(entity.imgUrl)
        }
        item.actionText.text = Html.fromHtml("<font color='#3CACDF'><u>查看图片</u></font>")
        // Finds this row's URL in the shared list. For example, list [a, b, c] with url b opens
        // the preview at 1; when the URL is not found it opens at 0.
        item.actionText.setOnClickListener {
            val size = imgUrls.size
            var position = 0
            for (i in 0 until size) {
                if (imgUrls[i] == entity.imgUrl) {
                    position = i
                    break
                }
            }
            openImagePreview(position, imgUrls)
        }
        // Tapping the name loads that user's profile card.
        item.starNameText.setOnClickListener {
            loadUserInfo(entity.uid)
        }

    }

    /**
     * Admin-only fan level badge for text rows. Levels of 0 or below, and a missing userInfo,
     * leave it hidden, as bindTextItem hides it first.
     */
    private fun bindFanLevelText(item: ChannelRoleViewHolder, entity: LiveMsgEntity){

        if (adminMode) {
            val userInfo = entity.userInfo
            val fanLevel = userInfo?.fanLevel ?: -1
            if (fanLevel > 0) {
                StatLogger.logWarnWithTag("Live", "展示小等级：" + (entity.userInfo?.fanLevel ?: 0))
                item.fansLevel.visibility = View.VISIBLE
                item.fansLevel.text = "" + (entity.userInfo?.fanLevel ?: 0)

            }
        }
    }

    /**
     * Binds a text row. The role badge, grade icon and fan level depend on identifier as in
     * bindVoiceItem, and the message is rendered as HTML built below.
     */
    private fun bindTextItem(holder: RecyclerView.ViewHolder, entity: LiveMsgEntity) {
        val item = holder as ChannelRoleViewHolder
        item.fansLevel.visibility = View.GONE
        // 主播角色
        val builder = StringBuilder()
        if(entity.identifier==1){
            item.roleLayout.visibility = View.VISIBLE
            item.roleText.text = "主播"
            item.roleIcon.setImageResource(R.drawable.live_radio_state_anchor)
            item.roleLayout.setBackgroundResource(R.drawable.circle_indicator_red)
            item.gradeIcon.visibility = View.GONE
        }else{
            if(entity.identifier==2){
                item.roleLayout.visibility = View.VISIBLE
                item.roleText.text = "语音"
                item.roleIcon.setImageResource(R.drawable.live_radio_state_time)
                item.roleLayout.setBackgroundResource(R.drawable.live_time_state_background)
                if (entity.userInfo != null && !TextUtils.isEmpty(entity.userInfo!!.lvImageUrl)) {
                    item.gradeIcon.visibility = View.VISIBLE
                    if (activity != null) {
                        Glide.with(activity!!).load(entity.userInfo!!.lvImageUrl).centerCrop().into(item.gradeIcon)
                    }
                } else {
                    item.gradeIcon.visibility = View.GONE
                }

                bindFanLevelText(item, entity)

            }else{
                // Patrol rows get a red "巡查" prefix and icon and return early, before the name
                // prefix and the click listener below are applied.
                if (entity.identifier == 3){
                    item.roleLayout.visibility = View.GONE
                    builder.append("<font color='#FF4C4C'>" + "巡查" + "</font>&nbsp;&nbsp;")
                    builder.append(htmlText(entity.text))
                    item.channelText.text = Html.fromHtml(builder.toString())
                    item.channelText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity!!, R.drawable.live_channle_report_icon), null, null, null)
                    item.channelText.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 5f))
                    item.channelText.text = Html.fromHtml(builder.toString())
                    return
                }else{
                    item.roleLayout.visibility = View.GONE
                }

                if (entity.userInfo != null && !TextUtils.isEmpty(entity.userInfo!!.lvImageUrl)) {
                    item.gradeIcon.visibility = View.VISIBLE
                    if (activity != null) {
                        Glide.with(activity!!).load(entity.userInfo!!.lvImageUrl).centerCrop().into(item.gradeIcon)
                    }
                } else {
                    item.gradeIcon.visibility = View.GONE
                }

                bindFanLevelText(item, entity)
            }
        }
        // Clears any patrol icon a recycled holder may still carry.
        item.channelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        if (!TextUtils.isEmpty(entity.name)) {
            // The "系统消息" sender name gets a different colour from ordinary senders.
            if("系统消息".equals(entity.name)){
                builder.append("<font color='#88DAFF'>" + htmlText(entity.name) + "</font>&nbsp;&nbsp;")
            }else{
                builder.append("<font color='#FFF2A8'>" + htmlText(entity.name) + "</font>&nbsp;&nbsp;")
            }
        }

        // Name and text are encoded so characters such as < show as text and are not parsed as
        // tags by fromHtml.
        builder.append(htmlText(entity.text))
        item.channelText.text = Html.fromHtml(builder.toString())
        item.channelText.setOnClickListener {
            loadUserInfo(entity.uid)
        }

    }

    /**
     * A null value becomes the literal text "null"; otherwise, for example, "a<b" becomes
     * "a&lt;b".
     */
    private fun htmlText(value: String?): String {
        return if (value == null) "null" else TextUtils.htmlEncode(value)
    }

    /**
     * For example, maxLength 3 and "abcdef" gives "abc...", "abc" stays unchanged, and a null or
     * empty name gives "".
     */
    private fun truncateName(maxLength: Int, name: String?): String {
        if(TextUtils.isEmpty(name)){
            return  ""
        }
        var result = name!!
        if(name.length > maxLength){
            result = result.substring(0,maxLength) + "..."

        }
        return  result
    }

    private fun loadUserInfo(uid: Int) {
        // A uid of 0 stands for no user and sends no request.
        if (uid == 0) {
            return
        }
        ApiRequests.getLiveUserProfile(uid, channelId, object : ResultCallback2<LiveUserInfo2?> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, profile: LiveUserInfo2?) {
                // A reply that arrives after the activity finishes, or a null profile, is dropped;
                // otherwise the card opens with the profile's own note.
                if (activity == null || activity!!.isFinishing()) {
                    return
                }
                if (profile == null) {
                    return
                }

                showUserDialog(profile, profile.getNote())
            }

            override fun onException(exp: ApiException) {
                // Any failure shows a short network error toast.
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Passes the whole shared list and the start index to the preview screen.
     */
    private fun openImagePreview(selected: Int, imgUrls: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(activity!!, ForumPreviewActivity::class.java)
        intent.putExtra("position", selected)
        intent.putStringArrayListExtra("imgs", imgUrls)
        activity!!.startActivity(intent)
    }

    /**
     * Type 1 gets the image layout, 16 the gift layout, and 0, 3 or any unknown type the text
     * layout. Views are inflated with no parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_VOICE_MSG -> {
                val view = View.inflate(activity, R.layout.item_live_channel_img, null)
                StarStateViewHolder(view)
            }
            TYPE_NORMAL_MSG, TYPE_ASK_OTHER_MSG -> {
                val view = View.inflate(activity, R.layout.item_live_channel, null)
                ChannelRoleViewHolder(view)
            }

            TYPE_GIFT_MSG -> {
                val view = View.inflate(activity, R.layout.item_live_channel_gift, null)
                SimpleViewHolder(view)
            }

            else -> {
                val view = View.inflate(activity, R.layout.item_live_channel, null)
                ChannelRoleViewHolder(view)
            }
        }
    }

    /**
     * Updates the shared follow button of the reused card, then broadcasts the uid on
     * "com.evlarix.updateaccompany". Only a "status" of "0" has any effect. Other replies and
     * exceptions are ignored.
     */
    class FollowCallback(private val user: LiveUserInfo2, private val adapter: LiveChannelAdapter) :
        ResultCallback2<RequestPayload> {
        override fun onPreExecute() {}
        /**
         * Writes to adapter.followButton, so showUserDialog must have created the card first. The
         * broadcast carries the uid as an Int extra.
         */
        override fun onComplete(code: Int, value: RequestPayload) {
            if ("0" == value["status"]) {
                user.setFollowed(true)
                adapter.followButton!!.text = "已关注"
                adapter.followButton!!.setBackgroundResource(R.drawable.shape_round_searchview_bg)
                adapter.followButton!!.setTextColor(adapter.activity!!.resources.getColor(R.color.grey_48))

                val intent = Intent("com.evlarix.updateaccompany")
                intent.putExtra("uid", user.getUid())
                adapter.activity!!.sendBroadcast(intent)
            }
        }

        override fun onException(exp: ApiException) {}
    }

    /**
     * Mirrors FollowCallback. On status "0" it marks the user unfollowed, restores the red "+ 关注"
     * button and broadcasts the uid with follow set to false. Other replies and exceptions are
     * ignored.
     */
    class UnfollowCallback(private val user: LiveUserInfo2, private val adapter: LiveChannelAdapter) :
        ResultCallback2<RequestPayload> {
        override fun onPreExecute() {}
        override fun onComplete(code: Int, value: RequestPayload) {
            if ("0" == value["status"]) {
                user.setFollowed(false)
                adapter.followButton!!.text = "+ 关注"
                adapter.followButton!!.setBackgroundResource(R.drawable.shape_red_button)
                adapter.followButton!!.setTextColor(adapter.activity!!.resources.getColor(R.color.red))

                val intent = Intent("com.evlarix.updateaccompany")
                intent.putExtra("uid", user.getUid())
                intent.putExtra("follow", false)
                adapter.activity!!.sendBroadcast(intent)
            }
        }

        override fun onException(exp: ApiException) {}
    }

    /**
     * View type values: 0 plain text, 1 image row, 3 text row that shares the plain layout, 16
     * gift.
     */
    companion object {
        private const val TYPE_NORMAL_MSG = 0
        private const val TYPE_VOICE_MSG = 1
        private const val TYPE_ASK_OTHER_MSG = 3
        private const val TYPE_GIFT_MSG = 16
    }
}
