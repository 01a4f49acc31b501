/*
 * Turns the JSON of a "silent" attachment into a CustomSilentInfo that callers read through the
 * getter. parseData is the only path that fills it, and packData returns null.
 */
package com.evlarix.astrolabe.utils.uikit.attachment

import com.evlarix.astrolabe.utils.uikit.entity.CustomSilentInfo
import org.json.JSONObject

class SilentAttachment : CustomAttachment("silent") {
    private var customSilentInfo: CustomSilentInfo? = null
    fun getCustomSilentInfo(): CustomSilentInfo? {
        return customSilentInfo
    }

    fun setCustomSilentInfo(customSilentInfo: CustomSilentInfo?) {
        this.customSilentInfo = customSilentInfo
    }

    override fun parseData(data: JSONObject) {
        if (data.has("event")) {
            val event = data.optJSONObject("event")
            // If "event" is missing or not an object, the previously stored info stays unchanged.
            // Otherwise a new instance replaces it.
            if (event != null) {
                customSilentInfo = CustomSilentInfo()
                customSilentInfo?.apply {
                    // optString returns an empty string, not null, when a key is absent.
                    alias = event.optString("alias")
                    currency = event.optString("currency")
                    value = event.optString("value")
                }
            }
        }
    }

    override fun packData(): JSONObject? {
        return null
    }
}
