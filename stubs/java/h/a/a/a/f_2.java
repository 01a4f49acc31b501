// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.a;

import h.a.a.b.b.d_2;
import h.a.a.b.b.l;

/** The danmaku view (IDanmakuView). */
public interface f_2 {
    /** prepare: loads the parser's danmakus with the context, then calls the callback's c(). */
    void c(h.a.a.b.c.a parser, h.a.a.b.b.r.d_2 context);

    void start();

    void stop();

    void release();

    /** showFPS */
    void b(boolean show);

    /** enableDanmakuDrawingCache */
    void f(boolean enable);

    /** Milliseconds since start(), 0 before it. */
    long getCurrentTime();

    /** addDanmaku: shows the item once the view's time reaches the item's time. */
    void a(d_2 item);

    void setCallback(c_2.d_2 callback);

    void setOnDanmakuClickListener(a listener);

    /** OnDanmakuClickListener */
    interface a {
        boolean a(l danmakus);

        boolean b(f_2 view);

        boolean c(l danmakus);
    }
}
