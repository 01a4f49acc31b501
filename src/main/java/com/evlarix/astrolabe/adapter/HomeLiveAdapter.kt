/*
 * Shows square live-user tiles whose size and background depend on a category string, with a frame
 * animation on each tile's live icon. onBindViewHolder reads category on every bind and
 * setCategory triggers no redraw, so a new category applies only to rows bound afterwards. Tapping
 * a tile opens the item's subtitle as a URI when it is non-empty, otherwise HomepageActivity for
 * the item's id. The adapter keeps only the most recently bound icon's animation, which is the one
 * stopAnimation halts.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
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
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.api.ProductListData
import com.evlarix.astrolabe.utils.AppUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class HomeLiveAdapter(val activity: Activity) : RecyclerView.Adapter<HomeLiveAdapter.LiveViewHolder>() {
    private var liveList: ArrayList<ProductListData.ProductItem> = ArrayList()
    private var category = "home"
    /**
     * Overwritten on every bind, so it refers only to the drawable of the last row bound.
     */
    private var animation: AnimationDrawable? = null
    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        val item = liveList[position]
        val width: Int
        // Worked example with integer pixels at density 3 on a 1080 px screen: for "home",
        // 1080*154/375 = 443, minus 66 dp (198 px) = 245, halved to 122 px; otherwise, 1080 minus
        // 95 dp (285 px) = 795, divided by 4 = 198 px.
        width = if ("home" == category) {
            (AppUtils.getScreenWidth(activity) * 154 / 375 - AppUtils.dpToPx(activity, 66f)) / 2
        } else {
            (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 95f)) / 4
        }
        // Height is set equal to width, so each tile is square.
        holder.container.layoutParams.width = width
        holder.container.layoutParams.height = width
        if ("home" == category) {
            holder.container.setBackgroundResource(R.drawable.live_item_bg1)
        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.bgcolor2))
        }
        // item.title is loaded as the avatar image, and image_default is shown if loading fails.
        Glide.with(activity)
                .load(item.title)
                .error(R.drawable.image_default)
                .into(holder.avatar)
        // Only count == 1 shows the live icon; every other value hides it.
        if (item.count == 1) {
            holder.liveIcon.visibility = View.VISIBLE
        } else {
            holder.liveIcon.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // A non-empty subtitle takes precedence over opening the profile screen; otherwise
            // item.id is passed as the "uid" extra in string form.
            if (item.subtitle.isNotEmpty()) {
                AppUtils.openUri(activity, item.subtitle)
            } else {
                val intent = Intent(activity, HomepageActivity::class.java)
                intent.putExtra("uid", item.id.toString())
                activity.startActivity(intent)
            }
        }
        holder.liveIcon.setImageResource(R.drawable.scoket_index_status)
        // The cast throws unless scoket_index_status is an animation drawable, and the animation
        // starts on every bind, including rows whose icon is hidden.
        animation = holder.liveIcon.drawable as AnimationDrawable
        if (!animation!!.isRunning) {
            animation!!.start()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_live, parent, false)
        return LiveViewHolder(view)
    }

    fun setLiveList(liveList: ArrayList<ProductListData.ProductItem>) {
        this.liveList = liveList
        notifyDataSetChanged()
    }

    fun setCategory(category: String) {
        this.category = category
    }

    override fun getItemCount(): Int {
        return liveList.size
    }

    fun stopAnimation() {
        if (animation != null && animation!!.isRunning) {
            // Shows the first frame before stopping, so the icon rests on frame 0 rather than
            // wherever the animation happened to be.
            animation!!.selectDrawable(0)
            animation!!.stop()
        }
    }

    class LiveViewHolder(itemView: View) : IViewHolder(itemView) {
        val avatar: CircleImageView
        val liveIcon: ImageView
        val container: RelativeLayout

        init {
            avatar = itemView.findViewById(R.id.avatar)
            liveIcon = itemView.findViewById(R.id.liveIcon)
            container = itemView.findViewById(R.id.container)
        }
    }
}
