package com.evlarix.astrolabe.activity

import com.evlarix.astrolabe.view.NewImChatVoiceView

/**
 * Stops playback on the given voice view.
 */
internal class StopVoiceViewAction(
    private val view: NewImChatVoiceView
) : () -> Unit {

    override fun invoke() {
        stopVoiceView()
    }

    fun stopVoiceView() {
        // Stops the view captured at construction, not the activity's current one.
        view.stopPlaying()
    }
}
