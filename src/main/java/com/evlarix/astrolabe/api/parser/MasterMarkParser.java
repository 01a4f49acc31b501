package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.User;

import java.util.ArrayList;
import java.util.List;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Parses one page of reviews into a Mark whose star and all_mark stay unset. b_2 is not caught and
 * reaches the caller.
 */
public class MasterMarkParser extends ResponseParser<MasterInfo.Mark> {
    @Override
    public MasterInfo.Mark parse(String response) throws b_2 {
        MasterInfo.Mark out = new MasterInfo.Mark();
        c_2 obj = new c_2(response);
        if (obj.j("items")) {
            a_2 array = obj.w("items");
            // A missing or empty "items" array leaves marks unset rather than empty.
            if (array != null && array.j() > 0) {
                ArrayList<MasterInfo.MarksItem> marks = new ArrayList<>();
                for (int i = 0; i < array.j(); ++i) {
                    c_2 item = array.q(i);
                    MasterInfo.MarksItem mark = new MasterInfo.MarksItem();
                    // A null entry still adds an empty MarksItem, keeping each position aligned
                    // with the source array.
                    if (item != null) {
                        User user = new User();
                        c_2 u = item.x("user");
                        user.setId(u.u("id"));
                        user.setName(u.A("nickname"));
                        user.setAvatar(u.A("avatar"));
                        mark.setUser(user);
                        List<String> keywords = new ArrayList<>();
                        a_2 keys = item.w("keywords");
                        if (keys != null) {
                            for (int j = 0; j < keys.j(); ++j) {
                                keywords.add(keys.t(j));
                            }
                            mark.setKeywords(keywords);
                        }
                        mark.setMark_time(item.A("mark_time"));
                        mark.setMark_content(item.A("mark_content"));
                        mark.setService_name(item.A("service_name"));
                        mark.setId(item.u("id"));
                    }
                    marks.add(mark);
                }
                out.setMarks(marks);
            }
        }
        return out;
    }
}
