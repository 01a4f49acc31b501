package com.evlarix.astrolabe.network

import com.trello.rxlifecycle4.components.support.RxFragment
import e.b.a.b.e_2
import e.b.a.b.f_2
import e.b.a.b.g_2

class LifecycleTransformer<T>(private val fg: RxFragment) : g_2<T, T> {
    override fun a(upstream: e_2<T>): f_2<T> {
        return upstream.s(e.b.a.h.a.b()).l(e.b.a.a.b.b_2.b())
            .g(fg.bindUntilEvent(d.g.a.c.b_2.DESTROY))
    }
}
