/*
 * Supplies preview text and its colour for recent-conversation entries whose message carries a
 * custom attachment. Both methods start from the superclass result and replace it only for
 * recognised attachment types. Any exception while inspecting the attachment is swallowed, so the
 * superclass value is then returned as is.
 */
package com.evlarix.astrolabe.utils.uikit;

import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.CardImageAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.CustomAttachment;

public class CustomRecentCustomization extends DefaultRecentCustomization {
    public CustomRecentCustomization() {
    }

    @Override
    public String getDefaultDigest(RecentContact recent) {
        // Returned unchanged for non-custom messages, unrecognised types and any exception below.
        String content = super.getDefaultDigest(recent);

        try {
            if (recent.getMsgType() == MsgTypeEnum.custom && recent.getAttachment() != null) {
                // An attachment that is not a CustomAttachment, or a null type reaching the string
                // switch, throws here and lands in the catch.
                String type = ((CustomAttachment)recent.getAttachment()).getType();
                // Unknown types keep -1, which matches no case below. "chat" maps to 4 and
                // "invite_chat" to 5, and both get the same label.
                byte index = -1;
                switch(type) {
                    case "invite_chat":
                        index = 5;
                        break;
                    case "card":
                        index = 0;
                        break;
                    case "chat":
                        index = 4;
                        break;
                    case "href":
                        index = 2;
                        break;
                    case "astro":
                        index = 3;
                        break;
                    case "image":
                        index = 1;
                        break;
                    default:
                        break;
                }

                switch(index) {
                    case 0:
                        content = "[名片]";
                        break;
                    case 1:
                        content = "[图片]";
                        break;
                    case 2:
                        content = "[客服消息]";
                        break;
                    case 3:
                        // Uses the chart title stored in the attachment, such as the one
                        // ArchivesAction builds from chart names.
                        AstroAttachment astro = (AstroAttachment)recent.getAttachment();
                        content = astro.getCustom_astro().getTitle();
                        break;
                    case 4:
                    case 5:
                        content = "免费连麦邀请";
                }
            }
        } catch (Exception e) {
            ;
        }

        return content;
    }

    @Override
    public String getDefaultDigestColor(RecentContact recent) {
        String color = super.getDefaultDigestColor(recent);

        try {
            CustomAttachment custom = (CustomAttachment)recent.getAttachment();
            if (recent.getMsgType() == MsgTypeEnum.custom && recent.getAttachment() != null) {
                if (!custom.getType().equals("card") && !custom.getType().equals("image")) {
                    custom.getType().equals("href");
                }

                // Any custom attachment that survives this cast supplies its parsed "color", which
                // is null if the payload had none. Other attachment classes fail the cast and keep
                // the superclass colour.
                CardImageAttachment card = (CardImageAttachment)recent.getAttachment();
                color = card.getColor();
            }
        } catch (Exception e) {
            ;
        }

        return color;
    }
}
