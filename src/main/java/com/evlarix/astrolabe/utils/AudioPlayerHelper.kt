/*
 * Plays one audio source at a time through a single MediaPlayer that play creates on demand and
 * stop releases. play resets and prepares the player asynchronously, starts it when ready, and
 * calls onResult when playback ends or fails. pause keeps the player, so a later play reuses it.
 */
package com.evlarix.astrolabe.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.Toast
import java.io.IOException

class AudioPlayerHelper private constructor() {
    companion object {
        val instance: AudioPlayerHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AudioPlayerHelper() }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var animationDrawable: AnimationDrawable? = null

    /**
     * 播放音频文件，会处理好音频播放完成后的回调以及错误的处理
     * @param context 上下文
     * @param music 音频文件地址
     * @param onResult 执行结束后回调
     */
    fun play(context: Context, music: String?, onResult: () -> Unit) {
        // A null or empty source shows a toast and returns without calling onResult.
        if (TextUtils.isEmpty(music)) {
            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
            return
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        // Reset returns a reused player to idle so that a new data source can be set.
        mediaPlayer?.reset()
        try {
            mediaPlayer?.setDataSource(music)
        } catch (e: IOException) {
            onResult()
            return
        }
        mediaPlayer?.prepareAsync()
        mediaPlayer?.setOnPreparedListener { mp -> mp!!.start() }
        mediaPlayer?.setOnCompletionListener {
            onResult()
        }
        // Returning false lets MediaPlayer also invoke the completion listener, so onResult can
        // run twice after an error.
        mediaPlayer?.setOnErrorListener { _, _, _ ->
            onResult()
            false
        }
    }

    /**
     * 停止播放音频
     */
    fun stop() {
        mediaPlayer?.pause()
        mediaPlayer?.release()
        animationDrawable?.stop()
        mediaPlayer = null
        animationDrawable = null
    }

    /**
     * 如果正在播放，执行暂停操作，否则不执行任何操作
     */
    fun pause() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }
}
