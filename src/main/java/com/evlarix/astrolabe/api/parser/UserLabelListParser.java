package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.UserLabelList;
import com.evlarix.astrolabe.entity.UserLabelEntity;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

public class UserLabelListParser extends ResponseParser<UserLabelList> {
    @Override
    public UserLabelList parse(String resp) throws b_2 {
        // Labels stay unset when "items" is missing or empty.
        UserLabelList labelList = new UserLabelList();
        c_2 jsonObject = new c_2(resp);
        if (jsonObject.j("items")) {
            a_2 array = jsonObject.w("items");
            if (array != null && array.j() > 0) {
                ArrayList<UserLabelEntity> stringArrayList = new ArrayList<>();
                for (int i = 0; i < array.j(); i++) {
                    c_2 object = array.q(i);
                    UserLabelEntity entity = new UserLabelEntity();
                    entity.setName(object.A("name"));
                    a_2 data = object.w("data");
                    // A group without "data" entries keeps no data list but is still added, so
                    // groups that have only a name remain.
                    if (data != null && data.j() > 0) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (int j = 0; j < data.j(); j++) {
                            strings.add(data.t(j));
                        }
                        entity.setData(strings);
                    }
                    stringArrayList.add(entity);
                }
                labelList.setLabels(stringArrayList);
            }
        }
        return labelList;
    }
}
