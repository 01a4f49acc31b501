// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
