/*
 * Shows a paged list of history records fetched from the service ten at a time, each drawn as a
 * card with the other user's avatar and nickname, time, duration, charged duration, star rating
 * and order id. Each resume and each pull-to-refresh set page to 0 and reload, a load-more gesture
 * advances page and appends, and a failed request rolls page back. loadHistory reads the shared
 * page counter and writes the footer status and the adapter's item list, while the refresh and
 * load-more callbacks change the counter. Views are bound in onCreateView and wired in initViews,
 * and both run before the first load that onResume starts.
 */
package com.evlarix.astrolabe.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.aspsine.irecyclerview.IViewHolder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.api.AccompanyHistoryResult;
import com.evlarix.astrolabe.api.parser.AccompanyHistoryParser;
import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AccompanyHistoryFragment extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.listHistory)
    IRecyclerView listHistory;

    @BindView(R.id.tvTopHint)
    TextView tvTopHint;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.tvAsk)
    TextView tvAsk;
    /**
     * Taken from listHistory in initViews; its status (LOADING, GONE, ERROR, THE_END) is what
     * onLoadMore consults before starting another request.
     */
    private FavouriteLoadFooterView loadMoreFooter;
    private HistoryAdapter historyAdapter;
    /**
     * Overwritten by the "type" argument when arguments exist; otherwise stays 1.
     */
    private int pageType = 1;
    /**
     * Zero-based page index sent to getAccompanyHistory; 0 means the first page, whose result
     * replaces the list instead of appending to it.
     */
    private int page = 0;
    /**
     * Tag passed as "r" to the chat launcher and to the profile deep link; replaced by the "r"
     * argument when arguments exist, and null if they lack that key.
     */
    private String source = "accompanyHistory";
    /**
     * Rebuilt for each row in onBindViewHolder before it is styled and set on the chat button; as
     * a field it keeps the last bound row's text between binds.
     */
    private String hintText= "";

    /**
     * Requests page number page with a page size of 10 and handles the response on the main
     * thread; callers set page first (onRefresh to 0, onLoadMore to the next index).
     */
    private void loadHistory() {
        new ServiceHolder().getService().getAccompanyHistory(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Failure clears the spinner and the refresh header and marks the footer
                        // ERROR; a failed later page is rolled back, so the next load asks for it
                        // again.
                        dismissLoading();
                        if (page > 0) {
                            page -= 1;
                        }
                        listHistory.setRefreshing(false);
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
                    }

                    @Override
                    public void onComplete() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // The spinner is dismissed before the host check so it goes away even when
                        // the activity is finishing, and no views are touched after that check
                        // fails.
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        listHistory.setRefreshing(false);
                        AccompanyHistoryResult result = null;
                        // A parse error leaves the result null.
                        try {
                            result = new AccompanyHistoryParser().parse(jsonObject.toString());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // With a null result or no adapter, only the refresh header is reset and
                        // the list stays as it was.
                        if (result != null && historyAdapter != null) {
                            // A non-empty page hides the empty-state views and the footer; page 0
                            // replaces the list and later pages append, e.g. a refresh returning
                            // 10 rows shows 10, then a next page of 4 shows 14.
                            if (result.getHistories().size() > 0) {
                                tvTopHint.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

                                if (page > 0) {
                                    historyAdapter.addItems(result.getHistories());
                                } else {
                                    historyAdapter.replaceItems(result.getHistories());
                                }
                            } else {
                                // An empty first page clears the list and shows the hint and empty
                                // layout; an empty later page only marks the footer THE_END, and
                                // page is not rolled back here.
                                if (page == 0) {
                                    historyAdapter.replaceItems(result.getHistories());
                                    tvTopHint.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Packs type and r into the arguments that onActivityCreated reads into pageType and source.
     */
    public static AccompanyHistoryFragment newInstance(int type, String r) {
        Bundle args = new Bundle();

        AccompanyHistoryFragment fragment = new AccompanyHistoryFragment();
        args.putInt("type", type);
        args.putString("r", r);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // Back to the first page so the response replaces the list rather than appending to it.
        page = 0;
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // Only when the footer allows it; otherwise the gesture is ignored and page is unchanged.
        if (loadMoreFooter.canLoadMore()) {
            loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);

            // Advanced before the request and rolled back if it fails.
            page += 1;
            loadHistory();
        }
    }

    /**
     * Handler for the empty-state ask button: posts the "action_consult" string event through
     * LiveEventBusHelper, then closes the host activity.
     */
    private void onConsultClick(View view) {
        LiveEventBusHelper.postString("action_consult", "action_consult");
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are optional; without them pageType and source keep their field defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("type");
            source = bundle.getString("r");
        }
        // Runs after onCreateView has bound the views, so the bound fields are usable here.
        initViews();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listHistory.setLayoutManager(linearLayoutManager);
        // Custom pull-to-refresh header 80 dp tall, converted to pixels for its layout params.
        FavouriteRefreshHeaderView headView = new FavouriteRefreshHeaderView(getActivity());
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(getActivity(), 80));
        headView.setLayoutParams(headParams);
        listHistory.setRefreshHeaderView(headView);
        // The footer instance comes from the list itself, so it is fetched after the list is bound
        // and before any load writes its status.
        loadMoreFooter = (FavouriteLoadFooterView) listHistory.getLoadMoreFooterView();
        listHistory.setOnRefreshListener(this);
        listHistory.setOnLoadMoreListener(this);
        historyAdapter = new HistoryAdapter();
        listHistory.setIAdapter(historyAdapter);

        tvAsk.setOnClickListener(this::onConsultClick);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills the @BindView fields that initViews and the load callbacks use.
        View view = inflater.inflate(R.layout.fragment_accompany_history, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 0, so the list and empty state follow
        // the server's current data.
        onRefresh();
    }

    /**
     * Looks up the row's child views once per holder so binding only sets values.
     */
    class HistoryViewHolder extends IViewHolder {
        CircleImageView avatar;
        TextView nickname;
        TextView time;
        TextView duration;
        TextView chargeDuration;
        TextView commentLabel;
        ScaleRatingBar ratingBar;
        TextView chatButton;
        /**
         * Image view whose height follows the card and whose background is chosen from the star
         * value and duration.
         */
        View background;
        TextView orderId;
        TextView detailButton;
        /**
         * Card container; its width and height are set on every bind.
         */
        RelativeLayout layout;

        HistoryViewHolder(View itemView) {
            super(itemView);
            layout= itemView.findViewById(R.id.layoutCard);
            background = itemView.findViewById(R.id.ivBackground);
            avatar = itemView.findViewById(R.id.ivAvatar);
            nickname = itemView.findViewById(R.id.tvNickname);
            time = itemView.findViewById(R.id.tvTime);
            duration = itemView.findViewById(R.id.tvDuration);
            chargeDuration = itemView.findViewById(R.id.tvChargeDuration);
            commentLabel = itemView.findViewById(R.id.tvCommentLabel);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            chatButton = itemView.findViewById(R.id.tvChat);
            orderId = itemView.findViewById(R.id.tvOrderId);
            detailButton = itemView.findViewById(R.id.tvDetail);

        }
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        /**
         * Rows in display order; replaced when page 0 loads and appended to for later pages.
         */
        private ArrayList<AccompanyHistoryEntity> items = new ArrayList<>();

        /**
         * Formats seconds as zero-padded minutes and seconds with no hour field: 125 gives 2 and
         * 5, so "02:05", and 3725 gives "62:05"; 100 or more minutes print all digits.
         */
        private String formatDuration(int secondsTotal) {
            StringBuilder result = new StringBuilder();
            int minutes = secondsTotal / 60;
            int seconds = secondsTotal % 60;
            if (minutes < 10) {
                result.append("0");
            }
            result.append(minutes);
            result.append(":");
            if (seconds < 10) {
                result.append("0");
            }
            result.append(seconds);
            return result.toString();
        }

        /**
         * Whole minutes, truncated: 119 seconds gives 1, which counts as under two minutes when
         * binding.
         */
        private int toMinutes(int secondsTotal) {
            int minutes = secondsTotal / 60;

            return minutes;
        }

        /**
         * Opens the chat screen for the application's current account id with this fragment's
         * source tag; nothing from the tapped row is passed.
         */
        private void onChatClick(View view) {
            NewImChatActivity.Launcher.startService(getActivity(), MyApplication.getInstance().currentAccid, source);
        }

        private void onImChatClick(AccompanyHistoryEntity entity, View view) {
            AstroUtils.openUri(getActivity(), entity.getImchatUri());
        }

        /**
         * Tapping a row opens its mark URI, and does nothing when that URI is null or empty.
         */
        private void onMarkClick(AccompanyHistoryEntity entity, View view) {
            if (!TextUtils.isEmpty(entity.getMarkUri())) {
                AstroUtils.openUri(getActivity(), entity.getMarkUri());
            }
        }

        /**
         * Builds a map of the user's uid as a string plus the source tag, encodes it with
         * AstroUtils.encodeMap and opens the deepLinkScheme's homepage link with it as the intent
         * parameter.
         */
        private void onAvatarClick(AccompanyHistoryEntity entity, View view) {
            HashMap<String, Object> intent = new HashMap<>();
            intent.put("uid", String.valueOf(entity.getUser().getUid()));
            intent.put("r", source);
            String encoded = AstroUtils.encodeMap(intent);
            AstroUtils.openUri(getActivity(), getActivity().getResources().getString(R.string.deepLinkScheme) + "://homepage?intent=" + encoded);
        }

        /**
         * Asks the service to remove the record by its channel. On success a status of "0" reloads
         * from page 0, and any non-empty message is shown translated as a toast whatever the
         * status; a failed call leaves the list as it is.
         */
        private void deleteHistory(AccompanyHistoryEntity entity, int selectedIndex) {
            new ServiceHolder().getService().removeAccompanyHistory(entity.getChannel())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onFailure(ApiException e) {
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (jsonObject == null) {
                                return;
                            }

                            if (jsonObject.get("status").getAsString().equals("0")) {
                                onRefresh();
                            }
                            if (!TextUtils.isEmpty(jsonObject.get("message").getAsString())) {
                                showToast(LocaleUtils.Companion.translate(jsonObject.get("message").getAsString()));
                            }
                        }
                    });
        }

        /**
         * Shows a dialog whose positive button deletes this record and whose negative button has
         * no action; returns true in every case, so the long press is consumed and the row's click
         * listener does not also fire.
         */
        private boolean onItemLongClick(AccompanyHistoryEntity entity, View view) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }

            DialogUtils.showMessageWithNegative(getActivity(), LocaleUtils.Companion.translate("提示"),LocaleUtils.Companion.translate("是否删除"), LocaleUtils.Companion.translate("删除"), index -> deleteHistory(entity, index), "取消", null);

            return true;
        }

        /**
         * Appends and redraws every row; used for pages after the first.
         */
        public void addItems(ArrayList<AccompanyHistoryEntity> items) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        /**
         * Clears and refills, so an empty list empties the view; used for page 0.
         */
        public void replaceItems(ArrayList<AccompanyHistoryEntity> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            AccompanyHistoryEntity entity = items.get(position);

            // card keeps a 335:207 aspect ratio
            int w=(int)(AstroUtils.getDisplayWidth(getActivity())-AstroUtils.dpToPx(getActivity(),40));
            // Card width is the display width minus 40 dp; e.g. a 1080 px display at 3x density
            // gives w = 1080 - 120 = 960 and h = 207*960/335 = 593 after integer division.
            int h=(int)(207*w/335);
            holder.layout.getLayoutParams().width=w;
            holder.layout.getLayoutParams().height=h;
            // The background image takes the card's height so it fills it vertically.
            holder.background.getLayoutParams().height=h;


            Glide.with(getActivity())
                    .load(entity.getUser().getAvatar())
                    .centerCrop()
                    .into(holder.avatar);
            holder.nickname.setText(LocaleUtils.Companion.translate(entity.getUser().getNickname()));
            holder.time.setText(entity.getTime());
            holder.duration.setText(formatDuration(entity.getTimeLength()));
            holder.chargeDuration.setText(formatDuration(entity.getChargeTimeLength()));

            // Star 4 or more picks one background and 1 or less another; stars of 2 and 3 set no
            // background in this step.
            if (entity.getStar() > 3) {
                holder.background.setBackgroundResource(R.drawable.main_my_dialog_ss);
            } else if (entity.getStar() <= 1) {
                holder.background.setBackgroundResource(R.drawable.main_my_dialog_nn);
            }

            // Stars 1 and 2 pick one hint string; 0, negative, and 3 or more pick the other.
            if ((entity.getStar() > 0 && entity.getStar() < 3)) {
                hintText = getContext().getResources().getString(R.string.my_evaluate_button_text);
            } else {
                hintText = getContext().getResources().getString(R.string.my_evaluate_button_text_no);
            }

            // Sessions under two whole minutes (under 120 seconds) blank the label, hide the bar
            // and switch to a third background and hint, overriding both choices above.
            if (toMinutes(entity.getTimeLength()) < 2) {
                holder.commentLabel.setText("");
                holder.ratingBar.setVisibility(View.INVISIBLE);
                holder.background.setBackgroundResource(R.drawable.main_my_dialog_mm);
                hintText = getContext().getResources().getString(R.string.my_evaluate_button_text_not);
            } else {
                holder.commentLabel.setText(LocaleUtils.Companion.translate("评价"));
                holder.ratingBar.setVisibility(View.VISIBLE);
            }

            // Runs last, so it alone decides the final visibility of label and bar: hidden for a
            // star of 0 or below, shown otherwise, even when the short-session branch hid the bar.
            if (entity.getStar() <= 0) {
                holder.commentLabel.setVisibility(View.INVISIBLE);
                holder.ratingBar.setVisibility(View.INVISIBLE);
            } else {
                holder.commentLabel.setVisibility(View.VISIBLE);
                holder.ratingBar.setVisibility(View.VISIBLE);
            }
            holder.ratingBar.setRating(entity.getStar());
            // Fills the order_id resource format with the row's order id.
            holder.orderId.setText(String.format(getContext().getResources().getString(R.string.order_id), entity.getOrderId()));

            // The hint's last four characters are coloured green_72c3a8 before the text goes on
            // the chat button.
            SpannableStringBuilder builder = new SpannableStringBuilder(hintText);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green_72c3a8)), builder.length() - 4, //起始位置
                    builder.length(), //结束位置
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.chatButton.setText(builder);

            // Listeners are set again on every bind so each lambda captures the entity of the row
            // now shown.
            holder.chatButton.setOnClickListener(this::onChatClick);
            holder.detailButton.setOnClickListener(v -> onImChatClick(entity, v));
            holder.itemView.setOnClickListener(v -> onMarkClick(entity, v));
            holder.avatar.setOnClickListener(v -> onAvatarClick(entity, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(entity, v));
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row with no parent, so the item root takes no layout params from the
            // list; binding sets the card size explicitly.
            return new HistoryViewHolder(View.inflate(getActivity(), R.layout.item_accompany_history, null));
        }

    }

}
