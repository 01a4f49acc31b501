// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.b.r;

import h.a.a.b.b.d_2;
import h.a.a.b.b.l;

import java.util.ArrayList;
import java.util.List;

/** Danmakus: items in the order added. */
public class f_2 implements l {
    private final List<d_2> items = new ArrayList<>();

    public f_2() {
    }

    public void addItem(d_2 item) {
        items.add(item);
    }

    public List<d_2> getItems() {
        return items;
    }

    @Override
    public d_2 last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
