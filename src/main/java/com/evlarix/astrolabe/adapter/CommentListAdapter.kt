/*
 * Displays a post's comments from a position-keyed map passed to setData, one row per entry with
 * author, avatar, date, floor-numbered text, like state and a reply area. A row with one reply
 * shows it directly. A row with two or more shows the first reply and starts a network fetch of
 * that comment's replies; the parsed result is cached in commentMap by comment id and updates the
 * row's reply-count label. Tapping that label expands to every cached reply or collapses back to
 * the first, using the label's current text as the toggle state. Row taps and like taps go to the
 * listener set through setListener.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.PostCommentParser
import com.evlarix.astrolabe.entity.PostCommentEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class CommentListAdapter(private val context: Activity) : RecyclerView.Adapter<CommentListAdapter.CommentViewHolder>() {
    private val comments = java.util.ArrayList<PostCommentEntity>()
    private var listener: CommentActionListener? = null
    private var type: String = ""
    var postId: String = ""
    /**
     * Holds fetched reply lists keyed by comment id; only loadReplies' success callback writes
     * here and nothing removes entries, so later binds and toggle taps read the latest fetch.
     */
    private var commentMap: ArrayMap<String, PostCommentEntity> = ArrayMap()
    /**
     * Rows keyed by adapter position; getItemCount is its size, so keys are expected to run from 0
     * to size-1.
     */
    private var entityMap: ArrayMap<Int, PostCommentEntity> = ArrayMap()

    override fun getItemCount(): Int = entityMap.size

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // A position with no entry returns before any view is touched, so the recycled holder
        // keeps whatever it showed before.
        val entity = entityMap[position] ?: return
        Glide.with(context).load(entity.ownerEntity.avatar).placeholder(R.drawable.ic_avatar_placeholder)
                .into(holder.avatar)
        holder.nameView.text = entity.ownerEntity.nickName
        holder.dateView.text = entity.createdAtHm
        // Prefixes the floor number, e.g. floorIdx 3 with content "hi" gives "3F I  hi".
        holder.contentView.text = entity.floorIdx.toString() + "F I  " + entity.content
        holder.likeCountView.text = entity.cntLike.toString()
        // Type "all" uses the red/gray like icons; any other type, including the initial empty
        // string, uses the selected/normal pair.
        if ("all" == type) {
            holder.likeIcon.setImageResource(if (entity.isLike == 1) R.drawable.ic_like_red else R.drawable.ic_like_gray)
        } else {
            holder.likeIcon.setImageResource(if (entity.isLike == 1) R.drawable.ic_like_selected else R.drawable.ic_like_normal)
        }
        // Holders are recycled, so both reply containers are cleared and reset to the collapsed
        // state (preview shown, full list hidden) on every bind.
        holder.replyLayout.removeAllViews()
        holder.repliesLayout.removeAllViews()
        holder.repliesLayout.visibility = View.VISIBLE
        holder.replyLayout.visibility = View.GONE
        if (entity.replies.size > 0) {
            if (entity.replies.size >= 2) {
                holder.openRepliesView.visibility = View.VISIBLE
                // The count excludes the reply already shown; it prefers the cached fetch over the
                // bound entity, e.g. 5 cached replies gives "4".
                holder.openRepliesView.text = String.format(context.resources
                        .getString(R.string.comment_reply_count,
                                ((commentMap[entity.commentId] ?: entity).replies.size - 1).toString()))
                renderReplies(1, holder.repliesLayout, entity)
                holder.replyContainer.visibility = View.VISIBLE
                val commentId = entity.commentId
                // A request is sent on every bind of such a row, including rebinds after
                // scrolling, and each success overwrites the cached entry.
                loadReplies(postId, commentId, holder.openRepliesView) //请求更多的回复数据
            } else {
                // Exactly one reply needs no toggle, so the label is hidden and only that reply is
                // rendered.
                holder.openRepliesView.visibility = View.GONE
                renderReplies(1, holder.repliesLayout, entity)
                holder.replyContainer.visibility = View.VISIBLE
            }
        } else {
            holder.openRepliesView.visibility = View.GONE
            holder.replyContainer.visibility = View.GONE
        }
        // The toggle state is read from the label text; both branches need the fetched entry for
        // this comment id in commentMap, and a tap before it is there does nothing.
        holder.openRepliesView.setOnClickListener {
            val commentId = entity.commentId
            val cacheEntity = commentMap[commentId] ?: return@setOnClickListener
            if (holder.openRepliesView.text == context.resources
                            .getString(R.string.comment_hide_replies)) {
                holder.repliesLayout.removeAllViews()
                holder.replyLayout.removeAllViews()
                renderReplies(1, holder.repliesLayout, entity)
                holder.openRepliesView.text = String.format(context.resources
                        .getString(R.string.comment_reply_count,
                                (cacheEntity!!.replies.size - 1).toString()))
                holder.repliesLayout.visibility = View.VISIBLE
                holder.replyLayout.visibility = View.GONE
            } else {
                holder.replyLayout.removeAllViews()
                holder.repliesLayout.removeAllViews()
                holder.repliesLayout.visibility = View.GONE
                holder.replyLayout.visibility = View.VISIBLE
                // Expanding renders all cached replies into replyLayout, while the one-reply
                // preview in repliesLayout is hidden.
                renderReplies(cacheEntity!!.replies.size, holder.replyLayout, cacheEntity)
                holder.openRepliesView.text = context.resources.getString(R.string.comment_hide_replies)
            }
        }
        // Position is captured at bind time and passed unchanged to the listener.
        holder.itemView.setOnClickListener {
            listener?.onReply(entity.ownerEntity.nickName, entity.commentId, position)
        }
        holder.likeLayout.setOnClickListener { listener?.onLike(entity.isLike, entity.commentId, position) }
    }

    /**
     * Inflates one reply row for each index from 0 to size-1; callers pass 1 or the list's own
     * size, so the size must not exceed entity.replies. A null reply still adds an unfilled row.
     */
    private fun renderReplies(size: Int, llReplies: LinearLayout, entity: PostCommentEntity) {
        llReplies.removeAllViews()
        for (i in 0 until size) {
            val replyView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, null)
            val replyAvatar = replyView.findViewById<View>(R.id.civReplyHead) as CircleImageView
            val replyNameView = replyView.findViewById<View>(R.id.tvReplyName) as TextView
            val replyDateView = replyView.findViewById<View>(R.id.tvReplyDate) as TextView
            val replyContentView = replyView.findViewById<View>(R.id.tvReplyContent) as TextView
            val replyEntity = entity.replies[i]
            if (replyEntity != null) {
                Glide.with(context).load(replyEntity.owner.avatar)
                        .placeholder(R.drawable.ic_avatar_placeholder).into(replyAvatar)
                replyNameView.text = replyEntity.owner.nickName
                replyContentView.text = replyEntity.content
                replyDateView.text = replyEntity.createdAt
            }
            llReplies.addView(replyView)
        }
    }

    /**
     * Fetches the replies for one comment off the main thread. Both callbacks run on the main
     * thread and do nothing once the activity is finishing; a null parse result leaves the cache
     * and label unchanged.
     */
    private fun loadReplies(postId: String, commentId: String, openRepliesView: TextView) {
        val api = ServiceHolder().service
        val observer = object : ApiObserver<JsonObject>() {
            override fun onFailure(e: ApiException) {
                if (context.isFinishing) return
                Toast.makeText(context, e.detail, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(response: JsonObject) {
                if (context.isFinishing) return
                val list = PostCommentParser().parse(response.toString()) ?: return
                commentMap.put(commentId, list)
                openRepliesView.text = String.format(context.resources
                        .getString(R.string.comment_reply_count, (list.replies.size - 1).toString()))
            }

            override fun onComplete() {

            }
        }
        // subscribeOn moves the request to the IO scheduler; observeOn brings the callbacks back
        // to the main thread so they can touch views.
        api.getCommentReplies(postId, commentId, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Looks up each child view once per inflated row so binds don't search the hierarchy again.
     */
    class CommentViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        val avatar: CircleImageView = inflate.findViewById<View>(R.id.civHead) as CircleImageView
        val nameView: TextView = inflate.findViewById<View>(R.id.tvName) as TextView
        val dateView: TextView = inflate.findViewById<View>(R.id.tvDate) as TextView
        val contentView: TextView = inflate.findViewById<View>(R.id.tvContent) as TextView
        val likeLayout: LinearLayout = inflate.findViewById(R.id.llLike) as LinearLayout
        val likeIcon: ImageView = inflate.findViewById(R.id.ivLike) as ImageView
        val likeCountView: TextView = inflate.findViewById(R.id.tvLikeNum) as TextView
        /**
         * replyLayout holds the expanded list, repliesLayout the collapsed preview, and
         * replyContainer wraps the whole reply area.
         */
        val replyLayout: LinearLayout = inflate.findViewById(R.id.llReplyComment) as LinearLayout
        val replyContainer: LinearLayout = inflate.findViewById(R.id.llReplyContainer) as LinearLayout
        val repliesLayout: LinearLayout = inflate.findViewById(R.id.llReply) as LinearLayout
        val openRepliesView: TextView = inflate.findViewById(R.id.tvOpen) as TextView
    }

    interface CommentActionListener {
        fun onReply(nickName: String, commentId: String, position: Int)
        fun onLike(like: Int, commentId: String, position: Int)
    }

    fun setListener(listener: CommentActionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_comment_list, parent, false)
        return CommentViewHolder(inflate)
    }

    /**
     * Replaces the whole dataset by keeping a reference to the caller's map, then rebinds every
     * row.
     */
    fun setData(type: String, dataMaps: ArrayMap<Int, PostCommentEntity>) {
        this.type = type
        this.entityMap = dataMaps
        notifyDataSetChanged()
    }

    fun getContext(): Activity {
        return context
    }

    fun getLastCommentId(): String {
        // Reads the entry under key size-1, which relies on keys running contiguously from 0; an
        // empty map returns "".
        return if (itemCount > 0) entityMap.get(entityMap.size - 1)!!.commentId else ""
    }
}
