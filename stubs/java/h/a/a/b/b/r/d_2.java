// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b.r;

import java.util.HashMap;
import java.util.Map;

/**
 * DanmakuContext: the view stuffer, lines per item type and the item factory. Bold, style, merging,
 * text scale and overlapping are not applied here.
 */
public class d_2 {
    /** mDanmakuFactory */
    public final DanmakuFactory A = new DanmakuFactory(this);
    float scrollSpeedFactor = 1f;
    private k_2<?> cacheStuffer;
    private final Map<Integer, Integer> maximumLines = new HashMap<>();

    /** create */
    public static d_2 b() {
        return new d_2();
    }

    /** setDanmakuBold */
    public d_2 m(boolean bold) {
        return this;
    }

    /** setDanmakuStyle */
    public d_2 n(int style, float value) {
        return this;
    }

    /** setDuplicateMergingEnabled */
    public d_2 o(boolean enabled) {
        return this;
    }

    /** setScrollSpeedFactor: durations are multiplied by it. */
    public d_2 s(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize */
    public d_2 r(float scale) {
        return this;
    }

    /** setCacheStuffer: the stuffer builds and binds one view per item. */
    public d_2 l(k_2<?> stuffer, Object proxy) {
        cacheStuffer = stuffer;
        return this;
    }

    /** setMaximumLines: item type to number of lines; null clears. */
    public d_2 q(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            maximumLines.putAll(lines);
        }
        return this;
    }

    /** preventOverlapping */
    public d_2 j(Map<Integer, Boolean> overlapping) {
        return this;
    }

    public k_2<?> getCacheStuffer() {
        return cacheStuffer;
    }

    /** Lines for the item type, or 0 for no limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines == null ? 0 : lines;
    }
}
