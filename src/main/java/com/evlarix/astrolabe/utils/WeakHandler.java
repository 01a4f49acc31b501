/*
 * Runs on the main looper whatever thread builds it, and holds the owner only through a
 * WeakReference. Subclasses must call getReferent() for each message and skip the work when it
 * returns null.
 */
package com.evlarix.astrolabe.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep it alive;
 * getReferent() is null once the owner has been collected.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T referent) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<>(referent);
    }

    public T getReferent() {
        return reference.get();
    }
}
