/*
 * Shows a bottom dialog of audio actions for the home screen: play or pause audio, edit the voice
 * introduction, or edit the background. newInstance stores the playing flag and the callback in
 * static fields, so the most recent call decides the state of every instance. One onClick routes
 * every tap by view id, and each branch ends by dismissing the dialog. The play action only
 * notifies the listener, and the edit actions open VoiceIntroductionActivity or
 * ForumEditorActivity.
 */
package com.evlarix.astrolabe.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.ForumEditorActivity;
import com.evlarix.astrolabe.activity.VoiceIntroductionActivity;
import com.evlarix.astrolabe.dialog.BaseBottomDialog;

public class HomeAudioActionDialog extends BaseBottomDialog implements View.OnClickListener {

    private RelativeLayout container;
    private View closeArea;
    private ImageView closeIcon;
    private TextView playAudioText;
    private TextView setAudioText;
    private TextView setBackgroundText;
    /**
     * Read only to choose the play label; the dialog never changes it itself, so the caller passes
     * the current state each time.
     */
    private static boolean playing;
    /**
     * May be null, so onClick checks it before calling.
     */
    private static OnPlayAudioListener listener;

    public static HomeAudioActionDialog newInstance(boolean playy, OnPlayAudioListener play) {
        playing = playy;
        listener = play;
        return new HomeAudioActionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_audio_action;
    }

    @Override
    public void initView(View v) {
        container = v.findViewById(R.id.ll_forum_dialog_permis_title);
        closeArea = v.findViewById(R.id.dialog_bottom_close);
        // This id comes from the uikit library's R class, and onClick compares it against that
        // same class.
        closeIcon = v.findViewById(com.netease.nim.uikit.R.id.iv_close);
        playAudioText = v.findViewById(R.id.tv_playaudio);
        setAudioText = v.findViewById(R.id.tv_setaudio);
        setBackgroundText = v.findViewById(R.id.tv_setbackground);
        closeArea.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        playAudioText.setOnClickListener(this);
        setAudioText.setOnClickListener(this);
        setBackgroundText.setOnClickListener(this);
        updatePlayText();
    }

    /**
     * The label names the action that will happen next: pause while audio is playing, play
     * otherwise.
     */
    private void updatePlayText() {
        if (playing) {
            playAudioText.setText("语音暂停");
        } else {
            playAudioText.setText("语音播放");
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // The background close area and the close icon both just dismiss.
        if (id==R.id.dialog_bottom_close || id==com.netease.nim.uikit.R.id.iv_close) {
            dismiss();
        } else if (id==R.id.tv_playaudio) {
            // With no listener the tap still closes the dialog.
            if (listener!=null) {
                listener.onPlayAudio();
            }
            dismiss();
        } else if (id==R.id.tv_setaudio) {
            Intent intent = new Intent();
            intent.setClass(getContext(), VoiceIntroductionActivity.class);
            // The target activity receives isOnlyModify as true.
            intent.putExtra("isOnlyModify", true);
            startActivity(intent);
            dismiss();
        } else if (id==R.id.tv_setbackground) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ForumEditorActivity.class);
            startActivity(intent);
            dismiss();
        }

    }

    public interface OnPlayAudioListener {
        void onPlayAudio();
    }
}
