/*
 * Shows consultant cards from an internal list of UserBean that setUsers fills. Each bind loads
 * the avatar with a fallback drawable and fills the title, praise count and quote text through
 * LocaleUtils. It wires three taps to AstroUtils.openUri with the user's profile, info and contact
 * URIs, and sizes the card from the display width.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.model.recommend.UserBean
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

import de.hdodenhof.circleimageview.CircleImageView

class ConsultantAdapter(private val context: Activity) : 
    RecyclerView.Adapter<ConsultantAdapter.ConsultantViewHolder>() {

    /**
     * This list is the adapter's own copy. setUsers clears and refills it, so later changes to the
     * caller's list do not show here.
     */
    private val users = ArrayList<UserBean>()

    override fun onBindViewHolder(holder: ConsultantViewHolder, position: Int) {
        val user = users[position]
        Glide.with(context).load(user.avatar)
            .error(R.drawable.default_head)
            .into(holder.getAvatar())

        // The R.string.consultant format receives the translated nickname, while the tvName view
        // gets the recent praise count formatted through R.string.recent_praise.
        val topText = context.resources.getString(R.string.consultant)
        holder.getTitleText().text = String.format(topText, LocaleUtils.translateText(user.nickName))
        
        holder.getName().text = String.format(context.resources.getString(R.string.recent_praise), user.recentPraise)

        // An empty comment falls back to the description; otherwise the comment is wrapped in
        // curly quotes before translation.
        val detail = if (user.comment.isEmpty()) {
            LocaleUtils.translateText(user.description)
        } else {
            LocaleUtils.translateText("“${user.comment}”")
        }
        holder.getPraiseText().text = detail

        holder.getAvatar().setOnClickListener {
            AstroUtils.openUri(context, user.profileUri)
        }
        holder.getInfo().setOnClickListener {
            AstroUtils.openUri(context, user.infoUri)
        }
        holder.getContactLayout().setOnClickListener {
            AstroUtils.openUri(context, user.contactUri)
        }

        // Width is the display width minus 110dp, and height is 0.6 of that, truncated. For
        // example, a 1080px display where dpToPx gives 330 yields 750px wide and 450px high. The
        // existing params are changed in place.
        holder.getContainer().layoutParams.width = 
            AstroUtils.getDisplayWidth(context) - AstroUtils.dpToPx(context, 110f)
        holder.getContainer().layoutParams.height = 
            ((AstroUtils.getDisplayWidth(context) - AstroUtils.dpToPx(context, 110f)) * 0.6).toInt()
    }

    override fun getItemCount(): Int = users.size

    /**
     * Replaces all items and redraws the whole list.
     */
    fun setUsers(users: List<UserBean>) {
        this.users.clear()
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsultantViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_community_recommend, parent, false)
        return ConsultantViewHolder(view)
    }

    class ConsultantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: RelativeLayout = itemView.findViewById(R.id.rlCard)
        private val avatar: CircleImageView = itemView.findViewById(R.id.civAvatar)
        private val nameText: TextView = itemView.findViewById(R.id.tvName)
        private val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        private val praiseText: TextView = itemView.findViewById(R.id.tvPraise)
        private val infoLayout: LinearLayout = itemView.findViewById(R.id.llInfo)
        private val contactLayout: LinearLayout = itemView.findViewById(R.id.llContact)

        fun getContainer(): RelativeLayout = container
        fun getAvatar(): CircleImageView = avatar
        fun getName(): TextView = nameText
        fun getTitleText(): TextView = titleText
        fun getPraiseText(): TextView = praiseText
        fun getInfo(): LinearLayout = infoLayout
        fun getContactLayout(): LinearLayout = contactLayout
    }
}
