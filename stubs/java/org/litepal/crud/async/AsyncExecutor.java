// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud.async;

import org.litepal.Operator;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs one database task off the main thread and hands its result to the listener on the main thread. */
public abstract class AsyncExecutor<R> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Runs the task at once on one shared thread; LitePal starts a new thread for it only when
     * listen is called.
     */
    public AsyncExecutor(final Callable<R> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result;
                try {
                    result = task.call();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                Operator.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        });
    }

    abstract void deliver(R result);
}
