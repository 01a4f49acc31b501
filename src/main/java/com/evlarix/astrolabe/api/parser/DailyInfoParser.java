/*
 * Maps one flat JSON object onto a single TarotCard, passing each key to a setter through the
 * org.json opt accessors, so absent keys become 0 or an empty string instead of throwing. Only
 * text that is not a valid JSON object raises the declared JSONException.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.TarotCard;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyInfoParser extends JsonParser<TarotCard> {

    public TarotCard parse(String responseString) throws JSONException {
        TarotCard card = new TarotCard();
        JSONObject jsonObject = new JSONObject(responseString);

        card.setCardId(jsonObject.optInt("id"));
        card.setName(jsonObject.optString("name"));
        card.setImageUrl(jsonObject.optString("image"));
        card.setDescription(jsonObject.optString("sign"));
        // Key names and setters do not match by meaning, for example "argot" goes to meaning and
        // "share_url" to love. This pairing alone defines what each card field holds.
        card.setMeaning(jsonObject.optString("argot"));
        card.setDetail(jsonObject.optString("good"));
        card.setSummary(jsonObject.optString("bad"));
        card.setThumbnail(jsonObject.optString("lunar_date"));
        card.setSuggestion(jsonObject.optString("year"));
        card.setAdvice(jsonObject.optString("month"));
        card.setTags(jsonObject.optString("day"));
        card.setLove(jsonObject.optString("share_url"));
        card.setPosition(jsonObject.optInt("position"));
        card.setCount(jsonObject.optInt("width"));
        card.setRank(jsonObject.optInt("height"));
        card.setWarning(jsonObject.optString("orientation"));
        card.setExtra(jsonObject.optString("uri"));

        return card;
    }
}
