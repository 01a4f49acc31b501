// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The danmaku view. Each item is drawn by the context's view stuffer: at the item's time its view
 * is built and bound, placed on the next line (the context's maximum lines for the item type, one
 * line when unset) and scrolled from the right edge out to the left over the item's duration.
 * Items added before start() wait for it; stop() drops the waiting and the shown ones.
 */
public class DanmakuSurfaceView extends FrameLayout implements IDanmakuView {
    private static final long DEFAULT_DURATION = 3800;
    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> waiting = new ArrayList<>();
    private final TextPaint paint = new TextPaint();
    private final AndroidDisplayer.DisplayerConfig displayerConfig = new AndroidDisplayer.DisplayerConfig();
    private DanmakuContext danmakuContext;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean started;
    private long startTime;
    private int nextLine;
    /** Shown views and their {start, duration}; a frame moves each one and drops the finished. */
    private final Map<View, long[]> scrolling = new HashMap<>();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            Iterator<Map.Entry<View, long[]>> it = scrolling.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<View, long[]> entry = it.next();
                View view = entry.getKey();
                float progress = Math.min(1f, (now - entry.getValue()[0]) / (float) entry.getValue()[1]);
                view.setTranslationX(getWidth() - progress * (getWidth() + view.getMeasuredWidth()));
                if (progress >= 1f) {
                    removeView(view);
                    it.remove();
                }
            }
            if (!scrolling.isEmpty()) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    /**
     * This is a FrameLayout that moves child views, unlike DanmakuFlameMaster's
     * DanmakuSurfaceView, which is a SurfaceView whose drawing thread paints the items on its
     * canvas.
     */
    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakuContext = context;
        waiting.clear();
        if (parser != null) {
            // Parsing runs right away on the calling thread here. DanmakuFlameMaster parses on its
            // drawing thread before it calls prepared().
            Danmakus loaded = parser.setConfig(context).getDanmakus();
            if (loaded != null) {
                waiting.addAll(loaded.getItems());
            }
        }
        handler.post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;
        startTime = SystemClock.uptimeMillis();
        for (BaseDanmaku item : waiting) {
            schedule(item);
        }
        waiting.clear();
    }

    @Override
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        scrolling.clear();
        removeAllViews();
    }

    @Override
    public void release() {
        stop();
        callback = null;
        clickListener = null;
    }

    /** No frame rate is shown here. */
    @Override
    public void showFPS(boolean show) {
    }

    /** No drawing cache is used here. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        if (started) {
            schedule(item);
        } else {
            waiting.add(item);
        }
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    private void schedule(BaseDanmaku item) {
        handler.postDelayed(() -> show(item), Math.max(0, item.getTime() - getCurrentTime()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show(BaseDanmaku item) {
        ViewCacheStuffer stuffer = danmakuContext == null ? null : danmakuContext.getCacheStuffer();
        if (stuffer == null) {
            return;
        }
        int viewType = stuffer.getItemViewType(0, item);
        ViewCacheStuffer.ViewHolder holder = stuffer.onCreateViewHolder(viewType);
        stuffer.onBindViewHolder(viewType, holder, item, displayerConfig, paint);
        final View view = holder.itemView;
        int lines = Math.max(1, danmakuContext.getMaximumLines(item.type));
        // Lines are used in turn with no check for overlap, unlike DanmakuFlameMaster, which picks
        // a free place for each item.
        int line = nextLine++ % lines;
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = line * view.getMeasuredHeight();
        addView(view, params);
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                Danmakus clicked = new Danmakus();
                clicked.addItem(item);
                clickListener.onDanmakuClick(clicked);
            }
        });
        long duration = item.getDuration() != null ? item.getDuration().value : DEFAULT_DURATION;
        view.setTranslationX(getWidth());
        scrolling.put(view, new long[]{SystemClock.uptimeMillis(), duration});
        if (scrolling.size() == 1) {
            handler.post(frame);
        }
        if (callback != null) {
            callback.danmakuShown(item);
        }
    }
}
