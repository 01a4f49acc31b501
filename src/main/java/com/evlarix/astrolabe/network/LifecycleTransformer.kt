/*
 * Transformer for compose(): runs the upstream on the io scheduler, delivers on the main thread,
 * and disposes the subscription when the given RxFragment reaches DESTROY, so nothing is delivered
 * after that event.
 */
package com.evlarix.astrolabe.network

import com.trello.rxlifecycle4.components.support.RxFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class LifecycleTransformer<T : Any>(private val fragment: RxFragment) : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
    }
}
