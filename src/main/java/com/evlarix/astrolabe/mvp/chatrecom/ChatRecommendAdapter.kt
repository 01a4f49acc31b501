/*
 * Binds chat recommendation items to rows and owns the single MediaPlayer that every row it
 * creates shares. The host replaces `items` and `source` directly and must call `release` when it
 * is done.
 */
package com.evlarix.astrolabe.mvp.chatrecom

import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.mvp.chatrecom.model.RecomItemModel

class ChatRecommendAdapter: RecyclerView.Adapter<ChatRecommendViewHolder>() {
    /**
     * A single player is handed to every holder, so starting or pausing audio in one row affects
     * whichever clip is currently loaded.
     */
    private val mediaPlayer = MediaPlayer()
     var items:ArrayList<RecomItemModel> = arrayListOf()
     var source = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRecommendViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_recom, parent, false)
        return ChatRecommendViewHolder(view,mediaPlayer)
    }

    override fun onBindViewHolder(holder: ChatRecommendViewHolder, position: Int) {
        // Skips binding if the position lies past the current list, for example while a replaced
        // list is still being applied.
        if (position >= items.size) return
        // The source tag travels on the holder's `audioUrl` and later becomes the `r` extra of the
        // voice call intent.
        holder.audioUrl = source
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size


    fun release(){
        mediaPlayer.stop()
        mediaPlayer.release()
    }

}
