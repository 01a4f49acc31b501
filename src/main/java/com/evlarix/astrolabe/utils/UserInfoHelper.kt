/*
 * Resolves an account's NIM user profile, using the SDK's local copy when it has one and fetching
 * it from the server otherwise. With a local hit, onResult runs immediately on the calling thread;
 * otherwise it runs later from UserInfoCallback, and only if the fetch returns at least one user.
 */
package com.evlarix.astrolabe.utils

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class UserInfoHelper private constructor() {
    fun loadUserInfo(account: String, onResult: (NimUserInfo) -> Unit) {
        val cached = NIMClient.getService(UserService::class.java).getUserInfo(account)
        if (cached != null) {
            onResult(cached)
        } else {
            // Only one account is requested, so the callback reads just the first entry of the
            // result.
            NIMClient.getService(UserService::class.java).fetchUserInfo(listOf(account)).setCallback(
                UserInfoCallback(onResult)
            )
        }
    }

    private class UserInfoCallback(
        private val onResult: (NimUserInfo) -> Unit
    ) : RequestCallback<List<NimUserInfo>> {
        override fun onSuccess(users: List<NimUserInfo>?) {
            // A null or empty result list ends here without calling onResult. Failures and
            // exceptions below also never call it, so callers get no signal that the fetch missed.
            val user = users?.getOrNull(0) ?: return
            onResult(user)
        }

        override fun onFailed(code: Int) {}

        override fun onException(exception: Throwable) {}
    }

    companion object {
        val instance: UserInfoHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserInfoHelper() }
    }
}
