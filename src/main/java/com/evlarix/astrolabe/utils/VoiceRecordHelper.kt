/*
 * Drives a press-to-talk voice recorder from the touch events of one view and updates the label,
 * the cancel hint and a running timer to match. Pressing asks for microphone permission, then
 * creates the NIM AudioRecorder on first use and starts it. The recorder's callbacks then switch
 * the UI into the recording state, or cancel straight away if the finger is already up. Dragging
 * out of the view marks the recording as cancelled, and lifting the finger completes it. A
 * finished recording is passed to the constructor's onResult as a file and a length. The flags
 * pressed, recording and cancelState coordinate the touch events with these asynchronous recorder
 * callbacks.
 */
package com.evlarix.astrolabe.utils

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.view.dialog.ConfirmDialog
import java.io.File

class VoiceRecordHelper(
    context: AppCompatActivity,
    im_chat_voice_tv: TextView,
    timer_tip: TextView,
    timer_tip_container: LinearLayout,
    layoutPlayAudio: FrameLayout,
    timer: Chronometer,
    onResult: (File, Long) -> Unit
) : IAudioRecordCallback {

    private val activity: AppCompatActivity = context
    private val voiceText: TextView = im_chat_voice_tv
    private val timerTip: TextView = timer_tip
    private val timerTipContainer: LinearLayout = timer_tip_container
    private val playAudioLayout: FrameLayout = layoutPlayAudio
    private val timer: Chronometer = timer
    private val resultCallback: (File, Long) -> Unit = onResult

    /**
     * Set on down and move and cleared on up or cancel, so onRecordStart can tell whether the
     * finger is still down.
     */
    private var pressed = false
    private var recorder: AudioRecorder? = null
    private var cancelState = false
    /**
     * True only from onRecordStart until finishRecording; cancel hints and failure toasts are
     * suppressed outside that window.
     */
    private var recording = false

    private fun setCancelState(isCancel: Boolean) {
        if (!recording) {
            return
        }
        // Move events arrive continuously, so the hint is redrawn only when the inside or outside
        // state actually flips.
        if (cancelState == isCancel) {
            return
        }
        cancelState = isCancel
        setCancelHint(cancelState)
    }

    private fun setCancelHint(isCancel: Boolean) {
        if (isCancel) {
            timerTip.setText(R.string.recording_cancel_true)
            timerTipContainer.setBackgroundResource(R.drawable.shape_recording_cancel)
        } else {
            timerTip.setText(R.string.recording_cancel)
            // A resource id of 0 removes the background instead of setting a drawable.
            timerTipContainer.setBackgroundResource(0)
        }
    }

    private fun createRecorder() {
        // The recorder is built once on the first granted press and reused afterwards; it reports
        // back to this object through IAudioRecordCallback.
        if (recorder == null) {
            recorder = AudioRecorder(activity, RecordType.AAC, 120, this)
        }
    }

    // Outside means left/right of the view or more than 40px above its top edge.
    private fun isOutsideView(view: View, event: MotionEvent): Boolean {
        // Screen coordinates are used on both sides so that rawX and rawY can be compared
        // directly. For a view at x=100, width 200 and top y=800, rawX 50 counts as outside, while
        // rawY 770 (30px above the top) counts as inside and rawY 750 as outside. Nothing below
        // the view counts as outside.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return event.rawX < location[0] || event.rawX > location[0] + view.width
            || event.rawY < location[1] - 40
    }

    private fun startRecording() {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        recorder?.startRecord()
        // Each new recording starts in the non-cancelled state, so a drag-out left over from the
        // last one does not carry over.
        cancelState = false
    }

    fun finishRecording(canceled: Boolean) {
        // Cleared before completeRecord, so later move events cannot change the hint and
        // onRecordFail no longer shows its toast.
        recording = false
        // A value of 0 under the KEEP_SCREEN_ON mask clears just that flag and leaves the others
        // alone.
        activity.window.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // This is a no-op while the recorder is null, for example when the finger lifts before
        // permission was ever granted.
        recorder?.completeRecord(canceled)
        voiceText.setText(R.string.see_doctor_pressed_talk)
        voiceText.setBackgroundResource(R.drawable.shape_recording_normal)
        hideTimer()
    }

    private fun showTimer() {
        playAudioLayout.visibility = View.VISIBLE
        timer.base = SystemClock.elapsedRealtime()
        timer.start()
    }

    private fun hideTimer() {
        playAudioLayout.visibility = View.GONE
        timer.stop()
        // The base is reset after stopping, so the next showTimer starts counting from zero.
        timer.base = SystemClock.elapsedRealtime()
    }

    fun getRecorder(): AudioRecorder? {
        return recorder
    }

    override fun onRecordFail() {
        if (recording) {
            Toast.makeText(activity, R.string.recording_fail, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRecordReady() {}

    override fun onRecordStart(audioFile: File, recordType: RecordType) {
        recording = true
        // The finger was already lifted before recording actually started.
        if (!pressed) {
            finishRecording(true)
            return
        }
        voiceText.setText(R.string.see_doctor_pressed)
        voiceText.setBackgroundResource(R.drawable.shape_recording_pressed)
        setCancelHint(false)
        showTimer()
    }

    override fun onRecordSuccess(audioFile: File, audioLength: Long, recordType: RecordType) {
        resultCallback(audioFile, audioLength)
    }

    override fun onRecordReachedMaxTime(maxTime: Int) {
        hideTimer()
        // Skips the dialog when the activity is finishing, because a dialog cannot be shown for
        // it.
        if (activity.isFinishing) {
            return
        }
        ConfirmDialog.create(
            activity,
            "",
            activity.getString(R.string.recording_max),
            false,
            object : ConfirmDialog.ConfirmDialogCallback {
                override fun onConfirm() {
                    recorder?.handleEndRecord(true, maxTime)
                }

                override fun onCancel() {}
            }
        ).show()
    }

    override fun onRecordCancel() {}

    fun handleTouch(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                // The explanation toast appears only when permission is still missing, just before
                // the request runs.
                if (!XXPermissions.isGranted(activity, "android.permission.RECORD_AUDIO")) {
                    AstroUtils.showEasyToast("录音权限使用说明：用于发送聊天录音")
                }
                XXPermissions.with(activity).permission("android.permission.RECORD_AUDIO").request(object : OnPermissionCallback {
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                        // When the denial is permanent, the system permission page is opened,
                        // since asking again would show nothing.
                        if (never) {
                            Toast.makeText(activity, "请手动授权麦克风权限", Toast.LENGTH_SHORT).show()
                            XXPermissions.startPermissionActivity(activity)
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        if (allGranted) {
                            createRecorder()
                            startRecording()
                        } else {
                            Toast.makeText(activity, "需要麦克风权限", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }

            MotionEvent.ACTION_MOVE -> {
                // Pressed is set again on every move, so a move always leaves it true, even
                // without a preceding down.
                pressed = true
                setCancelState(isOutsideView(v, event))
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressed = false
                // Lifting the finger outside the view cancels the recording; ACTION_CANCEL uses
                // the same position test on its event.
                finishRecording(isOutsideView(v, event))
            }
        }
    }
}
