/*
 * Wraps LiveEventBus channels in helpers that check their input before posting or observing. Every
 * method returns without effect when the key is null or empty. Lifecycle-bound observers stop with
 * their owner, while forever observers stay registered until the same observer instance is removed
 * through the matching remove method.
 */
package com.evlarix.astrolabe.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evlarix.astrolabe.utils.rtm.InvitationInfo

object LiveEventBusUtils {

    @JvmStatic
    fun observeTyped(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (key.isNullOrEmpty()) return
        // Null values are dropped before the action runs, so the action always receives a non-null
        // value.
        LiveEventBus.get(key, String::class.java).observe(owner) { value ->
            if (value != null) {
                action(value)
            }
        }
    }

    @JvmStatic
    fun <T : Any> observeTyped(clazz: Class<T>, key: String?, owner: LifecycleOwner, action: (T) -> Unit) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, clazz).observe(owner) { value ->
            if (value != null) {
                action(value)
            }
        }
    }

    @JvmStatic
    fun <T : Any> observeForeverTyped(clazz: Class<T>, key: String?, observer: Observer<T?>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, clazz).observeForever(observer)
    }

    @JvmStatic
    fun <T : Any> observeForeverAction(clazz: Class<T>, key: String?, action: (T) -> Unit) {
        if (key.isNullOrEmpty()) return
        // The wrapping observer is created here and not returned, so callers have no handle to
        // remove it later.
        LiveEventBus.get(key, clazz).observeForever { value ->
            if (value != null) {
                action(value)
            }
        }
    }

    @JvmStatic
    fun postEvent(key: String?, value: InvitationInfo) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, InvitationInfo::class.java).post(value)
    }

    @JvmStatic
    fun postString(key: String?, value: String?) {
        // Empty strings are not posted either, whereas postTyped skips only null values.
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) return
        LiveEventBus.get<String>(key).post(value)
    }

    @JvmStatic
    fun postInt(key: String?, value: Int) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, Int::class.java).post(value)
    }

    @JvmStatic
    fun <T : Any> postTyped(clazz: Class<T>, key: String?, value: T?) {
        if (key.isNullOrEmpty() || value == null) return
        LiveEventBus.get(key, clazz).post(value)
    }

    @JvmStatic
    fun observeEvent(key: String?, observer: Observer<InvitationInfo?>) {
        if (key.isNullOrEmpty()) return
        // This is a forever observer, so pair it with removeEventObserver using the same key and
        // the same observer.
        LiveEventBus.get(key, InvitationInfo::class.java).observeForever(observer)
    }

    @JvmStatic
    fun observeStringForever(key: String?, observer: Observer<String?>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, String::class.java).observeForever(observer)
    }

    @JvmStatic
    fun removeEventObserver(key: String?, observer: Observer<InvitationInfo?>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, InvitationInfo::class.java).removeObserver(observer)
    }

    @JvmStatic
    fun removeStringObserver(key: String?, observer: Observer<String?>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, String::class.java).removeObserver(observer)
    }

    @JvmStatic
    fun observeSticky2(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (key.isNullOrEmpty()) return
        // Sticky observation also delivers the latest value posted before this call, if there is
        // one, once the owner is active.
        LiveEventBus.get(key, String::class.java).observeSticky(owner) { s ->
            if (s != null) {
                action(s)
            }
        }
    }
}
