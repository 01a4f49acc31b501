// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** The danmaku view. */
public interface IDanmakuView {
    /** Loads the parser's danmakus with the context, then calls the callback's prepared(). */
    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void start();

    void stop();

    void release();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    /** Milliseconds since start(), 0 before it. */
    long getCurrentTime();

    /** Shows the item once the view's time reaches the item's time. */
    void addDanmaku(BaseDanmaku item);

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);

        boolean onDanmakuLongClick(IDanmakus danmakus);
    }
}
