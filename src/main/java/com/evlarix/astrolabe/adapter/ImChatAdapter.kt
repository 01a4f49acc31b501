/*
 * Renders a chat conversation in a RecyclerView from a list of NewImChatBean entries, each
 * wrapping an IMMessage. getItemViewType splits received messages from sent ones, and each split
 * gets its own layout. onBindViewHolder clears the row's content container and passes the message
 * type to a bind helper that builds a fresh bubble view. It then decides whether to show the row's
 * time from the gap to the previous message. Custom attachments branch on a type string; the
 * profile card loads over the network and uses a hidden marker view to drop responses that arrive
 * after the row was rebound. The anonymous, uid and profile-link settings are read at bind or tap
 * time, so changing them affects only rows bound or tapped afterwards.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.ProfileParser
import com.evlarix.astrolabe.entity.NewImChatBean
import com.evlarix.astrolabe.entity.ProfileEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.AvatarLoader
import com.evlarix.astrolabe.utils.RelativeDateFormatter
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment
import com.evlarix.astrolabe.utils.uikit.attachment.CustomAttachment
import com.evlarix.astrolabe.utils.uikit.attachment.HrefAttachment
import com.evlarix.astrolabe.utils.uikit.attachment.InviteChatAttachment
import com.evlarix.astrolabe.utils.uikit.attachment.MyCustomAttachment
import com.evlarix.astrolabe.view.ImChatAstroView
import com.evlarix.astrolabe.view.ImChatImageView
import com.evlarix.astrolabe.view.ImInviteChatView
import com.evlarix.astrolabe.view.NewImChatCardView
import com.evlarix.astrolabe.view.NewImChatHrefView
import com.evlarix.astrolabe.view.NewImChatImageView
import com.evlarix.astrolabe.view.NewImChatTextView
import com.evlarix.astrolabe.view.NewImChatTipView
import com.evlarix.astrolabe.view.NewImChatView
import com.evlarix.astrolabe.view.NewImChatVoiceView

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The activity inflates the row layouts, serves as the context for every bubble view built during
 * binding, and is the base for the homepage link.
 */
class ImChatAdapter(private val activity: AppCompatActivity) : RecyclerView.Adapter<ImChatAdapter.ChatViewHolder>() {

    private var clickListener: ClickListener? = null
    private var voiceClickListener: VoiceClickListener? = null
    /**
     * Stays null until setUid is called; it is read only when the other party's avatar is tapped
     * with profile links enabled, and its string form goes into the homepage link.
     */
    private var uid: Int? = null

    /** Whether tapping the avatar opens the profile page. */
    private var profileLinkEnabled: Boolean = false

    /**
     * Outside code can read and change the list's contents but cannot replace the list; a null
     * list counts as zero items.
     */
    var messages: MutableList<NewImChatBean>? = ArrayList()
        private set

    /**
     * Holds the time label of the holder currently being bound, so it is meaningful only during
     * one onBindViewHolder call and is overwritten by the next.
     */
    private var timeView: TextView? = null
    /**
     * Five minutes in milliseconds (5 × 60 × 1000); a gap strictly larger than this shows the time
     * label.
     */
    private val timeGapMillis: Long = 300000
    /** Shows the anonymous avatar and disables the avatar click. */
    private var anonymous: Boolean = false

    fun setClickListener(click: ClickListener) {
        clickListener = click
    }

    fun setVoiceClickListener(click: VoiceClickListener) {
        voiceClickListener = click
    }

    fun setUid(uid: Int) {
        this.uid = uid
    }

    fun setProfileLinkEnabled(profileLinkEnabled: Boolean) {
        this.profileLinkEnabled = profileLinkEnabled
    }

    /**
     * Read at bind time to pick the avatar image, and again at tap time to ignore avatar clicks on
     * received messages.
     */
    fun setAnonymous(anonymous: Boolean) {
        this.anonymous = anonymous
    }

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    /**
     * A received message maps to OTHER_MESSAGE; a null list, a null entry or a false flag all map
     * to SELF_MESSAGE.
     */
    override fun getItemViewType(position: Int): Int {
        val isReceivedMessage = messages?.get(position)?.isReceivedMessage() ?: false
        return if (isReceivedMessage) OTHER_MESSAGE else SELF_MESSAGE
    }

    /**
     * Does not notify the adapter, so the caller must call a notify method for the new row to
     * appear.
     */
    fun addMessage(msg: NewImChatBean) {
        messages?.add(msg)
    }

    /**
     * findViewById returns null for any id the inflated layout lacks, which is why every field of
     * the shared holder is nullable and is read with !! or ?. depending on the branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val viewHolder: ChatViewHolder = if (viewType == OTHER_MESSAGE) {
            OtherViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_other, parent, false))
        } else {
            SelfViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_self, parent, false))
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // An entry without a message returns early, so a recycled row keeps whatever the previous
        // binding left in it.
        val msg = messages?.get(position)?.message ?: return

        when (holder.itemViewType) {
            OTHER_MESSAGE -> {
                // When not anonymous and fromAccount is null, the avatar is left untouched and a
                // recycled row keeps its old image.
                if (anonymous) {
                    holder.otherPhoto!!.setImageResource(R.mipmap.anonymou)
                } else if (msg.fromAccount != null) {
                    with(AvatarLoader) { holder.otherPhoto!!.loadAvatar(msg.fromAccount) }
                }
                // Set before the type dispatch; the unsupported-type branches return before the
                // time block uses it, so their time label keeps its previous state.
                timeView = holder.otherTime

                // Recycled holders still hold the bubbles from earlier binds, and every helper
                // adds a new child, so skipping this would stack old and new bubbles.
                holder.otherContent!!.removeAllViews()

                when (msg.msgType) {
                    MsgTypeEnum.text -> {
                        bindText(
                            holder.otherContent!!,
                            holder.otherPhoto,
                            holder.tipContainer,
                            msg.content,
                            position,
                            isLocal = false,
                            isSelf = false
                        )
                    }
                    MsgTypeEnum.image -> {
                        bindImage(
                            holder.otherContent!!,
                            holder.otherPhoto,
                            holder.tipContainer,
                            position,
                            msg,
                            isSelf = false
                        )
                    }
                    MsgTypeEnum.audio -> {
                        bindVoice(
                            holder.otherContent!!,
                            holder.otherPhoto,
                            holder.tipContainer,
                            position,
                            msg,
                            isSelf = false
                        )
                    }
                    // A tip hides the avatar and content area and shows the centered tip container
                    // instead; bindTip does not use isSelf.
                    MsgTypeEnum.tip -> {
                        bindTip(
                            holder.otherPhoto,
                            holder.otherContent,
                            holder.tipContainer,
                            msg.content,
                            isSelf = false,
                            showCenter = true
                        )
                    }
                    MsgTypeEnum.custom -> {
                        bindCustomAttachment(
                            holder.otherContent!!,
                            holder.otherPhoto,
                            holder.tipContainer,
                            msg.attachment,
                            isSelf = false
                        )
                    }
                    else -> {
                        // An unsupported type leaves the content area empty and skips both the
                        // avatar click setup and the time label.
                        return
                    }
                }
                // The listener is replaced on every bind and reads anonymous and
                // profileLinkEnabled when tapped, not when bound.
                holder.otherPhoto?.setOnClickListener {
                    if (anonymous) return@setOnClickListener
                    if (profileLinkEnabled) {
                        // The map holds only the stored uid as a string; AstroUtils.encodeMap
                        // turns it into the intent parameter of a link whose scheme is the
                        // app_name string.
                        val infoMap = HashMap<String, Any?>()
                        infoMap["uid"] = uid.toString()
                        val imChatInfoJson = AstroUtils.encodeMap(infoMap)
                        // Casts the item view's context to Activity, so the row must be inflated
                        // from an activity context, which the adapter's own activity provides.
                        AstroUtils.openUri(holder.itemView.context as Activity, holder.itemView.context.getString(R.string.app_name) + "://homepage?intent=" + imChatInfoJson)
                    } else {
                        clickListener?.onClick()
                    }
                }
            }
            // Sent messages ignore the anonymous flag and get no avatar click listener.
            SELF_MESSAGE -> {
                if (msg.fromAccount != null) {
                    holder.selfPhoto?.let {
                        with(AvatarLoader) { it.loadAvatar(msg.fromAccount) }
                    }
                }
                timeView = holder.selfTime

                // Same reason as for the received branch: the recycled content container must be
                // emptied before a new bubble is added.
                holder.selfContent!!.removeAllViews()

                when (msg.msgType) {
                    MsgTypeEnum.text -> {
                        bindText(
                            holder.selfContent!!,
                            holder.selfPhoto,
                            holder.tipContainer,
                            msg.content,
                            position,
                            isLocal = false,
                            isSelf = true
                        )
                    }
                    MsgTypeEnum.image -> {
                        bindImage(
                            holder.selfContent!!,
                            holder.selfPhoto,
                            holder.tipContainer,
                            position,
                            msg,
                            isSelf = true
                        )
                    }
                    MsgTypeEnum.audio -> {
                        bindVoice(
                            holder.selfContent!!,
                            holder.selfPhoto,
                            holder.tipContainer,
                            position,
                            msg,
                            isSelf = true
                        )
                    }
                    MsgTypeEnum.tip -> {
                        bindTip(
                            holder.selfPhoto,
                            holder.selfContent,
                            holder.tipContainer,
                            msg.content,
                            isSelf = true,
                            showCenter = true
                        )
                    }
                    MsgTypeEnum.custom -> {
                        bindCustomAttachment(
                            holder.selfContent!!,
                            holder.selfPhoto,
                            holder.tipContainer,
                            msg.attachment,
                            isSelf = true
                        )
                    }
                    else -> {
                        return
                    }
                }
            }
            else -> {
                return
            }
        }

        // Position 0, or a row after an entry without a message, always shows its time. Example:
        // a gap from 10:00:00 to 10:05:01 is 301000 ms, which is above 300000, so the time is
        // shown. A gap of exactly five minutes keeps it hidden.
        timeView?.visibility = View.VISIBLE
        timeView?.text = RelativeDateFormatter.formatRelativeTime(msg.time, false)
        if (position != 0 && messages?.get(position - 1) != null) {
            val formerMsg = messages?.get(position - 1)?.message
            if (formerMsg != null) {
                val formerTime = formerMsg.time
                val currentTime = msg.time
                if (currentTime - formerTime > timeGapMillis) {
                    timeView?.visibility = View.VISIBLE
                    timeView?.text = RelativeDateFormatter.formatRelativeTime(currentTime, false)
                } else {
                    // GONE rather than INVISIBLE, so grouped messages take no space for the label.
                    timeView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Gives the bubble a full-width, wrap-height row and pushes its content to the end for sent
     * messages and the start for received ones, replacing any layout params the view already had.
     */
    private fun alignBubble(view: LinearLayout, isSelf: Boolean) {
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        view.gravity = if (isSelf) android.view.Gravity.END else android.view.Gravity.START
    }

    /**
     * Same full-width row as alignBubble but centered, used for tip messages, which belong to
     * neither side.
     */
    private fun setCenteredLayout(view: LinearLayout) {
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        view.gravity = android.view.Gravity.CENTER_HORIZONTAL
    }

    private fun bindText(
        contentView: ViewGroup, photo: View?, tipContainer: ViewGroup?, content: String?,
        position: Int, isLocal: Boolean, isSelf: Boolean
    ) {
        // A recycled row may last have shown a tip, so the content area and avatar are made
        // visible again and the tip container hidden; the image, voice and custom helpers repeat
        // this reset.
        contentView.visibility = View.VISIBLE
        photo?.visibility = View.VISIBLE
        tipContainer?.visibility = View.GONE
        val imChatTextView = NewImChatTextView(activity, position)
        alignBubble(imChatTextView, isSelf)
        imChatTextView.bind(isSelf, isLocal, content)
        contentView.addView(imChatTextView)
    }

    private fun bindImage(
        contentView: ViewGroup, photo: View?, tipContainer: ViewGroup?, position: Int,
        msg: IMMessage, isSelf: Boolean
    ) {
        contentView.visibility = View.VISIBLE
        photo?.visibility = View.VISIBLE
        tipContainer?.visibility = View.GONE
        val imChatImageView = NewImChatImageView(activity, position)
        alignBubble(imChatImageView, isSelf)
        imChatImageView.bind(msg, isSelf)
        contentView.addView(imChatImageView)
    }

    private fun bindVoice(
        contentView: ViewGroup, photo: View?, tipContainer: ViewGroup?, position: Int,
        msg: IMMessage, isSelf: Boolean
    ) {
        contentView.visibility = View.VISIBLE
        photo?.visibility = View.VISIBLE
        tipContainer?.visibility = View.GONE
        val view = NewImChatVoiceView(activity, position)
        alignBubble(view, isSelf)
        view.bindMessage(msg, isSelf)
        contentView.addView(view)
        // The click hands both the bubble view and its message to the listener; with no listener
        // set, taps do nothing.
        view.setOnClickListener {
            voiceClickListener?.onVoiceClick(view, msg)
        }
    }

    private fun bindTip(
        photo: View?, contentView: ViewGroup?, tipContainer: ViewGroup?,
        content: String?, isSelf: Boolean, showCenter: Boolean
    ) {
        photo?.visibility = View.GONE
        contentView?.visibility = View.GONE
        tipContainer?.visibility = View.VISIBLE

        val view = NewImChatTipView(activity)
        setCenteredLayout(view)
        view.bind(content)
        // onBindViewHolder clears only the content containers, so the tip container is emptied
        // here before its single tip view is added.
        tipContainer?.removeAllViews()
        tipContainer?.addView(view)
    }

    /**
     * The content area is made visible before any cast, so a failure inside the try leaves a
     * visible but empty bubble area.
     */
    private fun bindCustomAttachment(
        contentView: ViewGroup, photo: View?, tipContainer: ViewGroup?,
        attachment: MsgAttachment?, isSelf: Boolean
    ) {
        contentView.visibility = View.VISIBLE
        photo?.visibility = View.VISIBLE
        tipContainer?.visibility = View.GONE

        try {
            // A null attachment or one that is not a CustomAttachment throws here; the same holds
            // when the class behind a type string does not match its cast below. Any of these ends
            // in the catch with nothing added, and an unknown type string also adds nothing.
            val customAttachment = attachment as CustomAttachment
            when (customAttachment.type) {
                "card" -> {
                    // Only the uid is read here; the card itself appears later, when
                    // addProfileCard's request completes.
                    val cardUid = (customAttachment as MyCustomAttachment).uid
                    addProfileCard(cardUid, contentView, isSelf)
                }
                "chat" -> {
                    val myCustomAttachment = customAttachment as MyCustomAttachment
                    val imChatView = NewImChatView(activity)
                    alignBubble(imChatView, isSelf)
                    imChatView.bind(
                        isSelf, myCustomAttachment.title, myCustomAttachment.expire_time,
                        myCustomAttachment.uri
                    )
                    contentView.addView(imChatView)
                }
                "invite_chat" -> {
                    val inviteAttachment = customAttachment as InviteChatAttachment
                    val view = ImInviteChatView(activity)
                    alignBubble(view, false)
                    view.bind(inviteAttachment)
                    contentView.addView(view)
                }
                "astro" -> {
                    val astroAttachment = customAttachment as AstroAttachment
                    val imChatAstroView = ImChatAstroView(activity)
                    alignBubble(imChatAstroView, isSelf)
                    imChatAstroView.bind(isSelf, astroAttachment.getCustom_astro())
                    contentView.addView(imChatAstroView)
                }
                "href" -> {
                    val hrefAttachment = customAttachment as HrefAttachment
                    val hrefView = NewImChatHrefView(activity)
                    alignBubble(hrefView, isSelf)
                    val customMsg = hrefAttachment.customMsg
                    // A null customMsg still adds the href view, just without binding it.
                    if (customMsg != null) {
                        hrefView.bind(isSelf, customMsg)
                    }
                    contentView.addView(hrefView)
                }
                "image" -> {
                    val imageAttachment = customAttachment as MyCustomAttachment
                    val imageView = ImChatImageView(activity)
                    alignBubble(imageView, isSelf)
                    imageView.bind(isSelf, imageAttachment.src, imageAttachment.uri, imageAttachment.uid)
                    contentView.addView(imageView)
                }
            }
        } catch (e: Exception) {
            // Ignore binding errors
        }
    }

    /**
     * Loads the profile over the network and adds the card only when the response arrives. A
     * failure or a null parse shows nothing, so the bubble stays empty.
     */
    private fun addProfileCard(uid: Int, contentView: ViewGroup, isSelf: Boolean) {
        // A hidden marker ties the response to this binding; a rebind removes it.
        val marker = View(activity)
        // GONE keeps the marker from taking space while it stays in the container next to the
        // card.
        marker.visibility = View.GONE
        contentView.addView(marker)
        // A new ServiceHolder is created per card; the request runs on the io scheduler and
        // results are delivered on the main thread because they touch views.
        ServiceHolder().service.getForumProfile(uid.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onComplete() {
                }

                override fun onSuccess(jsonObject: JsonObject) {
                    // Compared by identity: if the row was rebound, say recycled for position 7
                    // before the position 3 response arrived, removeAllViews detached the marker,
                    // its parent is no longer this container, and the late card is discarded.
                    if (marker.parent !== contentView) {
                        return
                    }
                    var profileEntity: ProfileEntity? = null
                    try {
                        profileEntity = ProfileParser().parseProfile(jsonObject.toString())
                    } catch (e: JSONException) {
                        // A parse error is wrapped and rethrown from the success callback, unlike
                        // network errors, which onFailure ignores.
                        throw RuntimeException(e)
                    }

                    if (profileEntity == null) {
                        return
                    }

                    val cardView = NewImChatCardView(activity)
                    cardView.bind(isSelf, profileEntity)
                    alignBubble(cardView, isSelf)
                    // The card is added after the marker, so the container ends up holding the
                    // hidden marker followed by the card.
                    contentView.addView(cardView)
                }

                override fun onFailure(e: ApiException) {
                }
            })
    }

    /**
     * Invoked when a received message's avatar is tapped while profile links are disabled and the
     * adapter is not anonymous.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Invoked on each tap of a voice bubble, with the tapped view and its message.
     */
    interface VoiceClickListener {
        fun onVoiceClick(view: NewImChatVoiceView, data: IMMessage)
    }

    /**
     * Looks up every id from both layouts in one class, so one holder type serves both view types
     * and the unused side's fields are null.
     */
    open class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selfPhoto: CircleImageView? = itemView.findViewById(R.id.chat_self_photo)
        val selfTime: TextView? = itemView.findViewById(R.id.chat_self_time)
        val selfContent: ConstraintLayout? = itemView.findViewById(R.id.chat_self_content)

        val otherPhoto: CircleImageView? = itemView.findViewById(R.id.chat_other_photo)
        val otherTime: TextView? = itemView.findViewById(R.id.chat_other_time)
        val otherContent: ConstraintLayout? = itemView.findViewById(R.id.chat_other_content)

        val tipContainer: ConstraintLayout? = itemView.findViewById(R.id.chat_tip_container)
    }

    /**
     * Adds nothing to ChatViewHolder; the binding branches on itemViewType, not on the holder's
     * class.
     */
    class SelfViewHolder(view: View) : ChatViewHolder(view)

    class OtherViewHolder(view: View) : ChatViewHolder(view)

    companion object {
        /**
         * getItemViewType returns only these two values, so the else branch in onBindViewHolder is
         * not reached through it.
         */
        const val OTHER_MESSAGE = 1
        const val SELF_MESSAGE = 2
    }
}
