package com.evlarix.astrolabe.activity

import com.evlarix.astrolabe.view.NewImChatVoiceView

/**
 * Stops playback on the activity's current voice view, if there is one.
 */
internal class StopVoiceViewIfPresentAction(
    private val activity: NewImChatActivity
) : () -> Unit {

    override fun invoke() {
        stopVoiceViewIfPresent()
    }

    fun stopVoiceViewIfPresent() {
        // Looked up when run, so it stops the view current then; none does nothing.
        val view: NewImChatVoiceView? = NewImChatActivity.getVoiceView(activity)
        view?.stopPlaying()
    }
}
