// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.impl.customization;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/** Digest text and colour of a conversation in the recent-contacts list. */
public class DefaultRecentCustomization implements Serializable {
    public String getDefaultDigest(RecentContact recent) {
        if (recent.getMsgType() == null) {
            return "";
        }
        return digestOf(recent.getMsgType(), recent.getContent() == null ? "" : recent.getContent());
    }

    /** The label of an image, audio or custom message, else text; the chat's text rows show it too. */
    public static String digestOf(MsgTypeEnum type, String text) {
        // Video, location and file messages fall through to the text here, while the kit labels
        // them too.
        switch (type) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case custom:
                return "[自定义消息]";
            default:
                return text;
        }
    }

    /** null keeps the list's own colour. */
    public String getDefaultDigestColor(RecentContact recent) {
        return null;
    }
}
