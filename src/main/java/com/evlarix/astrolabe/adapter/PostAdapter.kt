/*
 * Binds posts from a position-keyed map into rows, each holding a cover video player and a
 * controller view. Each bind reconfigures one shared option builder and applies it to that row's
 * player. It also attaches a VideoCallBack that unmutes playback when a video is prepared inline
 * or enters fullscreen, and mutes it again on leaving fullscreen. The item count and the last post
 * id both come from the map. setVideoMaps does not notify the adapter, so the caller must do that
 * for the list to redraw.
 */
package com.evlarix.astrolabe.adapter

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.view.ControllerView
import com.evlarix.astrolabe.view.SampleCoverVideo

import java.util.ArrayList
import java.util.HashMap

class PostAdapter() : RecyclerView.Adapter<PostAdapter.VideoViewHolder>() {
    class VideoCallBack(holder: VideoViewHolder) : GSYSampleCallBack() {

        private val holder = holder

        override fun onPrepared(url: String, vararg objects: Any?) {
            super.onPrepared(url, *objects)
            // When a video becomes ready inline, sound is turned on; a player that is already
            // fullscreen is left alone here.
            if (!holder.videoPlayer.isIfCurrentIsFullscreen) {
                GSYVideoManager.instance().setNeedMute(false)
            }
        }

        override fun onEnterFullscreen(url: String, vararg objects: Any?) {
            super.onEnterFullscreen(url, *objects)
            GSYVideoManager.instance().setNeedMute(false)
            // Expects the first extra argument to be a String or null; any other type throws
            // ClassCastException.
            holder.videoPlayer.currentPlayer.titleTextView.text = objects[0] as String?
        }


        override fun onQuitFullscreen(url: String, vararg objects: Any?) {
            super.onQuitFullscreen(url, *objects)
            // Leaving fullscreen turns sound off again for all players handled by the shared
            // manager.
            GSYVideoManager.instance().setNeedMute(true)
        }
    }

    /**
     * Keys are adapter positions and getItemCount uses the map's size, so the keys are expected to
     * run from 0 to size - 1.
     */
    private var videoMaps: ArrayMap<Int, PostItem> = ArrayMap()

    /**
     * One builder is shared by all rows instead of one per bind.
     */
    private val optionBuilder = GSYVideoOptionBuilder()

    private val items: ArrayList<PostItem> = ArrayList()

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoPlayer: SampleCoverVideo = itemView.findViewById(R.id.videoplayer)
        val controllerView: ControllerView = itemView.findViewById(R.id.controllerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_video_list, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // If a position has no entry, nothing below runs and the holder keeps the views from its
        // previous binding.
        val videoUrl = videoMaps[position]
        val header: MutableMap<String, String> = HashMap()
        header["ee"] = "33"
        videoUrl?.run {
            // Every setter is called on each bind, so values left from the previous row are
            // overwritten before build applies them to this player; the play position ties the
            // player to this row under the "videoList" tag.
            optionBuilder.setIsTouchWiget(false) //
                .setUrl(videoUrl.video).setVideoTitle(videoUrl.title) //
                .setCacheWithPlay(false).setRotateViewAuto(true).setLockLand(true)
                .setPlayTag("videoList") //
                .setMapHeadData(header) //
                .setShowFullAnimation(true).setNeedLockFull(true) //
                .setPlayPosition(position).setVideoAllCallBack(VideoCallBack(holder)).build(holder.videoPlayer)
            // The row hides the player's own title and back button; the title text is only filled
            // in by the callback when fullscreen is entered.
            holder.videoPlayer.titleTextView.visibility = View.GONE
            holder.videoPlayer.backButton.visibility = View.GONE
            // 设置封面
            holder.videoPlayer.loadCoverImage(videoUrl.videoSnap.optString("url"), R.drawable.image_loading, videoUrl.videoSnap.optInt("height"), videoUrl.videoSnap.optInt("width"), holder.videoPlayer.context)
            holder.videoPlayer.setLikeInfo(videoUrl.isAlreadyZan, videoUrl.postId)
            holder.controllerView.setVideoData(videoUrl)
        }
    }

    /**
     * Replaces the map reference without copying it, so later changes the caller makes to that map
     * show up here.
     */
    fun setVideoMaps(videoMaps: ArrayMap<Int, PostItem>) {
        this.videoMaps = videoMaps
    }

    fun getLastPostId(): String {
        if (itemCount > 0) {
            // Uses key size - 1 as the last position; if that key is missing, the !! throws
            // NullPointerException. An empty map returns "" instead.
            val item = videoMaps[videoMaps.size - 1]
            return item!!.postId
        }
        return ""
    }

    override fun getItemCount(): Int {
        return videoMaps.size
    }


}
