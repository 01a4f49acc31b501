// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> extends AsyncExecutor<List<T>> {
    private volatile FindMultiCallback<T> callback;

    public FindMultiExecutor(Callable<List<T>> task) {
        super(task);
    }

    /**
     * Only keeps the callback; LitePal's listen also starts the task.
     */
    public void listen(FindMultiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    void deliver(List<T> result) {
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}
