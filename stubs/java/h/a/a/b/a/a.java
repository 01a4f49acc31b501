// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.a;

import java.io.InputStream;

/** ILoader: reads a danmaku source; its data goes to a parser. */
public interface a {
    void a(InputStream stream) throws b_2;

    InputStream getDataSource();
}
