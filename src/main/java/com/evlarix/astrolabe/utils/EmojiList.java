package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.MyApplication;

import j.b.a_2;
import j.b.c_2;

import java.util.ArrayList;

public class EmojiList {
    public static ArrayList<String> defaultEmojis = new ArrayList<String>();
    public static ArrayList<String> emojiItems = new ArrayList<String>();

    static {
        // Runs once, on first use of the class. On any read or parse error the exception is
        // swallowed, so emojiItems stays empty or partly filled.
        String json = AssetUtils.readAsset(MyApplication.getInstance().getApplicationContext(), "forum_emoji.json");
        try {
            c_2 o = new c_2(json);
            a_2 people = o.w("people");
            a_2 numbers = o.w("number");
            for (int i = 0; i < people.j(); i++) {
                emojiItems.add(people.t(i));
            }
            for (int i = 0; i < numbers.j(); i++) {
                emojiItems.add(numbers.t(i));
            }
        } catch (Exception e) {

        }
    }

    public static ArrayList<String> getEmojis(int type) {
        // Type 1 returns the loaded list. Any other type returns defaultEmojis, which nothing here
        // fills. Both are the shared mutable lists themselves.
        if (type == 1) {
            return emojiItems;
        }
        return defaultEmojis;
    }

}
