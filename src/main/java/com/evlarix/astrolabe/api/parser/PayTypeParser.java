package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PayTypeList;
import com.evlarix.astrolabe.entity.PayTypeBean;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

public class PayTypeParser extends ResponseParser<PayTypeList> {

    @Override
    public PayTypeList parse(String content) throws b_2 {
        // A PayTypeList always comes back, even when no items were found.
        PayTypeList payTypeList = new PayTypeList();
        c_2 object = new c_2(content);
        // Pay types stay unset unless "items" passes this check and has at least one entry; an
        // empty array leaves them unset too.
        if (object.j("items")) {
            a_2 items = object.w("items");
            if (items != null && items.j() > 0) {
                ArrayList<PayTypeBean> list = new ArrayList<PayTypeBean>();
                for (int i = 0; i < items.j(); i++) {
                    c_2 jsonObject = items.q(i);
                    PayTypeBean payTypeBean = new PayTypeBean();
                    payTypeBean.setName(jsonObject.A("name"));
                    payTypeBean.setPayType(jsonObject.u("payType"));
                    payTypeBean.setIcon(jsonObject.A("icon"));
                    payTypeBean.setNote(jsonObject.A("note"));
                    list.add(payTypeBean);
                }
                payTypeList.setPayTypes(list);
            }
        }
        return payTypeList;
    }

}
