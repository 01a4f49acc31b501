/*
 * Lists posts in a RecyclerView, choosing a text layout, an image layout or an unbound placeholder
 * from each post's type. Data arrives as an ArrayMap whose integer keys double as adapter
 * positions, so setDataMaps must supply keys 0 through size-1; every lookup here is by key, not by
 * index. onCreateViewHolder picks the holder from getItemViewType, onBindViewHolder fills it
 * through bindTextPost or bindImagePost, and clicks are reported to the listener registered with
 * setListener.
 */
package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.view.RoundCornerImageView
import de.hdodenhof.circleimageview.CircleImageView

class PostAdapter2(private val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataMaps: ArrayMap<Int,PostItem> = ArrayMap()
    private var listener: OnItemClickListener? = null

    /**
     * The view type returned by getItemViewType and the post's type field share these values, so a
     * post's type passes through unchanged when it is 2 or 3.
     */
    private val TYPE_DEFAULT = 1
    private val TYPE_TEXT = 2
    private val TYPE_IMAGE = 3

    /**
     * Returns the postId stored under key size-1, which is the last position when keys run from 0;
     * an empty adapter gives an empty string. The !! throws if that key is absent.
     */
    fun getLastPostId():String{
        return if (itemCount>0){
            dataMaps[dataMaps.size-1]!!.postId
        }else ""
    }

    fun setDataMaps(data: ArrayMap<Int,PostItem>){
        dataMaps = data
        notifyDataSetChanged()
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return dataMaps.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than 2 or 3, including unknown ones, falls back to the default layout; a
        // missing key throws at !!.
        return when (dataMaps[position]!!.type) {
            TYPE_TEXT -> TYPE_TEXT
            TYPE_IMAGE -> TYPE_IMAGE
            else -> TYPE_DEFAULT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders match neither branch and receive only the click listener.
        if (holder is PostTextViewHolder) {
            bindTextPost(dataMaps[position], holder)
        } else if (holder is PostImageViewHolder) {
            bindImagePost(dataMaps[position], holder)
        }
        holder.itemView.setOnClickListener {
            // The item is looked up again at click time using the position captured when bound, so
            // if the map is replaced later the click reports whatever post is now under that key,
            // or nothing if the key is gone.
            val item = dataMaps[position]
            if (item != null) {
                listener?.onItemClick(item.type, item.postId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder :RecyclerView.ViewHolder
        if (viewType == TYPE_TEXT) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_post2_text, parent, false)
            viewHolder = PostTextViewHolder(itemView)
        }else if (viewType == TYPE_IMAGE){
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_post2_image, parent, false)
            viewHolder= PostImageViewHolder(itemView)
        }else{
            val itemView =  LayoutInflater.from(parent.context).inflate(R.layout.item_post2_default, parent, false)
            // Default-type rows get a holder with no view references, so nothing in them is filled
            // in.
            viewHolder = PlaceholderViewHolder(itemView)
        }
        return viewHolder
    }

    private fun bindTextPost(item: PostItem?, holder: PostTextViewHolder) {
        if (item != null) {
            // Only the first image is used as the cover; indexing throws if imgList is empty.
            Glide.with(context)
                .load(item.imgList[0])
                .into(holder.cover)
            holder.title.text = item.title
            holder.content.text = item.content
            holder.likeCount.text = item.cntLike.toString()
            holder.commentCount.text = item.cntComment.toString()
            // Holders are reused, so avatars left from a previous post are cleared before new ones
            // are added.
            holder.likeContainer.removeAllViews()
            if (item.like_users != null) {
                val likeUsers = item.like_users!!
                if (likeUsers.size > 0) {
                    holder.likeLabel.visibility = View.VISIBLE
                    holder.likeContainer.visibility = View.VISIBLE
                } else {
                    holder.likeLabel.visibility = View.GONE
                    // INVISIBLE rather than GONE keeps the row's space when nobody has liked the
                    // post.
                    holder.likeContainer.visibility = View.INVISIBLE

                }
                val size = likeUsers.size
                for (i in 0 until size) {
                    val user = likeUsers[i]
                    val view =
                        LayoutInflater.from(context).inflate(R.layout.item_avatar_like, null)
                    val avatar: CircleImageView = view.findViewById(R.id.avatar)
                    Glide.with(context)
                        .load(user)
                        .error(R.drawable.default_avatar)
                        .centerCrop()
                        .into(avatar)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Avatars overlap slightly, except the last one
                    if (i != likeUsers.size - 1) {
                        // A negative margin in pixels pulls the next avatar 7 px over this one;
                        // for example, with three likers the first two get -7 and the third keeps
                        // 0.
                        layoutParams.rightMargin = -7
                    }
                    view.layoutParams = layoutParams
                    holder.likeContainer.addView(view)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun bindImagePost(item: PostItem?, holder: PostImageViewHolder) {
        if (item != null) {
            // The cover comes from the url entry of videoSnap, and the author's avatar and
            // nickname come from entity, unlike the text layout, which shows no author.
            Glide.with(context).load(item.videoSnap["url"]).into(holder.cover)
            Glide.with(context).load(item.entity.avatar).into(holder.avatar)
            holder.nickname.text = item.entity.nickName
            holder.title.text = item.title
            holder.content.text = item.content
            holder.likeCount.text = item.cntLike.toString()
            holder.commentCount.text = item.cntComment.toString()
            holder.likeContainer.removeAllViews()
            // Builds the same overlapping liker-avatar row as bindTextPost, with the same
            // clearing, visibility and margin rules.
            if (item.like_users != null) {
                val likeUsers = item.like_users!!
                val size = likeUsers.size
                if (size > 0) {
                    holder.likeLabel.visibility = View.VISIBLE
                    holder.likeContainer.visibility = View.VISIBLE
                } else {
                    holder.likeLabel.visibility = View.GONE
                    holder.likeContainer.visibility = View.INVISIBLE
                }
                for (i in 0 until size) {
                    val user = likeUsers[i]
                    val view =
                        LayoutInflater.from(context).inflate(R.layout.item_avatar_like, null)
                    val avatar: CircleImageView = view.findViewById(R.id.avatar)
                    Glide.with(context)
                        .load(user)
                        .centerCrop()
                        .error(R.drawable.default_avatar)
                        .into(avatar)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    if (i != likeUsers.size - 1) {
                        layoutParams.rightMargin = -7
                    }
                    view.layoutParams = layoutParams
                    holder.likeContainer.addView(view)
                }
            }
        }
    }

    class PostTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: RoundCornerImageView = itemView.findViewById(R.id.cover)
        val title: TextView = itemView.findViewById<TextView>(R.id.title)
        val content: TextView = itemView.findViewById<TextView>(R.id.content)
        val likeContainer: LinearLayout = itemView.findViewById(R.id.container)
        val likeLabel: TextView = itemView.findViewById(R.id.likeLabel)
        val likeCount: TextView = itemView.findViewById(R.id.likeCount)
        val commentCount: TextView = itemView.findViewById(R.id.commentCount)
    }

    class PostImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: RoundCornerImageView = itemView.findViewById(R.id.cover_video)
        val avatar:CircleImageView = itemView.findViewById(R.id.iv_avatar)
        val nickname: TextView = itemView.findViewById(R.id.nickname)
        val title: TextView = itemView.findViewById<TextView>(R.id.title)
        val content: TextView = itemView.findViewById<TextView>(R.id.content)
        val likeContainer: LinearLayout = itemView.findViewById(R.id.container)
        val likeLabel: TextView = itemView.findViewById(R.id.likeLabel)
        val likeCount: TextView = itemView.findViewById(R.id.likeCount)
        val commentCount: TextView = itemView.findViewById(R.id.commentCount)
    }

    /**
     * Used only for the default view type; it holds no child views.
     */
    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the post's type and postId; it is set through setListener, and clicks are ignored
     * while none is set.
     */
    interface OnItemClickListener {
        fun onItemClick(type:Int,postId: String)
    }
}
