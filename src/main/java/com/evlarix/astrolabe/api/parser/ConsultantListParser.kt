/*
 * Converts a JSON body's "items" array into ConsultantList.Consultant entries, attaching a
 * CommentAudioEntity when an entry carries "audio". Without "items", the returned ConsultantList
 * has no consultants list assigned.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ConsultantList
import com.evlarix.astrolabe.entity.CommentAudioEntity
import org.json.JSONException
import org.json.JSONObject

class ConsultantListParser : ResponseParser<ConsultantList>() {

    @Throws(JSONException::class)
    override fun parse(content: String): ConsultantList {
        val response = ConsultantList()
        val json = JSONObject(content)
        if (json.has("items")) {
            val items = json.optJSONArray("items")
            val consultants = ArrayList<ConsultantList.Consultant>()
            val len = items.length()
            if (len > 0) {
                for (i in 0 until len) {
                    val obj = items.optJSONObject(i)
                    val consultant = ConsultantList.Consultant()
                    consultant.avatar = obj.optString("avatar")
                    consultant.nickname = obj.optString("nickname")
                    consultant.uid = obj.optString("uid")
                    // Integer division drops the remainder: a price of 1999 becomes 19, and 50
                    // becomes 0.
                    consultant.price = obj.optInt("price") / 100
                    consultant.introduce = obj.optString("introduce")
                    consultant.status = obj.optInt("status")
                    consultant.uri = obj.optString("uri")
                    // Missing numeric keys read as 0 through optInt, so status and counts get a
                    // value even when the data is absent.
                    consultant.goodEvaluateCount = obj.optInt("good_evaluate_count")

                    // Consultants without an "audio" key keep their audio field unset.
                    if (obj.has("audio")) {
                        val audioObj = obj.optJSONObject("audio")
                        val audio = CommentAudioEntity()
                        audio.audioMins = audioObj.optInt("audio_mins")
                        audio.audioUrl = audioObj.optString("audio_url")
                        consultant.audio = audio
                    }
                    consultants.add(consultant)
                }
            }
            response.consultants = consultants
        }
        return response
    }
}
