/*
 * Collects a rating for an order: three star bars preset to 5.0, a three-column grid where up to
 * three keywords can be ticked, a required text comment, and the avatar of the person tied to the
 * order. onCreate binds the views, reads orderId, builds the views and the adapter, then starts
 * the keyword request and the order-person request, whose replies arrive on the main thread.
 * onRatingChange hides the keyword grid while any bar is under 3, and submitEvaluate applies the
 * same rule by sending no keyword ids then. A reply with status "0" sets RESULT_OK and finishes
 * the activity.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ItemHolder;
import com.evlarix.astrolabe.api.ArticleInfo;
import com.evlarix.astrolabe.api.parser.MasterInfoParser2;
import com.evlarix.astrolabe.api.parser.KeyWordsParser;
import com.evlarix.astrolabe.entity.KeyWordsEntity;
import com.evlarix.astrolabe.entity.MarkBody;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 占星师评分界面
 */

public class MasterEvaluateActivity extends BaseActivity implements BaseRatingBar.OnRatingChangeListener {
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_answer_quality)
    TextView tvAnswerQuality;
    /**
     * First score, sent as feel in MarkBody; onRatingChange mirrors its value into
     * tvAnswerQualityNum.
     */
    @BindView(R.id.srb_answer_auality)
    ScaleRatingBar srbAnswerAuality;
    @BindView(R.id.tv_answer_quality_num)
    TextView tvAnswerQualityNum;
    @BindView(R.id.ll_answer_quality)
    RelativeLayout llAnswerQuality;

    @BindView(R.id.tv_answer_attitude)
    TextView tvAnswerAttitude;
    /**
     * Second score, sent as reply in MarkBody.
     */
    @BindView(R.id.srb_answer_attitude)
    ScaleRatingBar srbAnswerAttitude;
    @BindView(R.id.tv_answer_attitude_num)
    TextView tvAnswerAttitudeNum;
    @BindView(R.id.ll_answer_attitude)
    RelativeLayout llAnswerAttitude;

    @BindView(R.id.tv_answer_speed)
    TextView tvAnswerSpeed;
    /**
     * Third score, sent as price in MarkBody.
     */
    @BindView(R.id.srb_answer_speed)
    ScaleRatingBar srbAnswerSpeed;
    @BindView(R.id.tv_answer_speed_num)
    TextView tvAnswerSpeedNum;
    @BindView(R.id.ll_answer_speed)
    RelativeLayout llAnswerSpeed;

    /**
     * Keyword grid; onRatingChange hides it whenever any score is below 3.
     */
    @BindView(R.id.gv_words)
    RecyclerView gvWords;

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    /**
     * Created in initViews before the keyword request starts, so loadKeyWords finds it non-null
     * when the reply arrives.
     */
    private WordsAdapter wordsAdapter;
    private String orderId;
    /**
     * Ticked keywords in click order, capped at three by the click listener in initViews; they are
     * the same entity objects the adapter holds, and each one's checked flag tracks whether it is
     * in this list.
     */
    private List<KeyWordsEntity> selectedWords = new ArrayList<>();
    /**
     * Gets every keyword list loadKeyWords receives; the adapter copies it at construction, while
     * it is still empty, and gets later lists through setData.
     */
    private ArrayList<KeyWordsEntity> keyWords = new ArrayList<>();
    private ArrayList<KeyWordsEntity> words = new ArrayList<>();
    //占星师的头像
    private String avatarUrl = "";

    private void close() {
        finish();
    }

    /**
     * Requests the keywords for the "divination" category. A non-empty reply is appended to
     * keyWords and replaces the adapter's rows; a null or empty reply leaves the grid as it was.
     */
    private void loadKeyWords() {
        final ServiceHolder h = new ServiceHolder();
        h.getService()
                .getChatMarkKeywords("divination")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException g_) {
                        dismissProgressDialog();
                        showToast(g_.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        dismissProgressDialog();
                        // The reply can arrive after the activity has begun finishing, and then no
                        // view is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            ItemHolder<KeyWordsEntity> items = null;
                            try {
                                items = new KeyWordsParser().parseKeyWords(data.toString());
                            } catch (JSONException e) {
                                // A malformed reply is rethrown unchecked instead of going through
                                // onFailure's toast.
                                throw new RuntimeException(e);
                            }
                            if (items != null && items.getItems().size() > 0) {
                                keyWords.addAll(items.getItems());
                                if (wordsAdapter != null) {
                                    wordsAdapter.setData(items.getItems());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the person tied to the order and shows their picture; with no orderId no request is
     * made and the avatar keeps its default.
     */
    private void loadMasterInfo() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        final ServiceHolder h = new ServiceHolder();
        h.getService().getOrderMaster(orderId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException g_) {
                        showToast(g_.getDetail());
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        dismissProgressDialog();

                        if (isFinishing()) {
                            return;
                        }
                        MasterInfoParser2 parser = new MasterInfoParser2();
                        ArticleInfo info = null;
                        try {
                            info = parser.parse(data.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (info != null) {
                            // The value from getDate is what gets stored as avatarUrl and handed
                            // to Glide as the image source.
                            avatarUrl = info.getDate();
                            com.bumptech.glide.Glide
                                    .with(MasterEvaluateActivity.this)
                                    .load(info.getDate())
                                    .centerCrop()
                                    .into(avatar);
                        }
                    }
                });
    }

    /**
     * Maps selectedWords to their ids as strings, keeping selection order; e.g. entities with ids
     * 7 and 12 give ["7", "12"].
     */
    private ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < selectedWords.size(); i++) {
            ids.add((String.valueOf(selectedWords.get(i).getId())));
        }
        return ids;
    }

    /**
     * Posts the three bar values, the trimmed comment and the chosen keyword ids. Callers must
     * already have checked that orderId and the comment are non-empty, as the commit listener
     * does.
     */
    private void submitEvaluate() {
        double feel = srbAnswerAuality.getRating();
        double reply = srbAnswerAttitude.getRating();
        double price = srbAnswerSpeed.getRating();
        String content = etContent.getText().toString().trim();
        ArrayList<String> ids = new ArrayList<>();
        // Keyword ids count only when every score is at least 3, matching the grid's visibility.
        // With scores 5, 4 and 2.5 the grid is hidden and ids goes out empty even if words were
        // ticked earlier, though selectedWords still holds them.
        if (feel >= 3 && reply >= 3 && price >= 3) {
            ids.addAll(getSelectedIds());
        }
        final ServiceHolder h = new ServiceHolder();
        h.getService().markDivinationOrder(orderId, new MarkBody(feel, reply, price, content, ids))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException g_) {
                dismissProgressDialog();
                showToast(g_.getDetail());
            }

            @Override
            public void onComplete() {
                showProgress();
            }

            @Override
            public void onSuccess(JsonObject data) {
                dismissProgressDialog();
                // msg is shown whatever the status, so a rejected submission keeps the page open
                // with the server's message.
                showToast(data.get("msg").getAsString());
                String status = data.get("status").getAsString();
                // Only status "0" reports RESULT_OK and closes the page; any other value leaves
                // the form open for another try.
                if ("0".equals(status)) {
                    setResult(Activity.RESULT_OK);
                    close();
                }

            }
        });

    }

    /**
     * Sets the defaults and wires every listener. It must run after ButterKnife.bind, because the
     * view fields are null before that.
     */
    private void initViews() {
        // The 5.0 labels are written by hand because the rating listener, which keeps them in sync
        // later, is attached only after these values are set.
        srbAnswerAuality.setRating(5.0f);
        tvAnswerQualityNum.setText("5.0");
        srbAnswerAttitude.setRating(5.0f);
        tvAnswerAttitudeNum.setText("5.0");
        srbAnswerSpeed.setRating(5.0f);
        tvAnswerSpeedNum.setText("5.0");
        srbAnswerAuality.setOnRatingChangeListener(this);
        srbAnswerAttitude.setOnRatingChangeListener(this);
        srbAnswerSpeed.setOnRatingChangeListener(this);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks guard submitEvaluate: an empty orderId gives one toast, and an
                // empty or whitespace-only comment gives another.
                if (TextUtils.isEmpty(orderId)) {
                    showToast("该订单不存在");
                    return;
                }
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast("请输入您的评价后再提交");
                    return;
                }
                submitEvaluate();
            }
        });

        // Three keywords per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gvWords.setLayoutManager(manager);

        wordsAdapter = new WordsAdapter(keyWords, this);
        // Toggles a keyword. A checked one is removed and turned grey; an unchecked one is added
        // and turned blue, unless three are already chosen, in which case a toast is shown and
        // nothing changes.
        wordsAdapter.setOnWordClickListener(new OnWordClickListener() {
            @Override
            public void onWordClick(KeyWordsEntity entity, WordViewHolder holder) {
                if (entity.isChecked()) {
                    selectedWords.remove(entity);
                    holder.textView.setTextColor(getResources().getColor(R.color.text_judge_status));
                    holder.textView.setBackground(getResources().getDrawable(R.drawable.btn_gray_corners_around_25dp));
                } else {
                    if (selectedWords.size() >= 3) {
                        showToast("最多选择3个哦");
                        return;
                    }
                    selectedWords.add(entity);
                    holder.textView.setTextColor(getResources().getColor(R.color.step_num_color));
                    holder.textView.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_25dp_blue));
                }
                // The flag flips only after an add or a remove, because the limit branch returns
                // first. onBindViewHolder reads this flag, so recycled rows keep the right style.
                entity.setChecked(!entity.isChecked());
            }
        });
        gvWords.setAdapter(wordsAdapter);
    }

    @Override
    public void onRatingChange(BaseRatingBar baseRatingBar, float rating) {

        double feel = srbAnswerAuality.getRating();
        double reply = srbAnswerAttitude.getRating();
        double price = srbAnswerSpeed.getRating();

        tvAnswerAttitudeNum.setText(String.valueOf(reply));
        tvAnswerQualityNum.setText(String.valueOf(feel));
        tvAnswerSpeedNum.setText(String.valueOf(price));
        gvWords.setVisibility(feel < 3 || reply < 3 || price < 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_evaluate);
        ButterKnife.bind(this);
        // A JSON intent payload, when getIntentJson gives one, overrides the plain extra.
        // optString returns an empty string for a missing key, so loadMasterInfo then does nothing
        // and the commit button shows its error toast.
        orderId = getIntent().getStringExtra("orderId");
        JSONObject json = getIntentJson();
        if (json != null) {
            orderId = json.optString("orderId");
        }
        // initViews must run before the requests so that wordsAdapter exists when the keyword
        // reply arrives.
        initViews();
        loadKeyWords();
        loadMasterInfo();
    }

    /**
     * Grid adapter over its own copy of the keyword list. It styles each row from the entity's
     * checked flag and passes taps to the listener together with the row's holder, so the listener
     * can restyle the row without a rebind.
     */
    class WordsAdapter extends RecyclerView.Adapter<WordViewHolder> {
        List<KeyWordsEntity> words;
        Activity activity;
        LayoutInflater inflater;
        private OnWordClickListener listener;

        /**
         * Copies keyWords, so later additions to the activity's list appear only after setData.
         */
        public WordsAdapter(ArrayList<KeyWordsEntity> keyWords, Activity activity) {
            words = new ArrayList<>();
            words.addAll(keyWords);
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WordViewHolder(inflater.inflate(R.layout.item_key_word, parent, false));
        }

        @Override
        public void onBindViewHolder(final WordViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            boolean checked = words.get(position).isChecked();

            holder.textView.setText(Html.fromHtml("<font color='#999999'>#</font> ") + words.get(position).getKeyword());
            if (checked) {
                holder.textView.setTextColor(getResources().getColor(R.color.step_num_color));
                holder.textView.setBackground(activity.getResources().getDrawable(R.drawable.shape_ellipse_25dp_blue));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.text_judge_status));
                holder.textView.setBackground(activity.getResources().getDrawable(R.drawable.btn_gray_corners_around_25dp));
            }

            // The cast requires tv_key_word's parent in item_key_word to be a RelativeLayout; each
            // row gets no top margin and a 15dp bottom margin as spacing.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = AstroUtils.dpToPx(MasterEvaluateActivity.this, 15.0f);
            holder.textView.setLayoutParams(params);

            // position is captured at bind time and stays correct, because the list only changes
            // in setData, which rebinds every row through notifyDataSetChanged.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWordClick(words.get(position), holder);
                    }
                }
            });
        }

        /**
         * Replaces every row with the given list and redraws the whole grid.
         */
        public void setData(List<KeyWordsEntity> keyWords) {
            if (words == null) {
                words = new ArrayList<>();
            }
            words.clear();
            words.addAll(keyWords);

            notifyDataSetChanged();
        }

        public void setOnWordClickListener(OnWordClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the single text view of an item_key_word row, which the click listener restyles
     * directly.
     */
    class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public WordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_key_word);
        }
    }

    /**
     * Callback for keyword taps; it receives the entity and the holder of the tapped row.
     */
    interface OnWordClickListener {
        void onWordClick(KeyWordsEntity entity, WordViewHolder holder);
    }
}
