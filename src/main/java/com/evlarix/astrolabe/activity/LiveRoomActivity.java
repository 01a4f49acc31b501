/*
 * Hosts a live room. It takes a LivePreEntity from the intent, either as a serialized extra or
 * built from getIntentData JSON, saves it, and builds a two-page pager: the barrage page at 0 and
 * the channel page at 1. The channel fragment's LiveCallback swaps the placeholder image for the
 * video surface, loads a background image when the stream stops, and forwards messages to the
 * barrage page. String events from EventBus minimize, close or redirect. The back key goes to the
 * channel fragment, and the volume keys step a 0–400 level through its roomCallback.
 */
package com.evlarix.astrolabe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.LiveCallback;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LivePreEntity;
import com.evlarix.astrolabe.fragment.LiveBarrageFragment;
import com.evlarix.astrolabe.fragment.LiveChannelFragment;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.SettingsStore;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveRoomActivity extends BaseFragmentActivity {

    @BindView(R.id.videoLayout)
    FrameLayout videoLayout;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.waitLayout)
    LinearLayout waitLayout;
    @BindView(R.id.iv_liveBack)
    ImageView ivLiveBack;
    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.tv_error_bg)
    TextView tvErrorBg;
    private LivePreEntity liveEntity;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private LiveBarrageFragment barrageFragment;
    private LiveChannelFragment channelFragment;
    private String pageTag = "livepage";
    private String bgUrl = "";
    /**
     * Shared callback that hides the navigation bar for whichever activity it receives and ignores
     * null.
     */
    public static AppUtils.ActivityCallback activityCallback = activity -> {
        if (activity == null) return;
        AppUtils.hideNavBarIfNeeded(activity);
    };
    private boolean fromOpen;
    /**
     * Starts at 100 and moves in steps of 25, clamped to the range 0–400 in onKeyDown.
     */
    private int volume = 100;

    /**
     * Reached only when a background load fails. It wires the retry tap and shows the error text
     * on the UI thread.
     */
    private void initListeners() {
        tvErrorBg.setOnClickListener(this::onRetryClick);
        runOnUiThread(()->{
            showError();
        });
    }

    private void parseIntent(){
        // The serialized extra is read first. JSON intent data, when present, replaces it
        // entirely.
        liveEntity = (LivePreEntity) getIntent().getSerializableExtra("liveEntity");
        fromOpen = getIntent().getBooleanExtra("isFromOpen", false);
        JSONObject data = getIntentData();
        // A missing "r" is treated as empty. For example, "push" gives "push...livepage".
        String r = getIntent().getStringExtra("r") == null ? "" : getIntent().getStringExtra("r");
        if (!TextUtils.isEmpty(r)) {
            pageTag = r + "..." + pageTag;
        }
        if (data != null) {
            // A missing key gives "" from optString and 0 from optInt, so role and uid fall back
            // to 0.
            liveEntity = new LivePreEntity();
            liveEntity.setChannel(data.optString("channel"));
            liveEntity.setLive_notice(data.optString("channelNotice"));
            liveEntity.setNotice(data.optString("channelViewerNotice"));
            liveEntity.setToken(data.optString("token"));
            liveEntity.setRole(data.optInt("role"));
            liveEntity.setUid(data.optInt("broadcasterUid"));
            liveEntity.setLiveMode(data.optInt("liveMode"));
            // The prefix is added even when data has no "r". For example, with extra "push" the
            // tag becomes "...push...livepage".
            pageTag = data.optString("r") + "..." + pageTag;

            if (TextUtils.isEmpty(pageTag) && getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                if (uri.getQueryParameter("r") != null) {
                    pageTag = uri.getQueryParameter("r") + "..." + pageTag;
                }
            }
        }
        if (liveEntity != null) {
            // The entity is persisted whichever source it came from.
            SettingsStore.saveLivePre(liveEntity);
        }
    }

    /**
     * Hides the error, shows loading and reloads the last bgUrl stored by onStreamStopped.
     */
    private void onRetryClick(View v) {
        tvErrorBg.setVisibility(View.GONE);
        showDefaultLoading();
        loadBackground(bgUrl);
    }

    private void showError() {
        tvErrorBg.setVisibility(View.VISIBLE);
    }

    private void onLiveBackClick(View view) {
        pager.setCurrentItem(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_live_parent);
        ButterKnife.bind(this);
        // Registered before parseIntent and unregistered in onDestroy, so setData receives events
        // for the whole lifetime of the activity.
        EventBus.getDefault().register(this);
        parseIntent();
        setupLiveRoom();
        // When the activity is recreated, the placeholder image is hidden at once.
        if (savedInstanceState != null) {
            ivBg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context context, LivePreEntity liveEntity) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("liveEntity", liveEntity);
        // isFromOpen true reaches the channel fragment through setExpanded.
        intent.putExtra("isFromOpen", true);
        context.startActivity(intent);
    }

    /**
     * Both listener methods return false, so Glide still sets the result on ivBg. On success,
     * loading is dismissed unless the activity is finishing. On failure, loading is dismissed and
     * the retry error view is shown.
     */
    private void loadBackground(String bgUrl) {
        Glide.with(this)
                .load(bgUrl)
                .fitCenter()
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    private void disLoad() {
                        dismissLoading();
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isFinishing()) {
                            return false;
                        }
                        runOnUiThread(this::disLoad);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        runOnUiThread(this::disLoad);
                        initListeners();
                        return false;
                    }
                }).into(ivBg);
    }

    private void setupLiveRoom() {
        // Without an entity nothing is set up and channelFragment stays null. The back key is then
        // consumed with no effect.
        if (liveEntity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        // A fixed remote placeholder image is shown until the video surface arrives.
        Glide.with(this).load("https://static.liveapp.example/uploads/PMSelfService/zhibo.jpeg").centerCrop().into(ivBg);
        // Role 1 gets one loading label and every other role gets the other.
        if (liveEntity.getRole() == 1) {
            tvLoad.setText("正在开启直播...");
        } else {
            tvLoad.setText("正在进入畅聊室...");
        }
        // The list is cleared before adding, so index 0 is always the barrage page and index 1 the
        // channel page, matching the adapter.
        fragments.clear();
        barrageFragment = LiveBarrageFragment.newInstance();
        channelFragment = LiveChannelFragment.newInstance(liveEntity, pageTag);
        channelFragment.setExpanded(fromOpen);
        channelFragment.setLiveActivity(this);
        fragments.add(barrageFragment);
        fragments.add(channelFragment);
        pager.setAdapter(new LivePagerAdapter(getSupportFragmentManager()));
        // The pager opens on the channel page. ivLiveBack shows only on page 0, and tapping it
        // returns to page 1.
        pager.setCurrentItem(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ivLiveBack.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivLiveBack.setOnClickListener(this::onLiveBackClick);
        channelFragment.setLiveInfoApi(new LiveCallback() {
            @Override
            public void onVideoViewReady(SurfaceView view) {
                ivBg.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                videoLayout.removeAllViews();
                // The surface is detached first because a view can have only one parent, and
                // addView would throw otherwise.
                removeFromParent(view);
                videoLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onStreamStopped(String bgUrl) {
                // A null URL is stored as "" so that a later retry has a value to load.
                LiveRoomActivity.this.bgUrl = bgUrl;
                if (LiveRoomActivity.this.bgUrl == null) {
                    LiveRoomActivity.this.bgUrl = "";
                }
                loadBackground(LiveRoomActivity.this.bgUrl);
            }

            @Override
            public void onError(String msg) {
                waitLayout.setVisibility(View.GONE);
            }


            @Override
            public void onMessageReceived(LiveMsgEntity msg) {
                if (null != barrageFragment) {
                    barrageFragment.postMessage(msg, true);
                }
            }

            @Override
            public void onStatusChanged(String state, int liveRoomMode) {
                waitLayout.setVisibility(View.GONE);
                // Marks the room open globally. Nothing in this class sets the flag back to false.
                MyApplication.liveRoomOpen = true;
            }
        });
    }


    /**
     * Casts the parent to FrameLayout, so a parent of any other type throws ClassCastException.
     */
    public void removeFromParent(SurfaceView view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            FrameLayout group = (FrameLayout) parent;
            group.removeView(view);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.hideNavBarIfNeeded(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. Leaving the room is decided by handleExitRequest.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != channelFragment) {
                channelFragment.handleExitRequest();
            }
            return true;
        }
        // Volume keys fall through to the system when there is no channel fragment.
        if (null != channelFragment) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // For example, 100 becomes 125 and the key is consumed. 375 becomes 400, which is
                // clamped, reported, and then passed to super so the system volume also moves.
                volume += 25;
                if (volume >= 400) {
                    volume = 400;
                }
                // The level changes even when roomCallback is null; only the report and the toast
                // are skipped.
                if (null != channelFragment.roomCallback) {
                    channelFragment.roomCallback.onVolumeChanged(volume);
                    showToast("已调大音量：" + volume);
                }
                if (volume >= 400) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;

            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // For example, 25 becomes 0, which is reported and then handed to super. The level
                // never drops below 0.
                volume -= 25;
                if (volume <= 0) {
                    volume = 0;
                }
                if (null != channelFragment.roomCallback) {
                    channelFragment.roomCallback.onVolumeChanged(volume);
                    showToast("已调小音量：" + volume);
                }
                if (volume <= 0) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Serves pages straight from the outer fragments list, so the list must be filled before the
     * adapter is set. Titles are empty.
     */
    public class LivePagerAdapter extends FragmentPagerAdapter {
        public LivePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(String action) {
        if ("action_live_min".equals(action)) {
            // Show application
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("index", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("action_close".equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            if (!TextUtils.isEmpty(action)) {
                AppUtils.startUriActivity(-1, this, action, null, null);
            }
        }
    }

    /**
     * Callback type that receives the clamped volume value.
     */
    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
