// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b.r;

import java.util.HashMap;
import java.util.Map;

/** DanmakuContext: display settings, the view stuffer and the item factory. */
public class d_2 {
    /** mDanmakuFactory */
    public final DanmakuFactory A = new DanmakuFactory(this);
    boolean bold;
    int style;
    float styleValue;
    boolean duplicateMerging;
    float scrollSpeedFactor = 1f;
    float scaleTextSize = 1f;
    k_2<?> cacheStuffer;
    Object cacheStufferProxy;
    final Map<Integer, Integer> maximumLines = new HashMap<>();
    final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    /** create */
    public static d_2 b() {
        return new d_2();
    }

    /** setDanmakuBold */
    public d_2 m(boolean bold) {
        this.bold = bold;
        return this;
    }

    /** setDanmakuStyle */
    public d_2 n(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    /** setDuplicateMergingEnabled */
    public d_2 o(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** setScrollSpeedFactor: durations are multiplied by it. */
    public d_2 s(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize */
    public d_2 r(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** setCacheStuffer: the stuffer builds and binds one view per item. */
    public d_2 l(k_2<?> stuffer, Object proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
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
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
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
