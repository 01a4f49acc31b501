// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b.r;

/** AndroidDisplayer: only its configuration type is used. */
public class a {
    /** DisplayerConfig */
    public static class a_2 {
    }
}
