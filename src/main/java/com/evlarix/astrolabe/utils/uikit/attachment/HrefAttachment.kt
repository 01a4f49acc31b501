/*
 * Reads the "custom_msg" object of an "href" attachment into a CustomTextInfo: title, subtitle, an
 * options list, and an optional sub_title_skip block with its buttons. packData returns null.
 */
package com.evlarix.astrolabe.utils.uikit.attachment

import com.evlarix.astrolabe.utils.uikit.entity.CustomTextInfo
import org.json.JSONArray
import org.json.JSONObject

class HrefAttachment : CustomAttachment("href") {
    var customMsg: CustomTextInfo? = null

    override fun parseData(data: JSONObject?) {
        // data must be non-null or the !! throws. Without "custom_msg", customMsg keeps its
        // previous value.
        if (data!!.has("custom_msg")) {
            customMsg = CustomTextInfo()
            val optJO = data.optJSONObject("custom_msg")
            // optString yields "" for missing keys, so title and sub_title are never null.
            customMsg!!.title = optJO.optString("title")
            customMsg!!.sub_title = optJO.optString("sub_title")
            val optJA = optJO.optJSONArray("options")
            optJA?.run {
                val arrayList: ArrayList<CustomTextInfo.Options> = ArrayList()
                val len: Int = this.length()
                // Elements that are not JSON objects are skipped. For example, [{"id":1},"x"]
                // gives one option, and a missing id becomes 0.
                for (i in 0 until len) {
                    val optBean: JSONObject? = this.optJSONObject(i)
                    optBean?.run {
                        val option = CustomTextInfo.Options()
                        option.id = this.optInt("id")
                        option.title = this.optString("title")
                        arrayList.add(option)
                    }
                }
                // options stays null when the array is absent, but becomes an empty list when the
                // array has no objects.
                customMsg!!.options = arrayList
            }
            val optSub: JSONObject? = optJO.optJSONObject("sub_title_skip")
            optSub?.run {
                val subTitleSkip: CustomTextInfo.SubTitleSkip = CustomTextInfo.SubTitleSkip()
                subTitleSkip.content = this.optString("content")
                val buttonArr: JSONArray? = this.optJSONArray("button")
                buttonArr?.run {
                    val arrayList: ArrayList<CustomTextInfo.SubTitleSkip.ButtonBean> = ArrayList()
                    val len: Int = this.length()
                    // Non-object button entries are skipped in the same way; a missing name or uri
                    // becomes "".
                    for (i in 0 until len) {
                        val optBean: JSONObject? = this.optJSONObject(i)
                        optBean?.run {
                            val button = CustomTextInfo.SubTitleSkip.ButtonBean()
                            button.name = this.optString("name")
                            button.uri = this.optString("uri")
                            arrayList.add(button)
                        }
                    }
                    subTitleSkip.button = arrayList
                }
                // Assigned only when a "sub_title_skip" object is present.
                customMsg!!.sub_title_skip = subTitleSkip
            }
        }
    }

    override fun packData(): JSONObject? {
        return null
    }
}
