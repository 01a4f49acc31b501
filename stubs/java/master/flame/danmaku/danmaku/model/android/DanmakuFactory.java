// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

/** Builds items for a context; the context's scroll speed factor sets their default duration. */
public class DanmakuFactory {
    private static final long BASE_DURATION = 3800;
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        BaseDanmaku item = new BaseDanmaku(type);
        item.setDuration(new Duration((long) (BASE_DURATION * context.scrollSpeedFactor)));
        return item;
    }
}
