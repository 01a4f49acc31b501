/*
 * Reads an "invite_chat" attachment into creation and expiry times, a uri, and a CustomChatInfo
 * filled from the nested "chat_data" object. packData returns null.
 */
package com.evlarix.astrolabe.utils.uikit.attachment

import com.evlarix.astrolabe.utils.uikit.entity.CustomChatInfo
import org.json.JSONArray
import org.json.JSONObject

class InviteChatAttachment : CustomAttachment("invite_chat") {
    var create_time: Int? = null
    var expire_time: Int? = null
    var uri: String? = null
    var customChatInfo: CustomChatInfo? = null

    override fun parseData(data: JSONObject?) {
        // Null data leaves every field untouched. Otherwise customChatInfo is created even without
        // chat_data and keeps its zero defaults.
        if (data != null) {
            customChatInfo = CustomChatInfo()
            // optInt gives 0 for a missing or non-numeric value, so after parsing these fields are
            // 0 rather than null.
            create_time = data.optInt("create_time")
            expire_time = data.optInt("expire_time")
            uri = data.optString("uri")
            val chatdata = data.optJSONObject("chat_data")
            if (chatdata != null) {
                customChatInfo!!.time = chatdata.optInt("time")
                customChatInfo!!.free_time = chatdata.optInt("free_time")
                customChatInfo!!.price = chatdata.optInt("price")
                val optJA: JSONArray? = chatdata.optJSONArray("content")
                if (optJA != null) {
                    val arrayList: ArrayList<String> = ArrayList()
                    val len: Int = optJA.length()
                    for (i in 0 until len) {
                        // optString turns each element into text, so a number element 5 becomes
                        // "5".
                        arrayList.add(optJA.optString(i))
                    }
                    customChatInfo!!.content = arrayList
                }

            }
        }
    }

    override fun packData(): JSONObject? {
        return null
    }
}
