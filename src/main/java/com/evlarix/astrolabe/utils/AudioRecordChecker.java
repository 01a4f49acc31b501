/*
 * Checks whether the microphone can really record. It opens a 44.1 kHz stereo 16-bit AudioRecord
 * with the smallest buffer the platform allows, tries to start it and reads back the recording
 * state. The record is released on both the pass and the fail path.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {
    public static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    public static int SAMPLE_RATE = 44100;
    public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Shared static state that each call overwrites with the latest minimum buffer size.
     */
    public static int bufferSize = 0;

    public static boolean canRecordAudio(Context context) {

        bufferSize = 0;
        /* 计算最小数据缓冲区*/
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        AudioRecord mAudioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        try {
            // An IllegalStateException here is only logged, so the state check below still decides
            // the result.
            mAudioRecord.startRecording();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            //检查不通过
            mAudioRecord.release();
            return false;
        } else {
            mAudioRecord.stop();
            mAudioRecord.release();
        }
        return true;
    }
}
