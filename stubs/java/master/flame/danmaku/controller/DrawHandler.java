// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** DrawHandler: only its callback type is used. */
public class DrawHandler {
    public interface Callback {
        void prepared();

        void drawingFinished();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);
    }
}
