// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.model;

public class Duration {
    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}
