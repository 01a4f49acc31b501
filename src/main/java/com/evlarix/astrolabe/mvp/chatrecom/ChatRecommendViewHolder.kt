/*
 * Fills one recommendation row and wires its three actions. The audio button toggles the shared
 * player. The call button either starts VoiceActivity or opens the item's `tip` URI. The avatar
 * opens a homepage deep link. Every `bind` call reinstalls these listeners for the new item and
 * sets the row width so that three rows fill the screen minus 83dp.
 */
package com.evlarix.astrolabe.mvp.chatrecom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.VoiceActivity
import com.evlarix.astrolabe.viewmodel.ChatRecomStatus
import com.evlarix.astrolabe.mvp.chatrecom.model.RecomItemModel
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.view.CircleBorderView
import com.evlarix.astrolabe.view.DrawableTextView

class ChatRecommendViewHolder(
    itemView: View,
    private val mediaPlayer:MediaPlayer

) : RecyclerView.ViewHolder(itemView){

    private var animation: AnimationDrawable? = null
    var audioUrl =""

    fun bind(bean:RecomItemModel){
        Glide.with(itemView.context)
            .load(bean.icon)
            .dontAnimate()
            .centerCrop()
            .into(itemView.findViewById<ImageView>(R.id.iv_avatar))

        itemView.findViewById<TextView>(R.id.tv_name).text = bean.title
        itemView.findViewById<TextView>(R.id.tv_content).text = bean.content
        itemView.findViewById<TextView>(R.id.tv_tags).text = bean.joinTags()
        // The displayed price is the raw `index`, while `startVoiceCall` passes `index * 100`. For
        // example, index 5 shows `5/分钟` and sends 500.
        itemView.findViewById<DrawableTextView>(R.id.tv_price).text = bean.index.toString() + "/分钟"
        itemView.findViewById<DrawableTextView>(R.id.tv_audio).text = bean.config.status.toString() + "s"

        itemView.findViewById<DrawableTextView>(R.id.tv_audio).setOnClickListener {
            playAudio(bean.config)
        }
        itemView.findViewById<CircleBorderView>(R.id.iv_call).setOnClickListener {
            // A non-empty `tip` overrides the direct call and is opened as a URI instead.
            if (bean.tip.isNullOrEmpty()){
                startVoiceCall(itemView.context,bean)
            } else{
                AstroUtils.openUri(itemView.context as Activity, bean.tip)
            }

        }

        itemView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            val map = HashMap<String?, Any?>()
            // The user id comes from `count` and is sent as a string, the same value that
            // `startVoiceCall` passes as `account`.
            map.put("uid", bean.count.toString())
            map.put("r", "communityVideo")
            var home = itemView.context.resources.getString(R.string.app_scheme)
            AstroUtils.openUri(
                itemView.context as Activity?,
                home+"://homepage?intent=" + AstroUtils.encodeMap(map)
            )
        }

        val clParent = itemView.findViewById<ConstraintLayout>(R.id.cl_root)
        val lp = clParent.layoutParams
        // Integer width in pixels. For example, on a 1080px-wide screen at density 3, 83dp is
        // 249px, so each row is (1080 − 249) / 3 = 277px.
        lp.width = (AstroUtils.getDisplayWidth(itemView.context) - AstroUtils.dpToPx(itemView.context,83f)) / 3
    }



    /**
     * Because the player is shared, a tap while any clip is playing pauses it. A tap while nothing
     * is playing resets the player and loads this item's clip instead. Items with no clip URL do
     * nothing.
     */
    private fun playAudio(audio: ChatRecomStatus?) {
        val audioUrl = audio?.message
        if (audioUrl.isNullOrEmpty()) return
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        } else {
            mediaPlayer.reset()
            var dataSourceStr: String = audio?.message ?: ""
            mediaPlayer.setDataSource(dataSourceStr)
            // Preparation is asynchronous, so playback starts in the prepared listener rather than
            // right after this call.
            mediaPlayer.prepareAsync()
            // 准备音频后播放
            mediaPlayer.setOnPreparedListener { player: MediaPlayer -> player.start() }
            animation?.start()
        }

        mediaPlayer.setOnCompletionListener {
        }

        // Returning false marks the error as unhandled, which under the MediaPlayer contract leads
        // to the completion listener being called.
        mediaPlayer.setOnErrorListener { mp: MediaPlayer?, what: Int, extra: Int -> false }
    }

    private fun startVoiceCall(context: Context, bean: RecomItemModel) {
        val intent = Intent()
        intent.setClass(context, VoiceActivity::class.java)
        intent.putExtra("account", bean.count.toString())
        intent.putExtra("avatar", bean.icon)
        intent.putExtra("price", bean.index * 100)
        intent.putExtra("name", bean.title)
        intent.putExtra("calltype", 1)
        // The `r` extra carries the adapter's source tag that was stored in `audioUrl`.
        intent.putExtra("r", audioUrl)
        context.startActivity(intent)
    }
}
