/*
 * Input-panel action that opens an in-app chart picker through a custom-scheme URI and sends the
 * picked charts to the current conversation as a custom "astro" message. onClick starts the picker
 * with request code 9. onActivityResult acts only on that code and turns the returned list into an
 * AstroAttachment.
 */
package com.evlarix.astrolabe.utils.uikit.action;

import android.content.Intent;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment;
import com.evlarix.astrolabe.utils.uikit.entity.CustomAstroInfo;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ArchivesAction extends BaseAction {
    public ArchivesAction() {
        super(com.netease.nim.uikit.R.drawable.nim_message_archives,
                com.netease.nim.uikit.R.string.input_panel_archives);
    }

    @Override
    public void onClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "send");
        map.put("show", "astro");
        String url = AppUtils.encodeParams(map);
        // The scheme is read from a string resource, and the encoded map goes in the intent
        // parameter.
        AppUtils.dispatchUri(9, getContainer().activity, getContainer().activity.getString(2131821294)+"://astrolabecombine?intent=" + url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9 must equal the code onClick passes to dispatchUri; results for other requests are
        // ignored.
        if (requestCode == 9 && data != null) {
            HashMap<String, Object> result = (HashMap) data.getSerializableExtra("ActivityResult");
            // An empty result map prints as "{}" and means nothing was picked, so nothing is sent.
            if (TextUtils.isEmpty(result.toString()) || "{}".equals(result.toString())) {
                return;
            }
            Gson gson = new Gson();
            ArrayList<InformationListEntity> list = gson.fromJson(result.get("astro_list").toString(),
                    new TypeToken<ArrayList<InformationListEntity>>() {
                    }.getType());
            AstroAttachment attachment = new AstroAttachment();
            attachment.setType("astro");

            CustomAstroInfo custom_astro = new CustomAstroInfo();

            // Names A and B give "A&B的星盘" before LocaleUtils.convertChinese. Lists of any other
            // size leave the title unset.
            if (list.size() == 1) {
                custom_astro.setTitle(LocaleUtils.convertChinese(list.get(0).getName() + "的星盘"));
            } else if (list.size() == 2) {
                custom_astro.setTitle(LocaleUtils.convertChinese(list.get(0).getName() + "&" + list.get(1).getName() + "的星盘"));
            }
            custom_astro.setAstro_list(list);
            // The raw astro_list JSON is kept next to the parsed list; AstroHolderCustom forwards
            // this text unparsed when the message is tapped.
            custom_astro.setInfo(result.get("astro_list").toString());

            attachment.setCustom_astro(custom_astro);

            IMMessage mMessage = MessageBuilder.createCustomMessage(getContainer().account, getContainer().sessionType, attachment);
            sendMessage(mMessage);
        }
    }
}
