/*
 * Image-picker input action that sends each picked file to the current conversation as an image
 * message, using the file's own name as the display name.
 */
package com.evlarix.astrolabe.utils.uikit.action;

import com.netease.nim.uikit.business.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class ImageAction extends PickImageAction {
    public ImageAction() {
        super(2131231604, 2131820875, true);
    }

    @Override
    protected void onPicked(File file) {
        com.netease.nimlib.sdk.msg.model.IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message);
    }
}
