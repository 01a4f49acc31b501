/*
 * Turns a chat-summary JSON body into a ChatInfo: two top-level integers, then three optional
 * sections. Those sections are the user keyword marks, the rating block with its individual marks
 * and an all-marks link, and the gift block with its gift list and an all-gifts link. parse builds
 * a fresh ChatInfo on each call, so calls share no state. A section is filled only when its key
 * holds a JSON object or array. Otherwise its setter is never called, and that part of ChatInfo
 * keeps whatever default it has.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChatInfo;
import com.evlarix.astrolabe.entity.ChatGiftEntity;
import com.evlarix.astrolabe.entity.ChatMarkEntity;
import com.evlarix.astrolabe.entity.KeyWordsEntity;
import com.evlarix.astrolabe.entity.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChatSummaryParser extends ResponseParser<ChatInfo> {
    /**
     * Throws JSONException only when body is not a JSON object. Every later read uses opt
     * accessors, which give 0, an empty string or null for absent or mistyped keys instead of
     * throwing.
     */
    @Override
    public ChatInfo parse(String body) throws JSONException {


        JSONObject jo = new JSONObject(body);
        ChatInfo entity = new ChatInfo();
        // The response's "status" value is stored through setTotalCount and "can_live" through
        // setStatus; a missing key leaves 0 in either.
        entity.setTotalCount(jo.optInt("status"));
        entity.setStatus(jo.optInt("can_live"));

        JSONArray userMarks = jo.optJSONArray("user_marks");
        // When user_marks is absent or not an array, setKeyWords is never called, which differs
        // from an empty array that yields an empty list.
        if (userMarks != null) {

            List<KeyWordsEntity> keys = new ArrayList<>();
            for (int i = 0; i < userMarks.length(); i++) {
                KeyWordsEntity inner = new KeyWordsEntity();

                JSONObject siJo = userMarks.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array: [{..}, 5, {..}] yields two entries.
                if (siJo != null) {
                    inner.setId(siJo.optInt("id"));
                    inner.setKeyword(siJo.optString("keyword"));
                    // The entry's "count" is what ends up as the effect value.
                    inner.setEffect(siJo.optInt("count"));
                    keys.add(inner);
                }
            }
            entity.setKeyWords(keys);
        }

        JSONObject chatMark = jo.optJSONObject("chat_mark");
        if (chatMark != null) {
            ChatMarkEntity marks = new ChatMarkEntity();
            marks.setRatio(chatMark.optString("ratio"));
            marks.setGood_count(chatMark.optInt("good_count"));
            marks.setChat_time(chatMark.optInt("chat_time"));
            JSONArray markArray = chatMark.optJSONArray("marks");
            // Individual marks are optional; without them the rating block still carries ratio,
            // good count and chat time.
            if (markArray != null) {

                List<ChatMarkEntity.Marks> markList = new ArrayList<>();
                for (int i = 0; i < markArray.length(); i++) {



                    JSONObject woJo = markArray.optJSONObject(i);
                    if (woJo != null) {
                        ChatMarkEntity.Marks mark = new ChatMarkEntity.Marks();
                        mark.setStar(woJo.optInt("star"));
                        mark.setMark_time(woJo.optString("mark_time"));
                        mark.setContent(woJo.optString("content"));
                        mark.setReplyContent(woJo.optString("reply_content"));//reply_content
                        // can_reply becomes true only for exactly 1; 0, 2 or a missing key all
                        // give false.
                        mark.setCanReply(woJo.optInt("can_reply") == 1);
                        mark.setMarkId(woJo.optString("id"));
                        JSONObject user = woJo.optJSONObject("user");
                        // An author is attached only when "user" is an object, and it is the only
                        // place a uid is read.
                        if (user != null) {
                            User author = new User();
                            author.setAvatar(user.optString("avatar"));
                            author.setName(user.optString("nickname"));
                            author.setId(user.optInt("uid"));
                            mark.setUser(author);
                        }


                        JSONArray keywordArray = woJo.optJSONArray("keywords");
                        if (keywordArray != null) {

                            List<String> keywords = new ArrayList<>();

                            for (int si = 0; si < keywordArray.length(); si++) {
                                // Keywords are read with optString, so numeric entries are kept as
                                // their text form rather than dropped.
                                keywords.add(keywordArray.optString(si));
                            }
                            mark.setKeywords(keywords);
                        }


                        markList.add(mark);
                    }

                }
                // setMarks is called even if every element was skipped, leaving an empty list.
                marks.setMarks(markList);
            }

            JSONObject last = chatMark.optJSONObject("all_mark");
            if (last != null) {

                ChatMarkEntity.AllMark mark = new ChatMarkEntity.AllMark();
                mark.setName(last.optString("name"));
                mark.setUri(last.optString("uri"));
                marks.setAll_mark(mark);
            }
            entity.setMark(marks);
        }

        JSONObject liveGift = jo.optJSONObject("live_gift");

        if (liveGift != null) {
            ChatGiftEntity giftEntity = new ChatGiftEntity();
            JSONArray giftArray = liveGift.optJSONArray("lists");

            // giftList exists before the null check, but setGifts runs only inside it, so a
            // live_gift without a "lists" array leaves the gifts unset.
            List<ChatGiftEntity.Gift> giftList = new ArrayList<>();
            if (giftArray != null) {

                for (int i = 0; i < giftArray.length(); i++) {
                    JSONObject obj = giftArray.optJSONObject(i);
                    if (obj != null) {

                        ChatGiftEntity.Gift gift = new ChatGiftEntity.Gift();

                        gift.setGift_id(obj.optInt("gift_id"));
                        gift.setGift_count(obj.optInt("gift_count"));
                        gift.setImg(obj.optString("img"));
                        gift.setCreated_at(obj.optString("created_at"));

                        JSONObject user = obj.optJSONObject("user");
                        if (user != null) {
                            // Unlike mark authors, gift senders get only avatar and nickname; no
                            // uid is read.
                            User sender = new User();
                            sender.setAvatar(user.optString("avatar"));
                            sender.setName(user.optString("nickname"));
                            gift.setUser(sender);
                        }

                        giftList.add(gift);
                    }

                }
                giftEntity.setGifts(giftList);
            }

            JSONObject last = liveGift.optJSONObject("all_gift");
            if (last != null) {

                // The all-gifts link has the same name/uri shape as all_mark but uses
                // ChatGiftEntity's own AllMark type.
                ChatGiftEntity.AllMark allMark = new ChatGiftEntity.AllMark();
                allMark.setName(last.optString("name"));
                allMark.setUri(last.optString("uri"));
                giftEntity.setAll_mark(allMark);
            }
            entity.setGift(giftEntity);
        }
        return entity;
    }
}
