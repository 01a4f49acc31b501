/*
 * Renders an "astro" chart-share message as an underlined title and, on tap, opens the matching
 * chart screen through a custom-scheme URI. bindContentView caches the type, the chart list and
 * the raw JSON info from the attachment in fields. onItemClick reads only those cached values, so
 * a tap depends on the most recent bind.
 */
package com.evlarix.astrolabe.utils.uikit.viewholder;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment;
import com.evlarix.astrolabe.utils.uikit.entity.CustomAstroInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AstroHolderCustom extends MsgViewHolderBase {

    private TextView mTvName;
    private String type;
    private ArrayList<InformationListEntity> informationListEntities;
    private String info;

    public AstroHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        bindViews();
    }

    private void bindViews() {
        mTvName = (TextView) findViewById(R.id.tvName);
    }

    @Override
    protected void bindContentView() {
        AstroAttachment attachment = null;

        try {
            // An attachment that is not an AstroAttachment throws here; the stack trace is printed
            // and attachment stays null, so the method returns below.
            attachment = (AstroAttachment) message.getAttachment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (attachment == null
                || TextUtils.isEmpty(attachment.getType())) {
            return;
        }
        type = attachment.getType();
        if ("astro".equals(type)) {
            CustomAstroInfo custom_astro = attachment.getCustom_astro();
            if (custom_astro != null) {
                mTvName.setText(custom_astro.getTitle());
                // Paint.setFlags replaces the whole flag set with the underline flag rather than
                // adding it to the existing flags.
                mTvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                informationListEntities = custom_astro.getAstro_list();
                // info is the JSON text of the chart list, as ArchivesAction stores it when
                // sending, and it is forwarded unparsed on tap.
                info = custom_astro.getInfo();
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_astro;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

        if (!"astro".equals(type)) {
            return;
        }
        String encodedParams = "";
        String url = "";
        if (informationListEntities != null) {
            HashMap<String, Object> params = new HashMap<>();
            // One chart opens the single-chart screen with info under user_info, and two charts
            // open the double-chart screen with info under astro_list. Any other count leaves url
            // empty, and that empty string is still passed to openUri.
            if (informationListEntities.size() == 1) {

                params.put("user_info", info);
                encodedParams = AppUtils.encodeParams(params);
                url = context.getResources().getString(2131821294)+"://astrodetail?intent=" + encodedParams;
            } else if (informationListEntities.size() == 2) {
                params.put("astro_list", info);
                encodedParams = AppUtils.encodeParams(params);
                url = context.getResources().getString(2131821294)+"://astrolabedouble?intent=" + encodedParams;
            }
            AppUtils.openUri((Activity) context, url);
        }

    }
}
