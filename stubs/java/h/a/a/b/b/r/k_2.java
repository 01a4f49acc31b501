// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b.r;

import android.text.TextPaint;
import android.view.View;

import h.a.a.b.b.d_2;

/** ViewCacheStuffer: draws each item with a view built and bound by the app. */
public abstract class k_2<VH extends k_2.a> {
    /** getItemViewType */
    public abstract int h(int position, d_2 item);

    /** onBindViewHolder */
    public abstract void i(int viewType, VH holder, d_2 item, h.a.a.b.b.r.a.a_2 config, TextPaint paint);

    /** onCreateViewHolder */
    public abstract VH j(int viewType);

    /** ViewHolder */
    public static abstract class a {
        public final View itemView;

        public a(View itemView) {
            this.itemView = itemView;
        }
    }
}
