/*
 * Drives one MediaRecorder and one MediaPlayer from a process-wide instance. A main-thread Handler
 * ticks every second while recording and every 200 ms while playing. A recording run writes AMR-NB
 * segments into the folder given to startRecord. Pausing releases the recorder and rebuilds
 * outputFile from all segments so far. Resuming starts another segment, and stopRecord merges once
 * more and reports the total. The recording and recordPaused flags hold the state: idle, recording
 * or paused, with at most one of them true.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Records a voice answer that can be paused and resumed, and plays it back. Each recording run is
 * an AMR segment; on pause or stop the segments are joined into one file, so the recording so far
 * can be played while paused.
 */
public class VoiceManager {

    /**
     * onStarted fires both on a new start and on a resume, with false when the recorder could not
     * start.
     */
    public interface RecordListener {
        void onStarted(boolean ret);

        /**
         * duration is in seconds.
         */
        void onFinished(long duration, String durationStr, String path);

        /**
         * -1 means a segment failed to start; -2 means joining the segments failed.
         */
        void onError(int code);

        /**
         * path is the joined file so far, which can be played while paused.
         */
        void onPaused(String durationStr, String path);

        /**
         * Every second while recording; duration is in seconds.
         */
        void onTick(long duration, String durationStr);
    }

    /**
     * onProgress arrives every 200 ms while playing, and once more with the full duration on
     * completion.
     */
    public interface PlayListener {
        /**
         * duration is in milliseconds.
         */
        void onDuration(long duration, String durationStr);

        /**
         * progress is in milliseconds.
         */
        void onProgress(long progress, String progressStr);

        /**
         * Playback is running, after a start or a resume.
         */
        void onResume();

        /**
         * Playback is paused.
         */
        void onStart();

        void onComplete();
    }

    /**
     * The six-byte magic at the front of every AMR-NB file; a joined file plays only with exactly
     * one copy at its start.
     */
    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    private static VoiceManager instance;

    /**
     * Bound to the main looper, so both tick runnables run on the UI thread and their listener
     * calls may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordListener recordListener;
    private PlayListener playListener;

    private MediaRecorder recorder;
    /**
     * Segment files of the current recording, in order; every pause rebuilds the joined file from
     * all of them, so it grows with each resume.
     */
    private final List<File> segments = new ArrayList<>();
    private File recordDir;
    private File outputFile;
    private boolean recording;
    private boolean recordPaused;
    /**
     * Counted by ticks, not by the recorder's clock, so a pause mid-second drops that part; e.g.
     * pausing at 2.7 s after a start or resume adds 2.
     */
    private long recordedSeconds;

    private MediaPlayer player;

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that runs after recording stopped; otherwise it reschedules
            // itself every second for as long as recording stays true.
            if (!recording) {
                return;
            }
            recordedSeconds++;
            if (recordListener != null) {
                recordListener.onTick(recordedSeconds, formatTime(recordedSeconds));
            }
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once playback pauses or ends; startPlay and pauseOrResumePlay
            // post it again.
            if (player == null || !player.isPlaying()) {
                return;
            }
            long position = player.getCurrentPosition();
            if (playListener != null) {
                playListener.onProgress(position, formatTime(position / 1000));
            }
            handler.postDelayed(this, 200);
        }
    };

    /**
     * The Context is not kept. The instance lives for the whole process and is shared by all
     * screens, so one screen's listeners replace another's.
     */
    public static synchronized VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Starts a new recording into dir, dropping any earlier segments.
     */
    public void startRecord(String dir) {
        // One instance owns both player and recorder, so both are stopped first; the old segment
        // files are only forgotten here and stay on disk.
        stopPlayer();
        releaseRecorder();
        segments.clear();
        recordedSeconds = 0;
        recordDir = new File(dir);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // The joined file's name is fixed for the whole recording, so every pause and the final
        // stop rewrite the same file.
        outputFile = new File(recordDir, "voice_" + System.currentTimeMillis() + ".amr");
        boolean ok = startSegment();
        if (recordListener != null) {
            recordListener.onStarted(ok);
        }
    }

    public void pauseOrResumeRecord() {
        // The segment has to be closed by releaseRecorder before mergeSegments reads it, since the
        // recorder finalises its file on stop.
        if (recording) {
            releaseRecorder();
            recordPaused = true;
            mergeSegments();
            if (recordListener != null) {
                recordListener.onPaused(formatTime(recordedSeconds), outputFile.getAbsolutePath());
            }
        } else if (recordPaused) {
            // Playback of the paused take is stopped before the microphone reopens.
            stopPlayer();
            boolean ok = startSegment();
            if (ok) {
                recordPaused = false;
            }
            if (recordListener != null) {
                recordListener.onStarted(ok);
            }
        }
    }

    public void stopRecord() {
        // Stopping while idle, or a second time, is ignored, so onFinished fires once per
        // recording.
        if (!recording && !recordPaused) {
            return;
        }
        if (recording) {
            releaseRecorder();
        }
        recordPaused = false;
        // When stopping from a pause the segments are the same as at that pause, so this rewrites
        // identical content.
        mergeSegments();
        if (recordListener != null) {
            recordListener.onFinished(recordedSeconds, formatTime(recordedSeconds), outputFile.getAbsolutePath());
        }
    }

    public void startPlay(String path) {
        // Only one player exists, so starting another path drops the current one.
        stopPlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare() blocks until the source is read, so getDuration below is already valid.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened leaves no player, so pauseOrResumePlay then does
            // nothing.
            stopPlayer();
            return;
        }
        // Completion stops the ticks and reports the full duration as final progress. The player
        // is kept, so a later pauseOrResumePlay starts it again from the beginning.
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(playTick);
            if (playListener != null) {
                playListener.onProgress(mp.getDuration(), formatTime(mp.getDuration() / 1000));
                playListener.onComplete();
            }
        });
        if (playListener != null) {
            playListener.onDuration(player.getDuration(), formatTime(player.getDuration() / 1000));
        }
        player.start();
        if (playListener != null) {
            playListener.onResume();
        }
        // post runs the first tick at once, and it then repeats every 200 ms while playing.
        handler.post(playTick);
    }

    public void pauseOrResumePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(playTick);
            if (playListener != null) {
                playListener.onStart();
            }
        } else {
            player.start();
            if (playListener != null) {
                playListener.onResume();
            }
            handler.post(playTick);
        }
    }

    /**
     * Drops the recording state, stops playback and deletes the segment files; the joined file
     * stays on disk.
     */
    public void reset() {
        stopPlayer();
        releaseRecorder();
        // After a merge the joined file already holds these segments' audio, so only audio
        // recorded since the last pause or stop is lost.
        for (File segment : segments) {
            segment.delete();
        }
        segments.clear();
        recordPaused = false;
        recordedSeconds = 0;
    }

    /**
     * Also clears the listeners and every pending handler callback, so no tick reaches a destroyed
     * screen; the singleton itself remains and works again once new listeners are set.
     */
    public void release() {
        reset();
        recordListener = null;
        playListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean startSegment() {
        // Each run gets its own file in recordDir, so a resume never overwrites an earlier
        // segment.
        File segment = new File(recordDir, "segment_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR_NB output is what gives each segment the header mergeSegments strips; another
            // format or encoder would break the join.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(segment.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The recorder may never have started here; releaseRecorder swallows the exception its
            // stop() throws.
            releaseRecorder();
            if (recordListener != null) {
                recordListener.onError(-1);
            }
            return false;
        }
        // Only a segment that really started is listed, so a failed resume adds no file to the
        // join.
        segments.add(segment);
        recording = true;
        // The first tick comes a full second after the start, matching the whole-second count in
        // recordTick.
        handler.postDelayed(recordTick, 1000);
        return true;
    }

    private void releaseRecorder() {
        handler.removeCallbacks(recordTick);
        recording = false;
        if (recorder != null) {
            try {
                // stop() throws when no audio has been captured yet, e.g. a pause right after
                // starting; the exception is ignored so release still runs.
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Writes the AMR header once, then every segment without its own header.
     */
    private void mergeSegments() {
        // Opened without append, so every merge rewrites outputFile from scratch with all segments
        // in order.
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(AMR_HEADER);
            byte[] buffer = new byte[4096];
            for (File segment : segments) {
                // A missing segment, or one shorter than the header, is skipped instead of failing
                // the whole join.
                if (!segment.exists()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(segment)) {
                    long skipped = in.skip(AMR_HEADER.length);
                    if (skipped < AMR_HEADER.length) {
                        continue;
                    }
                    int n;
                    // Copies in 4 KB chunks until read returns -1 at end of file.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (recordListener != null) {
                recordListener.onError(-2);
            }
        }
    }

    private void stopPlayer() {
        // Ticks are removed first, so none reads a released player.
        handler.removeCallbacks(playTick);
        if (player != null) {
            try {
                // stop() throws IllegalStateException in states such as idle or error, e.g. after
                // a failed prepare; it is ignored so release still runs.
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    /**
     * "hh : mm : ss", e.g. 75 seconds gives "00 : 01 : 15".
     */
    private static String formatTime(long seconds) {
        // e.g. 3725 s gives "01 : 02 : 05"; hours do not wrap, so 100 hours prints as 100.
        return String.format(Locale.US, "%02d : %02d : %02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
