/*
 * Shows live entries as square cells, each with a round avatar and an animated loading icon. The
 * owner passes items to setLiveList and a layout mode to setPageType, and onBindViewHolder reads
 * both, so the page type should be set before binding. Every bind makes sure the loading animation
 * is running and stores its drawable in one shared field, which stopAnimation stops.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.RecordListResponse.RecordItem
import com.evlarix.astrolabe.utils.AstroUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.HashMap

class LiveAdapter(private var activity: Activity) :
    RecyclerView.Adapter<LiveAdapter.LiveViewHolder>() {
    /**
     * Entries may be declared null, but binding dereferences each one with !!, so a null entry
     * throws when its row is bound.
     */
    private var liveList = ArrayList<RecordItem?>()

    /**
     * Overwritten on every bind, so it holds only the most recently bound item's drawable.
     */
    private var animation: AnimationDrawable? = null
    private var pageType = "home"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_live, parent, false)
        return LiveViewHolder(view)
    }

    fun setLiveList(liveList: ArrayList<RecordItem?>) {
        this.liveList = liveList
        notifyDataSetChanged()
    }

    fun setPageType(pageType: String) {
        this.pageType = pageType
    }

    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        val liveEntity = liveList[position]!!
        // Square item size depends on the page the list is shown on
        val itemWidth: Int = if (pageType == "home") {
            (AstroUtils.getDisplayWidth(activity) * 154 / 375 - AstroUtils.dpToPx(activity, 66f)) / 2
        } else {
            (AstroUtils.getDisplayWidth(activity) - AstroUtils.dpToPx(activity, 95f)) / 4
        }
        // Both sides take itemWidth, so the cell is square. For example, with a 1080 px display
        // and dpToPx(66f) = 198, home gives (443 - 198)/2 = 122 px, while with dpToPx(95f) = 285
        // other pages give (1080 - 285)/4 = 198 px.
        holder.root.layoutParams.width = itemWidth
        holder.root.layoutParams.height = itemWidth
        if (pageType == "home"){
            holder.root.setBackgroundResource(R.drawable.bg_live_item)
        }else{
            holder.root.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_f3))
        }
        Glide.with(activity)
            .load(liveEntity.title)
            .error(R.drawable.default_avatar)
            .into(holder.avatar)
        // Only a score of 1 shows the icon, though the animation below starts either way.
        if (liveEntity.score == 1) {
            holder.loadingIcon.visibility = View.VISIBLE
        } else {
            holder.loadingIcon.visibility = View.GONE
        }
        holder.itemView.setOnClickListener{
            // Non-empty content opens directly as a URI; otherwise a homepage link is built with
            // level as uid, encoded into the intent query parameter.
            if (liveEntity.content.isNotEmpty()) {
                AstroUtils.openUri(activity, liveEntity.content)
            } else {

                val params: HashMap<String?, Any?> =
                    HashMap()
                params["uid"] = liveEntity.level
                val intent = AstroUtils.encodeMap(params)
                val scheme = activity.resources.getString(R.string.app_scheme)
                AstroUtils.openUri(activity, "$scheme://homepage?intent=$intent")
            }
        }

        holder.loadingIcon.setImageResource(R.drawable.bg_live_loading)
        animation = holder.loadingIcon.drawable as AnimationDrawable
        if (!animation!!.isRunning) {
            animation!!.start()
        }
    }

    fun stopAnimation() {
        if (animation != null) {
            if (animation!!.isRunning) {
                // Showing frame 0 first leaves the icon on its first frame when stopped.
                animation!!.selectDrawable(0)
                animation!!.stop()
            }
        }
    }

    override fun getItemCount(): Int {
        return liveList.size
    }

    class LiveViewHolder internal constructor(itemView: View) :
        IViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.iv_avatar_live)
        val loadingIcon: ImageView = itemView.findViewById(R.id.loading_icon)
        val root: RelativeLayout = itemView.findViewById(R.id.root)
    }


}
