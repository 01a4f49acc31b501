/*
 * Generic lifecycle-observing presenter base that records the concrete subclass's simple class
 * name when constructed.
 */
package com.evlarix.astrolabe.mvp

import androidx.lifecycle.LifecycleObserver

open class BasePresenter<M, V> : LifecycleObserver {
    private val simpleName: String

    init {
        simpleName = this::class.java.simpleName
    }
}
