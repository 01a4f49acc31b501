// Stand-in for Agora RTC SDK 3.x (not served here): only the members this app calls.
package io.agora.rtc.video;

/** The plain engine encodes no video, so the settings are not kept. */
public class VideoEncoderConfiguration {
    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }

    public static class VideoDimensions {
        /**
         * Width and height are dropped here, while the SDK keeps them in public fields of those
         * names.
         */
        public VideoDimensions(int width, int height) {
        }
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_1,
        FRAME_RATE_FPS_7,
        FRAME_RATE_FPS_10,
        FRAME_RATE_FPS_15,
        FRAME_RATE_FPS_24,
        FRAME_RATE_FPS_30
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE,
        ORIENTATION_MODE_FIXED_LANDSCAPE,
        ORIENTATION_MODE_FIXED_PORTRAIT
    }
}
