// Stand-in for SVGAPlayer (not served here): only the members this app calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Decodes animations. There is no network here, so decoding from a URL fails and the failure
 * goes to the completion on the main thread.
 */
public class SVGAParser {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        handler.post(callback::onError);
    }
}
