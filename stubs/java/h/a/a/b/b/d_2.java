// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b;

/** BaseDanmaku: one item, shown from its time for its duration. */
public class d_2 {
    /** tag */
    public Object e;
    /** priority */
    public byte n;
    /** isLive */
    public boolean y;
    public final int type;
    public String text;
    private long time;
    private g_2 duration;

    public d_2(int type) {
        this.type = type;
    }

    /** setTime */
    public void D(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** setTag */
    public void C(Object tag) {
        this.e = tag;
    }

    /** setDuration */
    public void B(g_2 duration) {
        this.duration = duration;
    }

    public g_2 getDuration() {
        return duration;
    }
}
