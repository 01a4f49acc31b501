/*
 * Shows live chat messages as a scrolling barrage over a danmaku view, and lets the user switch it
 * on and off with an animated pill button. onCreateView creates a DanmakuContext. setupDanmaku
 * then configures it with a ViewCacheStuffer that picks a holder layout and a bind method for each
 * LiveMsgEntity type, builds a parser from a raw resource and prepares the view, and the prepared
 * callback starts playback. Callers add messages through postMessage, which queues them on
 * messageHandler; the handler turns each entity into a danmaku scheduled just ahead of the view's
 * clock. The button flips barrageOn and animates between the expanded and collapsed looks, using
 * the bgDrawable and switchWidth that setupActionButton sets up.
 */
package com.evlarix.astrolabe.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.ForumPreviewActivity;
import com.evlarix.astrolabe.api.parser.BarrageParser;
import com.evlarix.astrolabe.entity.LiveMsgEntity;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import static com.evlarix.astrolabe.utils.AppUtils.dpToPx;

public class LiveBarrageFragment extends BaseFragment {

    @BindView(R.id.rl_action_right)
    RelativeLayout rlActionRight;
    @BindView(R.id.tv_bg)
    TextView tvBg;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    /**
     * Created in onCreateView before setupDanmaku configures it. messageHandler also takes its
     * danmaku factory from here, so messages can only be turned into danmakus after onCreateView
     * has run.
     */
    private DanmakuContext danmakuContext;
    private IDanmakuView danmakuView;
    /**
     * Kept so that toggleBarrage can prepare the view again with the same parser after a stop.
     */
    private BaseDanmakuParser danmakuParser;
    /**
     * Starts true because setupDanmaku prepares and starts the barrage as soon as the view is
     * created.
     */
    private boolean barrageOn = true;
    /**
     * Natural width of tvBg, measured once in setupActionButton. It sets how far collapseSwitch
     * slides tvSwitch to the left.
     */
    private int switchWidth;

    /**
     * A single rounded drawable shared by both color animations. Each frame recolors it and sets
     * it again as tvBg's background.
     */
    private GradientDrawable bgDrawable;

    /**
     * Flips the flag first, so the branch runs for the new state. Turning on repeats the same
     * prepare(parser, context) call that setupDanmaku makes.
     */
    private void toggleBarrage() {

        barrageOn = !barrageOn;
        if (barrageOn) {
            danmakuView.prepare(danmakuParser, danmakuContext);
            expandSwitch();
        } else {
            danmakuView.stop();
            collapseSwitch();
        }
    }

    private void collapseSwitch() {
        // The slide starts from the current translation, so a collapse that follows soon after an
        // expand continues from where the switch is. Example: with switchWidth 80 px and 20 dp
        // equal to 40 px at density 2, the target is -40 px, which leaves 20 dp of the switch in
        // view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvSwitch, "translationX", tvSwitch.getTranslationX(), -(switchWidth - dpToPx(getContext(), 20)));
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 0f);

        // ArgbEvaluator blends each color channel separately; a plain ofInt would interpolate the
        // packed integer and pass through unrelated colors.
        ValueAnimator colorAnim = ValueAnimator.ofInt(getResources().getColor(R.color.bg_s90), getResources().getColor(R.color.color_5en));
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                bgDrawable.setColor(color);
                tvBg.setBackground(bgDrawable);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // Only the slide and the color change are played; the 150 ms duration and decelerate
        // interpolator set below apply to both of them.
        set.playTogether(objectAnimator, colorAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(150);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Collapsed padding is 25 dp left and 10 dp right, the mirror of the 10/25 that
                // expandSwitch sets.
                tvBg.setPadding(dpToPx(getHostActivity(), 25), dpToPx(getHostActivity(), 3), dpToPx(getHostActivity(), 10), dpToPx(getHostActivity(), 3));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * A null stream yields a parser whose parse() returns a new Danmakus and which reads no
     * data.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // Uses the library's TAG_BILI loader to read the raw comment data from the stream.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        // An IllegalDataException is only logged. The parser is still built from whatever
        // getDataSource returns.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        // BarrageParser takes the loader's data source; the danmaku view reads danmakus from this
        // parser when it is prepared.
        BaseDanmakuParser parser = new BarrageParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * Takes no arguments and puts nothing in the fragment's arguments.
     */
    public static LiveBarrageFragment newInstance() {
        LiveBarrageFragment fragment = new LiveBarrageFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false) because the fragment host attaches the returned
        // view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_barrage, container, false);
        danmakuView = view.findViewById(R.id.sv_danmaku);
        danmakuContext = DanmakuContext.create();
        // Binding has to come before setupActionButton, which uses tvBg and rlActionRight;
        // setupDanmaku only needs danmakuView, which is looked up by hand above.
        ButterKnife.bind(this, view);
        setupDanmaku();
        setupActionButton();
        return view;
    }

    /**
     * Passes the start index and the URL list to ForumPreviewActivity under the extras "position"
     * and "imgs".
     */
    private void openImagePreview(int i, ArrayList<String> imgs) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ForumPreviewActivity.class);
        intent.putExtra("position", i);
        intent.putStringArrayListExtra("imgs", imgs);
        startActivity(intent);
    }

    private void setupDanmaku() {

        // maxLinesPair maps key 1 to 2, and overlappingEnablePair enables keys 1 and 5. Both are
        // handed to the context through setMaximumLines and preventOverlapping below.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 2);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        // Bold text with merging turned off, so identical messages each appear; scroll speed and
        // text size are both scaled by 1.2.
        danmakuContext.setDanmakuBold(true);
        danmakuContext.setDanmakuStyle(2, 3.0f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new ViewCacheStuffer<BaseMessageHolder>() {

                    // A message without a LiveMsgEntity payload gets type 0, which both
                    // onBindViewHolder and onCreateViewHolder treat as a text message.
                    @Override
                    public int getItemViewType(int position, BaseDanmaku item) {
                        LiveMsgEntity entity = (LiveMsgEntity) item.tag;
                        if (entity != null) {
                            return entity.getType();
                        }
                        return 0;
                    }

                    @Override
                    public void onBindViewHolder(int type, BaseMessageHolder holder, BaseDanmaku item, AndroidDisplayer.DisplayerConfig config, TextPaint paint) {
                        // If the tag is null, nothing is bound and the holder keeps the views as
                        // they were inflated.
                        LiveMsgEntity entity = (LiveMsgEntity) item.tag;
                        if (entity != null) {
                            // Each cast is valid because onCreateViewHolder builds the matching
                            // holder for the same type. Both switches send type 0 and any unknown
                            // type to the text holder, so the default cast to TextMessageHolder
                            // holds as well.
                            switch (type) {
                                case 1:
                                    HostMessageHolder hostHolder = (HostMessageHolder) holder;
                                    bindHost(hostHolder, entity);
                                    break;
                                case 6:
                                    WelcomeHolder welcomeHolder = (WelcomeHolder) holder;
                                    bindWelcome(welcomeHolder, entity);
                                    break;
                                case 9:
                                    EnterRoomHolder enterHolder = (EnterRoomHolder) holder;
                                    bindEnter(enterHolder, entity);
                                    break;
                                case 2:
                                    VoiceMessageHolder voiceHolder = (VoiceMessageHolder) holder;
                                    bindVoice(voiceHolder, entity);
                                    break;
                                case 0:
                                default:
                                    TextMessageHolder textHolder = (TextMessageHolder) holder;
                                    bindText(textHolder, entity);
                                    break;
                            }

                        }

                    }

                    @Override
                    public BaseMessageHolder onCreateViewHolder(int type) {

                        // Each known type inflates its own layout; type 0 and all unknown types
                        // share item_barrage_msg.
                        switch (type) {
                            case 1:
                                return new HostMessageHolder(View.inflate(getContext(), R.layout.item_barrage_host, null));
                            case 0:
                                return new TextMessageHolder(View.inflate(getContext(), R.layout.item_barrage_msg, null));
                            case 9:
                                return new EnterRoomHolder(View.inflate(getContext(), R.layout.item_barrage_enter, null));
                            case 6:
                                return new WelcomeHolder(View.inflate(getContext(), R.layout.item_barrage_welcome, null));
                            case 2:
                                return new VoiceMessageHolder(View.inflate(getContext(), R.layout.item_barrage_voice, null));
                            default:
                                return new TextMessageHolder(View.inflate(getContext(), R.layout.item_barrage_msg, null));
                        }
                    }
                }, null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (danmakuView != null) {
            // openRawResource throws instead of returning null when the resource is missing, so
            // createParser always takes its loader branch here.
            danmakuParser = createParser(getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Preparation finishes asynchronously, and playback begins only here.
                    // toggleBarrage relies on this callback to restart playback after its own
                    // prepare.
                    danmakuView.start();
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }
            });
        }
        danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                // Only the last of the danmakus under the tap is examined. Returning true consumes
                // the tap whenever a danmaku was hit, even when its type has no action.
                BaseDanmaku item = danmakus.last();
                if (item != null) {

                    LiveMsgEntity entity = (LiveMsgEntity) item.tag;
                    if (entity != null) {
                        switch (entity.getType()) {
                            case 1:
                                // Only type 1 messages that have a non-empty image URL open the
                                // preview, using a one-item list at position 0.
                                if (!TextUtils.isEmpty(entity.getImgUrl())) {
                                    ArrayList<String> imgs = new ArrayList<>();
                                    imgs.add(entity.getImgUrl());
                                    openImagePreview(0, imgs);
                                }
                                break;
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onViewClick(IDanmakuView danmakuView) {
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmakus) {
                return false;
            }
        });
        // The callback is registered before this call, so the prepared() it receives can start
        // playback.
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    private void setupActionButton() {
        // Measuring with UNSPECIFIED gives tvBg's natural width before layout has happened, so
        // switchWidth is known before the first collapse.
        tvBg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        switchWidth = tvBg.getMeasuredWidth();
        rlActionRight.setVisibility(View.VISIBLE);
        bgDrawable = new GradientDrawable();
        // A 90 dp radius is larger than half the pill's height, which gives it fully rounded ends.
        bgDrawable.setCornerRadius(dpToPx(getContext(), 90));
        rlActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBarrage();
            }
        });
    }

    private void expandSwitch() {

        // Slides tvSwitch back to translation 0 from wherever it currently is.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvSwitch, "translationX", tvSwitch.getTranslationX(), 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 1f);

        // The expand blend runs from white10 to bg_s90, while collapse runs from bg_s90 to
        // color_5en.
        ValueAnimator colorAnim = ValueAnimator.ofInt(getResources().getColor(R.color.white10), getResources().getColor(R.color.bg_s90));
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                bgDrawable.setColor(color);
                tvBg.setBackground(bgDrawable);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, colorAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(150);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Expanded padding is 10 dp left and 25 dp right.
                tvBg.setPadding(dpToPx(getHostActivity(), 10), dpToPx(getHostActivity(), 3), dpToPx(getHostActivity(), 25), dpToPx(getHostActivity(), 3));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (messageHandler != null) {
            try {
                messageHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Puts the name inside a font tag colored #FFF2A8 within a fixed welcome sentence. An empty
     * name leaves the text unchanged.
     */
    private void bindWelcome(WelcomeHolder holder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.welcomeText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + entity.getName() + "</font> 上麦"));
        }
    }

    private void bindVoice(VoiceMessageHolder holder, LiveMsgEntity entity) {

        if (!TextUtils.isEmpty(entity.getName())) {
            holder.nameView.setText(entity.getName());
        }

        // Identifiers 1 and 2 show the badge with its own background, label and icon, and 0 hides
        // it. Any other value leaves the badge as it was.
        switch (entity.getIdentifier()) {
            case 1:
                holder.badgeLayout.setVisibility(View.VISIBLE);
                holder.badgeLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.bg_s10_host));
                holder.badgeText.setText("主播");
                holder.badgeIcon.setImageResource(2131231219);
                break;
            case 0:
                holder.badgeLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.badgeLayout.setVisibility(View.VISIBLE);
                holder.badgeLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.bg_s10_fans));
                holder.badgeText.setText("语音");
                holder.badgeIcon.setImageResource(2131231237);
                break;
        }
    }

    /**
     * Sets the name and uses the same badge rules as bindVoice; the holder's content view is not
     * filled in here.
     */
    private void bindHost(HostMessageHolder holder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.nameView.setText(entity.getName());
        }

        switch (entity.getIdentifier()) {
            case 1:
                holder.badgeLayout.setVisibility(View.VISIBLE);
                holder.badgeLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.bg_s10_host));
                holder.badgeText.setText("主播");
                holder.badgeIcon.setImageResource(2131231219);
                break;
            case 0:
                holder.badgeLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.badgeLayout.setVisibility(View.VISIBLE);
                holder.badgeLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.bg_s10_fans));
                holder.badgeText.setText("语音");
                holder.badgeIcon.setImageResource(2131231237);
                break;
        }
    }

    /**
     * Name and text are only set when they are non-empty. For identifier 2, visibility is set
     * after the badge contents.
     */
    private void bindText(TextMessageHolder holder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.nameView.setText(entity.getName());
        }
        if (!TextUtils.isEmpty(entity.getText())) {
            holder.contentView.setText(entity.getText());
        }
        switch (entity.getIdentifier()) {
            case 1:
                holder.badgeLayout.setVisibility(View.VISIBLE);
                holder.badgeLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.bg_s10_host));
                holder.badgeText.setText("主播");
                holder.badgeIcon.setImageResource(2131231219);
                break;
            case 0:
                holder.badgeLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.badgeLayout.setBackground(getHostActivity().getResources().getDrawable(R.drawable.bg_s10_fans));
                holder.badgeText.setText("语音");
                holder.badgeIcon.setImageResource(2131231237);
                holder.badgeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same HTML construction as bindWelcome, with a different fixed sentence.
     */
    private void bindEnter(EnterRoomHolder holder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.enterText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + entity.getName() + "</font> 进入畅聊室"));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    LiveMsgEntity entity = (LiveMsgEntity) msg.obj;
                    if (entity != null) {
                        // The item comes from the context's factory. If it is null, or the view
                        // has been released, the message is dropped.
                        BaseDanmaku item = danmakuContext.mDanmakuFactory.createDanmaku(1);
                        if (item != null && danmakuView != null) {
                            item.priority = 1;
                            // arg1 carries the isVoice flag from postMessage: 1 sets isLive,
                            // anything else clears it.
                            if (msg.arg1 == 1) {
                                item.isLive = true;
                            } else {
                                item.isLive = false;
                            }
                            // Example: with the view clock at 12000 ms, the item appears at 12500
                            // ms and stays for 6000 ms, until 18500 ms.
                            item.setTime(danmakuView.getCurrentTime() + 500);
                            item.setTag(entity);
                            item.setDuration(new Duration(6000L));
                            danmakuView.addDanmaku(item);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * sendMessage queues the entity, so the danmaku is added later on the handler's thread and not
     * during this call. arg1 encodes isVoice as 1 or 0.
     */
    public void postMessage(LiveMsgEntity entity, boolean isVoice) {
        Message message = new Message();
        message.what = 1;
        message.obj = entity;
        if (isVoice) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        messageHandler.sendMessage(message);
    }

    /**
     * Common base so the single ViewCacheStuffer above can return and accept every holder kind.
     */
    class BaseMessageHolder extends ViewCacheStuffer.ViewHolder {

        public BaseMessageHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the views of item_barrage_msg. They are looked up once at construction, so bindText
     * does no view lookups.
     */
    class TextMessageHolder extends BaseMessageHolder {

        private RelativeLayout root;
        private LinearLayout badgeLayout;
        private ImageView badgeIcon;
        private TextView badgeText;
        private TextView nameView;
        private TextView contentView;

        public TextMessageHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            root = view.findViewById(R.id.rl_root);
            badgeLayout = view.findViewById(R.id.roleLayout);
            badgeIcon = view.findViewById(R.id.iv_roleIcon);
            badgeText = view.findViewById(R.id.tv_role);
            contentView = view.findViewById(R.id.tv_content);
            nameView = view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Same role as TextMessageHolder, but the item_barrage_host layout uses different ids for its
     * root and badge views.
     */
    class HostMessageHolder extends BaseMessageHolder {

        private LinearLayout root;
        private LinearLayout badgeLayout;
        private ImageView badgeIcon;
        private TextView badgeText;
        private TextView nameView;
        private TextView contentView;

        public HostMessageHolder(View view) {
            super(view);
            bindViews(view);
        }
        private void bindViews(View view) {
            root = view.findViewById(R.id.ll_root);
            badgeLayout = view.findViewById(R.id.ll_badge);
            badgeIcon = view.findViewById(R.id.iv_badge);
            badgeText = view.findViewById(R.id.tv_badge);
            nameView = view.findViewById(R.id.tv_name);
            contentView = view.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds the single text view of item_barrage_enter that bindEnter fills.
     */
    class EnterRoomHolder extends BaseMessageHolder {

        private TextView enterText;

        public EnterRoomHolder(View view) {
            super(view);
            enterText = view.findViewById(R.id.tv_enterUser);
        }
    }

    /**
     * Holds the single text view of item_barrage_welcome that bindWelcome fills.
     */
    class WelcomeHolder extends BaseMessageHolder {

        private TextView welcomeText;

        public WelcomeHolder(View view) {
            super(view);
            welcomeText = view.findViewById(R.id.tv_lmUser);
        }
    }

    /**
     * In item_barrage_voice, the name comes from R.id.text and contentView from R.id.tv_check.
     */
    class VoiceMessageHolder extends BaseMessageHolder {

        private LinearLayout badgeLayout;
        private ImageView badgeIcon;
        private TextView badgeText;
        private TextView nameView;
        private TextView contentView;
        public VoiceMessageHolder(View view) {
            super(view);
            bindViews(view);
        }
        private void bindViews(View view) {
            badgeLayout = view.findViewById(R.id.ll_badge);
            badgeIcon = view.findViewById(R.id.iv_badge);
            badgeText = view.findViewById(R.id.tv_badge);
            nameView = view.findViewById(R.id.text);
            contentView = view.findViewById(R.id.tv_check);
        }
    }
}
