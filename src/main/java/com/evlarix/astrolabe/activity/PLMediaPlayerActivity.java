/*
 * Plays one looping video from videoPath on a SurfaceView, scaled to fit the screen and centred.
 * onCreate reads the intent, sets up the buttons by type, and fills in the player options and the
 * screen size. The surface callback creates the player on the first surfaceCreated and afterwards
 * only re-attaches the display; surfaceDestroyed detaches it, and onDestroy releases it and gives
 * up audio focus. Tapping the video or pressing Back builds a single play event that records how
 * far playback got.
 */
package com.evlarix.astrolabe.activity;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.utils.AppConstants;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.TimeFormatUtils;

import stat.event.BaseEvent;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLMediaPlayerActivity extends BaseActivity {
    private String path;
    private String postId;
    /**
     * 1 shows the close and action buttons; 2, the default, hides them and makes a tap on the
     * video build the play event; any other value leaves the layout as it is.
     */
    private int type;
    private TextView btnAction;
    private TextView btnClose;
    /**
     * Set by the completion listener; reportPlayEvent then uses the full duration instead of the
     * current position.
     */
    private boolean completed;
    private AVOptions avOptions;
    private String videoPath = null;
    /**
     * Makes reportPlayEvent do its work at most once per activity instance.
     */
    private boolean reported;


    private static final String TAG = PLMediaPlayerActivity.class.getSimpleName();


    /**
     * Filled in onCreate, before the surface exists, so the size listener divides by real screen
     * sizes.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private SurfaceView surfaceView;
    private PLMediaPlayer player;
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            completed = true;
        }
    };

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startPlayback();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            detachSurface();
        }
    };

    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            // Zero sizes are ignored, and the view keeps its previous layout.
            if (width != 0 && height != 0) {
                // The larger ratio wins, so the video fits in both directions. E.g. 1920x1080 on a
                // 1080x2340 screen gives scale max(1.78, 0.46) = 1.78 and a view of about
                // 1080x608. A video smaller than the screen gets a scale below 1 and is enlarged.
                float scale = Math.max((float) width / screenWidth, (float) height / screenHeight);
                int w = (int) Math.ceil((float) width / scale);
                int h = (int) Math.ceil((float) height / scale);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                surfaceView.setLayoutParams(params);
            }
        }
    };

    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            Log.i(TAG, "On Prepared ! prepared time = " + preparedTime + " ms");
            // Playback starts as soon as preparation ends, with no user action.
            if (player != null) {
                player.start();
            }
        }
    };

    private void onVideoTap() {
        reportPlayEvent();
    }

    private void onActionClick() {

    }

    /**
     * The first call builds and prepares the player; later calls, after the surface is destroyed
     * and recreated, only hand it the new holder.
     */
    private void startPlayback() {
        if (player != null) {
            player.setDisplay(surfaceView.getHolder());
            return;
        }
        try {

            // avOptions must already be filled; onCreate does this before any surface exists.
            player = new PLMediaPlayer(this, avOptions);
            player.setLooping(true);
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setDataSource(videoPath);
            player.setDisplay(surfaceView.getHolder());
            // Preparation is asynchronous, and preparedListener starts playback when it finishes.
            player.prepareAsync();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * reported is set before the Person check, so with no Person nothing is built and every later
     * call also returns at once.
     */
    private void reportPlayEvent() {
        if (reported) {
            return;
        }
        reported = true;
        Person p = MyApplication.getInstance().getPerson();
        JSONArray array = new JSONArray();
        if (p != null) {
            try {
                JSONObject j = new JSONObject();
                j.put("type", 3);
                JSONObject data = new JSONObject();
                BaseEvent.addBaseFields(data);
                data.put("uid", MyApplication.getInstance().getUserAccountInfo().getUid());
                data.put("time", TimeFormatUtils.formatDateTime(System.currentTimeMillis() / 1000));
                data.put("category", "community_event");
                data.put("name", "playVideo");
                JSONObject json = new JSONObject();
                json.put("p", AppConstants.PLATFORM);
                json.put("post_id", postId);
                json.put("path", path);
                if (player != null) {
                    final long duration;
                    // Dividing by 1000 turns the player's value into whole seconds for
                    // formatElapsedTime; e.g. 125400 gives 125, which is rendered as "02:05".
                    if (completed) {
                        duration = player.getDuration() / 1000;
                    } else {
                        duration = player.getCurrentPosition() / 1000;
                    }
                    String value = DateUtils.formatElapsedTime(duration);
                    json.put("video_time", value);
                }
                int cityId = PreferenceHelper.getUserCity(getApplicationContext()).getCode();
                json.put("cityId", cityId);
                data.put("params", json);
                j.put("data", data);
                array.put(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and frees the player; nulling it lets a later startPlayback build a new one.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Keeps the player alive without a surface while the surface is gone, e.g. while the activity
     * is not visible.
     */
    public void detachSurface() {
        if (player != null) {
            player.setDisplay(null);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_master_video);

        type = getIntent().getIntExtra("type", 2);
        path = getIntent().getStringExtra("path");
        postId = getIntent().getStringExtra("postId");
        videoPath = getIntent().getStringExtra("videoPath");
        // When a uri is present, its intent query parameter holds URL-encoded JSON whose videoPath
        // overrides the extra. A missing parameter or bad JSON throws, is caught, and keeps the
        // extra; JSON without videoPath sets videoPath to an empty string.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String data = uri.getQueryParameter("intent");
            try {
                data = URLDecoder.decode(data, "utf-8");
                JSONObject json = new JSONObject(data);
                videoPath = json.optString("videoPath");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        surfaceView = (SurfaceView) findViewById(R.id.preview);
        // Playback is driven from this callback rather than from onCreate, because the player
        // needs the surface holder.
        surfaceView.getHolder().addCallback(surfaceCallback);



        btnClose = (TextView) findViewById(R.id.btnClose);
        btnAction = (TextView) findViewById(R.id.btnAction);
        if (type == 1) {
            btnClose.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick();
                }
            });
        } else if (type == 2) {
            btnClose.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoTap();
                }
            });
        }


        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        // The options are only stored here; startPlayback passes them to the player constructor.
        avOptions = new AVOptions();
        avOptions.setInteger("timeout", 10000);

        int codec = 2;
        avOptions.setInteger("mediacodec", codec);


        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener and is released in onDestroy with the same null
        // listener.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the play (with the position reached) and leaves the player.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onVideoTap();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
