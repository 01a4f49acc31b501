/*
 * Binds video posts to a GSY-based player and a ControllerView, one post per row, with posts taken
 * from an ArrayMap keyed by position and set through setVideoMaps. A single GSYVideoOptionBuilder
 * is reconfigured on every bind and applied to the holder's player. Each bind attaches a
 * VideoPlayCallback that unmutes the shared GSYVideoManager while fullscreen and mutes it again on
 * leaving fullscreen.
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

class VideoListAdapter :
    RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {
    /**
     * Shared by all holders, so each bind overwrites the options it sets before build applies them
     * to that holder's player.
     */
    private var videoOptionBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder()

    private var videoMaps: ArrayMap<Int, PostItem> = ArrayMap()
    private var videoList: ArrayList<PostItem> = arrayListOf()


    /**
     * Relies on keys 0..size-1 like the binding does. The !! throws if the last key is missing,
     * and an empty map gives an empty string.
     */
    fun getLastPostId(): String {
        return if (itemCount > 0) {
            videoMaps[videoMaps.size - 1]!!.getPostId()
        } else {
            ""
        }
    }

    /**
     * Mute state lives in the GSYVideoManager singleton, so these callbacks affect whichever video
     * it is playing.
     */
    class VideoPlayCallback(private val holder: VideoViewHolder) : GSYSampleCallBack() {
        override fun onEnterFullscreen(url: String, vararg objects: Any) {
            super.onEnterFullscreen(url, *objects)
            GSYVideoManager.instance().setNeedMute(false)
            // Takes the first extra argument as the fullscreen title, so that argument must be a
            // String.
            holder.getVideoPlayer().currentPlayer.titleTextView.text = objects[0] as String
        }

        override fun onPrepared(url: String, vararg objects: Any) {
            super.onPrepared(url, *objects)
            // Inline playback gets sound after preparation, and the fullscreen case is left to
            // onEnterFullscreen.
            if (!holder.getVideoPlayer().isIfCurrentIsFullscreen) {
                GSYVideoManager.instance().setNeedMute(false)
            }
        }

        override fun onQuitFullscreen(url: String, vararg objects: Any) {
            super.onQuitFullscreen(url, *objects)
            GSYVideoManager.instance().setNeedMute(true)
        }
    }


    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = videoMaps[position]
        val header: MutableMap<String, String> = HashMap()
        header["ee"] = "33"
        if (item != null) {

            // The play tag plus position identify this row's player to the manager. Touch gestures
            // are off, landscape is locked in fullscreen and playback does not cache.
            videoOptionBuilder
                .setIsTouchWiget(false)
                .setUrl(item.getVideo())
                .setVideoTitle(item.getTitle())
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag("videoList")
                .setMapHeadData(header)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(position)
                .setVideoAllCallBack(VideoPlayCallback(holder))
                .build(holder.getVideoPlayer())
            // Inline, the title and back button stay hidden, and fullscreen sets its own title in
            // VideoPlayCallback.
            holder.getVideoPlayer().titleTextView.visibility = View.GONE
            holder.getVideoPlayer().backButton.visibility = View.GONE
            // Missing snapshot fields fall back to the optString and optInt defaults, an empty url
            // and 0 sizes.
            holder.getVideoPlayer()
                .loadCoverImage(
                    item.getVideoSnap().optString("url"),
                    R.drawable.empty_drawable,
                    item.getVideoSnap().optInt("height"),
                    item.getVideoSnap().optInt("width"),
                    holder.getVideoPlayer().context
                )

            holder.getVideoPlayer().setLikeInfo(
                item.isAlreadyZan(),
                item.getPostId()
            )

            holder.getControllerView().setVideoData(item)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_video_list, parent, false)
        return VideoViewHolder(view)
    }

    class VideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val videoPlayer: SampleCoverVideo = itemView.findViewById(R.id.videoplayer)
        private val controllerView: ControllerView = itemView.findViewById(R.id.controllerView)
        fun getControllerView(): ControllerView {
            return controllerView
        }

        fun getVideoPlayer(): SampleCoverVideo {
            return videoPlayer
        }
    }


    /**
     * Replaces the map by reference and sends no change notification.
     */
    fun setVideoMaps(videoMaps: ArrayMap<Int, PostItem>) {
        this.videoMaps = videoMaps
    }

    override fun getItemCount(): Int {
        return videoMaps.size
    }


}
