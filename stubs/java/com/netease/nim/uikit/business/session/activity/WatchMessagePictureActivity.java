// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows a message's picture on black; a tap closes it. */
public class WatchMessagePictureActivity extends AppCompatActivity {
    private static final String EXTRA_MESSAGE = "INTENT_EXTRA_IMAGE";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        Glide.with(this).load(message == null ? null : pictureOf(message.getAttachment())).into(imageView);
    }

    /** An image attachment's url, or the "src" that a custom picture attachment carries. */
    private static String pictureOf(MsgAttachment attachment) {
        if (attachment instanceof ImageAttachment) {
            return ((ImageAttachment) attachment).getUrl();
        }
        if (attachment == null) {
            return null;
        }
        try {
            return new JSONObject(attachment.toJson(false)).optString("src", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
