/*
 * Loads emoji strings once, on first use of the class, from the forum_emoji.json asset: the
 * "people" array and then the "number" array are appended to emojiItems. getEmojis returns one of
 * two shared static lists, chosen by type.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class EmojiList {
    public static ArrayList<String> defaultEmojis = new ArrayList<String>();
    public static ArrayList<String> emojiItems = new ArrayList<String>();

    static {
        // Any parse error, including a missing array (optJSONArray returns null and length()
        // throws), is caught and ignored; entries appended before the failure stay in emojiItems.
        String json = AssetReader.readAssetAsString(MyApplication.getInstance().getApplicationContext(), "forum_emoji.json");
        try {
            JSONObject o = new JSONObject(json);
            JSONArray people = o.optJSONArray("people");
            JSONArray numbers = o.optJSONArray("number");
            for (int i = 0; i < people.length(); i++) {
                emojiItems.add(people.optString(i));
            }
            for (int i = 0; i < numbers.length(); i++) {
                emojiItems.add(numbers.optString(i));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the shared list itself, so a caller that modifies it changes what every later caller
     * gets.
     */
    public static ArrayList<String> getEmojis(int type) {
        if (type == 1) {
            return emojiItems;
        }
        return defaultEmojis;
    }

}
