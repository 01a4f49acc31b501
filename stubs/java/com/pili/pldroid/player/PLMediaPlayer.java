// Stand-in for PLDroidPlayer (not served here): only the members this app calls.
package com.pili.pldroid.player;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A player without a decoder: prepareAsync() never completes, since no media can be opened here,
 * so no listener is called and the settings have no effect. Position and duration stay 0.
 */
public class PLMediaPlayer {
    private boolean released;

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (released) {
            throw new IllegalStateException("player released");
        }
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setLooping(boolean looping) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
    }

    public void prepareAsync() throws IllegalStateException {
        if (released) {
            throw new IllegalStateException("player released");
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
        released = true;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }
}
