package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.entity.ChatMarkNewEntity;
import com.evlarix.astrolabe.entity.User;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

/**
 * Parses chat ratings from "items". Without that array the list's items are never set.
 */
public class ChatMarkListParser extends ResponseParser<GenericList<ChatMarkNewEntity>> {
//对返回的数据做解析
    @Override
    public GenericList parse(String response) throws b_2 {
        GenericList list = new GenericList();
        c_2 json = new c_2(response);
        a_2 items = json.w("items");
        if (items != null) {
            ArrayList<ChatMarkNewEntity> list1 = new ArrayList<>();
            for (int i = 0; i < items.j(); i++) {
                c_2 itemsObject = items.q(i);
                // Null entries are skipped, so the result can be shorter than the array.
                if (itemsObject != null){
                    ChatMarkNewEntity chatMarkNewEntity = new ChatMarkNewEntity();
                    chatMarkNewEntity.setId(itemsObject.u("id"));
                    chatMarkNewEntity.setStar(itemsObject.u("star"));
                    chatMarkNewEntity.setMark_time(itemsObject.A("mark_time"));
                    chatMarkNewEntity.setContent(itemsObject.A("content"));
                    chatMarkNewEntity.setReplyContent(itemsObject.A("reply_content"));
                    chatMarkNewEntity.setUpdate_time(itemsObject.A("update_time"));
                    c_2 userObj = itemsObject.x("user");
                    if (userObj != null) {
                        User user = new User();
                        user.setAvatar(userObj.A("avatar"));
                        user.setName(userObj.A("nickname"));
                        // Here the user's id comes from "id", not "user_id".
                        user.setId(userObj.u("id"));
                        chatMarkNewEntity.setUser(user);
                    }
                    // "tag" and "tag_v" are separate lists. A missing array leaves its field unset
                    // rather than empty.
                    a_2 tagArray = itemsObject.w("tag");
                    if (tagArray != null) {
                        ArrayList<String> tags = new ArrayList<>();
                        for (int j = 0; j < tagArray.j(); j++) {
                            tags.add(tagArray.t(j));
                        }
                        chatMarkNewEntity.setTag(tags);
                    }
                    a_2 tagVArray = itemsObject.w("tag_v");
                    if (tagVArray != null) {
                        ArrayList<String> tagsV = new ArrayList<>();
                        for (int k = 0; k < tagVArray.j(); k++) {
                            tagsV.add(tagVArray.t(k));
                        }
                        chatMarkNewEntity.setTag_v(tagsV);
                    }
                    list1.add(chatMarkNewEntity);
                }
            }
            list.setItems(list1);
        }
        return list;
    }
}
