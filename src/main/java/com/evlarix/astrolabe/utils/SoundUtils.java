/*
 * Classifies a stored sound uri by its prefix, and for files also by whether the path exists on
 * disk. A null uri, or one matching no prefix, is false for all three checks.
 */
package com.evlarix.astrolabe.utils;

import java.io.File;

/**
 * The reminder sound kept in settings: a ringtone from the media store, a local file, or a sound
 * bundled with the app.
 */
public class SoundUtils {

    /**
     * Immutable holder; the checks below read only uri.
     */
    public static class SoundInfo {
        private final String name;
        private final String title;
        private final String uri;

        public SoundInfo(String name, String title, String uri) {
            this.name = name;
            this.title = title;
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }

        /**
         * True for a sound bundled with the app ("android.resource://...").
         */
        public boolean isValid() {
            // A prefix test only: the resource named is not looked up, so a uri pointing at a
            // bundled sound that no longer exists still passes.
            return uri != null && uri.startsWith("android.resource://");
        }
    }

    /**
     * True for a sound picked from the media store ("content://...").
     */
    public static boolean isRingtone(SoundInfo sound) {
        return sound.getUri() != null && sound.getUri().startsWith("content://");
    }

    /**
     * True when the uri names a file that exists, as "file://..." or a plain path.
     */
    public static boolean isLocalFile(SoundInfo sound) {
        String uri = sound.getUri();
        if (uri == null) {
            return false;
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return path.startsWith("/") && new File(path).exists();
    }
}
