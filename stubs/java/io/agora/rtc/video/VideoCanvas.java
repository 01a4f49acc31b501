// Stand-in for Agora RTC SDK 3.x (not served here): only the members this app calls.
package io.agora.rtc.video;

import android.view.View;

/** Where a user's video would be drawn; the plain engine draws none. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    /**
     * All three arguments are dropped here, while the SDK keeps them in the public fields view,
     * renderMode and uid.
     */
    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
