// Stand-in for SVGAPlayer (not served here): only the members this app calls.
package com.opensource.svgaplayer;

/** Playback events: b() paused, c() finished, onStep() frame reached. */
public interface SVGACallback {
    void b();

    void c();

    void onStep(int frame, double percentage);
}
