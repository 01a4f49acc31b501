// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.a;

/** IllegalDataException */
public class b_2 extends Exception {
    public b_2(Throwable cause) {
        super(cause);
    }
}
