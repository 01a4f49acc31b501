/*
 * Lists hottest entries, each row showing the entry title and its owner's signature, avatar,
 * nickname and total chat time. setHottestEntities replaces the list and redraws every row, and
 * onBindViewHolder fills a row from the entry at its position. Each bind also sets two click
 * handlers. The chat button opens the owner's uri, and the whole row goes to HomepageActivity or
 * to the entry's own uri depending on SettingsStore.isAuditingStatus().
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.entity.HottestEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils

import de.hdodenhof.circleimageview.CircleImageView

class HomeAnswerAdapter(val activity: Activity) : RecyclerView.Adapter<HomeAnswerAdapter.AnswerViewHolder>() {
    private var hottestEntities: ArrayList<HottestEntity> = ArrayList()
    var query = ""
    fun setHottestEntities(hottestEntityList: ArrayList<HottestEntity>) {
        this.hottestEntities = hottestEntityList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val hottestEntity = hottestEntities[position]
        holder.title.text = LocaleUtils.convertByPreference(hottestEntity.title)
        holder.desc.text = LocaleUtils.convertByPreference(hottestEntity.owner.signature)
        // Glide loads the owner's avatar into the circular image view and shows the given error
        // resource if loading fails.
        Glide.with(activity).load(hottestEntity.owner.avatar).error(2131230826).into(holder.avatar)
        holder.name.text = LocaleUtils.convertByPreference(hottestEntity.owner.nickname)
        holder.serviceTime.text = LocaleUtils.convertByPreference("${hottestEntity.owner.total_chat_time}" + "")
        // The chat button is hidden when the owner has no uri. Its click handler is still set
        // below but can't be tapped while the button is gone.
        if (hottestEntity.owner.uri.isEmpty()) {
            holder.chatButton.visibility = View.GONE
        } else {
            holder.chatButton.visibility = View.VISIBLE
        }
        // Listeners are set again on every bind, so a recycled holder acts on the entry now at its
        // position and not the one it showed before.
        holder.chatButton.setOnClickListener{
            AppUtils.openUri(activity, hottestEntity.owner.uri)
        }

        holder.itemView.setOnClickListener {
            // When the auditing status is off, the row opens HomepageActivity with the owner's id
            // under the "uid" extra. When it is on, the row opens the entry's uri instead.
            if (!SettingsStore.isAuditingStatus()) {
                val intent = Intent(activity, HomepageActivity::class.java)
                intent.putExtra("uid", hottestEntity!!.owner.id)
                activity.startActivity(intent)
            } else {
                AppUtils.openUri(activity, hottestEntity.uri)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        // Inflates with the adapter's activity rather than the parent's context. attachToRoot is
        // false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_home_answer_question, parent, false)
        return AnswerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return hottestEntities.size
    }

    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title:TextView = itemView.findViewById(R.id.tv_title)
        val desc:TextView = itemView.findViewById(R.id.tv_desc)
        val avatar: CircleImageView = itemView.findViewById(R.id.civ_answer_avatar)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val serviceTime:TextView = itemView.findViewById(R.id.tv_service_time)
        var chatButton: TextView = itemView.findViewById(R.id.tv_chat)

    }
}
