package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.PayItem;
import com.evlarix.astrolabe.entity.PayResp;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

public class PayListParser extends ResponseParser<PayResp> {
    @Override
    public PayResp parse(String content) throws b_2 {
        // An empty PayResp comes back, with items left unset, whenever "pays" yields null.
        PayResp payResp = new PayResp();
        c_2 jsonObject = new c_2(content);
        a_2 jsonArray = jsonObject.w("pays");
        if (jsonArray != null) {
            ArrayList<PayItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.j(); i++) {
                c_2 object = jsonArray.q( i);
                PayItem item = new PayItem();
                item.setChannel(object.u("channel"));
                // The title is read from the "label" key.
                item.setTitle(object.A("label"));
                item.setDesc(object.A("desc"));
                item.setIcon(object.A("icon"));
                item.setBalance(object.t("balance",0.0));
                a_2 imgs = object.w("activityImgs");
                // An entry whose "activityImgs" yields null keeps its icons unset, rather than
                // getting an empty list.
                if (imgs!=null){
                    ArrayList<String> imsg = new ArrayList<>();
                    for (int j = 0; j < imgs.j(); j++) {
                        imsg.add(imgs.t(j));
                    }
                    item.setIcons(imsg);
                }
                items.add(item);

            }
            payResp.setItems(items);
        }

        return payResp;
    }

}
