/*
 * Wraps LiveEventBus so callers post and observe events by string key and type, and any call with
 * a null or empty key does nothing. Observers bound to an owner are detached by its lifecycle.
 * Forever observers stay registered until they are removed, and removal helpers exist only for the
 * InvitationInfo and String channels.
 */
package com.evlarix.astrolabe.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evlarix.astrolabe.utils.rtm.InvitationInfo

object LiveEventBusHelper {

    @JvmStatic
    fun <T> observeWithOwner(clazz: Class<T>, key: String?, owner: LifecycleOwner, action: (T) -> Unit) {
        if (key.isNullOrEmpty()) return
        // The lambda goes through notifyAction, so a null delivered value is dropped and action
        // only sees non-null data.
        LiveEventBus.get(key, clazz).observe(owner) { notifyAction(action, it) }
    }

    private fun <T> notifyAction(action: (T) -> Unit, data: T?) {
        data?.let { action(it) }
    }

    @JvmStatic
    fun <T> observeTypedForever(clazz: Class<T>, key: String?, observer: Observer<T>) {
        if (key.isNullOrEmpty()) return
        // This observer ignores lifecycles, and this object has no remove method for arbitrary
        // types, so it stays until it is removed directly on LiveEventBus.
        LiveEventBus.get(key, clazz).observeForever(observer)
    }

    @JvmStatic
    fun observeEventForever(key: String?, observer: Observer<InvitationInfo>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, InvitationInfo::class.java).observeForever(observer)
    }

    @JvmStatic
    fun observeStringForever(key: String?, observer: Observer<String>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, String::class.java).observeForever(observer)
    }

    @JvmStatic
    fun observeIntEvent(key: String, owner: LifecycleOwner, action: (Int) -> Unit) {
        // The key is non-null here, so only an empty key is rejected.
        if (key.isEmpty()) return
        LiveEventBus.get(key, Int::class.java).observe(owner) { notifyIntAction(action, it) }
    }

    private fun notifyIntAction(action: (Int) -> Unit, data: Int?) {
        data?.let { action(it) }
    }

    @JvmStatic
    fun observeStringEvent(key: String?, owner: LifecycleOwner, action: (String) -> Unit) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, String::class.java).observe(owner) { notifyStringAction(action, it) }
    }

    private fun notifyStringAction(action: (String) -> Unit, data: String?) {
        data?.let { action(it) }
    }

    @JvmStatic
    fun <T> postTyped(clazz: Class<T>, key: String?, data: T?) {
        // A null payload is dropped rather than posted.
        if (key.isNullOrEmpty() || data == null) return
        LiveEventBus.get(key, clazz).post(data)
    }

    @JvmStatic
    fun postString(key: String?, data: String?) {
        // Empty strings are dropped along with null ones, so observers of a String key never
        // receive "".
        if (key.isNullOrEmpty() || data.isNullOrEmpty()) return
        LiveEventBus.get<String>(key).post(data)
    }

    @JvmStatic
    fun postInt(key: String?, data: Int) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, Int::class.java).post(data)
    }

    @JvmStatic
    fun postInvitation(key: String?, data: InvitationInfo) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, InvitationInfo::class.java).post(data)
    }

    @JvmStatic
    fun removeEventObserver(key: String?, observer: Observer<InvitationInfo>) {
        if (key.isNullOrEmpty()) return
        // To detach it, pass the same observer instance that was given to observeEventForever
        // under the same key.
        LiveEventBus.get(key, InvitationInfo::class.java).removeObserver(observer)
    }

    @JvmStatic
    fun removeStringObserver(key: String?, observer: Observer<String>) {
        if (key.isNullOrEmpty()) return
        LiveEventBus.get(key, String::class.java).removeObserver(observer)
    }
}
