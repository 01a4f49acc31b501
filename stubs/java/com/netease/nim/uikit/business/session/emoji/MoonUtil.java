// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.SpannableString;

public class MoonUtil {
    /**
     * Text with its emoticon tags drawn as images. No emoticon set ships with this kit, so every
     * tag stays as its text.
     */
    public static SpannableString makeSpannableStringTags(Context context, String value, float scale, int align) {
        // Unlike the real kit, scale and align are not used here.
        return new SpannableString(value == null ? "" : value);
    }
}
