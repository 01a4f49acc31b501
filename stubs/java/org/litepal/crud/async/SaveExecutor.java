// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean> {
    private volatile SaveCallback callback;

    public SaveExecutor(Callable<Boolean> task) {
        super(task);
    }

    /**
     * Only keeps the callback; LitePal's listen also starts the task.
     */
    public void listen(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    void deliver(Boolean result) {
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}
