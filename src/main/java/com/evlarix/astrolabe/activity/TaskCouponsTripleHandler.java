/*
 * Kotlin three-argument callback that casts its arguments to Integer, String and Integer, in that
 * order, and forwards them to the held activity's onSignSuccess, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function3;

public final class TaskCouponsTripleHandler implements Function3 {
    public final TaskCouponsActivity target;

    public TaskCouponsTripleHandler(TaskCouponsActivity taskCouponsActivity) {
        this.target = taskCouponsActivity;
    }

    @Override
    public final Object invoke(Object isSign, Object signBtnText, Object signProgress) {
        this.target.onSignSuccess((Integer) isSign, (String) signBtnText, (Integer) signProgress);
        return null;
    }
}
