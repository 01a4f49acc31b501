/*
 * Shows a RecyclerView list of users, each row with an avatar, a name and a give button. Tapping
 * the button wraps that row's user in a LiveUserInfo2 and passes it to the listener installed by
 * the presenter. The list only grows through addUsers or empties through clearData, and both
 * redraw the whole list.
 */
package com.evlarix.astrolabe.mvp.gift.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.LiveUserInfo2
import com.evlarix.astrolabe.entity.User
import com.evlarix.astrolabe.fragment.LiveChannelFragment
import de.hdodenhof.circleimageview.CircleImageView

class LiveUserAdapter(val activity: Activity) : RecyclerView.Adapter<LiveUserAdapter.UserViewHolder>() {
    private var users = ArrayList<User>()
    /**
     * This is read when the button is clicked, not when the row is bound, so setting it after
     * binding still takes effect.
     */
    var listener: LiveChannelFragment.GiveTimeCallback? = null

    fun addUsers(userArrayList: ArrayList<User>) {
        users.addAll(userArrayList)
        notifyDataSetChanged()
    }

    fun clearData() {
        users.clear()
        notifyDataSetChanged()
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        if (activity.isFinishing) return
        /**
         * The row is left unbound while the activity is finishing or if the position is beyond the
         * current list.
         */
        if (position >= users.size) return
        if (holder.itemView == null) return
        val user = users[position]
        val request = Glide.with(activity).load(user.avatar).centerCrop().dontAnimate()
        request.into(holder.itemView.findViewById<CircleImageView>(R.id.civ_avatar))
        holder.itemView.findViewById<TextView>(R.id.tv_name).setText(user.name)
        /**
         * The click handler is reset on each bind, so a recycled holder always acts for the user
         * it currently shows.
         */
        holder.itemView.findViewById<TextView>(R.id.tv_give).setOnClickListener {
            this.listener?.let {
                it.onGiveTime(LiveUserInfo2(user.id, user.avatar, user.name))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_live_user, parent, false))
    }

    override fun getItemCount(): Int {
        return users.size
    }
}
