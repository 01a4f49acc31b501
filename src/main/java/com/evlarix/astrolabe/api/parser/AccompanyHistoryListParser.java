package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyHistoryList;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

/**
 * Parses chat history entries from "items". Without that key the histories are never set.
 */
public class AccompanyHistoryListParser extends ResponseParser<AccompanyHistoryList> {
    public AccompanyHistoryListParser() {
    }
    //对返回的数据做解析
    @Override
    public AccompanyHistoryList parse(String response) throws b_2 {
        AccompanyHistoryList list = new AccompanyHistoryList();
        c_2 json = new c_2(response);
        if (json.j("items")) {
            a_2 items = json.w("items");
            ArrayList<AccompanyHistoryEntity> listChats = new ArrayList<>();
            for (int i = 0; i < items.j(); i++) {
                c_2 item = items.q(i);
                AccompanyHistoryEntity entity = new AccompanyHistoryEntity();
                entity.setTime(item.A("time"));
                entity.setTimeLength(item.u("time_length"));
                entity.setChargeTimeLength(item.u("charge_time_length"));
                // Only the exact value 1 marks the entry; any other number, 0 included, leaves it
                // unmarked.
                entity.setMark(item.u("is_mark") ==1);
                entity.setMarkUri(item.A("mark_uri"));
                entity.setChannel(item.A("channel"));
                entity.setStar(item.u("star"));
                entity.setImchatUri(item.A("imchat_uri"));
                entity.setOrderId(item.u("order_id"));
                // The nested user is optional. Only avatar, nickname, uid and tags are taken from
                // it.
                if (item.j("user")) {
                    c_2 userJson = item.x("user");
                    AccompanyChatEntity user = new AccompanyChatEntity();
                    user.setAvatar(userJson.A("avatar"));
                    user.setNickname(userJson.A("nickname"));
                    user.setUid(userJson.u("uid"));
                    // Tags stay unset when the user has no "tags" key.
                    if (userJson.j("tags")){
                        a_2 array = userJson.w("tags");
                        ArrayList<String> tags = new ArrayList<>();
                        for (int k = 0; k < array.j(); k++) {
                            tags.add(array.t(k));
                        }
                        user.setTags(tags);
                    }
                    entity.setUser(user);
                }
                listChats.add(entity);
            }
            list.setHistories(listChats);
        }
        return list;
    }
}
