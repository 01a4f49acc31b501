/*
 * Runs a dice fortune screen: the user writes a question, a 3D cloud of dice tags loaded from an
 * asset file spins while a 3-second progress bar fills and the dice result is fetched from the
 * server, then three dice images fly out one by one and a result list slides up. Spin speed is
 * driven by a main-thread Handler that repeats speedUp (message 0) until stopSpinning switches it
 * to slowDown (message 2); both share delayMs and spinCount. checkSpinFinished is called from both
 * the progress animator and the fetch callback, so the reveal starts only once progress is 100 and
 * a result is stored, whichever comes last. The reveal chains showDice, ShowDiceListener and
 * NextStageListener through the shared fields currentDiceImage, targetX, targetY and animDuration.
 * Consulting fills a ForumEntity, fetching a circle id first if it has none, and opens a payment
 * deep link whose outcome onActivityResult turns into the question page or a failure toast.
 */
package com.evlarix.astrolabe.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.DiceDetailList;
import com.evlarix.astrolabe.api.parser.DiceResultParser;
import com.evlarix.astrolabe.adapter.DiceDetailAdapter;
import com.evlarix.astrolabe.adapter.TagCloudAdapter;
import com.evlarix.astrolabe.entity.ForumEntity;
import com.evlarix.astrolabe.entity.TagsEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AssetReader;
import com.evlarix.astrolabe.utils.ForumJsonBuilder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.MyListView;
import com.evlarix.astrolabe.view.threeDTagCloud.TagCloudView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DiceGameActivity extends BaseActivity {
    private ImageView closeButton;
    private TextView titleText;
    private TagCloudView tagCloud;
    private Button showInputButton;
    private LinearLayout shakeLayout;
    private LinearLayout inputLayout;
    private Button submitButton;
    private EditText questionInput;
    private SeekBar progressBar;
    private TagCloudAdapter tagAdapter;
    private LinearLayout resultLayout;
    private MyListView resultList;
    private Button consultButton;
    private DiceDetailList diceResult;
    private ImageView dice1Image;
    private ImageView dice2Image;
    private ImageView dice3Image;
    private LinearLayout slideLayout;
    /**
     * Tracking tag sent with the deep links and stored on the post; parseIntent may prefix it,
     * e.g. a referrer of home gives home...diceGame.
     */
    private String source = "diceGame";
    private String question;
    private TextView tipText;
    /**
     * Content passed in the intent; when set it fills the input, enables submit at once and
     * switches the analytics events to their Quick_ names.
     */
    private String presetContent;
    private ForumEntity forumEntity;
    private View overlayView;

    /**
     * Prepares forumEntity from the intent JSON when there is one, and falls back to the deep
     * link's r query parameter when the JSON is missing or has no r key.
     */
    private void parseIntent() {
        forumEntity = new ForumEntity();
        JSONObject json = getIntentJson();
        if (json != null) {
            source = json.optString("r") + "..." + source;
            forumEntity.setType(2);
            forumEntity.setCircleId(json.optString("circleId"));
            forumEntity.setQuestionPostId(json.optString("postId"));
            forumEntity.setQuestionOperator(json.optString("operator"));
            question = json.optString("q");
            if (json.has("content")) {
                presetContent = json.optString("content");
            }
        }
        // Runs when the JSON gave no referrer, so the deep-link referrer is used instead.
        if (json == null || !json.has("r")) {
            //获取deeplink
            Uri uri = getIntent().getData();
            if (uri != null && uri.getQueryParameter("r") != null) {
                source = uri.getQueryParameter("r") + "..." + source;
            }
        }
        // Set last so the entity carries the final source, with whichever prefix applied.
        forumEntity.setR(source);
    }

    private void bindClicks() {
        slideLayout.setOnClickListener(this::onHelpClick);
        showInputButton.setOnClickListener(this::onShowInputClick);
        submitButton.setOnClickListener(this::onStartClick);
    }

    /**
     * Tapping the sliding panel only hides the soft keyboard.
     */
    private void onHelpClick(View v) {
        AstroUtils.hideSoftKeyboard(this);
    }

    /**
     * Turns each entry of the dices array in the asset file into a TagsEntity with title, image,
     * description and keyword list, then binds them to the tag cloud.
     */
    private void loadDices() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String json = AssetReader.readAssetAsString(context, "dices.json");
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                JSONArray arr = root.optJSONArray("dices");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.optJSONObject(i);
                        TagsEntity tag = new TagsEntity();
                        tag.setTitle(object.optString("dice_name"));
                        tag.setImg(object.optString("img"));
                        tag.setDesc(object.optString("desc"));
                        JSONArray keywords = object.optJSONArray("keywords");
                        if (keywords != null) {
                            List<String> keyList = new ArrayList<>();
                            for (int j = 0; j < keywords.length(); j++) {
                                String key = keywords.optString(j);
                                keyList.add(key);
                            }
                            tag.setStringList(keyList);
                        }
                        tagList.add(tag);
                    }
                }
            } catch (JSONException e) {
                showToast("获取骰子信息失败");
            }
        }
        // Runs even when the asset could not be read, so the cloud gets an adapter over an empty
        // list.
        tagAdapter = new TagCloudAdapter(this, tagList, tagCloud);
        tagCloud.setAdapter(tagAdapter);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.closeButton);
        titleText = findViewById(R.id.titleText);
        tagCloud = findViewById(R.id.tagCloud);
        showInputButton = findViewById(R.id.showInputButton);
        shakeLayout = findViewById(R.id.shakeLayout);
        inputLayout = findViewById(R.id.inputLayout);
        submitButton = findViewById(R.id.submitButton);
        questionInput = findViewById(R.id.questionInput);
        progressBar = findViewById(R.id.progressBar);
        resultLayout = findViewById(R.id.resultLayout);
        resultList = findViewById(R.id.resultList);
        consultButton = findViewById(R.id.consultButton);
        dice1Image = findViewById(R.id.dice1Image);
        dice2Image = findViewById(R.id.dice2Image);
        dice3Image = findViewById(R.id.dice3Image);
        slideLayout = findViewById(R.id.slideLayout);
        overlayView = findViewById(R.id.overlayView);
        tipText = findViewById(R.id.tipText);
    }

    private void onShowInputClick(View v) {
        shakeLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In INIT_MODE the dice are rolled in this screen; any other mode from the server config sends
     * the question to the separate diceask page instead.
     */
    private void onStartClick(View view) {
        if (mode == INIT_MODE) {
            boolean firstRun = !started;
            // started keeps the spin loop and the fetch to the first tap; a later tap only
            // restarts the progress animation from 0.
            if (firstRun) {
                startSpinning();
                speedUp();
                fetchDiceResult();
            }
            started = true;
            inputLayout.setVisibility(View.GONE);
            shakeLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressAnimator.start();
        } else {
            //跳转提问页
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", questionInput.getText().toString().trim());
            map.put("r", source);
            String encodedParams = AstroUtils.encodeMap(map);
            AstroUtils.openUri(DiceGameActivity.this, getString(R.string.host) + "://diceask?intent=" + encodedParams);
        }
    }

    /**
     * Shows the result panel and slides it up into view.
     */
    private void showResultLayout() {
        resultLayout.setVisibility(View.VISIBLE);
        slideBottomLayout();
    }

    /**
     * Last stage of the reveal, reached through showDice(4); the 200 ms delay lets the last die
     * settle before the panel appears.
     */
    private void setupResultList() {
        resultList.setAdapter(new DiceDetailAdapter(this, diceResult.getDetails()));
        consultButton.setOnClickListener(this::onConsultClick);
        new Handler().postDelayed(this::showResultLayout, 200);
    }

    /**
     * Shared with ShowDiceListener: showDice sets them for one die, and the listener reads them
     * when that die's scale-up ends; the next die is only set up after the move ends, so the
     * values are not replaced mid-use.
     */
    ImageView currentDiceImage;
    float targetX = 0;
    float targetY = 0;
    int animDuration = 0;

    /**
     * One stage of the reveal: index 1 to 3 picks a die, loads its image and scales it up, then
     * ShowDiceListener moves it; index 4 opens the result list; other values do nothing.
     */
    final void showDice(int index) {
        overlayView.setVisibility(View.VISIBLE);
        switch (index) {
            case 1:
                currentDiceImage = dice1Image;
                // Durations shrink per die, 400, 300 and 200 ms, so each later die flies out
                // faster.
                animDuration = 400;
                break;
            case 2:
                currentDiceImage = dice2Image;
                animDuration = 300;
                break;
            case 3:
                currentDiceImage = dice3Image;
                animDuration = 200;
                break;
            case 4:
                setupResultList();
                return;
            default:
                return;
        }
        currentDiceImage.setVisibility(View.VISIBLE);
        // Glide loads are skipped while finishing; image n uses entry n-1 of
        // diceResult.toImages().
        if (!isFinishing()) {
            switch (index) {
                case 1:
                    Glide.with(this).load(diceResult.toImages().get(0).getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(currentDiceImage);
                    break;
                case 2:
                    Glide.with(this).load(diceResult.toImages().get(1).getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(currentDiceImage);
                    break;
                case 3:
                    Glide.with(this).load(diceResult.toImages().get(2).getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(currentDiceImage);
                    break;
            }
        }


        // Dice land left, centre and right, 110 dp apart, all 220 dp down from their start.
        targetX = 0;
        switch (index) {
            case 1:
                targetX = -AstroUtils.dpToPx(this, 110);
                break;
            case 2:
                targetX = 0;
                break;
            case 3:
                targetX = AstroUtils.dpToPx(this, 110);
                break;
        }
        targetY = AstroUtils.dpToPx(this, 220);

        // Grows the die from 30% to full size in 100 ms before the move begins.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(currentDiceImage, "scaleX", 0.3f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(currentDiceImage, "scaleY", 0.3f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(100);
        set.start();
        // The listener carries the stage so the move that follows knows which die comes next.
        set.addListener(new ShowDiceListener(this, index));
    }

    /**
     * Moves the panel from wherever it is now to 385 dp up, easing out over 600 ms.
     */
    private void slideBottomLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(slideLayout, "translationY",
                slideLayout.getTranslationY(), -AstroUtils.dpToPx(this, 385));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Fills forumEntity with the question text and hands it to the payment dialog, first fetching
     * the circle id for shaizi when the entity has none.
     */
    public void submitQuestion() {

        if (TextUtils.isEmpty(presetContent)) {
            AstroUtils.logUmengEvent(this, "shaizizixun");
        } else {
            AstroUtils.logUmengEvent(this, "Quick_shaizizixun");
        }

        if (forumEntity == null) {
            forumEntity = new ForumEntity();
        }

        // An intent without circleId leaves it empty, so this lookup runs for plain starts.
        if (TextUtils.isEmpty(forumEntity.getCircleId())) {
            forumEntity.setIsAnonymous(1);
            new ServiceHolder().getService().getCircle("shaizi")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            dismissProgressDialog();
                            // Stops here if the screen is closing, so no dialog opens over a
                            // finished activity.
                            if (isFinishing()) return;
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                JSONObject data = json.optJSONObject("data");
                                // No data object means no circle id, so the payment dialog is not
                                // opened.
                                if (data == null) return;
                                String circleId = data.optString("id");
                                forumEntity.setCircleId(circleId);
                                forumEntity.setType(2);
                                forumEntity.setContent(questionInput.getText().toString());
                                forumEntity.setImages(diceResult.toImages());
                                openPayDialog();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }

                        @Override
                        public void onFailure(ApiException e) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onComplete() {
                            showProgress();
                        }
                    });
        } else {
            forumEntity.setIsAnonymous(1);
            forumEntity.setContent(questionInput.getText().toString());
            openPayDialog();
        }

    }

    private void onConsultClick(View view) {
        submitQuestion();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Called on each animator frame; every update also checks whether the reveal can start.
     */
    private void onProgressUpdate(ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        progressBar.setProgress(progress);
        checkSpinFinished();
    }


    /**
     * Needs parseIntent to have run, since it reads presetContent and question; presetContent wins
     * over question because it is set second.
     */
    private void setupViews() {

        if (TextUtils.isEmpty(presetContent)) {
            AstroUtils.logUmengEvent(this, "shaizibegin");
        } else {
            AstroUtils.logUmengEvent(this, "Quick_shaizibegin");
        }

        titleText.setText(getString(R.string.fortune_game));
        progressBar.setMax(100);
        closeButton.setOnClickListener(this::onCloseClick);
        loadDices();
        if (!TextUtils.isEmpty(question)) {
            questionInput.setText(question);
        }
        if (!TextUtils.isEmpty(presetContent)) {
            questionInput.setText(presetContent);
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.color_black));
        }
        // Submit is enabled only at 5 or more characters; 1 to 4 disables it and drops the bottom
        // alignment of the input panel.
        questionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() >= 5) {
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(getResources().getColor(R.color.color_black));
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        submitButton.setEnabled(false);
                        inputLayout.setLayoutParams(params);
                        submitButton.setTextColor(getResources().getColor(R.color.color_989898));
                    }
                } else {
                    // Empty text only resets the hint; the button keeps whatever state it had.
                    questionInput.setHint("先写下你的问题，心诚则灵");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The bar fills from 0 to 100 in 3000 ms, which sets the shortest spin time.
        progressAnimator.setDuration(3000);

        progressAnimator.addUpdateListener(this::onProgressUpdate);


    }

    /**
     * loadAskInform may replace mode with the server's to_new_ask value.
     */
    private final int INIT_MODE = 0;
    private final int MAX_MODE = 2;

    /**
     * Delay between spin steps, starting at 300 ms; speedUp lowers it and slowDown raises it.
     */
    private int delayMs = 300;
    private int mode = INIT_MODE;
    /**
     * Runs on the main looper so both loops can touch the views; each handled step posts its own
     * next message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    speedUp();
                    break;
                case 2:
                    slowDown();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Counts speed-up steps and is counted back down while slowing; its value picks the delay
     * change.
     */
    private float spinCount = 0;

    /**
     * Clears every pending message of this handler, stopping both loops; the delayed post in
     * setupResultList uses another Handler and is not affected.
     */
    private void stopHandler() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Hands the cloud back to manual scrolling and swaps the speed-up loop for the slow-down loop;
     * the handler is cleared first so a queued speedUp cannot undo the slowdown.
     */
    private void stopSpinning() {
        progressBar.setVisibility(View.GONE);
        tagCloud.setAutoScrollMode(1);
        tagCloud.setManualScroll(true);
        if (tagAdapter != null) {
            tagAdapter.setManualScroll(true);
        }
        tagCloud.setOnTouch(false);
        tagCloud.updateAll();
        stopHandler();
        slowDown();
    }

    /**
     * Puts the cloud in auto-scroll mode and blocks touch so the spin is not dragged while
     * rolling.
     */
    private void startSpinning() {
        tagCloud.setAutoScrollMode(2);
        tagCloud.setManualScroll(false);
        if (tagAdapter != null) {
            tagAdapter.setManualScroll(false);
        }
        tagCloud.setOnTouch(false);
    }

    /**
     * Needs both a full bar and a stored result; whichever arrives second starts the reveal with
     * the first die.
     */
    private void checkSpinFinished() {
        if (progressBar.getProgress() < 100) return;
        if (diceResult == null) return;
        stopSpinning();
        showDice(1);

        if (TextUtils.isEmpty(presetContent)) {
            AstroUtils.logUmengEvent(this, "shaiziresult");
        } else {
            AstroUtils.logUmengEvent(this, "Quick_shaiziresult");
        }

    }

    private final ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);

    /**
     * Divides both cloud angles by 1.5 each step and repeats until either angle is 0.5 or less;
     * e.g. from spinCount 8 the steps at 7, 6 and 5 add 20 ms and those at 3 and below add 10 ms.
     */
    private void slowDown() {
        float oldCircleX = tagCloud.getmAngleX();
        float oldCircleY = tagCloud.getmAngleY();

        if (Math.abs(oldCircleX) > 0.5f && Math.abs(oldCircleY) > 0.5f) {
            spinCount--;
            if (spinCount < 4) {
                delayMs += 10;
            }
            if (spinCount < 8 && spinCount > 4) {
                delayMs += 20;
            }
            tagCloud.setmAngleX(oldCircleX / 1.5f);
            tagCloud.setmAngleY(oldCircleY / 1.5f);
            tagCloud.updateAll();
            handler.sendEmptyMessageDelayed(2, delayMs);
        }
    }

    /**
     * Multiplies both angles by 1.5 each step while both stay within 20; from 300 ms, steps 1 to 3
     * take the delay to 270 and steps 5 to 7 to 210, steps 4 and 8 on leave it.
     */
    private void speedUp() {
        float oldCircleX = tagCloud.getmAngleX();
        float oldCircleY = tagCloud.getmAngleY();
        if (Math.abs(oldCircleX) <= 20f && Math.abs(oldCircleY) <= 20f) {
            spinCount++;

            if (spinCount < 4) {
                delayMs -= 10;
            }
            if (spinCount < 8 && spinCount > 4) {
                delayMs -= 20;
            }
            tagCloud.setmAngleX(oldCircleX * 1.5f);
            tagCloud.setmAngleY(oldCircleY * 1.5f);
            tagCloud.updateAll();
        }
        // Reposts even once the angles pass 20, so the spin holds its speed until stopHandler
        // runs.
        handler.sendEmptyMessageDelayed(0, delayMs);
    }

    /**
     * Filled by loadDices and handed to the tag cloud adapter.
     */
    private final List<TagsEntity> tagList = new ArrayList<>();
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.gyf.immersionbar.ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.color_transparent)
                .statusBarDarkFont(false)
                .init();

        setContentView(R.layout.activity_dice_game);

        // Logged before the intent is read, so it always uses the plain event name; setupViews
        // logs again by preset.
        AstroUtils.logUmengEvent(this, "shaizibegin");
        // Views are found first, since every later step uses these fields.
        bindViews();

        parseIntent();
        setupViews();
        bindClicks();

        // Fetched in parallel; until it answers, mode stays INIT_MODE and the dice roll in this
        // screen.
        loadAskInform();
    }

    @Override
    protected void onDestroy() {
        // Clears the spin loops before teardown so no queued step touches the cloud afterwards.
        stopHandler();
        super.onDestroy();
    }

    /**
     * Reads the ask notice config: status 0 puts its content in tipText, and to_new_ask sets mode.
     */
    private void loadAskInform() {
        new ServiceHolder().getService().getConfig("xps_ask_inform2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (isFinishing() || result == null) return;
                        if (result.has("status") && result.get("status").getAsInt() == 0) {
                            // The content holds the two characters backslash and n, which are
                            // turned into real line breaks.
                            String askInform = result.get("content").getAsString().replace("\\n", "\n");
                            tipText.setText(askInform);
                        }
                        if (result.has("to_new_ask")) {
                            mode = result.get("to_new_ask").getAsInt();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the dice result; on success it stores it and checks whether the spin may end.
     */
    private void fetchDiceResult() {
        new ServiceHolder().getService().getShaiziDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {

                        if (isFinishing()) return;
                        AstroUtils.logUmengEvent(DiceGameActivity.this, "shaiziresult");
                        DiceResultParser parser = new DiceResultParser();
                        try {
                            DiceDetailList list = parser.parse(result.toString());
                            // A null parse result leaves diceResult unset, so the reveal does not
                            // start.
                            if (list != null) {
                                diceResult = list;
                                checkSpinFinished();
                            }

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Wraps the entity as JSON with the source, URL-encodes it in UTF-8 and opens it as the
     * payment dialog link.
     */
    private void openPayDialog() {
        forumEntity.setPost_alias("dice");
        try {
            JSONObject payload = new JSONObject();
            payload.put("json", ForumJsonBuilder.toJson(forumEntity));
            payload.put("r", source);
            AstroUtils.handleDeepLink(4, this, getResources().getString(R.string.host) + "://paypassworddialog?intent=" + URLEncoder.encode(payload.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPayFailed() {
        showToast(LocaleUtils.translate("支付失败请重试"));
    }

    /**
     * Opens the posted question with its background image, then reports success to the caller and
     * closes.
     */
    public void openQuestionDetail(String post_id, String bg_url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", post_id);
        map.put("bg_url", bg_url);
        map.put("r", source);
        String encodedParams = AstroUtils.encodeMap(map);
        AstroUtils.openUri(DiceGameActivity.this, getString(R.string.host) + "://questiondetail?intent=" + encodedParams);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Request code 4 carries the payment outcome in a HashMap extra; code 5 reopens the payment
     * dialog whatever its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (data != null) {
                HashMap hashMap = (HashMap) data.getSerializableExtra("ActivityResult");
                if (hashMap != null) {
                    // Only status success counts; any other status, missing map or missing data
                    // shows the failure toast.
                    if ("success".equals(hashMap.get("status"))) {
                        openQuestionDetail(hashMap.get("post_id").toString(), hashMap.get("bg_url").toString());
                    } else {
                        showPayFailed();
                    }
                } else {
                    showPayFailed();
                }
            } else {
                showPayFailed();
            }
        }
        if (requestCode == 5) {
            openPayDialog();
        }
    }


}
