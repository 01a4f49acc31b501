/*
 * Syncs nickname remarks and forum settings from the server into local storage, tied to one
 * Activity. fetchSuperviseInfo stores the gift and supervise settings. When the server's nickname
 * update time is newer than the stored one, it also starts fetchNickNameList at page 0. Each
 * nickname page is saved entry by entry through async saveOrUpdate calls, and the callback for the
 * page's last index requests the next page. Paging continues until a response has no items or an
 * empty array. The callbacks return early once the activity is finishing, and the loading
 * indicator calls are gated by the active flag.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.widget.Toast

import stat.util.StatLogger

import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.BaseFragmentActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.MarkNickName

import org.json.JSONArray

/**
 * 昵称备注与 gift、supervise 配置的拉取和入库流程。
 */
class NickNameSyncHelper private constructor(val activity: Activity) {

    /**
     * Gates the loading show and dismiss helpers; while it is false they return without touching
     * the activity.
     */
    private var active: Boolean = false

    companion object Factory {
        /**
         * This is the only way to build an instance, since the constructor is private; each call
         * returns a new helper with its own active flag.
         */
        fun create(context: Activity): NickNameSyncHelper {
            return NickNameSyncHelper(context)
        }
    }

    /**
     * 请求昵称列表。分页循环选 page 值来控制继续请求。
     */
    fun fetchNickNameList(page: Int) {
        // page starts at 0 from fetchSuperviseInfo and is advanced only by finishSaveStep, one
        // request per page.
        ApiRequests.getExpertNicknameList(page, object : ResultCallback2<RequestPayload?> {
            override fun onPreExecute() {
                if (activity.isFinishing) return
                showDefaultLoadingForActivity()
            }

            override fun onComplete(code: Int, responsePayload: RequestPayload?) {
                if (activity.isFinishing) return
                // A missing items key ends the paging chain without storing the update time or
                // dismissing loading.
                if (responsePayload?.get("items") == null) {
                    StatLogger.logDebugWithTag("StartAppGetDataListHelper", "getNickNameList:onComplete:no value")
                    return
                }
                val nicknameArray = JSONArray(responsePayload.get("items") ?: "")
                // An empty page ends the chain, because no save callback is left to request page +
                // 1.
                if (nicknameArray.length() == 0) return
                StatLogger.logDebugWithTag("StartAppGetDataListHelper", "getNickNameList:onComplete")
                if (responsePayload.get("last_update_nickname_time") != null) {
                    StatLogger.logDebugWithTag(
                        "StartAppGetDataListHelper",
                        "getNickNameList:last_update_nickname_time:" + responsePayload.get("last_update_nickname_time")
                    )
                    // fetchSuperviseInfo later compares against this stored time, so it is written
                    // as soon as a non-empty page arrives, before that page's entries are saved.
                    SettingsStore.setLastUpdateNicknameTime(responsePayload.get("last_update_nickname_time").toLong())
                }
                // Exceptions from the save loop are printed and swallowed, so they do not
                // propagate out of this callback.
                try {
                    saveNickNameList(page, nicknameArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onException(exception: ApiException?) {
                if (activity.isFinishing) return
                // Dismisses loading first, then shows the exception message, or the fixed fallback
                // text when the exception or its message is null.
                refreshActivityData()
                val message = exception?.message ?: "同步备注失败"
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 请求 gift、supervise 等配置，并在昵称更新时间变更时重新同步昵称。
     */
    fun fetchSuperviseInfo() {
        ApiRequests.initializeForum(object : ResultCallback2<RequestPayload?> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, responsePayload: RequestPayload?) {
                if (activity.isFinishing || responsePayload == null) return
                StatLogger.logDebugWithTag("StartAppGetDataListHelper", "onComplete")
                if (responsePayload.get("last_update_nickname_time") != null) {
                    StatLogger.logDebugWithTag(
                        "StartAppGetDataListHelper",
                        "last_update_nickname_time:" + responsePayload.get("last_update_nickname_time")
                    )
                    // Example: a server time of 200 against a stored 150 triggers a full resync
                    // from page 0; an equal or older value skips it.
                    if (responsePayload.get("last_update_nickname_time").toLong() > SettingsStore.getLastUpdateNicknameTime()) {
                        StatLogger.logDebugWithTag(
                            "StartAppGetDataListHelper",
                            "last_update_nickname_time > 本地,本地 :" + SettingsStore.getLastUpdateNicknameTime()
                        )
                        fetchNickNameList(0)
                    }
                }
                // The gift flag and supervise list are stored on every non-null response, whether
                // or not a resync started.
                val giftShow = responsePayload.get("gift").toInt()
                val superviseArray = JSONArray(responsePayload.get("supervise_uids"))
                val size = superviseArray.length()
                val supervise = ArrayList<String>(size)
                // optString fills every slot, so the stored list keeps the length and order of
                // supervise_uids.
                for (index in 0 until size) {
                    supervise.add(superviseArray.optString(index))
                }
                SettingsStore.setGiftShow(giftShow)
                SettingsStore.saveSupervise(supervise)
                val uri = responsePayload.get("uri")?.toString()
                // A uri is opened only when it is non-empty, and only after the settings above are
                // saved.
                if (!uri.isNullOrEmpty()) {
                    AppUtils.openUri(activity, responsePayload.get("uri"))
                }
            }

            override fun onException(exception: ApiException?) {
                if (activity.isFinishing) return
            }
        })
    }

    private fun refreshActivityData() {
        if (!active) return
        // Each cast is tried separately. The one that does not match throws ClassCastException,
        // which is caught and logged, so the activity's loading is dismissed through whichever
        // base type it has.
        try {
            (activity as BaseActivity).dismissLoading()
        } catch (e: Exception) {
            StatLogger.logWarnWithTag("StartAppGetDataListHelper", e.message)
        }
        try {
            (activity as BaseFragmentActivity).dismissLoading()
        } catch (e: Exception) {
            StatLogger.logWarnWithTag("StartAppGetDataListHelper", e.message)
        }
    }

    // 当前页最后一条处理完后请求下一页
    private fun finishSaveStep(index: Int, page: Int, nicknameArray: JSONArray) {
        // Example: with 3 entries, only index 2 requests the next page. Because saves complete
        // asynchronously, this fires on the last index's callback and does not wait for the
        // earlier saves.
        if (index == nicknameArray.length() - 1) {
            refreshActivityData()
            StatLogger.logDebugWithTag("StartAppGetDataListHelper", "getNickNameList:finalStep:$index")
            fetchNickNameList(page + 1)
        }
    }

    /**
     * The lock is on this helper instance, so two page responses cannot run this loop at the same
     * time.
     */
    @Synchronized
    private fun saveNickNameList(page: Int, nicknameArray: JSONArray) {
        StatLogger.logDebugWithTag("StartAppGetDataListHelper", "getNickNameList:saveListSync")
        val size = nicknameArray.length()
        if (size <= 0) return
        for (i in 0 until size) {
            val nickName = nicknameArray.optJSONObject(i)
            if (nickName != null) {
                // An entry whose user_id is 0 or missing is not saved but still calls
                // finishSaveStep, so a last entry without an id still advances paging.
                if (nickName.optInt("user_id") != 0) {
                    val mark = MarkNickName()
                    mark.useId = nickName.optInt("user_id")
                    mark.nickname = nickName.optString("nickname")
                    // The where clause matches on useId, so an existing row for the same user is
                    // updated rather than duplicated.
                    mark.saveOrUpdateAsync("useId = ?", mark.useId.toString())
                        .listen { value ->
                            StatLogger.logDebugWithTag(
                                "StartAppGetDataListHelper",
                                "getNickNameList:saveListSync:$i saveEd"
                            )
                            finishSaveStep(i, page, nicknameArray)
                        }
                } else {
                    StatLogger.logDebugWithTag(
                        "StartAppGetDataListHelper",
                        "getNickNameList:saveListSync:$i no user id"
                    )
                    finishSaveStep(i, page, nicknameArray)
                }
            }
        }
    }

    private fun showDefaultLoadingForActivity() {
        if (!active) return
        // Uses the same per-type cast pattern as refreshActivityData to show loading on whichever
        // base activity matches.
        try {
            (activity as BaseActivity).showDefaultLoading()
        } catch (e: Exception) {
            StatLogger.logWarnWithTag("StartAppGetDataListHelper", e.message)
        }
        try {
            (activity as BaseFragmentActivity).showDefaultLoading()
        } catch (e: Exception) {
            StatLogger.logWarnWithTag("StartAppGetDataListHelper", e.message)
        }
    }
}
