// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
