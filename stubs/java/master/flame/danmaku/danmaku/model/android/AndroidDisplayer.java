// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

/** AndroidDisplayer: only its configuration type is used. */
public class AndroidDisplayer {
    public static class DisplayerConfig {
    }
}
