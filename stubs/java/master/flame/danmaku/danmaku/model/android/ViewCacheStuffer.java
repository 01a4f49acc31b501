// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** ViewCacheStuffer: draws each item with a view built and bound by the app. */
public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> {
    public abstract int getItemViewType(int position, BaseDanmaku item);

    public abstract void onBindViewHolder(int viewType, VH holder, BaseDanmaku item, AndroidDisplayer.DisplayerConfig config, TextPaint paint);

    public abstract VH onCreateViewHolder(int viewType);

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
