package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.entity.MasterListItem;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Parses one page of masters. b_2 is caught, so parse always returns a GenericList and never null.
 */
public class MasterListParser extends ResponseParser<GenericList<MasterListItem>> {

    private String tag = MasterListParser.class.getName();

    @Override
    public GenericList<MasterListItem> parse(String response) throws b_2 {

        GenericList<MasterListItem> genericList = new GenericList<>();
        try {
            c_2 obj = new c_2(response);
            // The list is attached only after the loop finishes, so a b_2 partway through the
            // array leaves items unset instead of partly filled.
            ArrayList<MasterListItem> masterListItems = new ArrayList<>();

            a_2 items = obj.w("items");
            // Without "items" the items stay unset, while an empty array gives an empty list.
            if (items != null) {
                for (int i = 0; i < items.j(); i++) {
                    MasterListItem listItem = new MasterListItem();

                    c_2 itemObj = items.q(i);
                    if (itemObj != null) {
                        User user = new User();
                        c_2 userObj = itemObj.x("user");
                        // The user id is read from "id", whereas MasterInfoParser reads "uid".
                        user.setId(userObj.u("id"));
                        user.setName(userObj.A("nickname"));
                        user.setAvatar(userObj.A("avatar"));
                        listItem.setUser(user);
                    }
                    listItem.setAvg_star(itemObj.s("avg_star"));
                    listItem.setIs_choice(itemObj.u("is_choice"));
                    listItem.setIntroduce(itemObj.A("introduce"));
                    listItem.setAnswer_num(itemObj.u("answer_num"));
                    listItem.setComment_num(itemObj.u("comment_num"));
                    listItem.setComment_num(itemObj.u("comment_num"));
                    listItem.setReply_avg(itemObj.u("reply_avg"));

                    listItem.setStatus(itemObj.u("status"));
                    listItem.setStatus(itemObj.u("status"));

                    a_2 good_at_fields = itemObj.w("good_at_fields");
                    if (good_at_fields != null) {
                        List<String> fields = new ArrayList<>();
                        for (int fieldCount = 0; fieldCount < good_at_fields.j(); fieldCount++) {
                            fields.add(good_at_fields.t(fieldCount));
                        }
                        listItem.setGood_at_fields(fields);
                    }
                    listItem.setPrice(itemObj.u("price"));

                    masterListItems.add(listItem);
                }
                genericList.setItems(masterListItems);
            }
        } catch (b_2 e) {
            e.getMessage();

        }

        return genericList;
    }
}
