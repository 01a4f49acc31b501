/*
 * Turns a JSON response whose "result" array holds card objects into an UploadRespList of
 * TarotCard items, copying each card's fields by key with the org.json opt accessors. When the
 * top-level object has no "result" key, the returned list never has its items set. Text that is
 * not a valid JSON object fails in the JSONObject constructor with a JSONException.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.TarotCard;
import com.evlarix.astrolabe.api.UploadRespList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyInfoListParser extends JsonParser<UploadRespList> {
    public UploadRespList parse(String responseString) throws JSONException {
        UploadRespList result = new UploadRespList();
        JSONObject jsonObject = new JSONObject(responseString);
        // Items are assigned only inside this branch, so a response without "result" yields an
        // UploadRespList whose items were never set.
        if (jsonObject.has("result")) {
            ArrayList<TarotCard> cards = new ArrayList<>();
            JSONArray cardArray = jsonObject.optJSONArray("result");
            for (int i = 0; i < cardArray.length(); i++) {
                JSONObject cardJson = cardArray.optJSONObject(i);
                TarotCard card = new TarotCard();
                card.setCardId(cardJson.optInt("id"));
                card.setName(cardJson.optString("name"));
                card.setImageUrl(cardJson.optString("image"));
                card.setDescription(cardJson.optString("sign"));
                card.setPosition(cardJson.optInt("position"));
                // The "width" and "height" keys feed count and rank; optInt gives 0 when a key is
                // absent.
                card.setCount(cardJson.optInt("width"));
                card.setRank(cardJson.optInt("height"));
                card.setWarning(cardJson.optString("orientation"));
                cards.add(card);
            }
            result.setItems(cards);
        }
        return result;
    }

}
