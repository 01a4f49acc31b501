/*
 * Decodes one live-stream message from JSON into a LiveMsgEntity. The flat top-level fields are
 * always assigned and default to 0 or an empty string when absent. gift, userInfo, audience and
 * the last three timing fields are set only when present, so a message need carry only the parts
 * it uses. Text that is not a JSON object makes the JSONObject constructor throw JSONException,
 * which the @Throws annotation exposes to Java callers.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.entity.LiveUserInfo
import com.evlarix.astrolabe.entity.LiveViewerEntity
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * 直播消息解析
 */
class LiveMsgParser : JsonParser<LiveMsgEntity>() {
    @Throws(JSONException::class)
    fun parse(content: String): LiveMsgEntity {
        val liveMsg = LiveMsgEntity()
        val jsonObject = JSONObject(content)
        liveMsg.type = jsonObject.optInt("type")
        liveMsg.name = jsonObject.optString("name")
        liveMsg.text = jsonObject.optString("text")
        liveMsg.imgUrl = jsonObject.optString("imgUrl")
        liveMsg.uid = jsonObject.optInt("uid")
        liveMsg.lmAvatar = jsonObject.optString("lmAvatar")
        liveMsg.identifier = jsonObject.optInt("identifier")
        liveMsg.avatar = jsonObject.optString("avatar")
        liveMsg.targetUid = jsonObject.optInt("targetUid")
        liveMsg.lmId = jsonObject.optInt("lmId")
        liveMsg.lmChannel = jsonObject.optString("lmChannel")
        liveMsg.liveLMDuartionTime = jsonObject.optInt("liveLMDuartionTime")
        liveMsg.region = jsonObject.optInt("region")

        // gift is checked by value rather than with has, so a gift key holding a non-object is
        // skipped instead of failing.
        val gift = jsonObject.optJSONObject("gift")
        if (null != gift) {
            val giftEntity = LiveMsgEntity.Gift()
            giftEntity.svgUrl = gift.optString("svgUrl")
            giftEntity.giftUrl = gift.optString("giftUrl")
            giftEntity.giftCnt = gift.optInt("giftCnt")
            giftEntity.giftName = gift.optString("giftName")

            liveMsg.gift = giftEntity
        }

        if (jsonObject.has("userInfo")) {
            val liveUserInfo = LiveUserInfo()
            // userInfo is typed non-null, so once the key exists its value must be an object. Only
            // lvImageUrl is copied from it.
            val userInfo: JSONObject = jsonObject.optJSONObject("userInfo")
            liveUserInfo.lvImageUrl = userInfo.optString("lvImageUrl")
            liveMsg.userInfo = liveUserInfo
        }

        // Each audience element must be an object. Only uid and avatar are taken from it, and the
        // list keeps the array's order.
        if (jsonObject.has("audience")) {
            val audience = jsonObject.optJSONArray("audience")
            val audienceEntityList = ArrayList<LiveViewerEntity>()
            val length = audience.length()
            for (index in 0 until length) {
                val liveViewerEntity = LiveViewerEntity()
                val jsonObj = audience.optJSONObject(index)
                liveViewerEntity.uid = jsonObj.optInt("uid")
                liveViewerEntity.avatar = jsonObj.optString("avatar")
                audienceEntityList.add(liveViewerEntity)
            }
            liveMsg.audience = audienceEntityList
        }

        // These three are read only when present, so messages that omit them keep the entity's
        // defaults rather than being forced to 0.
        if (jsonObject.has("liveLMFreeTime")) {
            liveMsg.liveLMFreeTime = jsonObject.optInt("liveLMFreeTime")
        }

        if (jsonObject.has("duration")) {
            liveMsg.duration = jsonObject.optInt("duration")
        }

        if (jsonObject.has("lmStatus")) {
            liveMsg.lmStatus = jsonObject.optInt("lmStatus")
        }

        return liveMsg
    }
}
