/*
 * A screen for rating one comment's reply. The user gives 1 to 5 stars, picks up to three
 * keywords, can play the comment's audio, and can follow or blacklist the author before
 * submitting. onCreate binds the views, initViews reads the intent extras and wires the listeners,
 * and loadKeyWords fetches the keyword pool. Moving the rating bar filters that pool by effect and
 * shows either the follow row or the blacklist row. The commit button may first send a follow or
 * blacklist request, then calls submitEvaluation, which posts the stars and keyword ids, returns a
 * result and finishes. Audio is driven by commentAudioEntity's play state: refreshAudioUI
 * dispatches to prepare, pause or stop, while a Handler polls playback progress every 100 ms.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ItemHolder;
import com.evlarix.astrolabe.api.parser.KeyWordsParser;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.KeyWordsEntity;
import com.evlarix.astrolabe.entity.MarkingBody;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PullBlackBody;
import com.evlarix.astrolabe.adapter.KeywordAdapter;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class AnswerEvaluateActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.cb_focus)
    CheckBox cbFocus;
    @BindView(R.id.cb_black)
    CheckBox cbBlack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.audio_layout)
    TextView audioLayout;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.play_progress)
    View playProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.gv_words)
    RecyclerView gvWords;
    @BindView(R.id.desc_rating)
    ColoredRatingBar descRating;
    @BindView(R.id.ll_focus)
    LinearLayout llFocus;
    @BindView(R.id.ll_blacklist)
    LinearLayout llBlacklist;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    /**
     * Created in initViews over the keyWords list; the rating listener later replaces what it
     * shows through setKeywords.
     */
    KeywordAdapter wordAdapter;

    /**
     * Full keyword pool from the server, appended to by loadKeyWords and read by
     * filterWordsByEffect.
     */
    private ArrayList<KeyWordsEntity> keyWords = new ArrayList<>();
    /**
     * Reused buffer that filterWordsByEffect clears and refills on every call, so the adapter ends
     * up holding this same instance.
     */
    private ArrayList<KeyWordsEntity> copyKeyWords = new ArrayList<>();
    // 已选择的关键词
    private List<KeyWordsEntity> choiceKeyWords = new ArrayList<>();
    @BindView(R.id.tv_black)
    TextView tvBlack;
    @BindView(R.id.tv_focus)
    TextView tvFocus;
    /**
     * Identifies the rated comment in submitMarking; a missing intent extra becomes "".
     */
    private String commentId = "";
    /**
     * Author uid taken from postCommentEntity; when it is empty or null, the follow and blacklist
     * paths send nothing.
     */
    private String userId;
    /**
     * True when the owner's getIsFllow() is 1; it hides the follow row for ratings above 3.
     */
    private boolean isFollowed;
    private String postId = "";
    private Button btnSubmit;
    private Dialog departDialog;
    private ColoredRatingBar departBar;
    /**
     * Set only after a successful submit; the back arrow then finishes directly instead of opening
     * the exit dialog.
     */
    private boolean ratingSent = false;
    private PostCommentEntity postCommentEntity;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    private CommentAudioEntity commentAudioEntity;
    private MediaPlayer mediaPlayer;
    /**
     * Millisecond offset that startAfterPrepare seeks to. It is seeded from the entity in
     * bindComment and zeroed when playback reaches its end.
     */
    private int playPosition;
    private AnimationDrawable animationDrawable;
    // 为 true 时需要重新设置音频源再播放
    private boolean needsNewSource = true;
    /**
     * Created during Activity construction on the main thread, so the progress callbacks posted
     * here run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // The hardware back key always opens the exit dialog, even after ratingSent, unlike the
        // back arrow.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white)
                .statusBarDarkFont(true).keyboardEnable(false).init();
        setContentView(R.layout.activity_answer_evaluate);

        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews so that the adapter already wraps the keyWords list this call
        // fills.
        loadKeyWords();
    }

    /**
     * Redraws the label, seconds and progress width from the entity, then acts on its play state.
     * The pause, prepare and stop calls set the state and call back into this method; each
     * re-entry ends at its own guard (already playing, not playing, or already 4).
     */
    private void refreshAudioUI() {
        if (commentAudioEntity == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(commentAudioEntity.getPlayStateText());
        tvSecond.setText(commentAudioEntity.getAudioMins() + "s");
        // Any state text containing the letter s is replaced by the shortAudioTime string; other
        // text is shown as is.
        if (builder.toString().contains("s")) {
            tvDuration.setText(getResources().getString(R.string.shortAudioTime));
        } else {
            tvDuration.setText(builder.toString());
        }
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        // The stored progress is in dp, 0 to 250, as computed by updateProgress.
        progressParams.width = AstroUtils.dpToPx(this, commentAudioEntity.getProgress());
        playProgress.setLayoutParams(progressParams);
        // States 1 and 2 keep playback and animation going, 3 pauses, and 4 stops; any other value
        // only redraws.
        switch (commentAudioEntity.getPlayState()) {
            case 1:// 等待播放
            case 2:// 正在播放 保证播放与动画进行
                preparePlayback(commentAudioEntity);
                startAnimation(commentAudioEntity, ivAudio, playProgress);
                break;
            case 3:// 已暂停
                pausePlayback(commentAudioEntity, ivAudio);
                break;
            case 4:// 播放完毕
                stopPlayback(commentAudioEntity, ivAudio);
                break;
            default:
                break;
        }
    }

    /**
     * Either resumes from the saved position or re-prepares the source from scratch, depending on
     * needsNewSource. The early return while playing also stops the re-entry from refreshAudioUI after a
     * resume.
     */
    private void preparePlayback(CommentAudioEntity entity) {
        commentAudioEntity = entity;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Returning while already playing is what ends the loop when refreshAudioUI re-enters
            // with state 2 after a start.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // 如果已经播放了一部分，继续播放
            if (entity.getProgress() > 0 && !needsNewSource) {
                // Resumes from the entity's saved position, which updateProgress writes, not from
                // the playPosition field.
                mediaPlayer.seekTo(commentAudioEntity.getPlayPosition());
                mediaPlayer.start();
                entity.setPlayState(2);
                // The re-entry finds the player playing and returns; refreshAudioUI then runs
                // startAnimation.
                this.refreshAudioUI();
            } else {
                // 重新设置音频源并异步准备
                needsNewSource = false;
                // reset returns a used player to idle, as setDataSource requires. prepareAsync
                // returns at once and the prepared listener continues the work.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(entity.getAudioUrl());
                mediaPlayer.prepareAsync();
                // The state reads as playing while preparation is still in progress, so a click in
                // that window takes the pause branch.
                entity.setPlayState(2);
                mediaPlayer.setOnPreparedListener(mp -> startAfterPrepare(entity, mp));
            }
        } catch (Exception error) {
        }
    }

    /**
     * After preparation, playback starts only once the seek to playPosition completes, via the
     * seek-complete listener.
     */
    private void startAfterPrepare(CommentAudioEntity entity, MediaPlayer mp) {
        mediaPlayer.seekTo(playPosition);
        mp.setOnSeekCompleteListener(player -> startAfterSeek(entity, player));
    }

    private void startAfterSeek(CommentAudioEntity entity, MediaPlayer mp) {
        // Starting, setting state 2 and refreshing re-enters preparePlayback, which returns
        // because the player is now playing.
        mp.start();
        entity.setPlayState(2);
        refreshAudioUI();
    }

    /**
     * Posts a single update 100 ms later. updateProgress reposts itself, forming a poll loop until
     * cancelProgressUpdates removes it.
     */
    private void scheduleProgressUpdate(CommentAudioEntity entity, ImageView imageView, View playProgress) {
        commentAudioEntity = entity;
        handler.postDelayed(() -> updateProgress(playProgress, entity, imageView), 100);
    }

    private void startAnimation(CommentAudioEntity entity, ImageView imageView, View progress) {
        imageView.setImageResource(R.drawable.audio_play_anim);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        // A new poll loop starts only when the drawable is not already running, so repeated calls
        // do not stack loops.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
            scheduleProgressUpdate(entity, imageView, progress);
        }
    }

    /**
     * With a null view, as from onPause and onDestroy, only the last stored drawable is stopped.
     * selectDrawable(0) shows its first frame again.
     */
    private void resetAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.audio_play_anim);
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    private void stopPlayback(CommentAudioEntity entity, ImageView imageView) {
        // Already being at state 4 ends the recursion, because refreshAudioUI with state 4 calls
        // back into this method.
        if (entity.getPlayState() == 4) {
            return;
        }

        commentAudioEntity = entity;
        // Only the animation and polling are stopped here; the MediaPlayer is left as is.
        resetAnimation(imageView);
        cancelProgressUpdates();
        entity.setPlayState(4);
        refreshAudioUI();
    }

    private void cancelProgressUpdates() {
        try {
            // Passing null removes every pending callback and message on this handler, which
            // includes the progress poll.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception error) {
        }
    }

    private void updateProgress(View playProgress, CommentAudioEntity entity, ImageView imageView) {
        // With a zero duration the method returns without reposting, so polling ends there.
        if (mediaPlayer.getDuration() == 0) {
            return;
        }
        // 进度条总宽度按250dp计算，布局固定，如果需求更改，该值要更改
        float progress = mediaPlayer.getCurrentPosition() * (250 * 1.0f) / mediaPlayer.getDuration();
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        progressParams.width = AstroUtils.dpToPx(this, progress);
        playProgress.setLayoutParams(progressParams);
        entity.setProgress(progress);

        // The saved position is what the resume branch of preparePlayback seeks to.
        entity.setPlayPosition(mediaPlayer.getCurrentPosition());

        int duration = mediaPlayer.getDuration() / 1000;
        int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
        // End detection uses whole seconds. A duration of 60500 ms gives 60, and a position of
        // 59200 ms gives 59; the difference 1 counts as finished. The currentPosition > 0 check
        // excludes the first second.
        if (duration > 0 && currentPosition > 0 && Math.abs(duration - currentPosition) <= 1) {
            // 播放结束，重置进度
            playPosition = 0;
            entity.setProgress(0);
            entity.setPlayPosition(0);
            stopPlayback(entity, imageView);
        } else {
            // 如果音频正在播放，则继续显示进度动画
            scheduleProgressUpdate(entity, imageView, playProgress);
        }
    }

    private void pausePlayback(CommentAudioEntity entity, ImageView imageView) {
        // Acts only while the player is actually playing; otherwise the state is left unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            commentAudioEntity = entity;
            mediaPlayer.pause();
            resetAnimation(imageView);
            cancelProgressUpdates(); // 取消进度动画的更新
            entity.setPlayState(3);
            // The refresh with state 3 calls back into this method, which now does nothing because
            // the player is paused.
            refreshAudioUI();
        }
    }

    private void showExitDialog() {
        // The dialog is built once and cached; the listeners below are reattached on every call.
        if (departDialog == null) {
            departDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams optionLayoutParams = departDialog.getWindow().getAttributes();
            optionLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            optionLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            optionLayoutParams.x = 0;
            optionLayoutParams.y = 0;
            optionLayoutParams.gravity = Gravity.CENTER;
            optionLayoutParams.dimAmount = 0.7f;
            departDialog.getWindow().setAttributes(optionLayoutParams);
            departDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            departDialog.setContentView(R.layout.answer_exit_dialog);
            departDialog.setCanceledOnTouchOutside(false);
            btnSubmit = departDialog.findViewById(R.id.btn_submit);
            departBar = departDialog.findViewById(R.id.depart_rating);
            // The bar starts at 4 stars, and the submit path also sends a fixed 4 without reading
            // this bar.
            departBar.setRating(4.0f);
        }
        // While the dialog shows, the back key dismisses it instead of reaching onBackPressed.
        departDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        departDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> onDialogCancel(v));
        btnSubmit.setOnClickListener(v -> onDialogSubmit(v));
        if (!departDialog.isShowing()) {
            departDialog.show();
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (departDialog != null && departDialog.isShowing()) {
                departDialog.dismiss();
            }
            // Returning true consumes the back key; other keys return false and keep their default
            // handling.
            return true;
        } else {
            return false;
        }
    }

    private void onDialogCancel(View view) {
        departDialog.dismiss();
    }

    private void onDialogSubmit(View view) {
        // The dialog is not dismissed here; the screen finishes once submitStarReview gets a
        // response.
        submitStarReview();

    }

    private void submitEvaluation() {
        // The rating is truncated to an int, and the keywords are sent as dash-joined ids from
        // joinSelectedIds.
        new ServiceHolder().getService().submitMarking(commentId, new MarkingBody((int) descRating.getRating(), joinSelectedIds()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // A finishing activity returns before touching the progress dialog or
                        // showing a toast.
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        dismissProgressDialog();
                        // Success returns postId and the star count to the caller and closes the
                        // screen; the response must carry a message field.
                        ratingSent = true;
                        showToast(jsonObject.get("message").getAsString());
                        Intent resultSubmitData = new Intent();
                        resultSubmitData.putExtra("postId", postId);
                        resultSubmitData.putExtra("star", (int) descRating.getRating());
                        setResult(Activity.RESULT_OK, resultSubmitData);
                        finish();
                    }
                });
    }

    private void submitBlacklist() {
        // With an empty userId neither the blacklist nor the evaluation is sent.
        if (!TextUtils.isEmpty(userId)) {
            new ServiceHolder().getService().pullBlack(new PullBlackBody(userId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onFailure(ApiException e) {
                            dismissProgressDialog();
                            if (isFinishing()) {
                                return;
                            }
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            dismissProgressDialog();
                            if (isFinishing()) {
                                return;
                            }
                            if (jsonObject == null) {
                                return;
                            }
                            String status = jsonObject.get("status").getAsString();
                            // Only status "0" goes on to submitEvaluation; any other status shows
                            // the server message and stays on the screen.
                            if (status.equals("0")) {
                                submitEvaluation();
                            } else {
                                showToast(jsonObject.get("message").getAsString());
                            }
                        }
                    });
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        // Without this extra, userId stays null and no audio is bound, so the follow and blacklist
        // paths do nothing.
        postCommentEntity = (PostCommentEntity) intent.getSerializableExtra("postCommentEntity");
        commentId = intent.getStringExtra("commentId");
        if (commentId == null)
            commentId = "";

        if (postCommentEntity != null) {
            userId = postCommentEntity.getUid();
            OwnerEntity ownerEntity = postCommentEntity.getOwnerEntity();
            if (ownerEntity != null) {
                isFollowed = ownerEntity.getIsFllow() == 1;
            }
            bindComment(postCommentEntity);
        }

        postId = intent.getStringExtra("postId");
        if (postId == null)
            postId = "";
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful submit, the back arrow returns OK carrying only postId, with
                // no star value.
                if (ratingSent) {
                    Intent resultSubmitData = new Intent();
                    if (postId != null)
                        resultSubmitData.putExtra("postId", postId);
                    AnswerEvaluateActivity.this.setResult(Activity.RESULT_OK, resultSubmitData);
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: at least one star, then at least one keyword. Follow
                // takes precedence over blacklist; otherwise the evaluation is sent alone.
                if (descRating.getRating() < 1) {
                    showToast("最少一星哦");
                    return;
                } else if (choiceKeyWords.size() < 1) {
                    showToast("至少选择一个词来形容这条回复");
                    return;
                } else if (cbFocus.isChecked()) {
                    submitFocusEvaluation();
                } else if (cbBlack.isChecked()) {
                    submitBlacklist();
                } else {
                    submitEvaluation();
                }
            }
        });

        // Ratings map to bands. Below 1 hides everything; 1 up to but not including 3 uses effect
        // 2 with the blacklist row; above 3 uses effect 1 with the follow row; exactly 3 uses
        // effect 3. Example: 2.5 falls in the effect 2 band.
        descRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating < 1) {
                showToast(LocaleUtils.translate("最少一星哦"));
                updateOptionsVisibility(0);
            } else if (rating >= 1 && rating < 3) {
                updateOptionsVisibility(2);
                wordAdapter.setKeywords(filterWordsByEffect(2));
            } else if (rating > 3) {
                updateOptionsVisibility(1);
                wordAdapter.setKeywords(filterWordsByEffect(1));
            } else if (rating == 3) {
                updateOptionsVisibility(3);
                wordAdapter.setKeywords(filterWordsByEffect(3));
            }
            // The label changes only for the whole values 1 to 5; any other rating leaves the
            // previous text.
            if (rating == 1) {
                tvComments.setText(getResources().getString(R.string.comment_touching_litter));
                tvComments.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.one_colour));
            } else if (rating == 2) {
                tvComments.setText(getResources().getString(R.string.comment_touching_little));
                tvComments.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.one_colour));
            } else if (rating == 3) {
                tvComments.setText(getResources().getString(R.string.comment_touching_normal));
                tvComments.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.tab_monitor_txt_color));
            } else if (rating == 4) {
                tvComments.setText(getResources().getString(R.string.comment_touching_strong));
                tvComments.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.t_deep_blue));
            } else if (rating == 5) {
                tvComments.setText(getResources().getString(R.string.comment_touching_super));
                tvComments.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.t_deep_blue));
            }
        });

        // Keywords are laid out in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gvWords.setLayoutManager(gridLayoutManager);
        wordAdapter = new KeywordAdapter(keyWords, this);
        wordAdapter.setOnKeywordClickListener((keywordEntity, holder) -> toggleWordSelection(keywordEntity, holder));
        gvWords.setAdapter(wordAdapter);

    }

    /**
     * Toggles a keyword's selection. Removing is always allowed. Adding is refused once three are
     * selected: a toast shows and the checked flag is not flipped.
     */
    private void toggleWordSelection(KeyWordsEntity keywordEntity, KeywordAdapter.KeywordHolder holder) {
        if (keywordEntity.isChecked()) {
            choiceKeyWords.remove(keywordEntity);
            holder.keywordView.setBackground(getResources().getDrawable(R.drawable.keyword_bg_unselect));
        } else {
            if (choiceKeyWords.size() >= 3) {
                showToast(LocaleUtils.translate("最多选择3个哦"));
                return;
            }
            choiceKeyWords.add(keywordEntity);
            holder.keywordView.setBackground(getResources().getDrawable(R.drawable.keyword_bg_select));
        }
        // The flag is flipped only after the list is updated, which keeps isChecked in step with
        // membership in choiceKeyWords.
        keywordEntity.setChecked(!keywordEntity.isChecked());
    }

    private void bindComment(PostCommentEntity postCommentEntity) {
        if (postCommentEntity.getOwnerEntity() != null) {
            com.bumptech.glide.Glide.with(this).load(postCommentEntity.getOwnerEntity().getAvatar()).into(ivAvatar);
        }
        if (postCommentEntity.getAudioEntity() != null) {
            commentAudioEntity = postCommentEntity.getAudioEntity();
            playPosition = commentAudioEntity.getPlayPosition();
            // With state 4 set first, refreshAudioUI calls stopPlayback, which returns at once.
            // This call therefore only draws the initial audio views.
            commentAudioEntity.setPlayState(4); // 先自动停止播放
            refreshAudioUI();
            // The click listener is attached only when an audio entity exists, so handleAudioClick
            // can dereference commentAudioEntity.
            audioLayout.setOnClickListener(view -> handleAudioClick(view));
        } else {
            showToast(LocaleUtils.translate("音频获取错误"));
        }
    }

    private void loadKeyWords() {
        new ServiceHolder().getService().getMarkingKeywords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {
                dismissProgressDialog();
                showToast(e.getDetail());
            }

            @Override
            public void onComplete() {
                showProgress();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (jsonObject == null) {
                    return;
                }
                ItemHolder<KeyWordsEntity> parseResult;
                try {
                    // A parse error is rethrown as a RuntimeException.
                    parseResult = new KeyWordsParser().parseKeyWords(jsonObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (parseResult != null) {
                    List<KeyWordsEntity> list = parseResult.getItems();
                    // Items are appended to the list the adapter was built on, so a second load
                    // would add duplicates.
                    keyWords.addAll(list);
                }
            }
        });
    }

    private void requestAudio(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        new ServiceHolder().getService().getCommentAudio(commentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {

                    @Override
                    public void onFailure(ApiException e) {

                        dismissProgressDialog();
                        showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        showProgress();

                    }

                    @Override
                    public void onSuccess(JsonObject audioJsonObject) {
                        dismissProgressDialog();
                        if (isFinishing() || audioJsonObject == null) {
                            return;
                        }
                        // The entity is marked uncharged and set to state 2, so the refreshAudioUI
                        // at the end goes to preparePlayback.
                        commentAudioEntity.setCharge(false);
                        commentAudioEntity.setPlayState(2);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(audioJsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (jsonObject.has("date")) {
                            JSONObject dateJson = jsonObject.optJSONObject("date");
                            String mediaUrl = dateJson.optString("resource_url");
                            // The URL is taken from the date object only when resource_type is 2;
                            // otherwise the entity keeps its previous URL.
                            if (dateJson.optInt("resource_type") == 2) {
                                commentAudioEntity.setAudioUrl(mediaUrl);
                            }

                        }
                        refreshAudioUI();

                    }
                });
    }

    /**
     * 清空已选关键词，并按评分类型切换关注、拉黑选项和提交按钮的显示
     */
    private void updateOptionsVisibility(int type) {
        // Unchecking each selected entity before clearing the list keeps their flags consistent,
        // so the keywords shown next are not considered selected.
        for (int i = 0; i < choiceKeyWords.size(); i++) {
            KeyWordsEntity keyWordsEntity = choiceKeyWords.get(i);
            keyWordsEntity.setChecked(false);
        }
        choiceKeyWords.clear();
        // Empties the grid first; the rating listener then supplies the filtered list for the new
        // band.
        wordAdapter.setKeywords(new ArrayList<>());
        switch (type) {
            case 0:
                cbFocus.setChecked(false);
                cbBlack.setChecked(false);
                llFocus.setVisibility(View.GONE);
                llBlacklist.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                break;
            case 1:
                cbBlack.setChecked(false);
                // The follow row is hidden when the author is already followed.
                if (isFollowed)
                    llFocus.setVisibility(View.GONE);
                else
                    llFocus.setVisibility(View.VISIBLE);
                llBlacklist.setVisibility(View.GONE);
                btnCommit.setVisibility(View.VISIBLE);
                break;
            case 2:
                cbFocus.setChecked(false);
                llFocus.setVisibility(View.GONE);
                llBlacklist.setVisibility(View.VISIBLE);
                btnCommit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        btnCommit.setVisibility(type);
    }

    /**
     * 关注该用户，成功后提交评价
     */
    private void submitFocusEvaluation() {
        // With an empty userId nothing is sent, so the evaluation is skipped as well.
        if (!TextUtils.isEmpty(userId)) {
            new ServiceHolder().getService().followUser(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onFailure(ApiException e) {
                            dismissProgressDialog();
                            if (isFinishing()) {
                                return;
                            }
                            showToast(e.getDetail());
                        }

                        @Override
                        public void onComplete() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            dismissProgressDialog();
                            if (isFinishing()) {
                                return;
                            }
                            String status = jsonObject.get("status").getAsString();
                            // Only status "0" continues to submitEvaluation; other statuses show
                            // the server message.
                            if (status.equals("0")) {
                                submitEvaluation();
                            } else {
                                showToast(jsonObject.get("message").getAsString());
                            }
                        }
                    });
        }

    }

    /**
     * 处理音频点击事件
     */
    private void handleAudioClick(View view) {
        String audioUrl = commentAudioEntity.getAudioUrl();
        // Without a URL, the audio is requested first; its response sets state 2 and starts
        // playback through refreshAudioUI.
        if (!TextUtils.isEmpty(audioUrl)) {
            // State 2 pauses; states 3 and 4 prepare and animate; state 1 is ignored.
            switch (commentAudioEntity.getPlayState()) {
                case 2:// 正在播放 点击暂停
                    pausePlayback(commentAudioEntity, ivAudio);
                    break;
                case 3:// 已暂停 点击继续播放
                case 4:// 播放完毕 点击重播
                    // From state 3, the nonzero progress resumes by seeking. From state 4 after
                    // the end, the progress is 0 and the source is reloaded.
                    preparePlayback(commentAudioEntity);
                    startAnimation(commentAudioEntity, ivAudio, playProgress);
                    break;
                default:
                    break;
            }

        } else {
            // 未获取音频地址，先请求
            requestAudio(commentAudioEntity.getCommentId());
        }

    }

    /**
     * 过滤不同情绪下的关键词
     */
    private List<KeyWordsEntity> filterWordsByEffect(int effectFlag) {
        // Worked example: effects [1, 2, 1, 3] with flag 1 give a two-entry list. The same buffer
        // is returned each time.
        copyKeyWords.clear();
        for (int i = 0; i < keyWords.size(); i++) {
            KeyWordsEntity keyWordsEntity = keyWords.get(i);
            if (keyWordsEntity.getEffect() == effectFlag) {
                copyKeyWords.add(keyWordsEntity);
            }
        }
        return copyKeyWords;
    }

    /**
     * Ids 5, 9 and 12 give "5-9-12"; an empty selection gives "".
     */
    private String joinSelectedIds() {
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < choiceKeyWords.size(); i++) {
            if (i == 0) {
                key.append(choiceKeyWords.get(i).getId());
            } else {
                key.append("-" + choiceKeyWords.get(i).getId());
            }
        }
        return key.toString();
    }

    @Override
    protected void onPause() {
        try {
            // A null view makes resetAnimation stop the last stored drawable. Any exception is
            // swallowed so that super.onPause still runs.
            pausePlayback(commentAudioEntity, null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                // The player is stopped and released, then stopPlayback removes pending progress
                // polls unless the state is already 4.
                mediaPlayer.stop();
                mediaPlayer.release();
                stopPlayback(commentAudioEntity, null);
            }
        } catch (Exception error) {
        }
        super.onDestroy();
    }

    private void submitStarReview() {
        // Sends a fixed 4-star rating with no keywords. On failure, and on success with a non-null
        // body, the screen returns OK with star 4 and finishes, unless it is already finishing.
        new ServiceHolder().getService().submitMarking(commentId, new MarkingBody(4, "")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        showToast(e.getMessage());
                        Intent resultSubmitData = new Intent();
                        resultSubmitData.putExtra("postId", postId);
                        resultSubmitData.putExtra("star", 4);
                        setResult(Activity.RESULT_OK, resultSubmitData);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        dismissProgressDialog();
                        ratingSent = true;
                        showToast(jsonObject.get("message").getAsString());
                        Intent resultSubmitData = new Intent();
                        resultSubmitData.putExtra("postId", postId);
                        resultSubmitData.putExtra("star", 4);
                        setResult(Activity.RESULT_OK, resultSubmitData);
                        finish();
                    }
                });
    }
}
