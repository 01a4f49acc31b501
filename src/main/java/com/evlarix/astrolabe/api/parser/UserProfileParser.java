/*
 * Reads a "user" object into a DivinationResult, using setters whose names differ from the JSON
 * keys they receive. It then parses an optional "identities" object that may hold up to three
 * parts. "chat" becomes an AccompanyChatEntity, "divination" becomes a DivinationEntity with an
 * order list, and "asker" becomes another DivinationEntity without one. Each part is attached only
 * when its key exists.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ArticleInfo;
import com.evlarix.astrolabe.api.DivinationResult;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.DivinationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileParser extends JsonParser<DivinationResult> {
    public DivinationResult parse(String json) throws JSONException {
        DivinationResult post = new DivinationResult();
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("user")) {
            JSONObject user = jsonObject.optJSONObject("user");
            // The mapping as coded is: "id" to count, "status" to page, "avatar" to title,
            // "nickname" to encoded content and "uri" to subtitle. Callers must read the result
            // through these same getters.
            post.setCount(user.optInt("id"));
            post.setPage(user.optInt("status"));
            post.setTitle(user.optString("avatar"));
            post.setEncodedContent(user.optString("nickname"));
            post.setSubtitle(user.optString("uri"));
            // paid is set only when astro_certification is present.
            if (user.has("astro_certification")) {
                post.setPaid(user.optInt("astro_certification"));
            }
            if (user.has("identities")) {
                JSONObject identities = user.optJSONObject("identities");
                if (identities.has("chat")) {
                    JSONObject chat = identities.optJSONObject("chat");
                    AccompanyChatEntity chatEntity = new AccompanyChatEntity();
                    // Chat is open only when status is exactly 1.
                    chatEntity.setOpenChat(chat.optInt("status") == 1);
                    // The price is divided by 100, so 1990 becomes 19.9; a missing price gives
                    // NaN, because optDouble returns NaN.
                    chatEntity.setPrice(chat.optDouble("price") / 100);
                    // The tags are set only when "tags" is an array; their strings keep array
                    // order.
                    if (chat.optJSONArray("tags") != null) {
                        JSONArray tags = chat.optJSONArray("tags");
                        ArrayList<String> t = new ArrayList<>();
                        for (int i = 0; i < tags.length(); i++) {
                            t.add(tags.optString(i));
                        }
                        chatEntity.setTags(t);
                    }
                    post.setAccompanyChat(chatEntity);
                }

                if (identities.has("divination")) {
                    JSONObject divination = identities.optJSONObject("divination");
                    DivinationEntity d = new DivinationEntity();
                    d.setEndTime(divination.optInt("end_time"));
                    d.setSerName(divination.optString("ser_name"));
                    d.setOrderId(divination.optString("order_id"));
                    d.setStatus(divination.optInt("status"));
                    d.setMsg(divination.optString("msg"));
                    d.setMark(divination.optInt("is_mark") == 1);
                    if (divination.has("asking_service")) {
                        JSONArray asking = divination.optJSONArray("asking_service");
                        // A missing or empty asking_service leaves the order list unset.
                        if (asking != null && asking.length() > 0) {
                            ArrayList<ArticleInfo> articles = new ArrayList<>();
                            for (int i = 0; i < asking.length(); i++) {
                                ArticleInfo info = new ArticleInfo();
                                JSONObject service = asking.optJSONObject(i);
                                // Each service stores order_id as the ArticleInfo link and
                                // ser_name as its source.
                                info.setLink(service.optString("order_id"));
                                info.setSource(service.optString("ser_name"));
                                articles.add(info);
                            }
                            d.setOrderList(articles);
                        }
                    }
                    post.setRelatedDivination(d);
                }
                // "asker" reads the same fields as "divination" except asking_service, and it is
                // stored with setDivination, while "divination" goes to setRelatedDivination.
                if (identities.has("asker")) {
                    JSONObject divination = identities.optJSONObject("asker");
                    DivinationEntity d = new DivinationEntity();
                    d.setEndTime(divination.optInt("end_time"));
                    d.setSerName(divination.optString("ser_name"));
                    d.setOrderId(divination.optString("order_id"));
                    d.setStatus(divination.optInt("status"));
                    d.setMsg(divination.optString("msg"));
                    d.setMark(divination.optInt("is_mark") == 1);
                    post.setDivination(d);
                }

            }
        }
        return post;
    }
}
