// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer> {
    private volatile UpdateOrDeleteCallback callback;

    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        super(task);
    }

    /**
     * Only keeps the callback; LitePal's listen also starts the task.
     */
    public void listen(UpdateOrDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    void deliver(Integer result) {
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}
