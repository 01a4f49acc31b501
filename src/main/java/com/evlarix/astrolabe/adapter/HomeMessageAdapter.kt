package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.NewImChatActivity
import com.evlarix.astrolabe.activity.SysMsgActivity
import com.evlarix.astrolabe.entity.HomeMessageBean
import com.evlarix.astrolabe.utils.AvatarLoader
import com.evlarix.astrolabe.utils.RelativeDateFormatter
import com.evlarix.astrolabe.utils.UserInfoHelper
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment
import com.evlarix.astrolabe.utils.uikit.attachment.CustomAttachment
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows one of two lists: recentContacts when mode is 1, homeMessages for any other mode, null
 * included. The list not selected by mode is ignored.
 */
class HomeMessageAdapter(
    private val mContext: Context, private val mode: Int?
) :
    RecyclerView.Adapter<HomeMessageAdapter.MessageViewHolder>() {
    /**
     * Assigning a new list rebinds every row. Changing the current list in place sends no
     * notification.
     */
    @SuppressLint("NotifyDataSetChanged")
    var recentContacts: ArrayList<RecentContact>? = null
        set(recentContacts) {
            field = recentContacts
            notifyDataSetChanged()
        }

    @SuppressLint("NotifyDataSetChanged")
    var homeMessages: ArrayList<HomeMessageBean>? = null
        set(homeMessages) {
            field = homeMessages
            notifyDataSetChanged()
        }

    private var onItemLongClickListener: ItemLongClickListener? = null
    val serviceMessageKey = "serviceMessage"
    val systemMessageKey = "systemMessage"

    // 标识符 标记消息来源
    var source = ""

    fun setOnItemLongClickListener(onItemLongClickListener: ItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    fun getPreviewText(recent: RecentContact?): String {
        val content: String
        if (recent == null) {
            return ""
        }
        // Every custom attachment must be a CustomAttachment, and one typed "astro" an
        // AstroAttachment, or the casts throw. Unknown types fall back to the contact's plain
        // content.
        if (recent.msgType === MsgTypeEnum.custom) {
            if (recent.attachment == null) {
                return ""
            }
            val attachment = recent.attachment as CustomAttachment
            content =
                when (attachment.type) {
                    "image" -> "[图片消息]"
                    "astro" -> {
                        val astroAttachment = recent.attachment as AstroAttachment
                        if (astroAttachment.custom_astro != null) {
                            astroAttachment.custom_astro.title
                        } else ""
                    }

                    "invite_chat" -> "[邀请你通话]"
                    "card" -> "名片"
                    "href" -> "[客服消息]"
                    else -> recent.content
                }
        } else {
            content = recent.content
        }
        return content
    }

    override fun getItemCount(): Int {
        return if (mode != null && mode == 1) {
            recentContacts?.size ?: 0
        } else {
            homeMessages?.size ?: 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.home_message_chat_item, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val itemView = holder.itemView
        if (mode != null && mode == 1) {
            // Safe to index because position comes from getItemCount, which counts this same list
            // in mode 1.
            val recent = if (recentContacts != null) recentContacts!![position] else null
            val accIds = ArrayList<String>()
            recent?.contactId?.let { accIds.add(it) }

            val accountId = if (recent != null) recent.contactId else ""
            with(AvatarLoader) { holder.photoView.loadAvatar(accountId ?: "") }
            // The name is filled in by a callback, so until it runs the row shows whatever name
            // the view last held.
            recent?.contactId?.let { contactId ->
                UserInfoHelper.instance.loadUserInfo(contactId) { userInfo: NimUserInfo ->
                    holder.nameView.text = userInfo.name
                }
            }
            holder.contentView.text = getPreviewText(recent)
            holder.timeView.text = recent?.time?.let {
                RelativeDateFormatter.formatRelativeTime(it, false)
            }
            // The badge hides only for a known contact with zero unread. A null entry leaves it
            // visible with empty text.
            val isHide = recent != null && recent.unreadCount == 0
            if (isHide) {
                holder.countView.visibility = View.GONE
            } else {
                holder.countView.visibility = View.VISIBLE
                holder.countView.text = recent?.unreadCount?.toString()
            }
            // Any nonzero tag shows the sticky icon. For a null entry the icon keeps its previous
            // visibility.
            if (recent != null) {
                if (recent.tag == 0L) {
                    holder.stickyView.visibility = View.GONE
                } else {
                    holder.stickyView.visibility = View.VISIBLE
                }
            }
            itemView.setOnClickListener { view ->
                recent?.contactId?.let { sessionId ->
                    NewImChatActivity.startChat(view.context, sessionId, recent, this.source)
                }
            }
            // Returning true consumes the long press, so no click follows it. The listener is only
            // called for a non-null contact.
            itemView.setOnLongClickListener {
                recent?.let {
                    onItemLongClickListener?.onItemLongClick(it, position)
                }
                true
            }
        } else {
            val homeMessage = if (homeMessages != null) homeMessages!![position] else null
            val type = homeMessage?.messageType
            // Any other messageType leaves the photo and click listener as the recycled view last
            // had them.
            if (type == serviceMessageKey) {
                holder.photoView.setImageResource(R.drawable.im_message_customer)
                itemView.setOnClickListener { view ->
                    homeMessage?.messageSessionId?.let { sessionId ->
                        NewImChatActivity.startService(view.context, sessionId, source)
                    }
                }
            } else if (type == systemMessageKey) {
                holder.photoView.setImageResource(R.drawable.ic_sysmessage)
                itemView.setOnClickListener {
                    val intent = Intent()
                    intent.setClass(itemView.context, SysMsgActivity::class.java)
                    itemView.context.startActivity(intent)
                }
            }
            holder.nameView.text = homeMessage?.messageName
            holder.contentView.text = homeMessage?.messageContent
            val messageTime = homeMessage?.messageTime
            holder.timeView.text =
                if (homeMessage != null && messageTime != null) {
                    RelativeDateFormatter.formatRelativeTime(messageTime.toLong(), false)
                } else null
            // Same rule as the recent list: only an entry with zero unread hides the badge.
            val isHide = homeMessage != null && homeMessage.messageUnCount == 0
            if (isHide) {
                holder.countView.visibility = View.GONE
            } else {
                holder.countView.visibility = View.VISIBLE
                holder.countView.text = homeMessage?.messageUnCount?.toString()
            }
            // The chat view appears only on the first row.
            if (position == 0) {
                holder.chatView.visibility = View.VISIBLE
            } else {
                holder.chatView.visibility = View.GONE
            }
        }
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: CircleImageView = itemView.findViewById(R.id.home_message_chat_item_photo)
        val nameView: TextView = itemView.findViewById(R.id.home_message_chat_item_name)
        val contentView: TextView = itemView.findViewById(R.id.home_message_chat_item_content)
        val timeView: TextView = itemView.findViewById(R.id.home_message_chat_item_time)
        val countView: TextView = itemView.findViewById(R.id.home_message_chat_item_count)
        val chatView: View = itemView.findViewById(R.id.home_message_chat_view)
        val stickyView: ImageView = itemView.findViewById(R.id.home_message_chat_item_sticky)
    }

    /**
     * In mode 1 this receives the contact and its adapter position when a row is long pressed.
     */
    interface ItemLongClickListener {
        fun onItemLongClick(recentContact: RecentContact, position: Int)
    }
}
