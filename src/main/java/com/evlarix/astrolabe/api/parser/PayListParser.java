/*
 * Builds a PayResp from the pays array of a JSON object. Each entry becomes a PayItem with
 * channel, label, description, icon, balance and an optional list of activity image strings.
 * Without the array, setItems is never called.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.PayItem;
import com.evlarix.astrolabe.entity.PayResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PayListParser extends ResponseParser<PayResp> {
    @Override
    public PayResp parse(String content) throws JSONException {
        PayResp payResp = new PayResp();
        JSONObject jsonObject = new JSONObject(content);
        JSONArray jsonArray = jsonObject.optJSONArray("pays");
        if (jsonArray != null) {
            ArrayList<PayItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject( i);
                PayItem item = new PayItem();
                item.setChannel(object.optInt("channel"));
                item.setTitle(object.optString("label"));
                item.setDesc(object.optString("desc"));
                item.setIcon(object.optString("icon"));
                // The explicit default makes a missing or non-numeric balance 0.0 instead of NaN.
                item.setBalance(object.optDouble("balance",0.0));
                JSONArray imgs = object.optJSONArray("activityImgs");
                // Icons stay unset when activityImgs is missing; an empty array yields an empty
                // list, and a numeric element is kept as its text form.
                if (imgs!=null){
                    ArrayList<String> imsg = new ArrayList<>();
                    for (int j = 0; j < imgs.length(); j++) {
                        imsg.add(imgs.optString(j));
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
