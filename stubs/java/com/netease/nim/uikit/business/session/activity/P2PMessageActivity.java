// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;

/**
 * A one-to-one chat screen: the subclass sets up its header in initToolBar and supplies the
 * message fragment, which goes into the container the fragment names.
 */
public abstract class P2PMessageActivity extends AppCompatActivity {
    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        initToolBar();
        messageFragment = (MessageFragment) switchContent(fragment());
    }

    protected void initToolBar() {
    }

    /** null when there is no session to show. */
    protected abstract MessageFragment fragment();

    /** Puts the fragment into its container, replacing what was there. */
    protected Fragment switchContent(MessageFragment fragment) {
        if (fragment == null) {
            return null;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(fragment.getContainerId(), fragment)
                .commitAllowingStateLoss();
        return fragment;
    }

    public MessageFragment getMessageFragment() {
        return messageFragment;
    }

    protected void setMessageFragment(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Results of the chat's actions, which start them from this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
