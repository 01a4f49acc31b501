/*
 * Lists consult orders and decides, from the type string given at construction and each order's
 * status, which action button, price text and countdown a row shows. Binding hides every action
 * button, fills the avatar, name, time and order number, and then bindTypeView shows only the
 * buttons that fit the order. Button taps open the order's uri through AstroUtils.openUri or
 * AstroUtils.handleDeepLink. A row tap opens a chat with the order's accid, and a long press asks
 * to delete and hands the order id to an OnDeleteListener. Orders arrive through addOrders and are
 * emptied with clearAll.
 */
package com.evlarix.astrolabe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.CenterAskOtherActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.entity.MasterMyAnswerItem;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.CountDownPanel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {


    private Activity activity;
    private List<MasterMyAnswerItem> orders = new ArrayList<>();
    private List<RecentContact> contacts = new ArrayList<>();
    /**
     * Picks the branch in bindTypeView: "asking", "finish", or the default for any other value.
     */
    private String type;
    /**
     * Receives the order id once a deletion is confirmed; may be null, in which case nothing
     * happens.
     */
    private OnDeleteListener listener;
    public OrderAdapter(Activity activity, String type){

        orders.clear();
        this.activity = activity;
        this.type = type;

    }


    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, @SuppressLint("RecyclerView") int position) {


        if(orders.get(position) == null){
            return;
        }

        // All four buttons are hidden first because holders are reused, and bindTypeView then
        // shows only the ones this order needs.
        hideActions(holder);
        if(orders.get(position).getUser() != null){
            bindBasicInfo(holder,position);
        }

        holder.itemView.setOnClickListener((v)->{
            NewImChatActivity.Launcher.startWithoutContact(activity,orders.get(position).getAccid(),"");
        });
        // Returning true from onItemLongClick consumes the long press, so no ordinary click
        // follows it.
        holder.itemView.setOnLongClickListener((v)->{
           return onItemLongClick(position,v);
        });
        bindTypeView(holder,position);

    }

    /**
     * When the avatar is empty, the Glide target is cleared so a reused holder does not show
     * another user's picture.
     */
    private void bindBasicInfo(@NonNull OrderViewHolder holder, int position) {
        if (!TextUtils.isEmpty(orders.get(position).getUser().getAvatar())) {

            RequestBuilder<Drawable> builder = Glide.with(activity).
                    load(orders.get(position).getUser().getAvatar())
                    .dontAnimate();
            RequestBuilder<Drawable> build = builder.centerCrop();
            build.into(holder.avatarImage);
        } else {
            Glide.with(activity).clear(holder.avatarImage);
        }
        if (!TextUtils.isEmpty(orders.get(position).getUser().getName())) {
            holder.titleText.setText(orders.get(position).getUser().getName());
        }
        if (!TextUtils.isEmpty(orders.get(position).getCreated_at())) {
            holder.timeText.setText(LocaleUtils.Companion.translate("时间："+orders.get(position).getCreated_at()));
        }
        holder.orderIdText.setText(LocaleUtils.Companion.translate("订单编号："+orders.get(position).getOrder_id()));
        // Hidden here; bindCountdown shows it again for statuses that have a deadline.
        holder.countdownLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_order, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(view);
        return viewHolder;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText;
        private CircleImageView avatarImage;
        private TextView titleText;
        private TextView masterNameText;
        private TextView priceText;
        private TextView timeText;
        private TextView reviewButton;
        private TextView detailButton;
        private TextView actionButton;
        private TextView secondaryButton;
        private LinearLayout countdownLayout;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {

            orderIdText = itemView.findViewById(R.id.order_id);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            titleText = itemView.findViewById(R.id.title_text);
            masterNameText = itemView.findViewById(R.id.master_name);
            priceText = itemView.findViewById(R.id.price_text);
            timeText = itemView.findViewById(R.id.time_text);
            reviewButton = itemView.findViewById(R.id.review_button);
            detailButton = itemView.findViewById(R.id.detail_button);
            actionButton = itemView.findViewById(R.id.action_button);
            secondaryButton = itemView.findViewById(R.id.detail_button_2);
            countdownLayout = itemView.findViewById(R.id.countdown);
        }
    }

    /**
     * Copies the entries into the adapter's own list; a null argument throws from addAll.
     */
    public void setRecentContacts(List<RecentContact> contacts) {

        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void addOrders(List<MasterMyAnswerItem> orders) {
        if (this.orders == null) {
            this.orders = new ArrayList<>();
        }
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }


    /**
     * Empties both lists without notifying the view, so the caller is expected to refresh or add
     * orders afterwards.
     */
    public void clearAll() {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        orders.clear();
        if (contacts != null) {
            contacts.clear();
        }
    }

    /**
     * Prices are in units divided by 100 for display: in "asking" and "finish" a price of 1999
     * shows "¥ 19.99" and 1000 shows "¥ 10.0".
     */
    private void bindTypeView(@NonNull OrderViewHolder holder, int position) {

        switch (type) {

            case "asking":
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setOnClickListener((v) -> {
                    openDetailUri(position, v);
                });
                int status = 0;
                bindCountdown(orders.get(position), status, holder);

                if (!TextUtils.isEmpty(orders.get(position).getSer_name())) {
                    holder.masterNameText.setText(orders.get(position).getSer_name());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("¥ " + orders.get(position).getPrice() / 100.0);
                break;

            case "finish":

                // Status 4 gets the review button and status 3 the secondary button, both opening
                // the order's uri; other statuses keep every button hidden.
                if (orders.get(position).getStatus() == 4) {
                    holder.reviewButton.setVisibility(View.VISIBLE);
                    holder.secondaryButton.setVisibility(View.GONE);
                    setUriClickListener(holder.reviewButton, position);
                } else if (orders.get(position).getStatus() == 3) {
                    holder.reviewButton.setVisibility(View.GONE);
                    holder.secondaryButton.setVisibility(View.VISIBLE);
                    setUriClickListener(holder.secondaryButton, position);
                }

                if (!TextUtils.isEmpty(orders.get(position).getSer_name())) {
                    holder.masterNameText.setText(orders.get(position).getSer_name());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                double price = 0;
                price = orders.get(position).getPrice() / 100.0;
                holder.priceText.setText("¥ " + price);

                break;
            default:
                // The title is replaced by the service name. When the price is positive it gets
                // the translated prefix and a float price, e.g. 1999 / 100.0f shows "¥ 19.99";
                // otherwise the price text is cleared.
                if (!TextUtils.isEmpty(orders.get(position).getSer_name())) {
                    holder.titleText.setText(orders.get(position).getSer_name());

                    if(orders.get(position).getPrice()>0){
                        float sPrice = orders.get(position).getPrice() / 100.0f;
                        holder.titleText.setText(LocaleUtils.Companion.translate("项目："+holder.titleText.getText().toString()));

                        holder.priceText.setText("¥ " + sPrice);
                    } else {
                        holder.priceText.setText("");
                    }
                }

                if (orders.get(position).getUser() != null && !TextUtils.isEmpty(orders.get(position).getUser().getName())) {
                    holder.masterNameText.setText(LocaleUtils.Companion.translate("大师："+orders.get(position).getUser().getName()));
                }

                // Each status shows one button: 0 pays and shows a countdown, 1 starts a consult,
                // 2 continues a consult with a countdown, 3 reviews, and 4 opens details. Any
                // other status leaves all buttons hidden.
                switch (orders.get(position).getStatus()) {

                    case 0:
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(LocaleUtils.Companion.translate("支付"));
                        setUriClickListener(holder.actionButton, position);
                        bindCountdown(orders.get(position), 2, holder);
                        break;
                    case 1:
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(LocaleUtils.Companion.translate("开始咨询"));
                        holder.actionButton.setOnClickListener((v) -> {
                            openStartConsultUri(position, v);
                        });
                        break;
                    case 2:
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(LocaleUtils.Companion.translate("咨询"));
                        holder.actionButton.setOnClickListener((v) -> {
                            openConsultUri(position, v);
                        });
                        bindCountdown(orders.get(position), 1, holder);
                        break;
                    case 3:
                        holder.reviewButton.setVisibility(View.VISIBLE);
                        holder.reviewButton.setText(LocaleUtils.Companion.translate("评价"));
                        holder.reviewButton.setOnClickListener((v) -> {
                            openReviewUri(position, v);
                        });
                        break;
                    case 4:
                        holder.detailButton.setVisibility(View.VISIBLE);
                        setUriClickListener(holder.detailButton, position);
                        break;
                }
        }
    }

    /**
     * This, openConsultUri and openStartConsultUri send the uri through handleDeepLink with 1 as
     * the first argument; an empty uri does nothing.
     */
    private void openReviewUri(int position, View v) {
        if (!TextUtils.isEmpty(orders.get(position).getUri())) {
            AstroUtils.handleDeepLink(1, activity, orders.get(position).getUri());
        }
    }

    private void openConsultUri(int position, View v) {
        if (!TextUtils.isEmpty(orders.get(position).getUri())) {
            AstroUtils.handleDeepLink(1, activity, orders.get(position).getUri());
        }
    }


    private void openStartConsultUri(int position, View v) {
        if (!TextUtils.isEmpty(orders.get(position).getUri())) {
            AstroUtils.handleDeepLink(1, activity, orders.get(position).getUri());
        }
    }

    /**
     * Unlike the three deep-link methods above, this opens the uri directly with openUri.
     */
    private void openDetailUri(int position, View v) {
        if (!TextUtils.isEmpty(orders.get(position).getUri())) {
            AstroUtils.openUri(activity, orders.get(position).getUri());
        }
    }

    /**
     * Shows a confirm dialog; only the delete choice has a callback, and cancel just closes it.
     */
    private boolean onItemLongClick(int position, View v) {
        DialogUtils.showMessageWithNegative(activity, "提示", "是否删除？", "删除", (i) -> {
            onDeleteConfirmed(position, i);
        }, "取消", null);
        return true;
    }

    private void onDeleteConfirmed(int position, int i) {
        deleteOrder(position);
    }


    private void setUriClickListener(View view, int position) {
        view.setOnClickListener((v) -> {
            openItemUri(position, v);
        });
    }

    private void openItemUri(int position, View v) {
        if (!TextUtils.isEmpty(orders.get(position).getUri())) {
            AstroUtils.openUri(activity, orders.get(position).getUri());
        }
    }

    /**
     * Checks the position is still in range, then only reports the order id. Nothing is removed
     * from orders here, so the listener's owner must reload the list.
     */
    private void deleteOrder(int position) {
        if (position < orders.size() && orders.get(position) != null) {
            int id = orders.get(position).getOrder_id();
            if (listener != null) {
                listener.onDelete(id);
            }
        }
    }

    // 预置一个删除函数调用接口
    public interface OnDeleteListener {

        void onDelete(int id);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }


    private void hideActions(@NonNull OrderViewHolder holder) {

        holder.actionButton.setVisibility(View.GONE);
        holder.reviewButton.setVisibility(View.GONE);
        holder.detailButton.setVisibility(View.GONE);
        holder.secondaryButton.setVisibility(View.GONE);
    }


    private void refreshCenterAsk() {
        if (activity instanceof CenterAskOtherActivity) {
            ((CenterAskOtherActivity) activity).onRefresh();
        }
    }

    /**
     * Each bind replaces the row's children with a fresh CountDownPanel and the trailing label, so
     * repeated binds do not pile up views.
     */
    private void bindCountdown(MasterMyAnswerItem item, int startInfoType, @NonNull OrderViewHolder holder) {


        int color = activity.getResources().getColor(R.color.yellow_normal);
        if (startInfoType == 2) {
            color = activity.getResources().getColor(R.color.yellow_normal);
        }
        holder.countdownLayout.removeAllViews();
        CountDownPanel panel = new CountDownPanel(activity);
        View view = panel.createView();
        holder.countdownLayout.addView(view);
        panel.setTextColor(activity.getResources().getColor(R.color.white));
        panel.setBorderColor(activity.getResources().getColor(R.color.white));
        panel.setBgColor(color);
        panel.setIconColor(color);
        panel.setSize(AstroUtils.dpToPx(activity, 12));
        // When the count reaches zero, the owning activity is told to refresh, but only if it is a
        // CenterAskOtherActivity.
        panel.setFinishListener(this::refreshCenterAsk);
        long startTime = item.getEnd_time();
        // end_time is compared with the current time in whole seconds, so an end_time 600 seconds
        // after now starts the panel at 600.
        panel.startCountDown(startTime - System.currentTimeMillis() / 1000);

        TextView txt = new TextView(activity);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt.setTextColor(color);
        txt.setText("后结束");
        holder.countdownLayout.addView(txt);

        // An end_time of 0 hides the whole countdown row even though the panel was built.
        if(startTime == 0){
            holder.countdownLayout.setVisibility(View.GONE);
        }else {
            holder.countdownLayout.setVisibility(View.VISIBLE);
        }
    }


}
