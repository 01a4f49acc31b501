// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.model;

/** BaseDanmaku: one item, shown from its time for its duration. */
public class BaseDanmaku {
    public Object tag;
    public byte priority;
    public boolean isLive;
    public final int type;
    public String text;
    private long time;
    private Duration duration;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public Duration getDuration() {
        return duration;
    }
}
