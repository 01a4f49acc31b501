// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b;

/** IDanmakus */
public interface l {
    /** The last item, or null when empty. */
    d_2 last();
}
