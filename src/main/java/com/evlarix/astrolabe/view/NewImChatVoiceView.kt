/*
 * Renders one voice message bubble in a chat list and drives its play animation. bindMessage picks
 * the side from selfSend, restyles the inflated layout's background, icon and duration text, and
 * mirrors the ConstraintSet links. It attaches a revoke menu only to the sender's own messages.
 * The owner then calls startPlaying and stopPlaying to swap the icon between its animated and
 * static drawables, and reads isVoicePlaying for the current state. isSelf, stored by bindMessage,
 * decides which side's drawables playback uses, so bindMessage should run before the playback
 * calls.
 */
package com.evlarix.astrolabe.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.LiveEventBusHelper

class NewImChatVoiceView(context: Context, var position: Int) : LinearLayout(context) {

    var view: View? = null
    var voiceIcon: ImageView? = null
    private var voicePlaying = false
    /**
     * Stays null until bindMessage runs; null is treated like false, so playback then uses the
     * left-side drawables.
     */
    private var isSelf: Boolean? = null

    init {
        view = inflate(context, R.layout.view_chat_voice, this)
    }

    /**
     * Shows a one-item menu; returning true consumes the long press so no normal click follows it.
     */
    private fun onLongClick(view: View): Boolean {
        AlertDialog.Builder(context)
            .setItems(arrayOf("撤回")) { dialog, which ->
                onRevokeSelected(dialog, which)
            }
            .show()
        return true
    }

    private fun onRevokeSelected(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // Listeners get only the list position, not the message, so position must match the bound
        // message at the moment the item is picked.
        LiveEventBusHelper.postInt("revokeMessage", position)
    }


    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun bindMessage(message: IMMessage?, selfSend: Boolean) {
        isSelf = selfSend
        // The lookups run before the null check, so voiceIcon is set for playback calls
        // even when message is null and nothing else is bound.
        val contentLayout = view?.findViewById<ConstraintLayout>(R.id.clContent)
        voiceIcon = view?.findViewById(R.id.ivVoice)
        val tvDuration = view?.findViewById<TextView>(R.id.tvDuration)
        if (message == null) {
            return
        }
        // Cloning copies the inflated constraints, so each bind only rewires the icon and duration
        // links on top of the layout's existing ones.
        val constraintSet = ConstraintSet()
        constraintSet.clone(contentLayout)
        if (selfSend) {
            contentLayout?.background = context.getDrawable(R.drawable.chat_bg_me)
            voiceIcon?.setImageDrawable(context.getDrawable(R.drawable.custom_voice_right))
            voiceIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            voiceIcon?.run {
                // Sender's bubble: the icon is pinned to the parent's right edge with the duration
                // text to its left; the else branch mirrors this on the left.
                constraintSet.connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            }
            tvDuration?.run {
                voiceIcon?.let {
                    constraintSet.connect(id, ConstraintSet.RIGHT, it.id, ConstraintSet.LEFT)
                }
            }
            tvDuration?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            constraintSet.applyTo(contentLayout)
            (tvDuration?.layoutParams as ConstraintLayout.LayoutParams).run {
                setMargins(0, 0, context.resources.getDimension(R.dimen.w_15).toInt(), 0)
                tvDuration?.layoutParams = this
            }
            this.setOnLongClickListener {
                onLongClick(it)
            }
        } else {
            contentLayout?.background = context.getDrawable(R.drawable.chat_bg_other)
            voiceIcon?.setImageDrawable(context.getDrawable(R.drawable.custom_voice_left))
            voiceIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            voiceIcon?.run {
                constraintSet.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            }
            tvDuration?.run {
                voiceIcon?.let {
                    constraintSet.connect(id, ConstraintSet.LEFT, it.id, ConstraintSet.RIGHT)
                }
            }
            tvDuration?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            constraintSet.applyTo(contentLayout)
            (tvDuration?.layoutParams as ConstraintLayout.LayoutParams).run {
                setMargins(context.resources.getDimension(R.dimen.w_15).toInt(), 0, 0, 0)
                tvDuration?.layoutParams = this
            }
            // Cleared explicitly so a view bound earlier as a self message does not keep the
            // revoke menu after rebinding to another sender's message.
            this.setOnLongClickListener(null)
            this.isLongClickable = false
        }
        (message.attachment as AudioAttachment).run {
            // duration is in milliseconds and the division truncates, e.g. 5400 ms shows as 5s and
            // 900 ms as 0s.
            tvDuration?.text = "${(duration / 1000).toInt()}s"
        }
    }

    fun isVoicePlaying(): Boolean {
        return voicePlaying
    }

    fun setVoicePlay(voicePlay: Boolean) {
        voicePlaying = voicePlay
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun startPlaying() {

        // Both playing drawables are expected to be animation lists, since the next line casts the
        // icon's drawable to AnimationDrawable.
        voiceIcon?.setImageDrawable(if (isSelf == true) context.getDrawable(R.drawable.custom_voice_playing_right) else context.getDrawable(R.drawable.custom_voice_playing_left))
        (voiceIcon?.drawable as AnimationDrawable).start()
        voicePlaying = true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun stopPlaying() {
        // Checked because stopPlaying can run while the icon still holds a static drawable, e.g.
        // before any startPlaying.
        if (voiceIcon?.drawable is AnimationDrawable) {
            (voiceIcon?.drawable as AnimationDrawable).stop()
        }
        voiceIcon?.setImageDrawable(if (isSelf == true) context.getDrawable(R.drawable.custom_voice_right) else context.getDrawable(R.drawable.custom_voice_left))
        voicePlaying = false
    }
}
