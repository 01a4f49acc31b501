package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.TarotCard;
import com.evlarix.astrolabe.api.UploadRespList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "result" array into TarotCards using the same key-to-setter mapping as
 * DailyInfoParser. Only id, name, image, sign, position, width, height and orientation are read.
 */
public class DailyInfoListParser extends JsonParser<UploadRespList> {
    public UploadRespList parse(String responseString) throws JSONException {
        UploadRespList result = new UploadRespList();
        JSONObject jsonObject = new JSONObject(responseString);
        // Without a "result" key, setItems is never called on the returned list.
        if (jsonObject.has("result")) {
            ArrayList<TarotCard> dailyMessageFrameList = new ArrayList<>();
            JSONArray dailyMessageFramelives = jsonObject.optJSONArray("result");
            for (int i = 0; i < dailyMessageFramelives.length(); i++) {
                JSONObject dailyMessageFrame = dailyMessageFramelives.optJSONObject(i);
                // One card is made per array entry, kept in array order.
                TarotCard c = new TarotCard();
                c.setCardId(dailyMessageFrame.optInt("id"));
                c.setName(dailyMessageFrame.optString("name"));
                c.setImageUrl(dailyMessageFrame.optString("image"));
                c.setDescription(dailyMessageFrame.optString("sign"));
                c.setPosition(dailyMessageFrame.optInt("position"));
                c.setCount(dailyMessageFrame.optInt("width"));
                c.setRank(dailyMessageFrame.optInt("height"));
                c.setWarning(dailyMessageFrame.optString("orientation"));
                dailyMessageFrameList.add(c);
            }
            result.setItems(dailyMessageFrameList);
        }
        return result;
    }

}
