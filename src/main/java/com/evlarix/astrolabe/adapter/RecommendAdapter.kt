/*
 * Shows recommended profiles with an avatar, translated name and texts, a rating line, a row of
 * tag views and an optional follow button. The profile's score field acts as the user id in three
 * places. It is the key into recommendMaps, the uid in the homepage link and the value passed to
 * the click listener. setItems and setRecommendMaps each redraw the whole list. Tapping the avatar
 * or the row opens a homepage URI built from the app scheme; the chat and voice texts open URIs
 * carried in the item.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ProfileDetail
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.HashMap

class RecommendAdapter(
    private val context: Activity,
) : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {
    /**
     * Maps a user id to a status. Only a stored 0 shows the follow button; a missing id or any
     * other value hides it.
     */
    private var recommendMaps: HashMap<Int, Int> = HashMap()
    private var items = ArrayList<ProfileDetail>()
    private var referrer = ""
    private var listener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.civAvatar)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val infoView: TextView = itemView.findViewById(R.id.tvInfo)
        val followView: TextView = itemView.findViewById(R.id.tvFollow)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
        val evaluateLayout: LinearLayout = itemView.findViewById(R.id.llEvaluate)
        val chatView: TextView = itemView.findViewById(R.id.tvChat)
        val voiceView: TextView = itemView.findViewById(R.id.tvVoice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.item_recommend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        Glide.with(context)
            .load(item.avatar)
            .placeholder(R.drawable.default_avatar)
            .into(holder.avatarView)
        holder.nameView.text = LocaleUtils.translateText(item.name)
        // The rating string resource is used as a format string, with item.count as the first
        // argument and item.rank as the second.
        holder.infoView.text = String.format(
            context.resources.getString(R.string.chat_good_evaluate),
            item.count,
            item.rank
        )
        val mapStatus = recommendMaps[item.score]
        if (mapStatus != null && mapStatus == 0) {
            holder.followView.visibility = View.VISIBLE
        } else {
            holder.followView.visibility = View.GONE
        }
        holder.chatView.text = LocaleUtils.translateText(item.info.detail)
        holder.voiceView.text = LocaleUtils.translateText(item.stats.remark)
        holder.contentView.text = LocaleUtils.translateText(item.sign)
        // Recycled holders still hold tag views from their previous item, so these are cleared
        // before this item's tags are added.
        holder.evaluateLayout.removeAllViews()
        // tags must not be null or the !! throws NullPointerException; an empty list just adds no
        // tag views.
        for (index in item.tags!!.indices) {
            val inflater = LayoutInflater.from(context)
            // Inflating with a null parent means the layout params on the tag layout's root are
            // not applied.
            val view = inflater.inflate(R.layout.layout_recommend_tag_item, null)
            val avatarView = view.findViewById<CircleImageView>(R.id.civ_tag)
            val titleView = view.findViewById<TextView>(R.id.tv_tag_title)
            // Each tag's title field is used as the image source and its url field as the label
            // text; an empty title shows the default avatar instead.
            if (TextUtils.isEmpty(item.tags!![index].title)) {
                avatarView.setImageResource(R.drawable.default_avatar)
            } else {
                Glide.with(context)
                    .load(item.tags!![index].title)
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView)
            }
            titleView.text = item.tags!![index].url.let { LocaleUtils.translateText(it) }
            holder.evaluateLayout.addView(view)
        }
        holder.avatarView.setOnClickListener {
            openHomepage(item.score, referrer)
        }
        holder.itemView.setOnClickListener {
            openHomepage(item.score, referrer)
        }
        holder.chatView.setOnClickListener {
            AstroUtils.openUri(context, item.info.summary)
        }
        holder.voiceView.setOnClickListener {
            AstroUtils.openUri(context, item.stats.keyword)
        }
        holder.followView.setOnClickListener {
            // With no listener set, tapping follow does nothing; the button does not hide itself
            // until recommendMaps is replaced.
            listener?.onItemClick(item.score)
        }
    }

    private fun openHomepage(uid: Int, r: String) {
        val info = HashMap<String, Any>()
        info["uid"] = uid.toString()
        info["r"] = r
        val encodedInfo = AstroUtils.encodeMap(info)
        AstroUtils.openUri(context, context.resources.getString(R.string.appScheme) + "://homepage?intent=" + encodedInfo)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Triggers a full redraw so the follow buttons match the new statuses.
     */
    fun setRecommendMaps(recommendMaps: HashMap<Int, Int>) {
        this.recommendMaps = recommendMaps
        notifyDataSetChanged()
    }

    /**
     * A null list throws at the !!. The entries are copied into the adapter's own list, so later
     * changes to the passed list do not show up here.
     */
    fun setItems(list: List<ProfileDetail>?) {
        items.clear()
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(userId: Int)
    }
}
