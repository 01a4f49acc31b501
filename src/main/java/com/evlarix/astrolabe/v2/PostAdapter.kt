/*
 * Shows a feed of posts in one of three layouts, image, video or a plain default, chosen from each
 * post's type. Posts are held in an ArrayMap keyed by Int, and every lookup uses the adapter
 * position as the key, so the map given to setPosts needs keys 0 to size-1. Image and video rows
 * fill in text, counts and a row of overlapping liker avatars, while default rows get no content.
 * A tap on any row reports the post's type and id to the registered listener.
 */
package com.evlarix.astrolabe.v2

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

class PostAdapter(val activity: Activity):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced whole by setPosts; the adapter keeps the caller's map rather than a copy.
     */
    private var posts = ArrayMap<Int,PostItem>()
    /**
     * These codes serve both as RecyclerView view types and as the values matched against
     * PostItem.type; any other type falls back to typeDefault.
     */
    private val typeDefault = 1
    private val  typeImage = 2
    private val typeVideo = 3
    private var listener:OnPostClickListener? = null

    fun setPosts(dataMaps:ArrayMap<Int,PostItem>){
        this.posts = dataMaps
        notifyDataSetChanged()
    }
    fun setOnPostClickListener(listener:OnPostClickListener){
        this.listener = listener
    }

    fun getLastPostId():String{
        return if(itemCount > 0)
            // Looks up key size-1, which is the last post only when the keys run from 0. With no
            // items, the non-null assertion is never reached and an empty string is returned.
            posts[posts.size-1]!!.postId
        else ""
    }

    override fun getItemCount(): Int {
       return posts.size
    }

    override fun getItemViewType(position: Int): Int {
        // The assertion throws if the map has no entry keyed by this position.
        val post = posts[position]
        return if(post!!.type == typeImage) typeImage
        else if(post.type == typeVideo) typeVideo
        else typeDefault
    }
    private fun bindImagePost(item: PostItem?, holder: PostImageViewHolder){
        item?:return
        // Only the first entry of imgList is shown, so an image post must carry at least one
        // image.
        Glide.with(activity).load(item.imgList[0]).into(holder.cover)
        holder.title.text = item.title
        holder.content.text = item.content
        holder.likeCount.text = item.cntLike.toString()
        holder.commentCount.text = item.cntComment.toString()
        // Cleared before the null check on likers, so a recycled row never keeps avatars from the
        // post it showed before.
        holder.avatarContainer.removeAllViews()
        val avatarList = item.like_users
        avatarList?:return
        if(avatarList.size > 0){
            holder.likesLabel.visibility = View.VISIBLE
            holder.avatarContainer.visibility = View.VISIBLE
        }else{
            holder.likesLabel.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the avatar row's space, while the label beside it
            // collapses.
            holder.avatarContainer.visibility = View.INVISIBLE
        }
        for((index,avatar) in avatarList.withIndex()){
            val view = LayoutInflater.from(activity).inflate(R.layout.item_post_avatar,null)
            val avatarImg = view.findViewById<CircleImageView>(R.id.avatar)
            Glide.with(activity).load(avatar).placeholder(R.drawable.card_top_bg).circleCrop().into(avatarImg)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            if(index != avatarList.size-1){
                // A right margin of -7 pixels makes each avatar overlap the next one; only the
                // last avatar is left without it.
                params.rightMargin = -7
            }
            view.layoutParams = params
            holder.avatarContainer.addView(view)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindVideoPost(item: PostItem?, holder: PostVideoViewHolder){
        item?:return
        // The cover comes from the "url" entry of videoSnap, and the poster's avatar and nickname
        // come from entity, which image posts do not show.
        Glide.with(activity).load(item.videoSnap.get("url")).into(holder.cover)
        Glide.with(activity).load(item.entity.avatar).into(holder.avatar)
        holder.nickName.text = item.entity.nickName
        holder.title.text = item.title
        holder.content.text = item.content
        holder.likeCount.text = item.cntLike.toString()
        holder.commentCount.text = item.cntComment.toString()
        holder.avatarContainer.removeAllViews()
        val avatarList = item.like_users
        avatarList?:return
        if(avatarList.size > 0){
            holder.likesLabel.visibility = View.VISIBLE
            holder.avatarContainer.visibility = View.VISIBLE
        }else{
            holder.likesLabel.visibility = View.GONE
            holder.avatarContainer.visibility = View.INVISIBLE
        }
        // Builds the same avatar row as bindImagePost, except that circleCrop is applied before
        // the placeholder here.
        for((index,avatar) in avatarList.withIndex()){
            val view = LayoutInflater.from(activity).inflate(R.layout.item_post_avatar,null)
            val avatarImg = view.findViewById<CircleImageView>(R.id.avatar)
            Glide.with(activity).load(avatar).circleCrop().placeholder(R.drawable.card_top_bg).into(avatarImg)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            if(index != avatarList.size-1){
                params.rightMargin = -7
            }
            view.layoutParams = params
            holder.avatarContainer.addView(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is PostImageViewHolder){
            bindImagePost(posts[position],holder)
        }else if(holder is PostVideoViewHolder){
            bindVideoPost(posts[position],holder)
        }
        // Set on every view type, including the default one. The post is fetched again at tap
        // time, and a missing entry makes the tap do nothing.
        holder.itemView.setOnClickListener {
            val item = posts[position]
            item?: return@setOnClickListener
            listener?.onPostClick(item.type,item.postId)
        }
    }

    /**
     * viewType is the value from getItemViewType, so the holder created here always matches the
     * binder chosen in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == typeImage){
             val view =  LayoutInflater.from(parent.context).inflate(
                 R.layout.item_image_post, parent, false)
            PostImageViewHolder(view)
        }else if(viewType == typeVideo){
            val view =  LayoutInflater.from(parent.context).inflate(
                R.layout.item_video_post, parent, false)
            PostVideoViewHolder(view)
        }else{
            val view =  LayoutInflater.from(parent.context).inflate(
                R.layout.item_post_default, parent, false)
            PostDefaultViewHolder(view)
        }
    }
    class PostImageViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val cover = itemView.findViewById(R.id.card_cover_image) as RoundCornerImageView
        val title = itemView.findViewById(R.id.tvTitle) as TextView
        val content = itemView.findViewById(R.id.tvContent) as TextView
        val avatarContainer = itemView.findViewById(com.google.android.material.R.id.container) as LinearLayout
        val likesLabel = itemView.findViewById(R.id.tvLikesLabel) as TextView
        val likeCount = itemView.findViewById(R.id.tvLikeNum) as TextView
        val commentCount = itemView.findViewById(R.id.tvCommentNum) as TextView
    }
    class PostVideoViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val cover = itemView.findViewById(2131297962) as RoundCornerImageView
        val avatar = itemView.findViewById(R.id.civAvatar) as CircleImageView
        val nickName = itemView.findViewById(R.id.tvName) as TextView
        val title = itemView.findViewById(R.id.tvTitle) as TextView
        val content = itemView.findViewById(R.id.tvContent) as TextView
        val avatarContainer = itemView.findViewById(com.google.android.material.R.id.container) as LinearLayout
        val likesLabel = itemView.findViewById(R.id.tvLikesLabel) as TextView
        val likeCount = itemView.findViewById(R.id.tvLikeNum) as TextView
        val commentCount = itemView.findViewById(R.id.tvCommentNum) as TextView
    }
    /**
     * Holds no views, so default posts show only what item_post_default lays out.
     */
    class PostDefaultViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    interface OnPostClickListener{
        fun onPostClick(type:Int,postId:String)
    }
}
