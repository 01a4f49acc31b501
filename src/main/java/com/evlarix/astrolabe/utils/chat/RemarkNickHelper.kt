/*
 * Looks up a locally stored MarkNickName for an id with LitePal's asynchronous query. If the first
 * match has a nickname other than "", it writes that nickname into the given TextView on the UI
 * thread. Otherwise the TextView keeps its current text.
 */
package com.evlarix.astrolabe.utils.chat

import android.app.Activity
import android.widget.TextView
import stat.util.StatLogger
import com.evlarix.astrolabe.entity.MarkNickName
import org.litepal.LitePal

class RemarkNickHelper private constructor(val activity: Activity) {

    fun show(expertId: Int, tvNickName: TextView) {
        // Matches rows whose useId column equals the id converted to a string.
        val litePal = LitePal.where("useId = ?", "" + expertId)
        litePal.findAsync(MarkNickName::class.java)
            .listen { nickNames ->
                if (activity.isFinishing) {
                    return@listen
                }
                if (nickNames.size > 0) {
                    if (nickNames[0]?.nickname != "") {
                        StatLogger.logDebugWithTag("ShowRemarkNickHelper", "fuck")
                        val markNickName = nickNames[0]
                        // The text is set through runOnUiThread, so the view is updated on the
                        // main thread whichever thread delivers the result.
                        activity.runOnUiThread { tvNickName.text = markNickName.nickname }
                    }
                }
            }
    }

    companion object {
        fun create(activity: Activity): RemarkNickHelper {
            return RemarkNickHelper(activity)
        }
    }
}
