/*
 * Feeds a two-column staggered grid of community posts, where each card gets a cover image sized
 * to half the usable screen width, plus an avatar, a title, a nickname and a like state. Posts
 * come from an ArrayMap keyed by adapter position, installed whole through setDataMaps, and
 * onBindViewHolder reads it by position. Cover bitmaps load through Glide into one of the two
 * CustomTarget classes, which set the cover height from the bitmap's aspect ratio. Each holder
 * keeps its current target so that a rebind can cancel it. Taps on the avatar open the author's
 * homepage, while taps on the like area or the card go to the registered CommunityActionListener.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.RoundCornerImageView

import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.Glide

class CommunityListAdapter(context: Activity) : RecyclerView.Adapter<CommunityListAdapter.CommunityViewHolder>() {
    private val activity: Activity = context
    private var listener: CommunityActionListener? = null
    /**
     * Keys are expected to be positions 0..size-1, since getItemCount, binding and getLastPostId
     * all look posts up by position.
     */
    private var dataMaps: ArrayMap<Int, PostItem> = ArrayMap()

    /**
     * Receives taps: onZan gets the like state at bind time, the post id and the bound position,
     * while onItem gets the post type and id.
     */
    interface CommunityActionListener {
        fun onZan(isZan: Boolean, postId: String, index: Int)
        fun onItem(type: Int, postId: String)
    }


    /**
     * Glide target for video posts that shows the play icon and sizes the cover to the column
     * width. For columnWidth 517 and an 800x600 bitmap the height is 517*600/800 = 387 after
     * integer division. A zero width or height gives a square cover of columnWidth.
     */
    class VideoCoverImageTarget(
        private val holder: CommunityViewHolder,
        private val params: RelativeLayout.LayoutParams,
        private val columnWidth: Int
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            holder.getPlayIcon().visibility = View.VISIBLE
            val height = resource.height
            val width = resource.width

            // Scale the cover to the column width, keeping the bitmap's aspect ratio
            if (height != 0 && width != 0) {
                val scaledHeight = columnWidth * height / width
                params.height = scaledHeight
            } else {
                params.height = columnWidth
            }
            holder.getCoverImage().layoutParams = params
            holder.getCoverImage().setImageBitmap(resource)
        }

        /**
         * Runs when the request is cleared, such as by the clear call in onBindViewHolder, and
         * swaps the bitmap for the placeholder.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            holder.getCoverImage().setImageDrawable(placeholder)
        }

    }

    /**
     * Same sizing as VideoCoverImageTarget, but it hides the play icon, for image posts.
     */
    class CoverImageTarget(
        private val holder: CommunityViewHolder,
        private val params: RelativeLayout.LayoutParams,
        private val columnWidth: Int
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            holder.getPlayIcon().visibility = View.GONE
            val height = resource.height
            val width = resource.width

            // Scale the cover to the column width, keeping the bitmap's aspect ratio
            if (height != 0 && width != 0) {
                val scaledHeight = columnWidth * height / width
                params.height = scaledHeight
            } else {
                params.height = columnWidth
            }
            holder.getCoverImage().layoutParams = params
            holder.getCoverImage().setImageBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            holder.getCoverImage().setImageDrawable(placeholder)
        }

    }


    fun getActivity(): Activity {
        return activity
    }

    /**
     * Reads the post stored under key size-1, so it relies on the keys being contiguous from 0,
     * and the !! throws if that key is absent. An empty map returns an empty string.
     */
    fun getLastPostId(): String {
        return if (itemCount > 0) {
            dataMaps[dataMaps.size - 1]!!.getPostId()
        } else {
            ""
        }
    }

    /**
     * Opens the author's homepage, passing the author's entity id as uid and a fixed source tag
     * under r.
     */
    private fun openHomepage(item: PostItem, view: View) {
        val openIntent =
            Intent(this.getActivity(), HomepageActivity::class.java)
        openIntent.putExtra("uid", item.getEntity().getId())
        openIntent.putExtra("r", "communityDiscover")
        this.getActivity().startActivity(openIntent)
    }

    private fun onZanClicked(item: PostItem, position: Int, view: View) {
        listener?.onZan(item.isAlreadyZan(), item.getPostId(), position)
    }

    private fun onItemClicked(item: PostItem, view: View) {
        listener?.onItem(item.getType(), item.getPostId())
    }


    override fun onBindViewHolder(holder: CommunityViewHolder, position: Int) {
        val item = dataMaps[position]
        // Column width is the screen width minus 15dp of gutters, halved: a 1080px screen at
        // density 3 gives (1080-45)/2 = 517px.
        val dividerWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 15F)
        val columnWidth = dividerWidth / 2
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.width = columnWidth
        holder.getContainer().layoutParams.width = columnWidth

        // The recycled holder's previous cover load is cancelled first, or a slow request for an
        // earlier post could land on this card.
        Glide.with(activity).clear(holder.coverTarget)
        holder.coverTarget = null
        // With no post for this position only the cover is cleared, and the text, avatar and
        // listeners are left as they were.
        if (item != null) {
            // Type 2 uses the first entry of the image list and type 3 uses the url in the video
            // snapshot, while other types load no cover. An empty image list throws here.
            if (item.getType() == 2) {
                holder.coverTarget = Glide
                    .with(activity)
                    .asBitmap()
                    .apply(RequestOptions().fitCenter().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(item.getImgList()[0] as String)
                    .into(CoverImageTarget(holder, params, columnWidth))
            } else if (item.getType() == 3) {
                holder.coverTarget = Glide
                    .with(activity)
                    .asBitmap()
                    .apply(RequestOptions().fitCenter().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(item.getVideoSnap().get("url") as String)
                    .into(VideoCoverImageTarget(holder, params, columnWidth))
            }
            Glide.with(activity).load(item.getEntity().getAvatar()).into(holder.getAvatar())

            holder.getTitleText().text =
                LocaleUtils.convertByPreference(item.getTitle())
            holder.getNickNameText().text =
                LocaleUtils.convertByPreference(item.getEntity().getNickName())

            holder.getLikeCount().text = item.getCntLike().toString()


            val likeRes = if (item.isAlreadyZan()) {
                R.drawable.community_liked_ic
            } else {
                R.drawable.community_ic_like
            }
            holder.getLikeIcon().setImageResource(likeRes)
            holder.getAvatar().setOnClickListener {
                openHomepage(
                    item, it
                )
            }
            // The lambdas capture item and position as of this bind, so onZan reports the
            // bind-time position and like state.
            holder.getLikeLayout().setOnClickListener {
                onZanClicked(
                    item, position, it
                )
            }

            holder.itemView.setOnClickListener {
                onItemClicked(item, it)
            }
        }


    }


    override fun getItemCount(): Int {
        return dataMaps.size
    }

    /**
     * The id derives from the post's hashCode, with 0 for a position that has no post.
     */
    override fun getItemId(position: Int): Long {
        return dataMaps[position]?.hashCode()?.toLong() ?: 0L
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityViewHolder {
        val view =
            LayoutInflater
                .from(activity)
                .inflate(
                    R.layout.item_community_list,
                    parent, false
                )
        return CommunityViewHolder(view)
    }

    /**
     * Each card spans a single column. The cast needs a StaggeredGridLayoutManager on the
     * RecyclerView and throws otherwise.
     */
    override fun onViewAttachedToWindow(holder: CommunityViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams =
            holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.setFullSpan(false)
        holder.itemView.layoutParams = layoutParams

    }


    class CommunityViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val containerLayout: RelativeLayout = itemView.findViewById(R.id.item_container)
        private val coverImage: RoundCornerImageView = itemView.findViewById(R.id.coverImg)
        private val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        private val titleText: TextView = itemView.findViewById(R.id.titleText)
        private val nickNameText: TextView = itemView.findViewById(R.id.nickNameText)
        private val likeCountText: TextView = itemView.findViewById(R.id.likeCountText)
        private val likeIcon: ImageView = itemView.findViewById(R.id.likeIcon)
        private val likeLayout: LinearLayout = itemView.findViewById(R.id.likeLayout)
        private val playIcon: ImageView = itemView.findViewById(R.id.play_icon)
        /**
         * The in-flight cover request for this holder, kept so the next bind can clear it.
         */
        var coverTarget: CustomTarget<Bitmap>? = null

        fun getAvatar(): CircleImageView {
            return avatar
        }

        fun getCoverImage(): RoundCornerImageView {
            return coverImage
        }

        fun getLikeIcon(): ImageView {
            return likeIcon
        }

        fun getPlayIcon(): ImageView {
            return playIcon
        }

        fun getLikeLayout(): LinearLayout {
            return likeLayout
        }


        fun getContainer(): RelativeLayout {
            return containerLayout
        }

        fun getTitleText(): TextView {
            return titleText
        }

        fun getLikeCount(): TextView {
            return likeCountText
        }

        fun getNickNameText(): TextView {
            return nickNameText
        }


    }


    fun setListener(listener: CommunityActionListener) {
        this.listener = listener
    }


    /**
     * Swaps the whole map by reference without notifying the RecyclerView, so the displayed list
     * changes only after a notify call.
     */
    fun setDataMaps(dataMaps: ArrayMap<Int, PostItem>) {
        this.dataMaps = dataMaps
    }

}
