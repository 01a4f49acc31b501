/*
 * Shows community posts in a staggered grid from an ArrayMap keyed by adapter position. Binding
 * sizes each card to half the display width minus 15dp. It picks a cover by post type (first
 * image, or video snapshot with a play logo) and sets its height from the cover's aspect ratio,
 * then fills author, title and like state. Avatar taps open the author's homepage through a URI
 * built from an encoded map, while like and card taps go to the PostActionListener. setDataMaps
 * swaps the map without notifying the view.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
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

import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.RoundCornerImageView

import de.hdodenhof.circleimageview.CircleImageView

class PostListAdapter(private val context: Activity) : RecyclerView.Adapter<PostListAdapter.PostViewHolder>() {

    /**
     * Entries are looked up with the position as the key, so keys must run from 0 to size − 1 for
     * every row to bind and for lastPostId to find its entry.
     */
    private var dataMaps = ArrayMap<Int, PostItem>()
    
    private var listener: PostActionListener? = null

    interface PostActionListener {
        fun onLike(isLiked: Boolean, postId: String, position: Int)
        fun onOpen(type: Int, postId: String)
    }

    /**
     * Returns the post id stored under key size − 1, or an empty string when there are no items.
     * The !! throws if that key is missing.
     */
    val lastPostId: String
        get() = if (itemCount > 0) dataMaps[dataMaps.size - 1]!!.postId else ""

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        // A position with no entry leaves the holder showing whatever it was last bound to.
        val post = dataMaps[position] ?: return
        val coverUrl: String?
        val coverWidth: Int
        val coverHeight: Int
        
        // half of the screen width minus 15dp
        val screenWidth = (AstroUtils.getDisplayWidth(context) - AstroUtils.dpToPx(context, 15f)) / 2
        // As an example, a 1080px display with 15dp as 45px gives (1080 − 45) / 2 = 517px per
        // column. Height starts as WRAP_CONTENT and stays so when a type 2 or 3 post has no cover
        // object.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = screenWidth
        holder.containerLayout.layoutParams.width = screenWidth

        // cover height follows the image's aspect ratio, square when the size is unknown
        when (post.type) {
            2 -> {
                holder.videoLogo.visibility = View.GONE
                val img = post.imgs.getJSONObject(0)
                if (img != null) {
                    coverUrl = img.optString("url")
                    coverWidth = img.optInt("width")
                    coverHeight = img.optInt("height")
                    if (coverHeight != 0 && coverWidth != 0) {
                        // Multiplying before dividing keeps integer precision. An 800x1200 image
                        // at 517px wide gets 517 * 1200 / 800 = 775px high.
                        params.height = screenWidth * coverHeight / coverWidth
                    } else {
                        params.height = screenWidth
                    }
                } else {
                    coverUrl = ""
                }
            }
            3 -> {
                // Type 3 is a video, so the logo is shown and the snapshot's size drives the cover
                // height the same way as type 2.
                holder.videoLogo.visibility = View.VISIBLE
                val videoSnap = post.videoSnap
                if (videoSnap != null) {
                    coverUrl = videoSnap.optString("url")
                    coverWidth = videoSnap.optInt("width")
                    coverHeight = videoSnap.optInt("height")
                    if (coverHeight != 0 && coverWidth != 0) {
                        params.height = screenWidth * coverHeight / coverWidth
                    } else {
                        params.height = screenWidth
                    }
                } else {
                    coverUrl = ""
                }
            }
            else -> {
                // Any other type gets an empty cover URL and a square box.
                holder.videoLogo.visibility = View.GONE
                coverUrl = ""
                params.height = screenWidth
            }
        }

        holder.getCover().layoutParams = params
        Glide.with(context).load(coverUrl)
            .placeholder(R.drawable.default_poster)
            .into(holder.getCover())

        // Without an author entity the avatar and name are not set, so a recycled holder keeps the
        // previous post's values.
        val entity = post.entity
        entity?.let {
            Glide.with(context).load(it.avatar).into(holder.getContainer())
            holder.getTarotName().text = LocaleUtils.translateText(it.nickName)
        }

        holder.getDesc().text = LocaleUtils.translateText(post.title)
        holder.getLikeCount().text = post.cntLike.toString()
        holder.likeIcon.setImageResource(
            if (post.isAlreadyZan) R.drawable.like_icon_pre else R.drawable.like_icon
        )

        // Builds the homepage link from the author's uid and a fixed r value, encoded by
        // AstroUtils.encodeMap and placed after the scheme from R.string.uri_prefix. A post
        // without an author does nothing.
        holder.getContainer().setOnClickListener {
            val author = entity ?: return@setOnClickListener
            val params = HashMap<String, Any>().apply {
                put("uid", author.id)
                put("r", "communityDiscover")
            }
            val intent = AstroUtils.encodeMap(params)
            val scheme = context.resources.getString(R.string.uri_prefix)
            AstroUtils.openUri(context, "$scheme://homepage?intent=$intent")
        }

        // The adapter does not flip the icon or count itself; it passes the current liked state,
        // post id and bound position to the listener.
        holder.likeLayout.setOnClickListener {
            listener?.onLike(post.isAlreadyZan, post.postId, position)
        }

        holder.itemView.setOnClickListener {
            listener?.onOpen(post.type, post.postId)
        }
    }

    override fun getItemCount(): Int = dataMaps.size

    /**
     * Uses the hash of the post at that key, or 0 when the key is absent.
     */
    override fun getItemId(position: Int): Long {
        val data = dataMaps[position]
        return data?.hashCode()?.toLong() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_community_list, parent, false)
        return PostViewHolder(view)
    }

    /**
     * The cast requires the list to use a StaggeredGridLayoutManager, otherwise it throws
     * ClassCastException. Setting isFullSpan to false keeps every post within a single column.
     */
    override fun onViewAttachedToWindow(holder: PostViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        lp.isFullSpan = false
        holder.itemView.layoutParams = lp
    }

    fun setListener(listener: PostActionListener) {
        this.listener = listener
    }

    fun setDataMaps(dataMaps: ArrayMap<Int, PostItem>) {
        this.dataMaps = dataMaps
    }

    class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val containerLayout: RelativeLayout = itemView.findViewById(R.id.rlContainer)
        private val coverImage: RoundCornerImageView = itemView.findViewById(R.id.ivCover)
        private val descText: TextView = itemView.findViewById(R.id.tvDesc)
        private val avatarImage: CircleImageView = itemView.findViewById(R.id.civHead)
        private val tarotNameText: TextView = itemView.findViewById(R.id.tvTarotName)
        val likeIcon: ImageView = itemView.findViewById(R.id.ivLike)
        private val likeCountText: TextView = itemView.findViewById(R.id.tvLikeNum)
        val likeLayout: LinearLayout = itemView.findViewById(R.id.llLike)
        val videoLogo: ImageView = itemView.findViewById(R.id.ivVideoLogo)

        fun getCover(): RoundCornerImageView = coverImage
        fun getContainer(): CircleImageView = avatarImage
        fun getDesc(): TextView = descText
        fun getTarotName(): TextView = tarotNameText
        fun getLikeCount(): TextView = likeCountText
    }
}
