/*
 * Converts the items array of a JSON object into a PayTypeList of PayTypeBean entries, each
 * holding name, pay type code, icon and note.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PayTypeList;
import com.evlarix.astrolabe.entity.PayTypeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PayTypeParser extends ResponseParser<PayTypeList> {

    @Override
    public PayTypeList parse(String content) throws JSONException {
        PayTypeList payTypeList = new PayTypeList();
        JSONObject object = new JSONObject(content);
        // The list is set only when items exists, is an array and has at least one element;
        // otherwise setPayTypes is never called on the returned object.
        if (object.has("items")) {
            JSONArray items = object.optJSONArray("items");
            if (items != null && items.length() > 0) {
                ArrayList<PayTypeBean> list = new ArrayList<PayTypeBean>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObject = items.optJSONObject(i);
                    PayTypeBean payTypeBean = new PayTypeBean();
                    payTypeBean.setName(jsonObject.optString("name"));
                    // A missing or non-numeric payType reads as 0, and missing text fields become
                    // empty strings.
                    payTypeBean.setPayType(jsonObject.optInt("payType"));
                    payTypeBean.setIcon(jsonObject.optString("icon"));
                    payTypeBean.setNote(jsonObject.optString("note"));
                    list.add(payTypeBean);
                }
                payTypeList.setPayTypes(list);
            }
        }
        return payTypeList;
    }

}
