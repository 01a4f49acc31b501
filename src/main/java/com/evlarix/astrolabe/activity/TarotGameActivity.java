/*
 * Runs a single-card tarot draw as a chain of screens driven by the int state and one click
 * handler on actionLayout. playIntro and slideTitleUp bring the screen to state 1. From then on
 * each click plays a Lottie animation and, after its duration via a Handler delay, moves on: the
 * shuffle leads to the cut prompt (state 2), and the cut leads to a spread of 22 cards that
 * fanOutCards spreads step by step. Picking a card animates it and requests a card from the
 * service at once; success shows the result (state 3), and failure returns to the cut prompt.
 * Back, the state-3 click and a RESULT_OK from a started activity all leave through
 * finishWithResult.
 */
package com.evlarix.astrolabe.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.TarotCard;
import com.evlarix.astrolabe.api.parser.DailyInfoParser;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.CalendarUtil;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.Rotate3dAnimation;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TarotGameActivity extends BaseActivity {
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    /**
     * Translation X of the picked card at the start of a move in animateCardSelect. It is
     * rewritten before each of its two moves.
     */
    float cardOffsetX;
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    /**
     * Read only in showResult to choose the action button image; a null or empty value selects
     * btn_detail.
     */
    private String reading;
    /**
     * Set in onCreate from the "r" extra plus a suffix, and passed on to TarotDetailActivity. It
     * is null when the extra is absent.
     */
    private String requestId;

    /**
     * The spin on the picked card. It stays null until a card finishes its move animations, and it
     * is cancelled when the result or an error arrives.
     */
    Rotate3dAnimation spinAnimation;
    private String tagSuffix;
    /**
     * Card from the last successful request, sent as the "detail" extra in state 3.
     */
    TarotCard tarotCard;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Phase read by the actionLayout click handler: 0 until the intro ends (clicks do nothing), 1
     * ready to shuffle, 2 ready to cut, 3 result shown.
     */
    private int state;
    /**
     * Number of leading cards moved in the current fan-out step. It starts at 1 for each spread
     * and grows with each step.
     */
    private int revealCount;
    /**
     * Set on the first pick so taps on other cards are ignored. Only a request failure clears it
     * again.
     */
    private boolean cardPicked;

    public TarotGameActivity() {
        super();
        tagSuffix = "tarotGame";
        requestId = "";
        revealCount = 1;
    }

    //处理选牌触发动画
    private void onCardPicked(View view) {
        // All 22 cards share this listener, so without the flag a second tap would start a second
        // animation and a second request.
        if (cardPicked) {
            return;
        }
        cardPicked = true;
        AstroUtils.logUmengEvent(this, "xuanpai_count");
        animateCardSelect(view);
        // Started right away, so the network call overlaps the 900 ms of movement (400 + 500)
        // before the spin begins.
        loadTarotCard();
    }

    /**
     * Plays the cut animation that showCutPrompt loaded (state 2). Once animCard's duration has
     * passed, it builds the card spread.
     */
    private void showShuffling() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(LocaleUtils.translate("正在切牌..."));
        animCard.playAnimation();
        // getDuration returns the length of one run of the loaded animation, and loop is off, so
        // the spread appears as the animation ends.
        new Handler().postDelayed(() -> TarotGameActivity.this.onShuffleDone(), animCard.getDuration());
    }

    private void showCardSpread() {
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        animCard.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(LocaleUtils.translate("准备选牌")));
        tvExplain.setText(Html.fromHtml(LocaleUtils.translate("跟随你的内心，用第一直觉选定一张牌，<br/>中途不要更改或临时改变主意")));
        cardLayout.setVisibility(View.VISIBLE);
        cardLayout.removeAllViews();

        // All 22 cards start at the same spot. fanOutCards spreads them later by translationX, and
        // its divisor 21 is the number of gaps between 22 cards.
        for (int i = 0; i < 22; ++i) {
            ImageView ivCard = new ImageView(this);
            ivCard.setImageResource(R.drawable.spread_card);
            cardLayout.addView(ivCard);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCard.getLayoutParams();
            params.topMargin = AstroUtils.dpToPx(this, 40.0F);
            params.bottomMargin = AstroUtils.dpToPx(this, 40.0F);
            params.width = AstroUtils.dpToPx(this, 72.0F);
            params.height = AstroUtils.dpToPx(this, 120.0F);
            ivCard.setOnClickListener((clicked) -> TarotGameActivity.this.onCardPicked(clicked));
        }

        // Reset so that a spread rebuilt after a failed request starts fanning from one card
        // again.
        revealCount = 1;
        fanOutCards();
    }

    private void showCutPrompt() {
        // With state 2, the next actionLayout click runs showShuffling, which plays the animation
        // loaded below.
        state = 2;
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        tvExplain.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(LocaleUtils.translate("现在准备切牌，<br/>集中精神，你的思想会影响切牌结果")));
        ivAction.setImageResource(R.drawable.btn_cut_ing);
        // Loaded here but not played; showShuffling plays it on the next click.
        animCard.setAnimation("anim_cut_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Runs 1500 ms after a successful request. It returns early while the activity is finishing,
     * so no views are touched after exit.
     */
    private void showResult(TarotCard card) {
        if (isFinishing()) {
            return;
        }

        sendBroadcast(new Intent("com.evlarix.updatetarotgame"));
        // Stops the spin and removes all 22 cards, the picked one included, before the result
        // image takes their place.
        if (spinAnimation != null) {
            spinAnimation.cancel();
            cardLayout.removeAllViews();
        }

        state = 3;
        ivTarot.setVisibility(View.VISIBLE);
        Glide.with(this).load(card.getImageUrl()).centerCrop().placeholder(R.drawable.tarot_card_back).into(ivTarot);

        StringBuilder sb = new StringBuilder();
        // Positions 1 and 2 each append their own suffix to the name; any other value shows the
        // name alone.
        if (card.getPosition() == 1) {
            sb.append("/正位");
        } else if (card.getPosition() == 2) {
            sb.append("/逆位");
        }

        tvTitle.setText(card.getName() + sb.toString());
        tvExplain.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        // Both images lead to the same state-3 click handling; only the button image differs.
        if (!TextUtils.isEmpty(reading)) {
            ivAction.setImageResource(R.drawable.btn_see_answer);
        } else {
            ivAction.setImageResource(R.drawable.btn_detail);
        }

    }

    /**
     * Plays the wash animation that playButtonAnim loaded (state 1) and, after animCard's
     * duration, shows the cut prompt.
     */
    private void startShuffle() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(LocaleUtils.translate("正在洗牌..."));
        animCard.playAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCutPrompt();
            }
        }, animCard.getDuration());
    }

    /**
     * Loads the intro animation. Four seconds later it swaps the title, hides explainLayout, plays
     * the animation and slides the title up. The click handler is registered at once but does
     * nothing until slideTitleUp sets state 1.
     */
    private void playIntro() {
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(Html.fromHtml(LocaleUtils.translate("摒除杂念，用心倾听，<br/>准备好后，点击“洗牌”开始")));
                explainLayout.setVisibility(View.GONE);
                animCard.playAnimation();
                slideTitleUp();
            }
        }, 4000L);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 has no case, so clicks during the intro fall through and are ignored.
                switch (state) {
                    case 1:
                        startShuffle();
                        break;
                    case 2:
                        showShuffling();
                        break;
                    case 3:
                        Intent intent = new Intent(TarotGameActivity.this, TarotDetailActivity.class);
                        // requestId is null here when the activity was started without the "r"
                        // extra.
                        intent.putExtra("r", requestId);
                        if (tarotCard != null) {
                            intent.putExtra("detail", tarotCard);
                        }

                        startActivity(intent);
                        // state is still 3 at this point, so the result carries isSign=true.
                        finishWithResult();
                }

            }
        });
    }

    /**
     * Starts the looping button animation and preloads the wash animation into animCard;
     * startShuffle plays it on the next click.
     */
    private void playButtonAnim() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    // Shifts the first revealCount cards one step right, then repeats with one more card
    private void fanOutCards() {
        // This check also ends the step chain after removeAllViews, for example when a result or a
        // failure clears the spread while steps are still pending.
        if (cardLayout.getChildAt(0) == null) {
            return;
        }

        // One step's offset is the free width divided by 21 gaps. For example, a 1080 px screen,
        // 50 dp = 150 px and a 216 px card give (1080 − 150 − 216) / 21 = 34 px.
        float offset = ((float) (AstroUtils.getScreenWidth(this) - AstroUtils.dpToPx(this, 50.0F) - cardLayout.getChildAt(0).getWidth())) / 21.0F;
        // With 22 cards the chain stops once revealCount passes 21, giving 21 steps. Card i moves
        // in steps i+1 through 21, so 21 − i times: card 0 ends 21 offsets to the right, and card
        // 21 never moves.
        if (revealCount > cardLayout.getChildCount() - 1) {
            return;
        }

        for(int i = 0; i < revealCount; ++i) {
            View child = cardLayout.getChildAt(i);
            float ox = child.getTranslationX();
            // Each move starts from the card's current translation, so the steps add up.
            ObjectAnimator.ofFloat(child, "translationX", new float[]{ox, ox + offset}).setDuration(80L).start();
        }

        // The next step is posted 90 ms later, just past the 80 ms move, and it grows the moved
        // group by one card.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ++revealCount;
                fanOutCards();
            }
        }, 90L);
    }

    /**
     * Waits 300 ms, then moves the title up by 100 dp over the intro animation's duration minus
     * those 300 ms. The end of this move switches to state 1.
     */
    private void slideTitleUp() {
        float oy = tvTitle.getTranslationY();
        ObjectAnimator titleMove = ObjectAnimator.ofFloat(tvTitle, "translationY", new float[]{oy, tvTitle.getTranslationY() - (float) AstroUtils.dpToPx(this, 100.0F)});
        titleMove.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // From here on the action button is visible, and a click starts the shuffle.
                state = 1;
                actionLayout.setVisibility(View.VISIBLE);
                ivAction.setImageResource(R.drawable.btn_ssw_ing);
                playButtonAnim();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                titleMove.setDuration(animCard.getDuration() - 300L).start();
            }
        }, 300L);
    }

    /**
     * Runs three chained phases. First a 400 ms move right while scaling to 1.4, then a 500 ms
     * move toward the centre, then the spin. Each phase starts in the onAnimationEnd of the one
     * before.
     */
    private void animateCardSelect(View card) {
        cardOffsetX = card.getTranslationX();
        // The target X is the screen width − 25 dp − the card width × 1.4.
        ObjectAnimator moveRight = ObjectAnimator.ofFloat(card, "translationX", new float[]{cardOffsetX, (float) AstroUtils.getScreenWidth(this) - (float) AstroUtils.dpToPx(this, 25.0F) - (float) card.getWidth() * 1.4F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.0F, 1.4F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.0F, 1.4F});
        AnimatorSet preparePick = new AnimatorSet();
        preparePick.playTogether(moveRight, scaleX, scaleY);
        preparePick.setDuration(400L);
        preparePick.start();
        preparePick.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Raised above the other cards so the later moves draw on top of the spread.
                card.bringToFront();
                cardOffsetX = card.getTranslationX();
                // The target is (screen width − card width) / 2 − 72, where 72 is in pixels rather
                // than converted from dp.
                ObjectAnimator reveal = ObjectAnimator.ofFloat(card, "translationX", new float[]{cardOffsetX, (float) (AstroUtils.getScreenWidth(TarotGameActivity.this) - card.getWidth()) / 2.0F - 72.0F});
                AnimatorSet revealAnim = new AnimatorSet();
                revealAnim.playTogether(reveal);
                revealAnim.setDuration(500L);
                revealAnim.start();
                revealAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Spin the picked card around its own axis while the result loads
                        float ox = (float) AstroUtils.getScreenWidth(TarotGameActivity.this) / 2.0F - 72.0F;
                        float oy = (float) (card.getHeight() / 2);
                        // Turns the card from 0 to 360 about the pivot computed above. With 10
                        // repeats after the first run it lasts up to 11 × 600 ms = 6.6 s, unless
                        // showResult or onFailure cancels it first.
                        spinAnimation = new Rotate3dAnimation(0.0F, 360.0F, ox, oy, 0.0F, true);
                        spinAnimation.setFillAfter(true);
                        spinAnimation.setDuration(600L);
                        spinAnimation.setRepeatCount(10);
                        // Mode 1 is Animation.RESTART, so each repeat starts again from 0.
                        spinAnimation.setRepeatMode(1);
                        spinAnimation.setInterpolator(new LinearInterpolator());
                        card.startAnimation(spinAnimation);
                    }
                });
            }
        });
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // isSign is added only when the result screen was reached.
        if (state == 3) {
            intent.putExtra("isSign", true);
        }

        // Sent on every exit through this method.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadTarotCard() {
        // The request runs while the pick animation plays. On an error the spread is cleared and
        // the cut prompt is shown again so another card can be picked.
        new ServiceHolder().getService().getTarotCard().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailure(ApiException error) {
                // Skips all UI work when the error arrives after the activity has begun finishing.
                if (isFinishing()) {
                    return;
                }
                if (spinAnimation != null) {
                    spinAnimation.cancel();
                }
                cardLayout.removeAllViews();
                animCard.setVisibility(View.VISIBLE);
                cardPicked = false;
                // Returns to state 2 with the cut animation loaded, so the next click replays the
                // cut and builds a fresh spread.
                showCutPrompt();
            }

            @Override
            public void onSuccess(JsonObject object) {
                if (isFinishing()) {
                    return;
                }
                if (object != null) {
                    TarotCard card;
                    try {
                        // A JSONException from parsing is rethrown from this callback as an
                        // unchecked exception.
                        card = (new DailyInfoParser()).parse(object.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    // When the body or the parsed card is null, nothing is shown: the spin keeps
                    // running and cardPicked stays true.
                    if (card != null) {
                        tarotCard = card;
                        CalendarUtil.scheduleDailySignReminder(TarotGameActivity.this);
                        (new Handler()).postDelayed(() -> TarotGameActivity.this.showResult(card), 1500L);
                    }
                }

            }
        });
    }

    private void onShuffleDone() {
        showCardSpread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finishWithResult();
        }

    }

    // 初始设置，包括绑定控件，设置沉浸式状态栏，和初始化数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.color_ffffff).keyboardEnable(true).init();
        this.setContentView(R.layout.activity_tarot);
        ButterKnife.bind(this);
        AstroUtils.logUmengEvent(this, "riqian_count");
        // For example, the extra "abc" becomes "abc...tarotGame". Without the extra, requestId
        // becomes null, replacing the empty string set in the constructor.
        requestId = this.getIntent().getStringExtra("r");
        if (requestId != null) {
            requestId = requestId + "..." + tagSuffix;
        }

        this.getIntentJson();
        // While the launch count is 3 or less, the tarot is marked used and the same update
        // broadcast that showResult sends is sent.
        if (PreferenceHelper.getAppLaunchCount(this) <= 3) {
            PreferenceHelper.setTarotUsed(this, true);
            sendBroadcast(new Intent("com.evlarix.updatetarotgame"));
        }

        // The intro starts last because it uses the views bound above.
        playIntro();
    }

    // 重写按键监听函数，检测返回键，其它按键交给父类执行
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes with a result and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
