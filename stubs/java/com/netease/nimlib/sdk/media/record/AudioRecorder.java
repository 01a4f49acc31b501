// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/** Records from the microphone into the app's cache with MediaRecorder. */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;

    /** maxDuration in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext();
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "nim_audio");
        dir.mkdirs();
        audioFile = new File(dir, System.currentTimeMillis() + recordType.fileSuffix);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(recordType.outputFormat);
            recorder.setAudioEncoder(recordType.audioEncoder);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    release();
                    callback.onRecordReachedMaxTime(maxDuration);
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            audioFile.delete();
            callback.onRecordFail();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(audioFile, recordType);
    }

    /** Stops a running recording: cancel drops the file, otherwise it is handed to onRecordSuccess. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        long length = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = release();
        finish(!cancel && stopped, length);
    }

    /** Ends a recording that stopped at the maximum time; duration in seconds. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (recorder != null) {
            release();
        }
        finish(isSuccess, duration * 1000L);
    }

    public void destroyAudioRecorder() {
        release();
    }

    private void finish(boolean success, long length) {
        if (audioFile == null) {
            return;
        }
        File file = audioFile;
        audioFile = null;
        if (success && file.exists() && file.length() > 0) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            file.delete();
            if (success) {
                callback.onRecordFail();
            } else {
                callback.onRecordCancel();
            }
        }
    }

    /** Returns false when the recorder had captured nothing. */
    private boolean release() {
        boolean stopped = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                stopped = false;
            }
            recorder.release();
            recorder = null;
        }
        return stopped;
    }
}
