/*
 * Maps a question-detail JSON body into a QuestionDetailResp, reading every field from the nested
 * "data" object; if "data" is missing or is not an object, an empty QuestionDetailResp comes back.
 * Nested pieces are built into their own objects and attached: a QiniuUploadResp for the video
 * snapshot, a list of QiniuUploadResp for images, an OwnerEntity holding tag strings, and an
 * AstroDetailEntity with optional MainPerfect and SecPerfect sections. Integer flags become
 * booleans by comparison with 0 or 1.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.QiniuUploadResp
import com.evlarix.astrolabe.entity.AstroDetailEntity
import com.evlarix.astrolabe.entity.OwnerEntity
import com.evlarix.astrolabe.entity.QuestionDetailResp
import org.json.JSONException
import org.json.JSONObject

class QuestionDetailParser : ResponseParser<QuestionDetailResp>() {
    @Throws(JSONException::class)
    override fun parse(content: String): QuestionDetailResp {
        val json = JSONObject(content)
        val resp = QuestionDetailResp()
        val data = json.optJSONObject("data")
        if (data != null) {
            resp.uid = data.optString("uid")
            resp.postId = data.optString("post_id")
            resp.price = data.optInt("price")
            resp.circleId = data.optString("circle_id")
            resp.createdAtHm = data.optString("created_at_hm")
            resp.type = data.optInt("type")
            resp.content = data.optString("content")
            resp.balance = data.optInt("balance")
            resp.icon = data.optString("icon")
            resp.from = data.optString("from")
            resp.askAlias = data.optString("ask_alias")
            resp.order_content = data.optString("order_content")
            // Any nonzero is_operator counts as true, unlike the flags below, which are true only
            // for exactly 1; a value of 2 is true here but would be false for show_recommend.
            resp.isOperator = data.optInt("is_operator", 0) != 0

            // videoSnap stays unset when there is no snapshot object.
            val videoSnapObj = data.optJSONObject("video_snap")
            if (videoSnapObj != null) {
                val snap = QiniuUploadResp()
                snap.url = videoSnapObj.optString("url")
                snap.width = videoSnapObj.optInt("width")
                snap.height = videoSnapObj.optInt("height")
                resp.videoSnap = snap
            }

            resp.videoMins = data.optInt("video_mins")
            // images is assigned only when the key is present; an empty array gives an empty list.
            if (data.has("images")) {
                val images = data.optJSONArray("images")
                val res = ArrayList<QiniuUploadResp>()
                val len = images.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        val uploadResp = QiniuUploadResp()
                        val imageJson = images.optJSONObject(i)
                        uploadResp.url = imageJson.optString("url")
                        uploadResp.width = imageJson.optInt("width")
                        uploadResp.height = imageJson.optInt("height")
                        // Image entries also carry name, position and tips, which the video
                        // snapshot above does not read.
                        uploadResp.name = imageJson.optString("name")
                        uploadResp.positionAsk = imageJson.optString("position")
                        uploadResp.tips = imageJson.optString("tips")
                        res.add(uploadResp)
                    }
                }
                resp.images = res
            }
            // An OwnerEntity is always attached to resp further down, even with no "owner" object;
            // in that case setTags is never called on it.
            val ownerEntity = OwnerEntity()
            val owner = data.optJSONObject("owner")
            val list = ArrayList<String>()
            if (owner != null) {
                val tags = owner.optJSONArray("tags")
                if (tags != null) {
                    val len = tags.length()
                    if (len > 0) {
                        for (i in 0 until len) {
                            // getString converts each tag to a string and, unlike the opt* reads,
                            // may throw JSONException, which the @Throws clause lets reach the
                            // caller.
                            list.add(tags.getString(i))
                        }
                    }
                }
                // An owner object without a tags array still gets an empty list set.
                ownerEntity.setTags(list)
            }
            // show_recommend, show_cover and time_out are true only when equal to 1; 0, 2 or a
            // missing key give false.
            resp.showRecommend = data.optInt("show_recommend") == 1
            val consumptionInfo = data.optJSONObject("consumption_info")
            // consumptionImg and noticeContent are left unset unless consumption_info is an
            // object.
            if (consumptionInfo != null) {
                resp.consumptionImg = consumptionInfo.optString("consumption_img")
                resp.noticeContent = consumptionInfo.optString("notice_content")
            }
            resp.ownerEntity = ownerEntity
            resp.isShowCover = data.optInt("show_cover") == 1
            resp.isTimeOut = data.optInt("time_out") == 1

            // The has() check and the null check together skip the astro section when the key is
            // absent or holds a non-object value.
            if (data.has("astro")) {
                val astro = data.optJSONObject("astro")
                if (astro != null) {
                    val entity = AstroDetailEntity()

                    entity.type = astro.optInt("type")
                    // href, date_param and astro_setting are assigned only when their keys exist,
                    // so the entity's own defaults survive for absent keys instead of being
                    // overwritten with optString's fallback.
                    if (astro.has("href")) {
                        entity.href = astro.optString("href")
                    }
                    if (astro.has("date_param")) {
                        entity.date_param = astro.optString("date_param")
                    }
                    if (astro.has("astro_setting")) {
                        entity.astro_setting = astro.optString("astro_setting")
                    }
                    if (astro.has("main_pefect")) {
                        val pefect = astro.optJSONObject("main_pefect")
                        if (pefect != null) {
                            // MainPerfect also reads link_date; the SecPerfect block below has no
                            // such read, and otherwise the two mirror each other.
                            val mainPerfect = AstroDetailEntity.MainPerfect()
                            mainPerfect.name = pefect.optString("name")
                            mainPerfect.sex = pefect.optString("sex")
                            mainPerfect.birthday = pefect.optString("birthday")
                            mainPerfect.lng = pefect.optString("lng")
                            mainPerfect.lat = pefect.optString("lat")
                            mainPerfect.link_date = pefect.optString("link_date")
                            // The time zone and current-city fields are optional and set only when
                            // present.
                            if (pefect.has("time_zone")) {
                                mainPerfect.time_zone = pefect.optString("time_zone")
                            }
                            if (pefect.has("now_city")) {
                                mainPerfect.now_city = pefect.optString("now_city");
                            }
                            if (pefect.has("now_lng")) {
                                mainPerfect.now_lng = pefect.optString("now_lng");
                            }
                            if (pefect.has("now_lat")) {
                                mainPerfect.now_lat = pefect.optString("now_lat");
                            }
                            entity.mainPerfect = mainPerfect
                        }
                    }
                    // Parsed the same way as main_pefect, but into a SecPerfect; when the key is
                    // absent, secPerfect is left unset.
                    if (astro.has("sec_pefect")) {
                        val pefect = astro.optJSONObject("sec_pefect")
                        if (pefect != null) {
                            val secPerfect = AstroDetailEntity.SecPerfect()
                            secPerfect.name = pefect.optString("name")
                            secPerfect.sex = pefect.optString("sex")
                            secPerfect.birthday = pefect.optString("birthday")
                            secPerfect.lng = pefect.optString("lng")
                            secPerfect.lat = pefect.optString("lat")
                            if (pefect.has("time_zone")) {
                                secPerfect.time_zone = pefect.optString("time_zone")
                            }
                            if (pefect.has("now_city")) {
                                secPerfect.now_city = pefect.optString("now_city");
                            }
                            if (pefect.has("now_lng")) {
                                secPerfect.now_lng = pefect.optString("now_lng");
                            }
                            if (pefect.has("now_lat")) {
                                secPerfect.now_lat = pefect.optString("now_lat");
                            }
                            entity.secPerfect = secPerfect
                        }
                    }
                    resp.astroDetailEntity = entity
                }
            }
        }
        return resp
    }
}
