/*
 * Turns an attachment's JSON into a CustomAttachment subclass chosen by its "type" field, and
 * supplies the string form used when attachments are turned back into JSON.
 */
package com.evlarix.astrolabe.utils.uikit;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.CustomAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.DefaultCustomAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.HrefAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.InviteChatAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.MyCustomAttachment;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";

    /**
     * Ignores type and returns the data object's text unchanged.
     */
    public static String packData(String type, JSONObject data) {
        return data.toString();
    }

    @Override
    public MsgAttachment parse(String json) {
        // Stays null if the text is not valid JSON; if fromJson throws, the exception is swallowed
        // and the partly filled attachment is still returned.
        CustomAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            // A missing type yields an empty string, which falls through to
            // DefaultCustomAttachment.
            String type = object.optString(KEY_TYPE);
            switch (type) {

                // card, image and chat share MyCustomAttachment; its parseData then reads the real
                // type back from the JSON.
                case CustomAttachmentType.Card:
                    attachment = new MyCustomAttachment();
                    break;
                case CustomAttachmentType.Image:
                    attachment = new MyCustomAttachment();
                    break;
                case CustomAttachmentType.Chat:
                    attachment = new MyCustomAttachment();
                    break;
                case CustomAttachmentType.Href:
                    attachment = new HrefAttachment();
                    break;
                case CustomAttachmentType.Astro:
                    attachment = new AstroAttachment();
                    break;
                case CustomAttachmentType.InviteChat:
                    attachment = new InviteChatAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            // The whole object, "type" included, is passed to the attachment to read.
            attachment.fromJson(object);
        } catch (Exception e) {

        }
        return attachment;
    }

}
