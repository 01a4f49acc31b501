// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b;

/** Duration */
public class g_2 {
    public final long value;

    public g_2(long value) {
        this.value = value;
    }
}
