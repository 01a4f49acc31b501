/*
 * Opens straight into a leave-a-message prompt and stays open only as long as that prompt does.
 * The positive button opens the Uri passed in the "to_im_uri" extra, and the dismiss listener
 * finishes the activity however the prompt closes.
 */
package com.evlarix.astrolabe.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogHelper;

public class VoiceGoToChatActivity extends BaseActivity {

    private String toImUri;

    private void readIntentUri() {
        toImUri = getIntent().getStringExtra("to_im_uri");
    }

    private void showLeaveMessageDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle("");
        builder.setMessage("很抱歉没有接通，给陪伴师留言吧，会及时回复你");
        builder.setNegativeButton("算了", which -> builder.build().dismiss());
        builder.setPositiveButton("留言", which -> onLeaveMessage(which));
        builder.setOnDismissListener(dialog -> onDialogDismiss(dialog));
        builder.build().show();
    }

    private void onLeaveMessage(int which) {
        // A missing or empty extra leaves nothing to open.
        if (!TextUtils.isEmpty(toImUri)) {
            AstroUtils.openUri(this, toImUri);
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_go_back_to_chat);
        ButterKnife.bind(this);
        // The Uri is read before the dialog is shown, so the positive button sees it.
        readIntentUri();
        showLeaveMessageDialog();

    }
}
