// Stand-in for SVGAPlayer (not served here): only the members this app calls.
package com.opensource.svgaplayer;

/** Playback events: paused, finished, frame reached. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}
