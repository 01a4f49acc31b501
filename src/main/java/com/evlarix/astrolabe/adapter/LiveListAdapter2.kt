/*
 * Shows recommended live rooms with the recommend_live_item layout, each with a cover, small icon,
 * avatar, title, nickname, status tag and certification label. addItems appends and replaceItems
 * swaps the list; both ignore an empty list and redraw every row. Binding and clicks need a
 * non-null activity: without one, no image is loaded and taps open nothing.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.LiveListEntity1.RecommendChatEntity
import com.evlarix.astrolabe.utils.AstroUtils
import java.util.ArrayList

class LiveListAdapter2(private val activity: Activity?, private val from: String) :
    RecyclerView.Adapter<LiveListAdapter2.LiveListHolder>() {

    private var items = mutableListOf<RecommendChatEntity>()

    private var channel = ""

    /**
     * Null or empty data is ignored, so nothing is appended and no redraw happens.
     */
    fun addItems(data: ArrayList<RecommendChatEntity>) {
        if (!data.isNullOrEmpty()) {
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: LiveListHolder, position: Int) {
        val chatEntity = items[position]
        // The cover falls back to the avatar when live_cover is null or empty.
        if (chatEntity.live_cover == null || chatEntity.live_cover!!.isEmpty()) {
            activity?.let { Glide.with(activity).load(chatEntity.avatar).centerCrop().into(holder.cover) }
        } else {
            activity?.let { Glide.with(activity).load(chatEntity.live_cover).centerCrop().into(holder.cover) }
        }

        activity?.let { Glide.with(activity).load(chatEntity.live_short_icon).centerCrop().into(holder.avatar) }
        holder.title.text = chatEntity.title
        holder.nickname.text = chatEntity.nickname
        // The tag shows only when status is exactly 1.
        holder.tag.visibility = if (chatEntity.status == 1) View.VISIBLE else View.GONE
        activity?.let { Glide.with(activity).load(chatEntity.avatar).centerCrop().into(holder.liveIcon) }
        // Hidden first because holders are reused; any certification whose name equals the literal
        // turns it back on, and a null list keeps it hidden.
        holder.certText.visibility = View.GONE
        chatEntity.certification?.let {
            it.forEach { certification ->
                if ("星盘" == certification.name) {
                    holder.certText.visibility = View.VISIBLE
                }
            }
        }
        holder.itemView.setOnClickListener {
            activity?.let { it1 ->
                AstroUtils.openUri(it1, chatEntity.live_uri)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveListHolder {
        return LiveListHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recommend_live_item, parent, false)
        )
    }

    /**
     * An empty list keeps the current rows on screen instead of clearing them.
     */
    fun replaceItems(data: List<RecommendChatEntity>) {
        if (!data.isNullOrEmpty()) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setChannel(from: String) {
        channel = from
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class LiveListHolder(item: View) : RecyclerView.ViewHolder(item) {
        val cover: ImageView = item.findViewById(R.id.cover)
        val avatar: ImageView = item.findViewById(R.id.avatar)
        val title: TextView = item.findViewById(R.id.title)
        val nickname: TextView = item.findViewById(R.id.nickname)
        val tag: TextView = item.findViewById(R.id.tag)
        val liveIcon: ImageView = item.findViewById(R.id.live_icon)
        val certText: TextView = item.findViewById(R.id.cert_text)
    }
}
