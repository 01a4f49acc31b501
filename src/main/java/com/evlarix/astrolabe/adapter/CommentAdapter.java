/*
 * Shows the comments on a question as RecyclerView rows, binding avatar, nickname, time, price,
 * marks, certification stars and tappable action images, and drives one shared MediaPlayer for
 * comments that carry audio. Each audio comment keeps its own play state (1 preparing, 2 playing,
 * 3 paused, 4 stopped), progress width and play position in its CommentAudioEntity, and
 * currentAudio points at the entity the player is serving. Play, pause and stop change that state
 * and call notifyDataSetChanged, so onBindViewHolder runs bindAudio again and re-applies the state
 * to the row. A Handler tick every 100 ms moves the progress bar and, at the end of a track, stops
 * it and may open the evaluation screen. Tapping audio without a URL first fetches the URL, and
 * downloadAudio fetches and queues every comment's audio for download.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.AnswerEvaluateActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.QuestionDetailActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.fragment.CommitComplainFragment;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答评论列表适配器，处理图片、音频、认证/星级的显示
 */
public class CommentAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private String questionOwnerId;
    /**
     * The audio entity the shared MediaPlayer is working on; play, pause, stop, the progress tick
     * and fetchAudioUrl all reassign it.
     */
    private CommentAudioEntity currentAudio;
    private Handler handler = new Handler();
    /**
     * Holder of the most recently tapped audio row, kept so a tap on another comment can reset
     * this row's icon and progress bar.
     */
    private CommentViewHolder currentHolder;
    LayoutInflater inflater;
    /**
     * One player serves all rows, so only one comment's audio can sound at a time.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AnimationDrawable animDrawable;
    private List<PostCommentEntity> comments = new ArrayList<>();
    /**
     * Passed as the "r" extra to the homepage and appended as a ref parameter to action URIs.
     */
    private String source = "askDetail";

    /**
     * Post id forwarded to the evaluation and complaint screens.
     */
    private String postId;

    public CommentAdapter(Activity activity) {
        this.activity = activity;
        // The inflater is created once here and reused by onCreateViewHolder for every row.
        inflater = LayoutInflater.from(activity);
        if (currentAudio != null) {
            for (PostCommentEntity comment : comments) {
                if (comment.getCommentId().equals(currentAudio.getCommentId())) {
                    CommentAudioEntity audioEntity = comment.getAudioEntity();
                    if (audioEntity != null) {
                        audioEntity.setPlayState(currentAudio.getPlayState());
                        audioEntity.setAudioUrl(currentAudio.getAudioUrl());
                        audioEntity.setProgress(currentAudio.getProgress());
                        audioEntity.setPlayPosition(currentAudio.getPlayPosition());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach the
     * adapter without another call.
     */
    public void setComments(ArrayList<PostCommentEntity> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        this.notifyDataSetChanged();
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setQuestionOwnerId(String questionOwnerId) {
        this.questionOwnerId = questionOwnerId;
    }

    public void clear() {
        this.comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding order matters: hideOptionalViews runs after the price and marks steps, so a
        // negative cert level hides price and marks even if they were just shown.
        PostCommentEntity ent = comments.get(position);
        CommentViewHolder vh = (CommentViewHolder) holder;
        bindActions(vh, ent);
        UserAccountInfo account = MyApplication.getInstance().getUserAccountInfo();
        // The appeal link appears only on the signed-in user's own comment, and only when its
        // marks are a bad marking.
        if (ent.getUid().equals(String.valueOf(account.getUid())) && ent.getMarks() != null && ent.getMarks().isBadMarking()) {
            vh.appealText.setVisibility(View.VISIBLE);
            vh.appealText.setOnClickListener(v -> {
                openComplain(ent, v);
            });
        } else {
            vh.appealText.setVisibility(View.GONE);
        }
        if (ent.getOwnerEntity() != null) {
            // 头像绑定
            if (ent.getOwnerEntity().getAvatar() != null) {
                Glide.with(activity).load(ent.getOwnerEntity().getAvatar()).into(vh.avatar);
            }
            // 昵称
            if (ent.getOwnerEntity().getNickName() != null) {
                vh.nickname.setText(LocaleUtils.convertChinese(ent.getOwnerEntity().getNickName()));
            }
        }
        vh.avatar.setOnClickListener(v -> {
            openHomepage(ent, v);
        });

        // Senior owners get both the badge and a tinted background; a missing owner counts as not
        // senior.
        vh.seniorBadge.setVisibility(ent.getOwnerEntity() != null && ent.getOwnerEntity().isSenior() ? View.VISIBLE : View.GONE);

        vh.itemBackground.setBackgroundColor(ent.getOwnerEntity() != null && ent.getOwnerEntity().isSenior() ? Color.parseColor("#F9F6EF") : Color.WHITE);

        if (ent.getCreatedAtHm() != null) {
            vh.timeText.setText(LocaleUtils.convertChinese(ent.getCreatedAtHm()));
        }
        // 价格
        if (ent.getPrice() >= 0) {
            vh.priceIcon.setVisibility(View.VISIBLE);
            vh.priceText.setVisibility(View.VISIBLE);
            if (ent.getPrice() == 0) {
                vh.priceIcon.setVisibility(View.GONE);
                vh.priceText.setText(LocaleUtils.convertChinese("免费"));
            } else {
                if (AppUtils.isSpecialChannel()) {
                    vh.priceText.setText(AppUtils.formatTwoDecimals(ent.getPrice() / 100.00));
                } else {
                    vh.priceText.setText(AppUtils.formatTwoDecimals(ent.getPrice() / 100.00));
                }
            }
        } else {
            vh.priceIcon.setVisibility(View.GONE);
            vh.priceText.setVisibility(View.GONE);
        }
        // 音频
        if (ent.getAudioEntity() != null) {
            bindAudio(vh, ent);
        }
        // 标签
        if (ent.getMarks() == null || ent.getMarks().getMarkList().size() == 0) {
            vh.marksLayout.setVisibility(View.GONE);
        } else {
            bindMarks(vh, ent);
        }
        // 认证/星判定
        if (ent.getOwnerEntity() != null) {
            // A level of 0 or more is drawn by bindCert; a negative level hides the cert, marks,
            // price and title views together.
            if (ent.getOwnerEntity().getCertLevelId() >= 0) {
                bindCert(vh, ent);
            } else {
                hideOptionalViews(vh);
            }
        }
        // 末尾隐藏分割线

        if (position == comments.size() - 1) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every optional label of a row whose owner has a negative certification level.
     */
    private void hideOptionalViews(CommentViewHolder vh) {
        vh.certLabel.setVisibility(View.GONE);
        vh.certLevelContainer.setVisibility(View.GONE);
        vh.marksLayout.setVisibility(View.GONE);
        vh.certNameText.setVisibility(View.GONE);
        vh.priceIcon.setVisibility(View.GONE);
        vh.priceText.setVisibility(View.GONE);
        vh.titleText.setVisibility(View.GONE);
    }

    /**
     * The cert name gets a trailing "/" so it reads as a prefix to the level shown after it.
     */
    private void bindCert(CommentViewHolder vh, PostCommentEntity ent) {
        if (ent.getOwnerEntity().getCertName() != null) {
            vh.certNameText.setVisibility(View.VISIBLE);
            vh.certNameText.setText(ent.getOwnerEntity().getCertName() + "/");
        } else {
            vh.certNameText.setVisibility(View.GONE);
        }
        // Level 0 shows the intern text instead of stars; level n above 0 adds n star images, so
        // level 3 gives three ImageViews each with a 5 dp right margin.
        if (ent.getOwnerEntity().getCertLevelId() == 0) {
            vh.certLabel.setVisibility(View.VISIBLE);
            vh.certLabel.setText(" 实习");
            vh.certLevelContainer.setVisibility(View.GONE);
        } else {
            vh.certLabel.setVisibility(View.GONE);
            vh.certLevelContainer.setVisibility(View.VISIBLE);
            // Cleared first because recycled rows still hold stars from the previous comment.
            vh.certLevelContainer.removeAllViews();
            for (int i = 0; i < ent.getOwnerEntity().getCertLevelId(); i++) {
                ImageView view = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = AppUtils.dpToPx(activity, 5);
                view.setImageResource(2131231427);
                view.setLayoutParams(params);
                vh.certLevelContainer.addView(view);
            }
        }
    }

    /**
     * Joins marks as hashtags with a trailing space, so the list ["a", "b"] shows as "#a #b ".
     */
    private void bindMarks(CommentViewHolder vh, PostCommentEntity ent) {
        vh.marksLayout.setVisibility(View.VISIBLE);
        String markText = "";
        for (int i = 0; i < ent.getMarks().getMarkList().size(); i++) {
            markText += "#" + ent.getMarks().getMarkList().get(i) + " ";
        }
        vh.marksText.setText(markText);
    }

    private void bindAudio(CommentViewHolder holder, PostCommentEntity ent) {
        final CommentAudioEntity audio = ent.getAudioEntity();
        holder.audioMins.setText(audio.getAudioMins() + "");
        String currentStatus = audio.getPlayStateText();
        // The play-state text overwrites the duration set just above, so the label ends up showing
        // the state.
        holder.audioMins.setText(currentStatus + "");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
        // Progress is stored in dp (0 to 146, set by the progress tick) and converted to pixels
        // for the bar width.
        params.width = AppUtils.dpToPx(activity, audio.getProgress());
        holder.progressBar.setLayoutParams(params);
        // The listen icon shows only when the audio cannot be listened to.
        holder.listenIcon.setVisibility(audio.isListen() ? View.GONE : View.VISIBLE);
        // Rebinding re-applies the stored state: 1 and 2 call playAudio again, which returns at
        // once while the player is already playing, and 2 also restarts the icon animation and
        // progress tick for this row.
        switch (audio.getPlayState()) {
            case 1:
                playAudio(audio);
                break;
            case 2:
                playAudio(audio);
                startAnimation(audio, holder.playIcon, holder.progressBar, ent);
                break;
            case 3:
                pauseAudio(audio, holder.playIcon);
                break;
            case 4:
                stopAudio(audio, holder.playIcon);
                break;
        }
        holder.audioBox.setBackgroundResource(ent.getOwnerEntity() != null && ent.getOwnerEntity().isSenior() ? 2131230843 : 2131230842);
        holder.audioBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only audio marked as listenable can play; other taps just show a toast.
                if (audio.isListen()) {
                    // When a different comment was playing, its playback, icon and progress are
                    // reset first, because both share the one player.
                    if (currentAudio != null && currentAudio.getCommentId() != audio.getCommentId()) {
                        // 停掉旧的
                        if (currentAudio != null) {
                            resetAudio(currentAudio, currentHolder);
                        }
                    }
                    currentHolder = holder;
                    if (!TextUtils.isEmpty(audio.getAudioUrl())) {
                        // With a known URL the tap toggles: playing pauses, and paused or stopped
                        // plays from the stored position or from the start.
                        switch (audio.getPlayState()) {
                            case 2:
                                pauseAudio(audio, holder.playIcon);
                                break;
                            case 3:
                            case 4:
                                playAudio(audio);
                                startAnimation(audio, holder.playIcon, holder.progressBar, ent);
                                break;
                        }
                    } else {
                        // Without a URL the tap only fetches it; fetchAudioUrl stores the URL but
                        // does not start playback, so a second tap plays it.
                        currentAudio = audio;
                        // 获取语音地址
                        fetchAudioUrl(audio.getCommentId());
                    }
                } else {
                    // 不能旁听
                    Toast.makeText(activity, LocaleUtils.convertChinese("该音频不允许旁听"), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Does nothing unless the player is actually playing; otherwise pauses, freezes the icon,
     * stops the progress tick and marks the entity as paused (3).
     */
    private void pauseAudio(CommentAudioEntity audio, ImageView playIcon) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = audio;
            mediaPlayer.pause();
            stopAnimation(playIcon);
            cancelProgressUpdates();
            audio.setPlayState(3);
            notifyDataSetChanged();
        }
    }

    /**
     * Releases the shared player and marks the current audio stopped; exceptions, including a null
     * currentAudio, are caught and ignored.
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(currentAudio, null);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * A null icon makes stopAnimation fall back to the last animation drawable it held.
     */
    public void pauseCurrent() {
        try {
            pauseAudio(currentAudio, null);
        } catch (Exception exception) {
        }
    }

    // 取消进度更新
    private void cancelProgressUpdates() {
        try {
            // 清除所有任务
            handler.removeCallbacksAndMessages(null);
        } catch (Exception exception) {
        }
    }

    /**
     * Pauses the activity's own voice playback first, so that audio and a comment do not play
     * together.
     */
    private void playAudio(final CommentAudioEntity audio) {
        if (activity instanceof QuestionDetailActivity) {
            ((QuestionDetailActivity) activity).pauseVoice(null);
        }
        currentAudio = audio;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // An already playing player is left as it is, which keeps rebinding from restarting
            // the track.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.seekTo(currentAudio.getPlayPosition());
            // A progress above 0 means the track was started before, so it resumes from the stored
            // position; otherwise the player is reset, loaded with the URL and prepared
            // asynchronously, with the state at 1 until onPrepared starts it and sets 2.
            if (audio.getProgress() > 0) {
                mediaPlayer.start();
                audio.setPlayState(2);
                notifyDataSetChanged();
                return;
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audio.getAudioUrl());
                mediaPlayer.prepareAsync();
                audio.setProgress(0);
                audio.setPlayPosition(0);
                audio.setPlayState(1);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio.setPlayState(2);
                        notifyDataSetChanged();
                    }
                });
            }
            notifyDataSetChanged();
        } catch (Exception exception) {
        }
    }

    /**
     * The drawable set here must be an AnimationDrawable for the cast; the progress tick is
     * scheduled only when the animation was not already running, so repeated binds do not start
     * extra tick loops.
     */
    private void startAnimation(CommentAudioEntity audio, ImageView playIcon, View progressBar, PostCommentEntity commentEntity) {
        playIcon.setImageResource(2131230821);
        animDrawable = (AnimationDrawable) playIcon.getDrawable();
        if (!animDrawable.isRunning()) {
            animDrawable.start();
            scheduleProgressUpdate(audio, playIcon, progressBar, commentEntity);
        }
    }

    /**
     * Stops and resets the shared player and zeroes the entity's progress, so its next playAudio
     * goes through the fresh prepare path.
     */
    private void resetAudio(CommentAudioEntity audio, CommentViewHolder vh) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        stopAudio(audio, vh.playIcon);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.progressBar.getLayoutParams();
        params.width = 0;
        vh.progressBar.setLayoutParams(params);
        audio.setProgress(0);
        audio.setPlayPosition(0);
        cancelProgressUpdates();
    }

    // 停止播放
    private void stopAudio(CommentAudioEntity audio, ImageView playIcon) {
        // An entity already in state 4 is left alone, so repeated stop calls cause no extra
        // rebind.
        if (audio.getPlayState() == 4) {
            return;
        }
        currentAudio = audio;
        stopAnimation(playIcon);
        cancelProgressUpdates();
        audio.setPlayState(4);
        notifyDataSetChanged();
    }

    /**
     * With a null icon the last stored drawable is stopped instead; frame 0 is selected so the
     * icon shows its resting image.
     */
    private void stopAnimation(ImageView playIcon) {
        if (playIcon != null) {
            playIcon.setImageResource(2131230821);
            animDrawable = (AnimationDrawable) playIcon.getDrawable();
        }
        if (animDrawable != null) {
            animDrawable.stop();
            animDrawable.selectDrawable(0);
        }
    }

    // 定时更新播放进度
    private void scheduleProgressUpdate(final CommentAudioEntity audio, final ImageView imageView, final View progressBar, final PostCommentEntity entity) {
        // Each run reschedules itself 100 ms later until the track ends, the duration reads 0 or
        // cancelProgressUpdates removes it.
        currentAudio = audio;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                // The bar is 146 dp at full length: at 30000 ms of a 60000 ms track the width is
                // 30000 * 146 / 60000 = 73 dp.
                float width = mediaPlayer.getCurrentPosition() * 146.0F / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                params.width = AppUtils.dpToPx(activity, width);
                progressBar.setLayoutParams(params);
                audio.setProgress(width);
                audio.setPlayPosition(mediaPlayer.getCurrentPosition());
                // The end is detected in whole seconds: with a 60 s track, the player not playing
                // and current at 59 or 60 s, the audio is stopped, its progress reset and the
                // evaluation screen offered.
                int total = mediaPlayer.getDuration() / 1000;
                int current = mediaPlayer.getCurrentPosition() / 1000;
                if (total > 0 && current > 0 && !mediaPlayer.isPlaying() && Math.abs(total - current) <= 1) {
                    stopAudio(audio, imageView);
                    audio.setProgress(0);
                    audio.setPlayPosition(0);
                    openEvaluate(entity);
                } else {
                    scheduleProgressUpdate(audio, imageView, progressBar, entity);
                }
            }
        }, 100);
    }

    /**
     * The parameter is a comment id; it is matched against each comment's id. The host activity
     * must be a QuestionDetailActivity, because the cast below fails for any other activity.
     */
    private void fetchAudioUrl(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        QuestionDetailActivity detailActivity = (QuestionDetailActivity) activity;
        ApiRequests.getPostAudio(postId, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                detailActivity.showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload payload) {
                detailActivity.dismissLoading();
                if (detailActivity.isFinishing() || payload == null) {
                    return;
                }
                // Marks the matching comment's audio as state 1 and makes it current, so the URL
                // below lands on that entity.
                for (PostCommentEntity comment : comments) {
                    if (comment.getAudioEntity() != null && comment.getCommentId().equals(postId)) {
                        comment.getAudioEntity().setPlayState(1);
                        currentAudio = comment.getAudioEntity();
                        break;
                    }
                }
                JSONObject jsonObject = payload.getJson();
                String status = payload.get("status");
                // A status of "1" shows the server message and leaves the audio without a URL.
                if (status.equals("1")) {
                    Toast.makeText(activity, payload.get("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (jsonObject.has("date")) {
                    JSONObject dataObj = jsonObject.optJSONObject("date");
                    String audioUrl = dataObj.optString("resource_url");
                    int resourceType = dataObj.optInt("resource_type");
                    // 这里只赋值，不播放音频
                    if (resourceType == 2) {
                        currentAudio.setAudioUrl(audioUrl);
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onException(ApiException e) {
                detailActivity.dismissLoading();
                detailActivity.showToast(e.getMessage());
                e.getCode();
            }
        });
    }

    /**
     * Opens the evaluation screen only when the viewer owns the question and the comment is not
     * yet marked (isMarked 0); the result returns to the activity under its editRequestCode.
     */
    private void openEvaluate(PostCommentEntity postAnswerEntity) {
        if (postAnswerEntity != null) {
            UserAccountInfo account = MyApplication.getInstance().getUserAccountInfo();
            String uid = account.getUid() + "";
            if (uid != null && postAnswerEntity.getIsMarked() == 0 && questionOwnerId != null && questionOwnerId.equals(uid)) {
                Intent intent = new Intent(activity, AnswerEvaluateActivity.class);
                intent.putExtra("postCommentEntity", postAnswerEntity);
                intent.putExtra("commentId", postAnswerEntity.getCommentId());
                intent.putExtra("postId", postId);
                activity.startActivityForResult(intent, QuestionDetailActivity.editRequestCode);
            }
        }
    }

    /**
     * A comment already appealed only shows a toast; the complaint dialog opens only inside
     * QuestionDetailActivity, carrying the post id, comment id and its marks.
     */
    private void openComplain(PostCommentEntity postAnswerEntity, View view) {
        if (postAnswerEntity.getMarks().isAppeal()) {
            Toast.makeText(activity, LocaleUtils.convertChinese("该评论已申诉"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity instanceof QuestionDetailActivity) {
            CommitComplainFragment commitComplainFragment = CommitComplainFragment.newInstance(postId, postAnswerEntity.getCommentId(), postAnswerEntity.getMarks().getMarks());
            commitComplainFragment.showDialog(((QuestionDetailActivity) activity).getSupportFragmentManager());
        }
    }

    /**
     * Skipped when the owner or the owner id is missing.
     */
    private void openHomepage(PostCommentEntity postAnswerEntity, View view) {
        if (postAnswerEntity.getOwnerEntity() != null && postAnswerEntity.getOwnerEntity().getId() != null) {
            Intent intent = new Intent(activity, HomepageActivity.class);
            intent.putExtra("uid", postAnswerEntity.getOwnerEntity().getId());
            intent.putExtra("r", source);
            activity.startActivity(intent);
        }
    }

    /**
     * Draws one image per action, sized in dp from the action's width and height, and opens the
     * action's URI with the source added as a ref parameter when tapped.
     */
    private void bindActions(CommentViewHolder holder, PostCommentEntity postAnswerEntity) {
        if (postAnswerEntity.getActions() == null || postAnswerEntity.getActions().size() <= 0) {
            holder.actionsContainer.setVisibility(View.GONE);
            return;
        }
        holder.actionsContainer.setVisibility(View.VISIBLE);
        // Removed first so a recycled row does not keep the previous comment's action images.
        holder.actionsContainer.removeAllViews();
        for (PostReadInfo action : postAnswerEntity.getActions()) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = AppUtils.dpToPx(activity, action.getWidth());
            params.height = AppUtils.dpToPx(activity, action.getHeight());
            params.rightMargin = AppUtils.dpToPx(activity, 10);
            imageView.setLayoutParams(params);
            Glide.with(activity).load(action.getImage()).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = AppUtils.appendRefParam(action.getUri(), source);
                    AppUtils.openUri(activity, uri);
                }
            });
            holder.actionsContainer.addView(imageView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(2131493595, viewGroup, false);
        return new CommentViewHolder(view);
    }

    /**
     * Caches the row's child views once per inflated layout so binding avoids repeated
     * findViewById lookups.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nickname;
        private TextView timeText;
        private TextView audioMins; // 音频时长/播放状态
        private View progressBar; // 进度条
        private ImageView playIcon;
        private LinearLayout marksLayout;
        private View audioBox;
        private View divider;
        private TextView certNameText;
        private TextView certLabel;
        private LinearLayout certLevelContainer;
        private TextView marksText;
        private TextView priceText;
        private TextView priceIcon;
        private ImageView listenIcon;
        private TextView titleText;
        private TextView appealText;
        private ImageView seniorBadge;
        private RelativeLayout itemBackground;

        private LinearLayout actionsContainer;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar);
            nickname = itemView.findViewById(R.id.user_name);
            timeText = itemView.findViewById(R.id.time_text);
            audioMins = itemView.findViewById(R.id.audio_mins);
            actionsContainer = itemView.findViewById(R.id.actions_container);
            marksLayout = itemView.findViewById(R.id.marks_layout);
            progressBar = itemView.findViewById(R.id.progressbar);
            audioBox = itemView.findViewById(R.id.audio_box);
            playIcon = itemView.findViewById(R.id.play_icon);
            divider = itemView.findViewById(R.id.line);
            certNameText = itemView.findViewById(R.id.cert_name);
            certLabel = itemView.findViewById(R.id.cert_mark);
            certLevelContainer = itemView.findViewById(R.id.cert_star);
            marksText = itemView.findViewById(R.id.marks_text);
            priceIcon = itemView.findViewById(R.id.money_unit);
            priceText = itemView.findViewById(R.id.price_text);
            listenIcon = itemView.findViewById(R.id.listen_icon);
            titleText = itemView.findViewById(R.id.title_text);
            appealText = itemView.findViewById(R.id.appeal_text);
            seniorBadge = itemView.findViewById(R.id.senior_badge);
            itemBackground = itemView.findViewById(R.id.item_background);
        }
    }


    // 下载所有评论的音频
    public void downloadAudio() {
        // Asks the server for each comment's audio separately; each reply whose resource_type is 2
        // is queued with DownloadManager, and a toast shows for each queued file.
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
        // 开始下载音频文件
        for (PostCommentEntity ent : comments) {
            ApiRequests.getPostAudio(ent.getCommentId(), new ResultCallback2<RequestPayload>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onComplete(int code, RequestPayload payload) {
                    // Replies that arrive after the activity is gone are dropped.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    JSONObject jsonObject = payload.getJson();
                    String status = payload.get("status");
                    if (status.equals("1")) {
                        Toast.makeText(activity, payload.get("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (jsonObject.has("date")) {
                        JSONObject dataObj = jsonObject.optJSONObject("date");
                        String audioUrl = dataObj.optString("resource_url");
                        int resourceType = dataObj.optInt("resource_type");
                        if (resourceType == 2) {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(audioUrl));
                            // 设置允许使用的网络类型
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            // 设置下载时显示的通知信息
                            request.setAllowedOverRoaming(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                            request.setTitle(LocaleUtils.convertChinese("正在下载"));
                            request.setDescription(LocaleUtils.convertChinese("您问题的解答下载中..."));
                            // 设置下载到的目标路径
                            request.setVisibleInDownloadsUi(true);
                            // Files land in the public Music directory named after the comment id,
                            // so a second download of the same comment uses the same file name.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, ent.getCommentId() + ".mp3");
                            // 开始下载
                            downloadManager.enqueue(request);
                            Toast.makeText(activity, LocaleUtils.convertChinese("成功保存到wwtl目录下"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onException(ApiException e) {
                }
            });
        }
    }

    /**
     * Adds to the end of the existing list instead of replacing it, unlike setComments.
     */
    public void appendComments(ArrayList<PostCommentEntity> commentEntities) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.addAll(commentEntities);
        notifyDataSetChanged();
    }

    /**
     * Returns an empty string when there are no comments; otherwise the id of the last comment in
     * the list.
     */
    public String lastCommentId() {
        if (comments.size() == 0) {
            return "";
        }
        return comments.get(comments.size() - 1).getCommentId();
    }
}
