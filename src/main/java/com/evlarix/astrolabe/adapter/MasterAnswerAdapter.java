/*
 * Shows a master's answer orders in a RecyclerView, one item_master_answer row per
 * MasterMyAnswerItem, with rows appended page by page through appendData. Binding a row first
 * hides all four action buttons and fills the shared user info, then bindStatus chooses which
 * button shows and what it opens, from the tab type given at construction and the item's status
 * code. Tapping a row opens IMChatActivity with the item's accid and order id. A long press shows
 * a two-button dialog whose callback reports the order id to the OrderActionListener. Some states
 * add a countdown to the item's end time, and when it finishes a CenterAskOtherActivity host is
 * refreshed.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.CenterAskOtherActivity;
import com.evlarix.astrolabe.activity.IMChatActivity;
import com.evlarix.astrolabe.activity.MasterDivinationDetailActivity;
import com.evlarix.astrolabe.entity.MasterMyAnswerItem;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.CountDownPanel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterAnswerAdapter extends RecyclerView.Adapter<MasterAnswerAdapter.AnswerViewHolder> {

    /**
     * Backing list for every row; click lambdas keep the index they were bound with and read this
     * list again when clicked.
     */
    private List<MasterMyAnswerItem> items = new ArrayList<>();
    private OrderActionListener listener;
    private Activity activity;
    /**
     * Fixed at construction: "finish" and "asking" get their own branches in bindStatus and any
     * other value takes the default branch; a null value would throw in bindCommonInfo's equals
     * calls and in the switch.
     */
    private String tabType;
    /**
     * Replaced wholesale by setRecentContacts and emptied by clear.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();

    public MasterAnswerAdapter(Activity act, String type) {
        items.clear();
        activity = act;
        tabType = type;
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {

        private TextView orderId;
        private CircleImageView avatar;
        private TextView nameText;
        private TextView priceText;
        private TextView timeText;

        private TextView userNameText;
        private TextView actionButtonOne;
        private TextView actionButtonTwo;
        private TextView actionButtonThree;
        private TextView actionButtonFour;

        private LinearLayout layoutCountdown;

        public AnswerViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            orderId = view.findViewById(R.id.order_id);
            avatar = view.findViewById(R.id.iv_avatar);
            // The name and price ids come from the NIM uikit R class rather than the app's R, so
            // the row layout must use those ids.
            nameText = view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            priceText = view.findViewById(com.netease.nim.uikit.R.id.tv_price);
            timeText = view.findViewById(R.id.time);
            userNameText = view.findViewById(R.id.user_type);
            actionButtonOne = view.findViewById(R.id.submit_btn);
            actionButtonTwo = view.findViewById(R.id.check_result);
            actionButtonThree = view.findViewById(R.id.reply_btn);
            actionButtonFour = view.findViewById(R.id.see_answer);
            layoutCountdown = view.findViewById(R.id.layout_countdown);
        }
    }

    /**
     * Copies the contacts into the adapter's own list, so later changes to the caller's list do
     * not reach it; a null argument throws in addAll.
     */
    public void setRecentContacts(List<RecentContact> contacts) {
        recentContacts.clear();
        recentContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * Adds the new page after the existing rows and redraws the whole list rather than only the
     * inserted range.
     */
    public void appendData(List<MasterMyAnswerItem> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Empties both lists in place, keeping the same list objects.
     */
    public void clear() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (recentContacts != null) {
            recentContacts.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        // A null entry gets no binding at all.
        if (items.get(position) != null) {
            // Views are recycled, so a row that showed button one for status 3 would keep it on a
            // status 0 row unless every button is hidden first.
            hideActionButtons(holder);
            if (items.get(position).getUser() != null) {
                bindCommonInfo(holder, position);
            }
            holder.itemView.setOnClickListener(view -> {
                // The order id is concatenated with an empty string to pass it as a String.
                IMChatActivity.start(activity, items.get(position).getAccid(), items.get(position).getOrder_id() + "");
            });
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(position, view));
            bindStatus(holder, position);
        }
    }

    private void bindCommonInfo(AnswerViewHolder holder, int position) {
        // The avatar opens the user's detail only on tabs other than "finish" and "asking".
        if (!tabType.equals("finish") && !tabType.equals("asking")) {
            holder.avatar.setOnClickListener(view -> openDivinationDetail(position, view));
        }
        if (!TextUtils.isEmpty(items.get(position).getUser().getAvatar())) {
            Glide.with(activity).load(items.get(position).getUser().getAvatar()).dontAnimate().centerCrop().into(holder.avatar);
        } else {
            // Clearing the view cancels any pending load into the recycled ImageView and removes
            // the previous row's picture.
            Glide.with(activity).clear(holder.avatar);
        }
        if (!TextUtils.isEmpty(items.get(position).getUser().getName())) {
            holder.nameText.setText(items.get(position).getUser().getName());
        }
        if (!TextUtils.isEmpty(items.get(position).getCreated_at())) {
            holder.timeText.setText(LocaleUtils.convertChinese("" + items.get(position).getCreated_at()));
        }
        holder.orderId.setText(LocaleUtils.convertChinese("" + items.get(position).getOrder_id()));
        // The countdown starts hidden; setupCountdown makes it visible again for the states that
        // use it.
        holder.layoutCountdown.setVisibility(View.GONE);
    }

    private void bindStatus(AnswerViewHolder holder, int position) {
        // On the default tab, status 0 gives button three opening the URI plus a countdown, 1
        // gives button three dispatching the URI, 2 does the same with a countdown, 3 gives button
        // one dispatching, and 4 gives button two opening the URI; any other status shows no
        // button.
        switch (tabType) {
            // every tab other than "finish" and "asking"
            default:
                if (!TextUtils.isEmpty(items.get(position).getSer_name())) {
                    holder.nameText.setText(items.get(position).getSer_name());
                    if (items.get(position).getPrice() > 0) {
                        // Prices are stored in hundredths, so a price of 1990 shows as 19.9.
                        float price = items.get(position).getPrice() / 100f;
                        // The service name goes through LocaleUtils only when the price is
                        // positive; otherwise it keeps the raw name.
                        holder.nameText.setText(LocaleUtils.convertChinese("" + holder.nameText.getText().toString()));
                        holder.priceText.setText(String.valueOf(price));
                    } else {
                        // Clears a price left over from a recycled row when the price is zero or
                        // negative.
                        holder.priceText.setText("");
                    }
                }
                if (items.get(position).getUser() != null && !TextUtils.isEmpty(items.get(position).getUser().getName())) {
                    holder.userNameText.setText(LocaleUtils.convertChinese("" + items.get(position).getUser().getName()));
                }
                switch (items.get(position).getStatus()) {
                    case 0:
                        holder.actionButtonThree.setVisibility(View.VISIBLE);
                        holder.actionButtonThree.setText(LocaleUtils.convertChinese(""));
                        bindUriClick(holder.actionButtonThree, position);
                        setupCountdown(items.get(position), 2, holder);
                        break;
                    case 1:
                        holder.actionButtonThree.setVisibility(View.VISIBLE);
                        holder.actionButtonThree.setText(LocaleUtils.convertChinese(""));
                        holder.actionButtonThree.setOnClickListener(view -> openUriTypeOne(position, view));
                        break;
                    case 2:
                        holder.actionButtonThree.setVisibility(View.VISIBLE);
                        holder.actionButtonThree.setText(LocaleUtils.convertChinese(""));
                        holder.actionButtonThree.setOnClickListener(view -> openUriTypeTwo(position, view));
                        setupCountdown(items.get(position), 1, holder);
                        break;
                    case 3:
                        holder.actionButtonOne.setVisibility(View.VISIBLE);
                        holder.actionButtonOne.setText(LocaleUtils.convertChinese(""));
                        holder.actionButtonOne.setOnClickListener(view -> openUriTypeThree(position, view));
                        break;
                    case 4:
                        holder.actionButtonTwo.setVisibility(View.VISIBLE);
                        bindUriClick(holder.actionButtonTwo, position);
                        break;
                }

                break;
            case "finish":
                // On "finish", status 4 shows button one and status 3 shows button four, both
                // opening the item URI; any other status leaves every button hidden.
                if (items.get(position).getStatus() == 4) {
                    holder.actionButtonOne.setVisibility(View.VISIBLE);
                    holder.actionButtonFour.setVisibility(View.GONE);
                    bindUriClick(holder.actionButtonOne, position);
                } else if (items.get(position).getStatus() == 3) {
                    holder.actionButtonOne.setVisibility(View.GONE);
                    holder.actionButtonFour.setVisibility(View.VISIBLE);
                    bindUriClick(holder.actionButtonFour, position);
                }
                if (!TextUtils.isEmpty(items.get(position).getSer_name())) {
                    holder.userNameText.setText(items.get(position).getSer_name());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                // Divides as a double, so 2500 shows as 25.0 and a zero price shows as 0.0.
                holder.priceText.setText(String.valueOf(items.get(position).getPrice() / 100.0));

                break;
            case "asking":
                // On "asking", every row gets button three and a countdown, whatever its status.
                holder.actionButtonThree.setVisibility(View.VISIBLE);
                holder.actionButtonThree.setOnClickListener(view -> openUriOnClick(position, view));
                setupCountdown(items.get(position), 0, holder);
                if (!TextUtils.isEmpty(items.get(position).getSer_name())) {
                    holder.userNameText.setText(items.get(position).getSer_name());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(String.valueOf(items.get(position).getPrice() / 100.0));
                break;
        }
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_master_answer, parent, false);
        return new AnswerViewHolder(itemView);
    }

    /**
     * Opens the item URI through AppUtils.openUri; a null or empty URI does nothing.
     */
    private void openUriOnClick(int position, View view) {
        if (!TextUtils.isEmpty(items.get(position).getUri())) {
            AppUtils.openUri(activity, items.get(position).getUri());
        }
    }

    /**
     * The three openUriType methods are identical: each passes 1 and the item URI to
     * AppUtils.dispatchUri, skipping null or empty URIs.
     */
    private void openUriTypeThree(int position, View view) {
        if (!TextUtils.isEmpty(items.get(position).getUri())) {
            AppUtils.dispatchUri(1, activity, items.get(position).getUri());
        }
    }

    private void openUriTypeTwo(int position, View view) {
        if (!TextUtils.isEmpty(items.get(position).getUri())) {
            AppUtils.dispatchUri(1, activity, items.get(position).getUri());
        }
    }

    private void openUriTypeOne(int position, View view) {
        if (!TextUtils.isEmpty(items.get(position).getUri())) {
            AppUtils.dispatchUri(1, activity, items.get(position).getUri());
        }
    }

    private void bindUriClick(View view, int position) {
        view.setOnClickListener(clicked -> openUri(position, clicked));
    }

    private void notifyOrderAction(int position) {
        // The bounds check covers a dialog answered after the list has shrunk, for example after
        // clear; with no listener set, nothing happens.
        if (position < items.size() && items.get(position) != null) {
            int orderId = items.get(position).getOrder_id();
            if (listener != null) {
                listener.onOrderClick(orderId);
            }
        }
    }

    private void openDivinationDetail(int position, View view) {
        Intent intent = new Intent(activity, MasterDivinationDetailActivity.class);
        // Only reachable through the avatar listener that bindCommonInfo sets, and that runs only
        // when getUser was non-null at bind time; the user id is sent as a String extra named
        // "uid".
        intent.putExtra("uid", items.get(position).getUser().getId() + "");
        activity.startActivity(intent);
    }

    /**
     * Same behaviour as openUriOnClick; used by bindUriClick for statuses 0 and 4 and for the
     * "finish" tab buttons.
     */
    private void openUri(int position, View clicked) {
        if (!TextUtils.isEmpty(items.get(position).getUri())) {
            AppUtils.openUri(activity, items.get(position).getUri());
        }
    }

    private void hideActionButtons(AnswerViewHolder holder) {
        holder.actionButtonThree.setVisibility(View.GONE);
        holder.actionButtonOne.setVisibility(View.GONE);
        holder.actionButtonTwo.setVisibility(View.GONE);
        holder.actionButtonFour.setVisibility(View.GONE);
    }

    /**
     * Builds a new countdown panel for the row on each bind; callers pass key 0, 1 or 2 from the
     * different tab and status branches.
     */
    private void setupCountdown(MasterMyAnswerItem myAnswer, int key, AnswerViewHolder holder) {
        int color = activity.getResources().getColor(R.color.master_master_center_color);
        if (key == 2) {
            color = activity.getResources().getColor(R.color.master_master_center_color);
        }
        // Removing the old views first stops panels and labels from piling up in a recycled row.
        holder.layoutCountdown.removeAllViews();
        CountDownPanel countdown = new CountDownPanel(activity);
        View countdownView = countdown.createView();
        holder.layoutCountdown.addView(countdownView);
        countdown.setIconColor(activity.getResources().getColor(R.color.gray_AAA6A6));
        countdown.setSuffixColor(activity.getResources().getColor(R.color.gray_AAA6A6));
        countdown.setTextColor(color);
        countdown.setBorderColor(color);
        countdown.setSize(AppUtils.dpToPx(activity, 12.0f));
        // When the countdown reaches zero, the hosting screen may be asked to reload.
        countdown.setFinishListener(this::refreshActivity);
        long endTime = myAnswer.getEnd_time();
        // end_time is in epoch seconds, so the current time is converted from milliseconds: an end
        // 1000 seconds ahead starts the panel at 1000.
        countdown.startCountDown(endTime - System.currentTimeMillis() / 1000);
        TextView tvExpire = new TextView(activity);
        tvExpire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvExpire.setTextColor(color);
        tvExpire.setText("");
        holder.layoutCountdown.addView(tvExpire);
        // An end time of 0 hides the whole countdown area, even though the panel was already built
        // and started.
        if (endTime == 0) {
            holder.layoutCountdown.setVisibility(View.GONE);
        } else {
            holder.layoutCountdown.setVisibility(View.VISIBLE);
        }
    }

    private void refreshActivity() {
        // Only a CenterAskOtherActivity host is refreshed; with any other host a finished
        // countdown changes nothing.
        if (activity instanceof CenterAskOtherActivity) {
            ((CenterAskOtherActivity) activity).onRefresh();
        }
    }

    private boolean onItemLongClick(int position, View view) {
        DialogUtils2.showDialogTwoButtons(activity, "", "", "", result -> {
            onPickResult(position, result);
        }, "", null);
        // Returning true consumes the long press, so the row's tap handler does not also fire.
        return true;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    private void onPickResult(int position, int result) {
        // The result value is not inspected; whenever the dialog invokes the callback, the row's
        // order id is reported.
        notifyOrderAction(position);
    }

    /**
     * Implemented by the host to receive the order id chosen through a row's long-press dialog.
     */
    public interface OrderActionListener {
        void onOrderClick(int orderId);
    }
}
