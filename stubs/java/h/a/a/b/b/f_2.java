// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b;

/** DanmakuTimer */
public class f_2 {
}
