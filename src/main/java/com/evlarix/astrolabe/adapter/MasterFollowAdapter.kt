/*
 * Shows at most five followed users from the list passed in, each with an avatar, a translated
 * nickname and an action label. Binding sets margins by position so the outer rows get wider
 * edges. When the list holds more than five users, the last shown row gets a control that opens
 * AccompanyFollowActivity. The from value is read when a tap happens and passed as the referrer on
 * every link and activity start.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AccompanyFollowActivity
import com.evlarix.astrolabe.entity.AccompanyChatEntity
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import java.util.ArrayList
import java.util.HashMap

class MasterFollowAdapter(private val context: Activity, private val items: ArrayList<AccompanyChatEntity>) :
    RecyclerView.Adapter<MasterFollowAdapter.MasterFollowHolder>() {
    private val maxShown = 5
    var from = ""

    override fun onBindViewHolder(holder: MasterFollowHolder, position: Int) {
        val layoutParams = holder.layout.layoutParams as LinearLayout.LayoutParams
        // Hidden first because holders are reused; only the last row can turn it back on.
        holder.more.visibility = View.GONE
        // Margins in dp: the first row gets left 25; the last row gets left 10 and right 25; the
        // others get left 10. A single-row list takes the first branch, so it gets no right margin
        // and no more control.
        if (position == 0) {
            layoutParams.leftMargin = holder.itemView.context.dip(25)
        } else if (position == itemCount - 1) {
            layoutParams.leftMargin = holder.itemView.context.dip(10)
            layoutParams.rightMargin = holder.itemView.context.dip(25)
            // With 8 users itemCount is 5, so row 4 is last and, since 8 > 5, shows the more
            // control; with exactly 5 users it stays hidden.
            if (items.size > maxShown) {
                holder.more.visibility = View.VISIBLE
                holder.more.setOnClickListener {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, AccompanyFollowActivity::class.java, arrayOf("r" to from))
                }
            } else {
                holder.more.visibility = View.GONE
            }
        } else {
            layoutParams.leftMargin = holder.itemView.context.dip(10)
        }
        holder.layout.layoutParams = layoutParams

        val chatEntity = items[position]
        holder.nickname.text = LocaleUtils.translateText(chatEntity.nickname.toString())
        Glide.with(context).load(chatEntity.avatar.toString()).centerCrop().into(holder.avatar)
        // An empty uri picks the first literal, a uri containing "liveroom" the second, and any
        // other uri the third, each run through translateText.
        when {
            TextUtils.isEmpty(chatEntity.uri) -> holder.action.text = LocaleUtils.translateText("私聊")
            chatEntity.uri.contains("liveroom") -> holder.action.text = LocaleUtils.translateText("畅聊中")
            else -> holder.action.text = LocaleUtils.translateText("语音")
        }

        holder.avatar.setOnClickListener {
            val map = HashMap<String, Any>()
            map["uid"] = chatEntity.uid.toString()
            map["r"] = from
            AstroUtils.openUri(context,context.resources.getString(R.string.openapp_scheme)
                + "://homepage?intent=" + AstroUtils.encodeMap(map))
        }
        // A tap with an empty uri does nothing; otherwise from is appended to the uri as the
        // referrer.
        holder.action.setOnClickListener {
            if (chatEntity.uri.isNotEmpty())
                AstroUtils.openUri(context, AstroUtils.appendReferrer(chatEntity.uri, from))
        }

    }

    /**
     * Equals min(items.size, maxShown): 3 users give 3 rows, and 12 give 5.
     */
    override fun getItemCount(): Int {
        return if (items.size <= maxShown) {
            items.size
        } else {
            maxShown
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterFollowHolder {
        val view = View.inflate(context, R.layout.item_master_follow, null)
        return MasterFollowHolder(view)
    }

    inner class MasterFollowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.layout)
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val nickname: TextView = itemView.findViewById(R.id.nickname)
        val action: TextView = itemView.findViewById(R.id.action)
        val more: TextView = itemView.findViewById(R.id.go_more)

    }
}
