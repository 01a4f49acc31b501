package com.evlarix.astrolabe.activity;

import android.os.Bundle;

import com.evlarix.astrolabe.R;

/**
 * The reader's voice-introduction screen, which HomeAudioActionDialog opens with "isOnlyModify"
 * set to change an existing introduction. Its recording and upload are not in this tree (and no
 * endpoint for them is); the screen shows its title.
 */
public class VoiceIntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_introduction);
    }
}
