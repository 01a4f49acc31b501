/*
 * Runs a three-card tarot draw screen. An intro animation and text slide in first. The start
 * button then plays a shuffle animation while the deck is fetched from the server, and a fanned
 * list of 78 face-down cards appears for the user to pick and confirm one card at a time. Each
 * confirmed card is enlarged, flipped, given the image of the next deck item and flown into one of
 * three slots. After the third card, the deck and the intent values go to TarotAskActivity and
 * this screen finishes. Animation end callbacks and Handler delays chain these steps, while
 * canSelect, cardIndex, selectedView and deck carry state between them.
 */
package com.evlarix.astrolabe.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.CardPickAdapter;
import com.evlarix.astrolabe.api.TarotCard;
import com.evlarix.astrolabe.api.UploadRespList;
import com.evlarix.astrolabe.api.parser.DailyInfoListParser;
import android.graphics.PointF;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.view.CircleLayout.CircleLayoutHelper;
import com.evlarix.astrolabe.view.CircleLayout.CircleLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.bumptech.glide.Glide;

public class TarotDisabuseActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rlDescribe)
    RelativeLayout rlDescribe;
    @BindView(R.id.listCard)
    RecyclerView listCard;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.ivAction)
    ImageView ivAction;
    @BindView(R.id.tvAction)
    TextView tvAction;

    @BindView(R.id.ivTarot)
    ImageView ivTarot;

    @BindView(R.id.animAction)
    LottieAnimationView animAction;
    @BindView(R.id.animCard)
    LottieAnimationView animCard;
    @BindView(R.id.card)
    ImageView card;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    @BindView(R.id.cardPosition1)
    RelativeLayout cardPosition1;
    @BindView(R.id.cardPosition2)
    RelativeLayout cardPosition2;
    @BindView(R.id.cardPosition3)
    RelativeLayout cardPosition3;

    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;
    @BindView(R.id.tvDisable)
    TextView tvDisable;
    @BindView(R.id.tvCardName1)
    TextView tvCardName1;
    @BindView(R.id.ivPosition1)
    ImageView ivPosition1;
    @BindView(R.id.tvCardName2)
    TextView tvCardName2;
    @BindView(R.id.ivPosition2)
    ImageView ivPosition2;
    @BindView(R.id.tvCardName3)
    TextView tvCardName3;
    @BindView(R.id.ivPosition3)
    ImageView ivPosition3;
    @BindView(R.id.tvChat)
    TextView tvChat;
    /**
     * Suffix appended to the incoming r value to build recordKey, and passed on to
     * TarotAskActivity as the trace extra.
     */
    private String trace = "tarotDisabuse";
    private int style = 0;
    private String question;
    private String content;
    /**
     * Starts empty and is replaced only when the intent JSON has an r key, so openTarotAsk and the
     * task URI can carry an empty value.
     */
    private String recordKey = "";
    private CardPickAdapter adapter;
    /**
     * Stays null until loadDeck parses a non-null list. Items are read by cardIndex, so item 0
     * fills slot 1, item 1 slot 2 and item 2 slot 3.
     */
    private UploadRespList deck;
    private View selectedView;
    /**
     * Adapter position of the last tapped card. It is -1 until a tap, and the confirm button that
     * uses it only becomes visible after one.
     */
    private int selectedPosition = -1;
    /**
     * Cleared on confirm and set again only when the flown card lands, so no second card can be
     * picked while one is being revealed or flown.
     */
    private boolean canSelect = true;
    /**
     * Set from the server's to_new_ask value. With 0 the start button runs the draw; any other
     * value makes it open the task URI instead.
     */
    private int askNewFlag = 0;
    /**
     * Subtracted from the slot's window position in flyCardToSlot. moveCardAside sets both from a
     * new int array, so they are 0 and the end offsets equal the slot's window coordinates.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * Half the screen width less 73 dp. moveCardAside subtracts another 73 dp from its negation,
     * so the shuffled card's horizontal end offset is exactly minus half the screen width.
     */
    private float cardOffsetX;
    /**
     * Number of cards already placed in slots, from 0 to 3. It picks the slot, the deck item and
     * the click label, and rises by one at the end of each flyCardToSlot.
     */
    private int cardIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.white).init();
        setContentView(R.layout.activity_tarot_disabuse);
        ButterKnife.bind(this);


        AstroUtils.logUmengEvent(this, this.recordKey);

        // Reads r, style, q and content only when present. Absent keys keep the field defaults:
        // empty recordKey, style 0, and null question and content.
        JSONObject intentJson = getIntentJson();
        if (intentJson != null) {
            if (intentJson.has("r")) {
                // For r = "abc" the key becomes "abc...tarotDisabuse".
                this.recordKey = intentJson.optString("r") + "..." + this.trace;
            }
            if (intentJson.has("style")) {
                this.style = intentJson.optInt("style", 0);
            }
            if (intentJson.has("q")) {
                this.question = intentJson.optString("q");
            }
            if (intentJson.has("content")) {
                this.content = intentJson.optString("content");
            }
        }
        // Worked example for a 1080 px wide screen: 540 px minus the 73 dp value. Whatever the
        // density, the final horizontal target computed in moveCardAside is then -540 px.
        this.cardOffsetX = ((float) AstroUtils.getScreenWidth(this)) / 2.0f;
        this.cardOffsetX -= AstroUtils.dpToPx(this, 73.0f);
        this.ivBack.setImageBitmap(DrawableUtil.createTintedBitmap(this, R.drawable.ic_arrow_back_40px, getResources().getColor(R.color.custom_line_color)));


        // One card-back drawable per card. cardCount is 78, and as a field initializer it is
        // already set here even though it is declared further down.
        this.cardIds = new ArrayList<>();
        for (int i = 0; i < this.cardCount; i++) {
            this.cardIds.add(Integer.valueOf(R.drawable.ic_tarot_back));
        }
        // The config request is asynchronous. If it has not returned when the start button is
        // tapped, askNewFlag is still 0 and the draw runs.
        requestInform();
        // showIntro only sets text and posts delayed work, so setupCardList and bindClickListeners
        // run straight after it.
        showIntro();
        setupCardList();
        bindClickListeners();
    }

    /**
     * Wires the three user entry points: the start button, confirm and back.
     */
    private void bindClickListeners() {
        this.actionLayout.setOnClickListener(view -> TarotDisabuseActivity.this.onActionClick(view));

        tvConfirm.setOnClickListener(this::onConfirmClick);

        this.ivBack.setOnClickListener(this::onBackClick);
    }

    /**
     * Lays out the card backs on a circular arc. The adapter is built on the same cardIds list
     * filled in onCreate.
     */
    private void setupCardList() {
        CircleLayoutManager circleLayoutManager = new CircleLayoutManager(this);
        circleLayoutManager.setRadius(1000);
        circleLayoutManager.setDistanceToBottom(300);
        circleLayoutManager.setAngleInterval(3);
        circleLayoutManager.setReverseLayout(true);
        circleLayoutManager.setMaxVisibleItemCount(5);
        this.listCard.setLayoutManager(circleLayoutManager);
        this.adapter = new CardPickAdapter(this.cardIds, this);
        this.listCard.setAdapter(this.adapter);
        // With no item animator, removing the confirmed card in onConfirmClick and changing the
        // highlighted item happen without RecyclerView's default item animations.
        this.listCard.setItemAnimator(null);
        // Taps are forwarded with the tapped view and adapter position; onCardSelected decides
        // whether to honour them.
        this.adapter.setOnItemClickListener((v, p) -> onCardSelected(v, p));
    }

    /**
     * Runs 500 ms after showIntro. It plays the intro animation set there and starts the
     * description slide, which is timed to end together with it.
     */
    private void onIntroFinished() {
        animCard.playAnimation();
        slideDescribeUp();
    }

    private void onActionClick(View view) {
        // With askNewFlag 0, the shuffle animation and the deck request start together, so the
        // deck can load while the shuffle plays. revealTarot later checks whether it is still
        // null.
        if (this.askNewFlag == 0) {
            this.tvDisable.setVisibility(View.GONE);
            startShuffle();
            loadDeck();
            // Separate analytics events tell launches that arrived with a content value apart from
            // plain ones.
            if (TextUtils.isEmpty(this.content)) {
                AstroUtils.logUmengEvent(this, "tarobegin");
            } else {
                AstroUtils.logUmengEvent(this, "Quick_tarobegin");
            }
        } else {
            // A nonzero askNewFlag hands off to the task scheme, passing only the record key
            // encoded by AstroUtils.encodeMap. This screen is not finished here.
            HashMap<String, Object> params = new HashMap<>();
            params.put("r", recordKey);
            String paramsStr = AstroUtils.encodeMap(params);
            String taskTitle = getString(R.string.task_scheme);
            AstroUtils.openUri(this, taskTitle + "://tarotask?intent=" + paramsStr);
        }
    }

    private void onConfirmClick(View view) {
        // Blocks further picks until flyCardToSlot lands this card.
        this.canSelect = false;
        this.tvConfirm.setVisibility(View.GONE);
        // The picked card leaves the fan. selectedView is still read by revealTarot for the size
        // and starting rotation of the flying copy.
        this.adapter.removeItem(this.selectedPosition);
        this.rlDescribe.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.VISIBLE);
        // Relies on selectedView and selectedPosition being set. This holds because the confirm
        // button is only made visible in onCardSelected.
        revealTarot();
        if (TextUtils.isEmpty(this.content)) {
            AstroUtils.logUmengEvent(this, "xuanpai_count");
        } else {
            AstroUtils.logUmengEvent(this, "Quick_xuanpai_count");
        }
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private final int cardCount = 78;
    private List<Integer> cardIds;

    private void onCardSelected(View view, int position) {

        // Ignores taps while a card is being revealed or flown, and once three cards are placed
        // (cardIndex 3).
        if (!this.canSelect || this.cardIndex > 2) {
            return;
        }
        this.selectedView = view;
        this.selectedPosition = position;
        this.adapter.setSelectedPosition(position);
        // Posted so the scroll to the tapped position runs on a later main-thread pass, after this
        // tap has been handled.
        this.listCard.post(() -> TarotDisabuseActivity.this.scrollToPosition(position));
        if (this.canSelect) {
            this.tvConfirm.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToPosition(int position) {
        CircleLayoutHelper.scrollToPosition(this.listCard, position);
    }

    /**
     * Applies each Bezier point from moveCardAside as the card's translation, so the path is
     * relative to where the card was laid out.
     */
    private void updateCardPosition(ValueAnimator animation) {
        PointF currentPoint = (PointF) animation.getAnimatedValue();
        this.card.setTranslationX((float) currentPoint.x);
        this.card.setTranslationY((float) currentPoint.y);
    }

    /**
     * Last scroll of the sweep in showCardList, run 1200 ms after the list appears; the scroll to
     * 45 runs first, at 200 ms.
     */
    private void scrollToStartPosition() {
        CircleLayoutHelper.scrollToPosition(this.listCard, 33);
    }

    private void scrollToMiddlePosition() {
        CircleLayoutHelper.scrollToPosition(this.listCard, 45);
    }

    /**
     * Runs once the shuffle animation's duration has elapsed. It swaps the Lottie shuffle for the
     * static card image and sends that aside, which in turn shows the list.
     */
    private void onWashFinished() {
        this.animCard.setVisibility(View.GONE);
        this.tvExplain.setVisibility(View.GONE);
        this.card.setVisibility(View.VISIBLE);
        this.cardLayout.setVisibility(View.GONE);
        moveCardAside();
    }

    /**
     * Shortens the slide by the 300 ms it was delayed in slideDescribeUp, so it ends when the
     * intro animation does. With a 2000 ms animation it starts at 300 ms and runs for 1700 ms. The
     * animation must be longer than 300 ms, because setDuration rejects a negative value.
     */
    private void startDelayedAnimator(ObjectAnimator animator) {
        animator.setDuration(this.animCard.getDuration() - 300).start();
    }

    // Quadratic Bezier curve from start to end, bent towards the control point
    public static class BezierPointEvaluator implements TypeEvaluator<PointF> {
        /**
         * Fixed for the evaluator's life; start and end come from each evaluate call.
         */
        private final PointF controlPoint;

        public BezierPointEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override // android.animation.TypeEvaluator
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            String.format("t:%s", t);
            float oneMinusTSquared = (1 - t) * (1 - t);
            float x = oneMinusTSquared * startValue.x;
            x += 2 * t * (1 - t) * this.controlPoint.x;
            x += endValue.x * t * t;
            float y = oneMinusTSquared * startValue.y;
            y += 2 * t * (1 - t) * this.controlPoint.y;
            // Both coordinates are truncated to whole pixels before being stored in the float
            // PointF.
            return new PointF((int) x, (int) (y + (endValue.y * t * t)));
        }
    }

    private void flyCardToSlot(ImageView targetView) {
        // Stores the slot index on the view. The click listener added on landing reads whatever
        // tag the view holds when it is clicked.
        targetView.setTag(Integer.valueOf(this.cardIndex));
        // Undoes revealTarot's 2x scale during the flight, so the card lands at normal size.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", targetView.getScaleX(), 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", targetView.getScaleY(), 1.0f);
        int[] location = new int[2];
        // Window positions exist only for indices 0 to 2. onCardSelected refuses taps once
        // cardIndex passes 2.
        switch (this.cardIndex) {
            case 0:
                this.cardPosition1.getLocationInWindow(location);
                break;
            case 1:
                this.cardPosition2.getLocationInWindow(location);
                break;
            case 2:
                this.cardPosition3.getLocationInWindow(location);
                break;
        }
        // Target translation is the slot's window position minus startX and startY, which
        // moveCardAside leaves at 0.
        float endX = location[0] - startX;
        float endY = location[1] - startY;
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", targetView.getTranslationX(), endX);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", targetView.getTranslationY(), endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translateXAnimator, translateYAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(800L);
        // The listener is added after start(). It still receives the end, which arrives after the
        // 800 ms run.
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops if the deck has fewer items than the placed-card count. canSelect then
                // stays false, so no further card can be picked.
                if (cardIndex > deck.getItems().size() - 1) {
                    return;
                }

                // Reopens selection and resets ivTarot to a hidden card back for the next reveal.
                canSelect = true;
                ivTarot.setVisibility(View.GONE);
                ivTarot.setImageResource(R.drawable.ic_tarot_back);
                TarotCard item = deck.getItems().get(cardIndex);
                // The label is the item's name and position text joined by a middle dot; a name X
                // and position text Y give "X·Y".
                String cardName = item.getName() + "·" + item.getPositionText();
                String imageUrl = deck.getItems().get(cardIndex).getImageUrl();
                // Each slot gets its label and the item's image. Glide loads are skipped when
                // AstroUtils reports the activity invalid.
                switch (cardIndex) {
                    case 0:
                        tvCardName1.setText(cardName);
                        tvCardName1.setVisibility(View.VISIBLE);
                        if (!AstroUtils.isActivityInvalid(TarotDisabuseActivity.this)) {
                            Glide.with(TarotDisabuseActivity.this).load(imageUrl).fitCenter().into(ivPosition1);
                        }
                        break;
                    case 1:
                        tvCardName2.setText(cardName);
                        tvCardName2.setVisibility(View.VISIBLE);
                        if (!AstroUtils.isActivityInvalid(TarotDisabuseActivity.this)) {
                            Glide.with(TarotDisabuseActivity.this).load(imageUrl).fitCenter().into(ivPosition2);
                        }
                        break;
                    case 2:
                        tvCardName3.setText(cardName);
                        tvCardName3.setVisibility(View.VISIBLE);
                        if (!AstroUtils.isActivityInvalid(TarotDisabuseActivity.this)) {
                            Glide.with(TarotDisabuseActivity.this).load(imageUrl).fitCenter().into(ivPosition3);
                        }
                        break;
                    default:
                        break;
                }
                // A click shows a toast built from this card's label, a slot-specific phrase
                // chosen by the tag's index (0, 1 or 2), and a closing phrase. Each piece is
                // passed through LocaleUtils.translate.
                targetView.setOnClickListener(v -> {
                    int index = (Integer) targetView.getTag();
                    StringBuilder message = new StringBuilder();
                    message.append(LocaleUtils.translate(cardName + ",代表了你"));
                    switch (index) {
                        case 0:
                            message.append(LocaleUtils.translate("过去"));
                            break;
                        case 1:
                            message.append(LocaleUtils.translate("现在"));
                            break;
                        case 2:
                            message.append(LocaleUtils.translate("未来"));
                            break;
                    }
                    message.append(LocaleUtils.translate("的状态"));
                    showToast(message.toString());

                });
                // The third landing, at cardIndex 2, opens the question screen and finishes this
                // one; cardIndex is still incremented afterwards on this instance.
                if (cardIndex == 2) {
                    // 终于到最后一个了
                    openTarotAsk();
                }
                cardIndex++;


            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


    }

    private void moveCardAside() {
        // A fresh array holds 0, 0, so startX and startY become 0.
        int[] location = new int[2];
        this.startX = location[0];
        this.startY = location[1];
        // endX is -(screenWidth/2 - 73 dp) - 73 dp = -screenWidth/2. On a 1080 px screen the card
        // ends 540 px left of its laid-out position.
        float endX = (float) (((-this.cardOffsetX) - AstroUtils.dpToPx(this, 73.0f)));
        // The vertical end is the distance from the card's top to the screen bottom, less 330 dp.
        // For a 2000 px screen, a card at y 600 and 330 dp as 990 px, that gives 1400 - 990 = 410
        // px down.
        float endY = ((float) AstroUtils.getScreenHeightCompat(this)) - this.card.getY();
        float endY2 = endY - AstroUtils.dpToPx(this, 330.0f);
        // Scaling to 0.66 and the curved path run together over 600 ms, and the decelerate
        // interpolator is shared by all three.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.card, "scaleX", 1.0f, 0.66f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.card, "scaleY", 1.0f, 0.66f);
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(new PointF(endX / 2.0f, 0.0f)), new PointF(0.0f, 0.0f), new PointF(endX, endY2));
        bezierAnimator.addUpdateListener(animation -> TarotDisabuseActivity.this.updateCardPosition(animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, bezierAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(600L);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fanned list appears only once the moved card has finished its path and been
                // hidden.
                TarotDisabuseActivity.this.card.setVisibility(View.GONE);
                TarotDisabuseActivity.this.showCardList();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void showCardList() {
        this.listCard.setVisibility(View.VISIBLE);
        // Two delayed scrolls, to position 45 and then 33, sweep the fan into view. Handler() here
        // binds to the main looper because this runs from a main-thread animation callback.
        new Handler().postDelayed(() -> TarotDisabuseActivity.this.scrollToMiddlePosition(), 200L);
        new Handler().postDelayed(() -> TarotDisabuseActivity.this.scrollToStartPosition(), 1200L);
        // One-shot listener: the first time the list settles, it shows the pick instruction and
        // removes itself.
        this.listCard.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE.
                if (newState == 0) {
                    rlDescribe.setVisibility(View.VISIBLE);
                    tvTitle.setTranslationY(0);
                    tvTitle.setText(Html.fromHtml(LocaleUtils.translate("此刻，<br/>请深吸一口气，<br/>凭直觉选取3张神秘塔罗")));
                    // tvTitle's translation was just reset, so originalY is 0. rlDescribe snaps to
                    // 0 and animates to its previous translation minus 50 dp; after
                    // slideDescribeUp's -100 dp, that is from 0 to -150 dp.
                    float originalY = TarotDisabuseActivity.this.tvTitle.getTranslationY();
                    ObjectAnimator descAnimator = ObjectAnimator.ofFloat(rlDescribe, "translationY", originalY,
                            rlDescribe.getTranslationY() - AstroUtils.dpToPx(TarotDisabuseActivity.this, 50));
                    descAnimator.start();
                    TarotDisabuseActivity.this.listCard.setOnScrollListener(null);


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void revealTarot() {
        // The flying copy takes the picked card's layout size. It is placed 300 px above the
        // screen bottom, the same number given to the layout manager, before selectedView is
        // hidden.
        this.ivTarot.getLayoutParams().width = this.selectedView.getLayoutParams().width;
        this.ivTarot.getLayoutParams().height = this.selectedView.getLayoutParams().height;
        this.ivTarot.setX((float) ((AstroUtils.getDisplayWidth(this) - AstroUtils.dpToPx(this, 50.0f)) / 2));
        this.ivTarot.setY((float) ((AstroUtils.getScreenHeightCompat(this) - 300) - AstroUtils.dpToPx(this, 85.0f) / 2));
        this.ivTarot.setVisibility(View.VISIBLE);
        this.selectedView.setVisibility(View.GONE);
        // These end values are translations, so the final position is the view's layout position
        // plus half the spare width and height, less 30 dp vertically. The card also scales to 2x
        // and spins from the picked card's tilt to 360 degrees.
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(this.ivTarot, "translationX", (AstroUtils.getDisplayWidth(this) - this.ivTarot.getLayoutParams().width) / 2.0f);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(this.ivTarot, "translationY", ((AstroUtils.getScreenHeightCompat(this) - this.ivTarot.getLayoutParams().height) / 2.0f) - AstroUtils.dpToPx(this, 30.0f));
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.ivTarot, "scaleX", this.ivTarot.getScaleX(), 2.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.ivTarot, "scaleY", this.ivTarot.getScaleY(), 2.0f);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this.ivTarot, "rotation", this.selectedView.getRotation(), 360.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateXAnimator, translateYAnimator, rotationAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(500L);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Second stage: a 600 ms linear half-turn around the Y axis, after which the face
                // image is loaded.
                ObjectAnimator rotationYAnimator = ObjectAnimator.ofFloat(TarotDisabuseActivity.this.ivTarot, "rotationY", 0.0f, 180.0f);
                rotationYAnimator.setDuration(600L);
                rotationYAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotationYAnimator.setInterpolator(new LinearInterpolator());
                rotationYAnimator.start();
                rotationYAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A null deck means the request failed or has not returned yet. The card
                        // then stays a back, selection stays disabled and no slot is filled.
                        if (deck == null) {
                            showToast(LocaleUtils.translate("网络连接错误，请检测网络问题"));
                            return;
                        }
                        if (cardIndex > deck.getItems().size() - 1) {
                            return;
                        }

                        // Resets the half-turn so the loaded face image is not shown mirrored.
                        ivTarot.setRotationY(0);
                        String imageUrl = deck.getItems().get(cardIndex).getImageUrl();

                        if (!AstroUtils.isActivityInvalid(TarotDisabuseActivity.this)) {
                            Glide.with(TarotDisabuseActivity.this).load(imageUrl).fitCenter().into(ivTarot);
                        }


                        // Leaves 1200 ms to view the face before it flies to the slot for
                        // cardIndex.
                        new Handler().postDelayed(() -> TarotDisabuseActivity.this.flyCardToSlot(TarotDisabuseActivity.this.ivTarot), 1200L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void startShuffle() {
        this.rlDescribe.setVisibility(View.GONE);
        this.actionLayout.setVisibility(View.GONE);
        this.tvExplain.setVisibility(View.VISIBLE);
        this.tvExplain.setText(LocaleUtils.translate("正在洗牌..."));
        // By now animCard holds the shuffle animation, set by loadAnimations when the start button
        // appeared.
        this.animCard.playAnimation();
        // onWashFinished is timed to the animation's duration rather than to an end listener.
        new Handler().postDelayed(() -> TarotDisabuseActivity.this.onWashFinished(), this.animCard.getDuration());
    }

    /**
     * Loops the start-button animation endlessly (-1) and loads the one-shot shuffle into
     * animCard, replacing the intro animation.
     */
    private void loadAnimations() {
        this.animAction.setAnimation("anim_btn_tarot.json");
        this.animAction.setImageAssetsFolder("images");
        this.animAction.setRepeatCount(-1);
        this.animAction.playAnimation();
        this.animCard.setAnimation("anim_wash_card.json");
        this.animCard.setImageAssetsFolder("images");
        this.animCard.setRepeatCount(0);
    }

    private void slideDescribeUp() {
        float originalY = this.rlDescribe.getTranslationY();
        // Moves the description 100 dp up from wherever it is; the start button only appears when
        // this slide ends.
        ObjectAnimator describeAnimator = ObjectAnimator.ofFloat(this.rlDescribe, "translationY", originalY, this.rlDescribe.getTranslationY() - AstroUtils.dpToPx(this, 100.0f));
        describeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TarotDisabuseActivity.this.actionLayout.setVisibility(View.VISIBLE);
                TarotDisabuseActivity.this.tvAction.setText(LocaleUtils.translate("开始"));
                TarotDisabuseActivity.this.ivAction.setImageResource(R.drawable.ic_lightning);
                TarotDisabuseActivity.this.loadAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Started 300 ms late; startDelayedAnimator trims the duration by the same amount.
        new Handler().postDelayed(() -> TarotDisabuseActivity.this.startDelayedAnimator(describeAnimator), 300L);
    }

    private void loadAskInform() {
        // Requests the config entry on an IO thread and handles the result on the main thread.
        // Failures are ignored, leaving the layout's notice text and askNewFlag at 0.
        new ServiceHolder().getService().getConfig("xps_ask_inform2").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {

            @Override
            public void onFailure(ApiException e) {
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (TarotDisabuseActivity.this.isFinishing()) {
                    return;
                }
                if (jsonObject == null) {
                    return;
                }
                // A status of 0 supplies the notice shown in tvDisable. Each literal backslash
                // followed by n in the content becomes a real line break.
                if (jsonObject.has("status") && jsonObject.get("status").getAsInt() == 0) {
                    String content = jsonObject.get("content").getAsString();
                    TarotDisabuseActivity.this.tvDisable.setText(content.replace("\\n", "\n"));
                }
                // to_new_ask is applied whatever the status value.
                if (jsonObject.has("to_new_ask")) {
                    TarotDisabuseActivity.this.askNewFlag = jsonObject.get("to_new_ask").getAsInt();

                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void requestInform() {
        loadAskInform();
    }

    private void loadDeck() {
        // Fetched while the shuffle plays. deck is set only when the parse returns a non-null
        // list; otherwise it stays null and revealTarot shows an error toast.
        new ServiceHolder().getService().getTarotDeck().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {

            @Override
            public void onFailure(ApiException e) {
                if (TarotDisabuseActivity.this.isFinishing()) {
                    return;
                }
                // The ApiException's detail text is shown through LocaleUtils.translate, unless
                // the screen is closing.
                TarotDisabuseActivity.this.showToast(LocaleUtils.translate(e.getDetail()));
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (TarotDisabuseActivity.this.isFinishing()) {
                    return;
                }
                try {
                    UploadRespList deck = new DailyInfoListParser().parse(jsonObject.toString());
                    if (deck != null) {
                        TarotDisabuseActivity.this.deck = deck;
                        return;
                    }
                } catch (JSONException e) {
                    // A JSONException from parsing is rethrown unchecked on the main thread.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    private void openTarotAsk() {
        // Forwards trace, style, the drawn deck and the record key, plus q and content only when
        // non-empty. It then finishes, so back does not return to the completed draw.
        Intent it = new Intent(this, TarotAskActivity.class);
        it.putExtra("trace", trace);
        it.putExtra("style", style);
        it.putExtra("tarotDisabuse", deck);
        it.putExtra("r", recordKey);
        if (!TextUtils.isEmpty(question)) {
            it.putExtra("q", question);
        }
        if (!TextUtils.isEmpty(content)) {
            it.putExtra("content", content);
        }
        startActivity(it);
        finish();

    }

    private void showIntro() {
        tvTitle.setText(Html.fromHtml(LocaleUtils.translate("来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/><br/>带着你的困惑，点击“开始”")));
        // animCard first holds the intro animation; loadAnimations later swaps in the shuffle on
        // the same view.
        this.animCard.setAnimation("anim_card_introduction.json");
        this.animCard.setImageAssetsFolder("images");
        this.animCard.setRepeatCount(0);
        // After 500 ms, onIntroFinished starts the intro playback and the description slide.
        new Handler().postDelayed(() -> onIntroFinished(), 500L);
    }

}
