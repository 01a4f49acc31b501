package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChatInfo;
import com.evlarix.astrolabe.entity.ChatGiftEntity;
import com.evlarix.astrolabe.entity.ChatMarkEntity;
import com.evlarix.astrolabe.entity.KeyWordsEntity;
import com.evlarix.astrolabe.entity.User;

import j.b.JSONArray;
import j.b.JSONException;
import j.b.JSONObject;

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
        entity.setTotalCount(jo.u("status"));
        entity.setStatus(jo.u("can_live"));

        JSONArray loves = jo.w("user_marks");
        if (loves != null) {

            List<KeyWordsEntity> keys = new ArrayList<>();
            for (int i = 0; i < loves.j(); i++) {
                KeyWordsEntity inner = new KeyWordsEntity();

                // Null entries are skipped, so the keyword list can be shorter than the source
                // array.
                JSONObject siJo = loves.q(i);
                if (siJo != null) {
                    inner.setId(siJo.u("id"));
                    inner.setKeyword(siJo.A("keyword"));
                    inner.setEffect(siJo.u("count"));
                    keys.add(inner);
                }
            }
            entity.setKeyWords(keys);
        }

        JSONObject colors = jo.x("chat_mark");
        if (colors != null) {
            ChatMarkEntity marks = new ChatMarkEntity();
            marks.setRatio(colors.A("ratio"));
            marks.setGood_count(colors.u("good_count"));
            marks.setChat_time(colors.u("chat_time"));
            JSONArray others = colors.w("marks");
            if (others != null) {

                List<ChatMarkEntity.Marks> lis = new ArrayList<>();
                for (int i = 0; i < others.j(); i++) {



                    JSONObject woJo = others.q(i);
                    if (woJo != null) {
                        ChatMarkEntity.Marks mark = new ChatMarkEntity.Marks();
                        mark.setStar(woJo.u("star"));
                        mark.setMark_time(woJo.A("mark_time"));
                        mark.setContent(woJo.A("content"));
                        mark.setReplyContent(woJo.A("reply_content"));//reply_content
                        // Only the value 1 allows replying; 0 or any other number gives false.
                        mark.setCanReply(woJo.u("can_reply") == 1);
                        mark.setMarkId(woJo.A("id"));
                        // The mark author carries an id, but gift senders below are stored with
                        // avatar and name only.
                        JSONObject user = woJo.x("user");
                        if (user != null) {
                            User use = new User();
                            use.setAvatar(user.A("avatar"));
                            use.setName(user.A("nickname"));
                            use.setId(user.u("uid"));
                            mark.setUser(use);
                        }


                        JSONArray ke = woJo.w("keywords");
                        if (ke != null) {

                            List<String> key = new ArrayList<>();

                            // Every keyword entry is added with no null filtering, unlike the
                            // object arrays above.
                            for (int si = 0; si < ke.j(); si++) {
                                key.add(ke.t(si));
                            }
                            mark.setKeywords(key);
                        }


                        lis.add(mark);
                    }

                }
                marks.setMarks(lis);
            }

            JSONObject last = colors.x("all_mark");
            if (last != null) {

                ChatMarkEntity.AllMark mark = new ChatMarkEntity.AllMark();
                mark.setName(last.A("name"));
                mark.setUri(last.A("uri"));
                marks.setAll_mark(mark);
            }
            entity.setMark(marks);
        }

        JSONObject gifts = jo.x("live_gift");

        if (gifts != null) {
            ChatGiftEntity mark = new ChatGiftEntity();
            JSONArray tags = gifts.w("lists");

            // The list is created even when "lists" is absent. It is only stored on the gift
            // entity inside this branch, so a missing array leaves gifts unset.
            List<ChatGiftEntity.Gift> ins = new ArrayList<>();
            if (tags != null) {

                for (int i = 0; i < tags.j(); i++) {
                    JSONObject obj = tags.q(i);
                    if (obj != null) {

                        ChatGiftEntity.Gift gift = new ChatGiftEntity.Gift();

                        gift.setGift_id(obj.u("gift_id"));
                        gift.setGift_count(obj.u("gift_count"));
                        gift.setImg(obj.A("img"));
                        gift.setCreated_at(obj.A("created_at"));

                        JSONObject user = obj.x("user");
                        if (user != null) {
                            User use = new User();
                            use.setAvatar(user.A("avatar"));
                            use.setName(user.A("nickname"));
                            gift.setUser(use);
                        }

                        ins.add(gift);
                    }

                }
                mark.setGifts(ins);
            }

            JSONObject last = gifts.x("all_gift");
            if (last != null) {

                // all_gift reuses the AllMark shape and reads only name and uri.
                ChatGiftEntity.AllMark allMark = new ChatGiftEntity.AllMark();
                allMark.setName(last.A("name"));
                allMark.setUri(last.A("uri"));
                mark.setAll_mark(allMark);
            }
            entity.setGift(mark);
        }
        return entity;
    }
}
