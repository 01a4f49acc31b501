// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b.r;

import h.a.a.b.b.g_2;

/** Builds items for a context; the context's scroll speed factor sets their default duration. */
public class DanmakuFactory {
    private static final long BASE_DURATION = 3800;
    private final d_2 context;

    DanmakuFactory(d_2 context) {
        this.context = context;
    }

    /** createDanmaku */
    public h.a.a.b.b.d_2 b(int type) {
        h.a.a.b.b.d_2 item = new h.a.a.b.b.d_2(type);
        item.B(new g_2((long) (BASE_DURATION * context.scrollSpeedFactor)));
        return item;
    }
}
