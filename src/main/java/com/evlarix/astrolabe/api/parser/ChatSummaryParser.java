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

/**
 * Builds ChatInfo from the chat summary body. Each section (user_marks, chat_mark, live_gift) is
 * optional. When its lookup yields null, the matching ChatInfo field stays unset rather than
 * becoming empty.
 */
public class ChatSummaryParser extends ResponseParser<ChatInfo> {
    @Override
    public ChatInfo parse(String body) throws JSONException {


        JSONObject jo = new JSONObject(body);
        ChatInfo entity = new ChatInfo();
        entity.setTotalCount(jo.optInt("status"));
        entity.setStatus(jo.optInt("can_live"));

        JSONArray loves = jo.optJSONArray("user_marks");
        if (loves != null) {

            List<KeyWordsEntity> keys = new ArrayList<>();
            for (int i = 0; i < loves.length(); i++) {
                KeyWordsEntity inner = new KeyWordsEntity();

                // Null entries are skipped, so the keyword list can be shorter than the source
                // array.
                JSONObject siJo = loves.optJSONObject(i);
                if (siJo != null) {
                    inner.setId(siJo.optInt("id"));
                    inner.setKeyword(siJo.optString("keyword"));
                    inner.setEffect(siJo.optInt("count"));
                    keys.add(inner);
                }
            }
            entity.setKeyWords(keys);
        }

        JSONObject colors = jo.optJSONObject("chat_mark");
        if (colors != null) {
            ChatMarkEntity marks = new ChatMarkEntity();
            marks.setRatio(colors.optString("ratio"));
            marks.setGood_count(colors.optInt("good_count"));
            marks.setChat_time(colors.optInt("chat_time"));
            JSONArray others = colors.optJSONArray("marks");
            if (others != null) {

                List<ChatMarkEntity.Marks> lis = new ArrayList<>();
                for (int i = 0; i < others.length(); i++) {



                    JSONObject woJo = others.optJSONObject(i);
                    if (woJo != null) {
                        ChatMarkEntity.Marks mark = new ChatMarkEntity.Marks();
                        mark.setStar(woJo.optInt("star"));
                        mark.setMark_time(woJo.optString("mark_time"));
                        mark.setContent(woJo.optString("content"));
                        mark.setReplyContent(woJo.optString("reply_content"));//reply_content
                        // Only the value 1 allows replying; 0 or any other number gives false.
                        mark.setCanReply(woJo.optInt("can_reply") == 1);
                        mark.setMarkId(woJo.optString("id"));
                        // The mark author carries an id, but gift senders below are stored with
                        // avatar and name only.
                        JSONObject user = woJo.optJSONObject("user");
                        if (user != null) {
                            User use = new User();
                            use.setAvatar(user.optString("avatar"));
                            use.setName(user.optString("nickname"));
                            use.setId(user.optInt("uid"));
                            mark.setUser(use);
                        }


                        JSONArray ke = woJo.optJSONArray("keywords");
                        if (ke != null) {

                            List<String> key = new ArrayList<>();

                            // Every keyword entry is added with no null filtering, unlike the
                            // object arrays above.
                            for (int si = 0; si < ke.length(); si++) {
                                key.add(ke.optString(si));
                            }
                            mark.setKeywords(key);
                        }


                        lis.add(mark);
                    }

                }
                marks.setMarks(lis);
            }

            JSONObject last = colors.optJSONObject("all_mark");
            if (last != null) {

                ChatMarkEntity.AllMark mark = new ChatMarkEntity.AllMark();
                mark.setName(last.optString("name"));
                mark.setUri(last.optString("uri"));
                marks.setAll_mark(mark);
            }
            entity.setMark(marks);
        }

        JSONObject gifts = jo.optJSONObject("live_gift");

        if (gifts != null) {
            ChatGiftEntity mark = new ChatGiftEntity();
            JSONArray tags = gifts.optJSONArray("lists");

            // The list is created even when "lists" is absent. It is only stored on the gift
            // entity inside this branch, so a missing array leaves gifts unset.
            List<ChatGiftEntity.Gift> ins = new ArrayList<>();
            if (tags != null) {

                for (int i = 0; i < tags.length(); i++) {
                    JSONObject obj = tags.optJSONObject(i);
                    if (obj != null) {

                        ChatGiftEntity.Gift gift = new ChatGiftEntity.Gift();

                        gift.setGift_id(obj.optInt("gift_id"));
                        gift.setGift_count(obj.optInt("gift_count"));
                        gift.setImg(obj.optString("img"));
                        gift.setCreated_at(obj.optString("created_at"));

                        JSONObject user = obj.optJSONObject("user");
                        if (user != null) {
                            User use = new User();
                            use.setAvatar(user.optString("avatar"));
                            use.setName(user.optString("nickname"));
                            gift.setUser(use);
                        }

                        ins.add(gift);
                    }

                }
                mark.setGifts(ins);
            }

            JSONObject last = gifts.optJSONObject("all_gift");
            if (last != null) {

                // all_gift reuses the AllMark shape and reads only name and uri.
                ChatGiftEntity.AllMark allMark = new ChatGiftEntity.AllMark();
                allMark.setName(last.optString("name"));
                allMark.setUri(last.optString("uri"));
                mark.setAll_mark(allMark);
            }
            entity.setGift(mark);
        }
        return entity;
    }
}
