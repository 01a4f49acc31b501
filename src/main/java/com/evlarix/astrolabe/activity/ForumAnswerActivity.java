/*
 * Lets a user answer a forum question by recording a voice reply. onCreate reads the post id,
 * wires the buttons and loads the question detail. bindDetail renders that detail as a dice layout
 * (image grid or video thumbnail) or as a tarot layout (card grid plus a collapsible key list).
 * The recorder runs a small state machine in recordState (0 nothing recorded, 1 recording, 2
 * paused with a clip, 3 playing), which refreshRecordViews mirrors in the UI. Committing stops the
 * recorder, the finished file is uploaded, its URL is posted as the answer, and a rate-limit reply
 * detours through a captcha dialog before resubmitting.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.QuestionDetailResp;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.UploadHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.VoiceManager;
import com.evlarix.astrolabe.adapter.TipsAdapter;
import com.evlarix.astrolabe.view.MyGridView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForumAnswerActivity extends BaseActivity {

    /**
     * Views injected by ButterKnife.bind in onCreate. They are null until that call, so no code
     * may touch them before it.
     */
    @BindView(R.id.btn_limit)
    Button btnCommit;
    @BindView(R.id.erweima)
    ImageView ivDel;
    @BindView(R.id.flex_end)
    ImageView ivPlay;
    @BindView(R.id.followLayout)
    ImageView ivStart;
    @BindView(R.id.glide_tag)
    ImageView ivArrow;
    @BindView(R.id.tv_current)
    RelativeLayout rlTarot;
    @BindView(R.id.tv_content)
    RelativeLayout rlKey;
    @BindView(R.id.up)
    TextView tvState;
    @BindView(R.id.view1)
    TextView tvContent;
    @BindView(R.id.tv_confirm)
    RelativeLayout userLayout;
    @BindView(R.id.head_arrowImageView)
    TextView tvInfo;
    @BindView(R.id.head_layout)
    TextView tvKeyHint;
    @BindView(R.id.tv_live_name)
    LinearLayout recordLayout;
    @BindView(R.id.fortuneToggle)
    ImageView avatar;
    @BindView(R.id.viewResponse)
    TextView tvDate;
    @BindView(R.id.tv_yi)
    TextView tvRecordTime;
    @BindView(R.id.tvlmStatus)
    TextView tvRecordTimePlay;
    @BindView(R.id.type_circle)
    TextView tvPlayTime;
    @BindView(2131298977)
    TextView tvFrom;
    @BindView(R.id.rl)
    View lineKey;
    @BindView(R.id.rlBottom)
    View lineKeyB;
    @BindView(R.id.rlAction)
    IRecyclerView irvKey;
    @BindView(R.id.v_xingyun)
    LinearLayout llFrom;
    @BindView(2131298834)
    ProgressBar progress;
    @BindView(R.id.rvHot)
    MyGridView gridView;
    @BindView(R.id.uniform)
    TextView tvMore;
    /**
     * Created lazily by setupImageGrid and reused on later loads. The grid's item clicks read
     * their preview URLs from it.
     */
    private ImageAdapter imageAdapter;

    /**
     * Built on the first showTagDialog call and reused for every later show.
     */
    private Dialog tagDialog;
    /**
     * Video thumbnail views, inflated once by setupVideo. They stay null until a video post has
     * been bound.
     */
    private View videoView;
    private ImageView videoSnapView;
    private ImageView closeView;
    private TextView videoTimeView;
    private RelativeLayout videoContainer;

    /**
     * Latest question detail from loadDetail. It is null until the first successful load, which is
     * why setupByType, setupImageGrid and setupVideo check it first.
     */
    private QuestionDetailResp detail;
    /**
     * Post id of the question. It is sent with the detail, give-up and answer requests and passed
     * to the video player screen.
     */
    private String postId;
    /**
     * Full owner tag string built by bindDetail and shown in the tag dialog. It stays null when
     * the owner has no tags.
     */
    private String tagText;

    /**
     * Shared instance from getInstance. Both recording and playback go through it, and onDestroy
     * releases it.
     */
    private VoiceManager voiceManager;
    /**
     * Path of the local recording, set by onPaused and onFinished. The delete button clears it to
     * empty after removing the file.
     */
    private String voicePath;
    /**
     * Recorder UI state: 0 nothing recorded, 1 recording, 2 paused with a clip, 3 playing back.
     * Every button handler checks it before acting, and each change is followed by
     * refreshRecordViews.
     */
    private int recordState = 0;
    private boolean tagExpanded = false;
    /**
     * Last duration reported, either by recording ticks or by the player's onDuration. The commit
     * button requires at least 30, and playback progress divides by it.
     */
    private long duration;
    /**
     * True when the next play tap must start a new session through startPlay. False while a
     * session exists, so taps only pause or resume it. It is set back to true when a recording
     * pauses or playback completes.
     */
    private boolean readyToPlay = true;
    /**
     * Tag passed along with the answer request.
     */
    private String logTag = ForumAnswerActivity.class.getName();

    /**
     * Shows the record panel and sets every control for the current recordState. States 0 to 2
     * show the recording timer, and state 3 swaps in the playback position, total time and
     * progress bar. The commit button is drawn at full opacity only in state 2, the only state
     * whose commit handler gets past the state checks. State 3 also dims the start button, whose
     * handler refuses while playing.
     */
    private void refreshRecordViews() {
        recordLayout.setVisibility(View.VISIBLE);
        switch (recordState) {
            case 0:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                // Only the idle state resets the timer text; the recording and paused states keep
                // the last tick's value.
                tvRecordTime.setText("00 : 00 : 00");
                ivPlay.setImageResource(2131231464);
                ivStart.setImageResource(2131231495);
                ivDel.setImageResource(2131231327);
                tvState.setText("点击开始录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(0.4f);
                break;
            case 1:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ivPlay.setImageResource(2131231464);
                ivStart.setImageResource(2131231498);
                ivDel.setImageResource(2131231327);
                tvState.setText("正在录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(0.4f);
                break;
            case 2:
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ivPlay.setImageResource(2131231463);
                ivStart.setImageResource(2131231495);
                ivDel.setImageResource(2131231326);
                tvState.setText("点击继续录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(1f);
                break;
            case 3:
                tvRecordTimePlay.setVisibility(View.VISIBLE);
                tvRecordTime.setVisibility(View.GONE);
                tvPlayTime.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(2131231447);
                ivStart.setImageResource(2131231495);
                ivDel.setImageResource(2131231327);
                tvState.setText("正在播放");
                ivStart.setAlpha(0.4f);
                btnCommit.setAlpha(0.4f);
                break;
        }
    }

    /**
     * Switches to the tarot layout. The grid becomes three columns of cards, each showing a name
     * and its positionAsk in corner brackets, and the key list gets the same image entries through
     * TipsAdapter. Tapping rlKey toggles that list and turns the arrow 180 degrees while the list
     * is open.
     */
    private void showTarotLayout(QuestionDetailResp detail) {
        rlTarot.setVisibility(View.VISIBLE);
        llFrom.setVisibility(View.GONE);
        gridView.setBackgroundColor(getResources().getColor(2131099687));
        gridView.setBackground(getResources().getDrawable(2131231964));
        gridView.setNumColumns(3);

        // A fresh adapter is made on each call. TagAdapter ignores a null list, so a post without
        // images leaves the grid empty.
        TagAdapter adapter = new TagAdapter();
        if (detail.getImages() != null) {
            adapter.setItems(detail.getImages());
        }

        gridView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvKey.setLayoutManager(layoutManager);
        TipsAdapter tipsAdapter = new TipsAdapter(this);
        tipsAdapter.setItems(detail.getImages());
        irvKey.setIAdapter(tipsAdapter);
        // tagExpanded is an activity field, so after a reload the toggle continues from the list's
        // current open or closed state.
        rlKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagExpanded = !tagExpanded;
                if (tagExpanded) {
                    irvKey.setVisibility(View.VISIBLE);
                    ivArrow.setRotation(180f);
                } else {
                    ivArrow.setRotation(0);
                    irvKey.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the header from a loaded detail, then picks the body layout by askAlias. For dice it
     * shows the from row plus an image grid or video chosen by type. For tarot it shows the card
     * layout. For any other value it adds neither. It ends by syncing the recorder panel with
     * recordState.
     */
    private void bindDetail(QuestionDetailResp detail) {
        Glide.with(this).load(detail.getIcon()).into(avatar);
        if (detail.getContent() != null) {
            tvContent.setText(detail.getContent());
        }
        if (detail.getCreatedAtHm() != null) {
            tvDate.setText("/ " + detail.getCreatedAtHm());
        }

        // Without a source the whole from row is hidden rather than left blank.
        if (detail.getFrom() != null) {
            tvFrom.setText("来自于" + detail.getFrom());
        } else {
            llFrom.setVisibility(View.GONE);
        }

        // Owner tags render two ways: the first three go on tvInfo, and all of them go into
        // tagText for the dialog. tvMore, which opens that dialog, appears only when there are
        // more than three tags. A bar goes between tags except right after a ♂ or ♀ tag, so the
        // sign joins the next tag: ["♂","25","Leo","Tokyo"] gives "♂25|Leo" inline and
        // "♂25|Leo|Tokyo" in the dialog.
        if (detail.getOwnerEntity() != null) {
            List<String> tags = detail.getOwnerEntity().getTags();
            if (tags != null) {
                if (tags.size() > 3) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTagDialog();
                        }
                    });
                } else {
                    tvMore.setVisibility(View.GONE);
                }

                StringBuffer buffer = new StringBuffer();
                // Math.min keeps the inline loop inside lists shorter than three.
                int max = Math.min(3, tags.size());
                for (int i = 0; i < max; i++) {
                    if (i > 0 && (!tags.get(i - 1).equals("♂") && !tags.get(i - 1).equals("♀"))) {
                        buffer.append("|");
                    }
                    buffer.append(tags.get(i));
                }
                tvInfo.setText(buffer.toString());

                StringBuffer fullBuffer = new StringBuffer();
                for (int i = 0; i < tags.size(); i++) {
                    if (i > 0 && (!tags.get(i - 1).equals("♂") && !tags.get(i - 1).equals("♀"))) {
                        fullBuffer.append("|");
                    }
                    fullBuffer.append(tags.get(i));
                }
                tagText = fullBuffer.toString();
            }
        }
        if (detail.getAskAlias().equals("dice")) {
            showFromLayout();
            setupByType();
        } else if (detail.getAskAlias().equals("tarot")) {
            showTarotLayout(detail);
        }

        refreshRecordViews();
    }

    /**
     * On first use, builds a full-screen translucent dialog dimmed to 0.7 behind, and reuses it
     * afterwards. Touches outside do not close it; only the close image does. Each call refreshes
     * the text from tagText and shows the dialog unless it is already showing.
     */
    private void showTagDialog() {
        if (tagDialog == null) {
            tagDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = tagDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            tagDialog.getWindow().setAttributes(lp);
            tagDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            tagDialog.setContentView(2131493044);
            tagDialog.setCanceledOnTouchOutside(false);
            ImageView imgClose = tagDialog.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagDialog.dismiss();
                }
            });
        }
        tvMore = tagDialog.findViewById(R.id.tv_more);
        if (tagText != null) {
            tvMore.setText(tagText);
        }
        if (!tagDialog.isShowing()) {
            tagDialog.show();
        }
    }

    /**
     * Uploads the local recording and, on success, submits the returned URL as the answer with an
     * empty ticket and code. It returns silently when no path is set or the file no longer exists.
     */
    private void uploadVoice() {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        final File file = new File(voicePath);
        if (!file.exists()) {
            return;
        }
        UploadHelper.uploadAudio(getApplicationContext(), 9, voicePath, new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onException(ApiException e) {
                // The error body is parsed as JSON for a "message" field. If parsing fails, the
                // default text stays. If the field is absent, optString yields an empty string and
                // no toast is shown.
                String extra = e.getExtra();
                String msg = "失败";
                try {
                    JSONObject errorJson = new JSONObject(extra);
                    msg = errorJson.optString("message");
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(msg)) {
                    showToast4(msg);
                }
                dismissLoading();
            }

            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            // Loading is hidden before submitAnswer, which shows its own indicator in
            // onPreExecute.
            @Override
            public void onComplete(int statusCode, final QiniuUploadResp result) {
                dismissLoading();
                submitAnswer(result.getUrl(), "", "");
            }
        });
    }

    /**
     * Asks for confirmation, then calls answerPost to give up this post. Either outcome closes the
     * screen: success toasts the server's message, and failure toasts the exception text. Both
     * paths skip finish when the activity is already finishing. The cancel button gets no
     * callback, so it only closes the dialog.
     */
    private void confirmGiveUp(final String postId) {
        DialogUtils2.showDialogTwoButtons(this, "提示", "是否弃答", "放弃", new DialogUtils.DialogCallback() {
            @Override
            public void onClick(int which) {
                ApiRequests.answerPost(postId, new ResultCallback2<RequestPayload>() {
                    @Override
                    public void onException(ApiException e) {
                        dismissLoading();
                        showToast4(e.getMessage());
                        if (isFinishing()) {
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onPreExecute() {
                        showDefaultLoading();
                    }

                    @Override
                    public void onComplete(int statusCode, RequestPayload result) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        showToast4(result.get("message"));
                        finish();
                    }
                });
            }
        }, "手滑了", null);
    }

    /**
     * Best-effort removal of the local recording after a successful submit. The delete result and
     * any exception are ignored.
     */
    private void deleteVoiceFile() {
        if (!TextUtils.isEmpty(voicePath)) {
            try {
                File file = new File(voicePath);
                file.delete();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Recordings go into a subfolder of the app-specific external files directory.
     */
    private String getVoiceDir() {
        return getExternalFilesDir(null) + "/365Shengri/Voice";
    }

    /**
     * Fetches the question detail and binds it; the refresh menu item calls it again. A 400 error
     * closes the screen, while other errors only toast and keep the current content. The callbacks
     * return early once the activity is finishing, so a closing screen's views are not updated.
     */
    private void loadDetail() {
        ApiRequests.getQuestionDetail(postId, new ResultCallback2<QuestionDetailResp>() {
            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast4(e.getMessage());
                if (e.getCode() == 400) {
                    finish();
                }
            }

            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int statusCode, QuestionDetailResp result) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }
                detail = result;
                bindDetail(detail);
            }
        });
    }

    /**
     * Width one grid image takes: the pixel size from computeImageSize, clamped to 50–90 dp. A
     * reported width of 40 becomes 50 dp and 200 becomes 90 dp. A width of 0 maps to 210 dp and is
     * clamped to 90 dp.
     */
    private float calcImageWidth(QiniuUploadResp resp) {
        int[] wh = computeImageSize(resp.getWidth(), resp.getHeight());
        int maxN = AppUtils.dpToPx(this, 90);
        int minN = AppUtils.dpToPx(this, 50);
        float width = wh[0];
        width = wh[0] > maxN ? (float) maxN : width;
        width = wh[0] < minN ? (float) minN : width;

        return width;
    }

    /**
     * Used for dice posts: it hides the tarot block and shows the from row.
     */
    private void showFromLayout() {
        rlTarot.setVisibility(View.GONE);
        llFrom.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the preview screen at the tapped index with the full URL list. The list comes from the
     * adapter in display order, so the index matches.
     */
    private void openPreview(int position, ArrayList<String> texts) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("texts", texts);
        startActivity(intent);
    }

    /**
     * Sizes the grid for the post's images and binds them through a single reused ImageAdapter.
     * Each tap opens the preview at the tapped image.
     */
    private void setupImageGrid() {
        if (detail == null) {
            return;
        }
        resizeGrid(gridView, detail.getImages());

        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            gridView.setAdapter(imageAdapter);
        }

        imageAdapter.setImages(detail.getImages());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPreview(position, imageAdapter.getUrls());
            }
        });
    }

    /**
     * Picks the dice body by detail type: 2 is an image grid and 3 a video. Other types add
     * nothing.
     */
    private void setupByType() {
        if (detail == null) {
            return;
        }
        switch (detail.getType()) {
            case 2:
                setupImageGrid();
                break;
            case 3:
                setupVideo();
                break;
        }
    }

    /**
     * On the first call, builds the video thumbnail view, sized from the snapshot's reported
     * dimensions (a 210 dp square when either is 0). Every call then reloads the snapshot image
     * and the length label. Tapping the view opens the media player with the video path and post
     * id. Nothing happens when there is no video URL.
     */
    private void setupVideo() {
        if (detail == null || TextUtils.isEmpty(detail.getVideo())) {
            return;
        }

        if (videoView == null) {
            videoView = View.inflate(this, 2131493231, null);
            videoSnapView = videoView.findViewById(R.id.iv_image);
            closeView = videoView.findViewById(R.id.iv_close);
            videoTimeView = videoView.findViewById(R.id.tv_time);
            videoContainer = videoView.findViewById(R.id.rl_video);
            closeView.setVisibility(View.GONE);
            QiniuUploadResp vs = detail.getVideoSnap();
            int[] wh = computeImageSize(vs.getWidth(), vs.getHeight());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh[0], wh[1]);
            videoContainer.setLayoutParams(lp);
        }

        Glide.with(this).load(detail.getVideoSnap().getUrl()).centerCrop().into(videoSnapView);
        try {
            // formatElapsedTime reads its argument as seconds; any exception leaves the label
            // unchanged.
            videoTimeView.setText(DateUtils.formatElapsedTime(detail.getVideoMins()));
        } catch (Exception ignored) {
        }
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForumAnswerActivity.this, PLMediaPlayerActivity.class);
                intent.putExtra("videoPath", detail.getVideo());
                intent.putExtra("path", "video_detail");
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the four recorder controls. Each handler checks recordState first and toasts instead
     * of acting when the state does not allow the action.
     */
    private void bindListeners() {
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showToast4("请录音后提交");
                    return;
                }
                if (recordState == 1) {
                    showToast4("正在录音中");
                    return;
                }
                if (recordState == 3) {
                    showToast4("正在播放中");
                    return;
                }
                // Commit needs a paused clip whose last reported duration is at least 30.
                // stopRecord then leads to onFinished, which starts the upload-and-submit chain.
                if (duration < 30) {
                    showToast4("录音时长不得少于30s");
                    return;
                }
                voiceManager.stopRecord();
            }
        });

        // Play works only after something is recorded and not while recording. In states 2 and 3,
        // togglePlay starts, pauses or resumes playback.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showToast4("还未开始录音");
                    return;
                }
                if (recordState == 1) {
                    showToast4("正在录音中");
                    return;
                }
                if (recordState == 2 || recordState == 3) {
                    togglePlay();
                    return;
                }
            }
        });

        // Delete is allowed only in state 2. A file that exists but cannot be removed keeps the
        // state, so the user can retry. A missing file is treated as already gone: the path is
        // cleared and state 0 returns the panel to idle.
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showToast4("还未开始录音");
                    return;
                }
                if (recordState == 1) {
                    showToast4("正在录音中");
                    return;
                }
                if (recordState == 3) {
                    showToast4("正在播放中");
                    return;
                }
                if (recordState != 2) {
                    return;
                }
                if (!TextUtils.isEmpty(voicePath)) {
                    File file = new File(voicePath);
                    if (file.exists()) {
                        try {
                            boolean deleted = file.delete();
                            if (!deleted) {
                                showToast4("删除失败");
                                return;
                            } else {
                                showToast4("删除成功");
                            }
                        } catch (Exception e) {
                            showToast4("删除失败了");
                            e.printStackTrace();
                            return;
                        }
                    }
                    voicePath = "";
                }
                recordState = 0;
                refreshRecordViews();

            }
        });

        // Taps repeated within the rapid-click window are rejected, and playback blocks recording.
        // From state 0 the button registers fresh record callbacks and starts recording into
        // getVoiceDir. From states 1 and 2 it pauses or resumes the recording instead.
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isRapidClick(1000)) {
                    showToast4("请不要重复点击");
                    return;
                }
                if (recordState == 3) {
                    showToast4("正在播放中");
                    return;
                }
                if (recordState == 0) {
                    voiceManager.setRecordListener(new VoiceManager.RecordListener() {
                        @Override
                        public void onStarted(boolean ret) {
                            recordState = 1;
                            refreshRecordViews();
                        }

                        @Override
                        public void onFinished(long duration, String durationStr, String path) {
                            voicePath = path;
                            uploadVoice();
                        }

                        @Override
                        public void onError(int code) {
                        }

                        // Pausing makes the clip playable. readyToPlay is set and the bar cleared,
                        // so the next play starts from the beginning.
                        @Override
                        public void onPaused(String durationStr, String path) {
                            voicePath = path;
                            recordState = 2;
                            refreshRecordViews();
                            readyToPlay = true;
                            progress.setProgress(0);
                        }

                        // Stores the running duration that the commit button checks.
                        @Override
                        public void onTick(long duration, String durationStr) {
                            ForumAnswerActivity.this.duration = duration;
                            tvRecordTime.setText(durationStr);
                        }
                    });
                    voiceManager.startRecord(getVoiceDir());
                    return;
                }
                if (recordState != 2 && recordState != 1) {
                    return;
                }
                voiceManager.pauseOrResumeRecord();
            }
        });
    }

    /**
     * Starts a new playback session or pauses and resumes the current one, depending on
     * readyToPlay. A new session registers callbacks that put the panel in state 3 while audio
     * resumes and in state 2 when it starts or completes. onComplete sets readyToPlay again, so
     * the next tap plays from the start.
     */
    private void togglePlay() {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        if (readyToPlay) {
            readyToPlay = false;
            voiceManager.setPlayListener(new VoiceManager.PlayListener() {
                @Override
                public void onDuration(long duration, String durationStr) {
                    ForumAnswerActivity.this.duration = duration;
                    tvPlayTime.setText(durationStr);
                }

                @Override
                public void onProgress(long progress, String progressStr) {
                    tvRecordTimePlay.setText(progressStr);
                    // Progress is a percentage of the duration reported by onDuration: position 15
                    // of 60 gives 25.
                    float percent = ((float) progress / (float) duration) * 100f;
                    ForumAnswerActivity.this.progress.setProgress((int) percent);
                }

                @Override
                public void onResume() {
                    recordState = 3;
                    refreshRecordViews();
                }

                @Override
                public void onStart() {
                    recordState = 2;
                    refreshRecordViews();
                    readyToPlay = false;
                }

                @Override
                public void onComplete() {
                    recordState = 2;
                    refreshRecordViews();
                    readyToPlay = true;
                    progress.setProgress(0);
                }
            });
            voiceManager.startPlay(voicePath);
        } else {
            if (recordState != 2 && recordState != 3) {
                return;
            }
            voiceManager.pauseOrResumePlay();
            // Copies the playback position into the recording timer, so the position stays visible
            // when the panel shows state 2's timer.
            tvRecordTime.setText(tvRecordTimePlay.getText());
        }
    }

    /**
     * Posts the uploaded voice URL as the answer, with a captcha ticket and code when retrying.
     * Success removes the local file, resets the voice manager and closes with RESULT_OK. Errors
     * 429 and 430 fetch a captcha, whose dialog calls back here with the same URL. An empty URL
     * sends nothing.
     */
    private void submitAnswer(final String voicePath, String ticket, String code) {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        ApiRequests.commentPostWithSign(postId, "", voicePath, ticket, code,
                new ResultCallback2<RequestPayload>() {
                    @Override
                    public void onException(ApiException e) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        String extra = e.getExtra();
                        String msg = "失败";
                        try {
                            JSONObject errorJson = new JSONObject(extra);
                            // This endpoint's error body is read for "msg", not the "message"
                            // field the upload error uses.
                            msg = errorJson.optString("msg");
                        } catch (Exception ignored) {

                        }
                        if (!TextUtils.isEmpty(msg)) {
                            showToast4(msg);
                        }
                        if (e.getCode() == 429 || e.getCode() == 430) {
                            requestCaptcha(voicePath);
                        }
                    }

                    @Override
                    public void onPreExecute() {
                        showDefaultLoading();
                    }

                    @Override
                    public void onComplete(int statusCode, RequestPayload result) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        deleteVoiceFile();
                        showToast4("提交成功");
                        if (voiceManager != null) {
                            voiceManager.reset();
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, logTag);
    }

    /**
     * Fetches a captcha ticket and base64 image and hands them, with the voice URL, to the dialog.
     * A failure only hides the loading indicator, and a null result shows nothing.
     */
    private void requestCaptcha(final String voicePath) {
        ApiRequests.getCaptcha(new ResultCallback2<RequestPayload>() {
            @Override
            public void onException(ApiException e) {
                dismissLoading();
            }

            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int statusCode, RequestPayload result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                showCaptchaDialog(voicePath, result.get("ticket"), result.get("img"));
            }
        });
    }

    /**
     * Takes the post id from the plain extra and lets the id in the JSON intent data replace it
     * whenever getIntentData returns non-null. bindListeners uses the injected views, so it must
     * run after ButterKnife.bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492929);
        ButterKnife.bind(this);
        setTitle("弃答");
        postId = getIntent().getStringExtra("postId");
        JSONObject intentJson = getIntentData();
        if (intentJson != null) {
            postId = intentJson.optString("postId");
        }
        voiceManager = VoiceManager.getInstance(this);
        bindListeners();
        loadDetail();
    }

    /**
     * Adds a single always-visible action with id 0, which onOptionsItemSelected handles as a
     * reload.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.NONE, 0, Menu.NONE, "刷新").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Back does not close the screen directly. It goes through the give-up confirmation, which
     * finishes after the request returns.
     */
    @Override
    public void onBackPressed() {
        confirmGiveUp(postId);
    }

    /**
     * Home also goes through the give-up dialog. Id 0 reloads the detail and then falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmGiveUp(postId);
            return true;
        }
        if (item.getItemId() == 0) {
            loadDetail();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Releases the shared voice manager before the superclass teardown. Any exception from release
     * is swallowed, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            voiceManager.release();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the captcha image above an input field. Confirming with a blank code toasts and
     * reopens the dialog with the same ticket and image. Otherwise the answer is resubmitted with
     * the ticket and the typed code. An empty image skips the dialog.
     */
    public void showCaptchaDialog(final String voicePath, final String ticket, final String imgBase64) {
        if (TextUtils.isEmpty(imgBase64)) {
            return;
        }
        final Bitmap bmp = decodeImage(imgBase64);
        View dialogView = getLayoutInflater().inflate(2131493598, null);
        final EditText edtCode = dialogView.findViewById(R.id.edt_code);
        ImageView imgCode = dialogView.findViewById(R.id.iv_code);
        imgCode.setImageBitmap(bmp);
        DialogUtils2.showViewDialogTwoButtons(this, "请输入验证码", dialogView, "确定", new DialogUtils.DialogCallback() {
            @Override
            public void onClick(int which) {
                String code = edtCode.getText().toString().trim();
                if (StringUtil.isBlank(code)) {
                    showToast4("输入的验证码为空");
                    showCaptchaDialog(voicePath, ticket, imgBase64);
                    return;
                }
                submitAnswer(voicePath, ticket, code);
            }
        }, "取消", null);
    }


    /**
     * Decodes a base64 image, dropping any data-URI header before the first comma, as in
     * "data:image/png;base64,<payload>". It returns null on malformed base64, and BitmapFactory
     * also returns null for bytes that are not an image.
     */
    public Bitmap decodeImage(String data) {
        String[] ss = data.split(",");
        if (ss.length > 1) {
            data = ss[1];
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a reported width and height from dp to pixels. If either is 0, the size falls back
     * to a 210 dp square.
     */
    public int[] computeImageSize(int width, int height) {
        if (width == 0 || height == 0) {
            return new int[]{AppUtils.dpToPx(this, 210), AppUtils.dpToPx(this, 210)};
        }
        return new int[]{AppUtils.dpToPx(this, width), AppUtils.dpToPx(this, height)};
    }

    /**
     * Sets the grid width to the sum of each image's clamped width plus 30 dp between neighbours.
     * Images reporting widths 40, 60 and 120 take 50 + 60 + 90 = 200 dp plus 2 × 30 dp, for 260
     * dp. A null or empty list leaves the width unchanged. The cast requires the grid's layout
     * params to be LinearLayout ones.
     */
    private void resizeGrid(GridView pGridView, ArrayList<QiniuUploadResp> imgs) {
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        int col = imgs.size();
        float px = 0f;
        for (int i = 0; i < col; i++) {
            QiniuUploadResp img = imgs.get(i);
            px += calcImageWidth(img);
        }
        px += (col - 1) * AppUtils.dpToPx(this, 30);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pGridView.getLayoutParams();
        params.width = (int) px;
        pGridView.setLayoutParams(params);
    }

    /**
     * Adapter for the tarot card grid; each cell shows an image entry's name and its bracketed
     * position.
     */
    class TagAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> items = new ArrayList<>();

        /**
         * A null list is ignored and the previous items are kept. Otherwise the adapter holds the
         * caller's list itself rather than a copy.
         */
        public void setItems(ArrayList<QiniuUploadResp> items) {
            if (items == null) {
                return;
            }
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View-holder reuse: a row is inflated only when no recycled view is offered, and later
         * binds reuse the cached text views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ForumAnswerActivity.this, 2131493153, null);
                holder = new TagHolder();
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.positionView = convertView.findViewById(R.id.tv_position);
                convertView.setTag(holder);
            } else {
                holder = (TagHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getName());
            holder.positionView.setText("「" + items.get(position).getPositionAsk() + "」");
            return convertView;
        }
    }

    /**
     * Cached text views for one TagAdapter row.
     */
    class TagHolder {
        TextView nameView;
        TextView positionView;
    }

    /**
     * Cached image view for one ImageAdapter cell.
     */
    class ImageHolder {
        ImageView image;
    }

    /**
     * Adapter for the image grid. It keeps the caller's list and sizes each cell from that image's
     * reported dimensions.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> images = new ArrayList<>();

        /**
         * Builds a new list of URLs in display order for the preview screen.
         */
        public ArrayList<String> getUrls() {
            final ArrayList<String> urls = new ArrayList<>();
            for (QiniuUploadResp resp : images) {
                urls.add(resp.getUrl());
            }
            return urls;
        }

        /**
         * A null list is ignored, so the grid keeps showing the previous images.
         */
        public void setImages(ArrayList<QiniuUploadResp> pImages) {
            if (pImages == null) {
                return;
            }
            images = pImages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ForumAnswerActivity.this, 2131493152, null);
                holder = new ImageHolder();
                holder.image = convertView.findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            QiniuUploadResp image = images.get(position);
            // The cast requires the image view in the cell layout to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            int[] wh = computeImageSize(image.getWidth(), image.getHeight());
            int maxN = AppUtils.dpToPx(ForumAnswerActivity.this, 90);
            int minN = AppUtils.dpToPx(ForumAnswerActivity.this, 50);
            // The aspect ratio comes from the unclamped size, so clamping changes the width but
            // keeps the shape. A 200 × 100 image gives ratio 0.5, width 90 dp and a height of half
            // that width, rounded up.
            float ratio = wh[1] * 1f / (wh[0] == 0 ? 1 : wh[0]);
            layoutParams.width = wh[0];

            if (wh[0] > maxN) {
                layoutParams.width = maxN;
            }
            if (wh[0] < minN) {
                layoutParams.width = minN;
            }
            layoutParams.height = (int) (Math.ceil(layoutParams.width * ratio));

            // The placeholder shows until the image loads, and fitCenter keeps the whole image
            // inside the sized cell.
            Glide.with(ForumAnswerActivity.this).load(image.getUrl())
                    .placeholder(2131231020)
                    .dontAnimate()
                    .fitCenter()
                    .into(holder.image);
            return convertView;
        }
    }
}
