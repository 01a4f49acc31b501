package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.GenericList;
import com.evlarix.astrolabe.entity.MasterMyAnswerItem;
import com.evlarix.astrolabe.entity.User;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Builds a list of answer orders from the array under "items". A response without that array
 * yields an empty list.
 */
public class MyAnswerListParser extends ResponseParser<GenericList<MasterMyAnswerItem>> {
    private String logTag = MyAnswerListParser.class.getName();
    @Override
    public GenericList<MasterMyAnswerItem> parse(String response) throws b_2 {
        GenericList<MasterMyAnswerItem> result = new GenericList();
        // Any b_2 raised below is caught here, so the items added before it are kept and returned
        // and the call does not fail.
        try {
            c_2 json = new c_2(response);
            a_2 items = json.w("items");
            if (items != null) {
                for (int i = 0; i < items.j(); i++) {
                    c_2 item = items.q(i);
                    MasterMyAnswerItem orderItem = new MasterMyAnswerItem();
                    // The user block is optional; an item without it keeps no user.
                    c_2 userObj = item.x("user");
                    if (userObj != null) {
                        User user = new User();
                        user.setName(userObj.A("nickname"));
                        user.setAvatar(userObj.A("avatar"));
                        user.setId(userObj.u("user_id"));
                        orderItem.setUser(user);
                    }
                    orderItem.setSer_name(item.A("ser_name"));
                    orderItem.setPrice(item.u("price"));
                    orderItem.setCreated_at(item.A("created_at"));
                    orderItem.setEnd_time(item.u("end_time"));
                    orderItem.setUri(item.A("uri"));
                    orderItem.setStatus(item.u("status"));
                    orderItem.setOrder_id(item.u("order_id"));
                    orderItem.setAccid(item.A("accid"));
                    result.addItem(orderItem);
                }
            }
        } catch (b_2 je) {
            je.getMessage();
        }
        return result;
    }
}
