// Stand-in for Agora RTC SDK 3.x (not served here): only the members this app calls.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int REMOTE_VIDEO_STATE_STARTING = 1;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;

    public enum LogLevel {
        LOG_LEVEL_ERROR(0x0004);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public static int getValue(LogLevel level) {
            return level.value;
        }
    }
}
