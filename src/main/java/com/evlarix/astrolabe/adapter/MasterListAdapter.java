/*
 * Shows MasterListItem rows with avatar, name, two badges, rating, score, tag chips, intro, price
 * and three counts. appendData and clear change the adapter's own list without notifying
 * RecyclerView, so the caller has to notify afterwards for the changes to appear. Tapping a row
 * that has a user opens MasterDivinationDetailActivity for that user. The intent carries the
 * source from setSource and, when positive, the serviceId given at construction.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.MasterDivinationDetailActivity;
import com.evlarix.astrolabe.entity.MasterListItem;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.view.FlowLayout;
import com.evlarix.astrolabe.view.RoundTextView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterListAdapter extends RecyclerView.Adapter<MasterListAdapter.MasterViewHolder> {
    private Context context;
    private List<MasterListItem> masters = new ArrayList<>();
    private String source;
    /**
     * Put on the detail intent only when greater than zero.
     */
    private int serviceId;

    /**
     * Copies the given list in, so a null list throws from addAll.
     */
    public MasterListAdapter(Context context, List<MasterListItem> masters, int serviceId) {
        this.context = context;
        this.masters.clear();
        this.masters.addAll(masters);
        this.serviceId = serviceId;
    }

    /**
     * Converts dp to pixels with this adapter's context, for the chip padding.
     */
    private int toPx(int dp) {
        return AppUtils.dpToPx(context, dp);
    }

    /**
     * A null list hides the chip layout. Otherwise old chips are removed first, because holders
     * are reused, and one rounded chip is built per tag with 12sp text and 7dp by 3dp padding. An
     * empty list leaves the layout visible with no chips.
     */
    private void fillTags(List<String> tags, MasterViewHolder holder) {
        if (tags == null) {
            holder.tagsLayout.setVisibility(View.GONE);
            return;
        }
        holder.tagsLayout.removeAllViews();
        holder.tagsLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < tags.size(); i++) {
            RoundTextView rbv = new RoundTextView(context);
            rbv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            rbv.setTextColor(context.getResources().getColor(2131099905));
            rbv.setRtvRadius(100);
            rbv.setRtvBorderWidth(2);
            rbv.setGravity(Gravity.CENTER);
            rbv.setRtvBgColor(context.getResources().getColor(R.color.white));
            rbv.setRtvBorderColor(context.getResources().getColor(2131099905));
            rbv.setPadding(toPx(7), toPx(3), toPx(7), toPx(3));
            rbv.setText(tags.get(i));
            holder.tagsLayout.addView(rbv);
        }
    }

    /**
     * Adds rows without notifying, and a null batch throws from addAll. The null check recreates
     * the list if the field was ever nulled.
     */
    public void appendData(List<MasterListItem> masters) {
        if (this.masters == null) {
            this.masters = new ArrayList<>();
        }
        this.masters.addAll(masters);
    }

    /**
     * Empties the rows but sends no notification.
     */
    public void clear() {
        if (masters == null) {
            masters = new ArrayList<>();
        }
        masters.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull MasterViewHolder holder, int position) {
        // A null entry skips binding, so a reused row keeps its previous content.
        if (masters.get(position) != null) {
            // A reused row is cleared first, so a master without a user, avatar or name keeps none of another's.
            Glide.with(context).clear(holder.avatar);
            holder.nameText.setText("");
            holder.itemView.setOnClickListener(null);
            if (masters.get(position).getUser() != null) {
                if (!TextUtils.isEmpty(masters.get(position).getUser().getAvatar())) {
                    Glide.with(context).load(masters.get(position).getUser().getAvatar()).dontAnimate().centerCrop().into(holder.avatar);
                }
                if (!TextUtils.isEmpty(masters.get(position).getUser().getName())) {
                    holder.nameText.setText((masters.get(position).getUser().getName()));
                }
                // The listener reads masters at position and the source field when tapped, not
                // when bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MasterDivinationDetailActivity.class);
                        // Key "r" carries source, which is null until setSource is called.
                        intent.putExtra("r", source);
                        intent.putExtra("uid", masters.get(position).getUser().getId() + "");
                        if (serviceId > 0)
                            intent.putExtra("serviceId", serviceId);
                        context.startActivity(intent);
                    }
                });
            }
            // is_choice 1 shows the choice badge; any other value hides it.
            if (masters.get(position).getIs_choice() == 1) {
                holder.choiceBadge.setVisibility(View.VISIBLE);
            } else {
                holder.choiceBadge.setVisibility(View.GONE);
            }

            // Status 0 shows the status badge; any other status hides it.
            if (masters.get(position).getStatus() == 0) {
                holder.statusBadge.setVisibility(View.VISIBLE);
            } else {
                holder.statusBadge.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(masters.get(position).getIntroduce())) {
            }
            holder.introText.setText(masters.get(position).getIntroduce());
            // Price is stored in hundredths, so 12345 becomes 123.45 before
            // AppUtils.formatTwoDecimals turns it into text.
            double price = masters.get(position).getPrice() / 100.0;
            String digits = AppUtils.formatTwoDecimals(price);
            holder.priceText.setText(digits + "");
            // The bar takes the average rounded up, while the score text shows the raw value. For
            // example, avg_star 4.2 gives a rating of 5 and the text "4.2".
            holder.ratingBar.setRating((float) Math.ceil(masters.get(position).getAvg_star()));
            holder.scoreText.setText(masters.get(position).getAvg_star() + "");
            // Rebuilds the chips from good_at_fields on every bind.
            fillTags(masters.get(position).getGood_at_fields(), holder);
            holder.answerCountText.setText(masters.get(position).getAnswer_num() + "");
            holder.commentCountText.setText(masters.get(position).getComment_num() + "");
            holder.replyAvgText.setText(masters.get(position).getReply_avg() + "");

        }
    }

    @NonNull
    @Override
    public MasterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row with no parent, creating one new row per holder.
        View view = View.inflate(context, 2131493258, null);
        MasterViewHolder holder = new MasterViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }

    /**
     * Caches the row's child views, found once in bindViews.
     */
    class MasterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private RoundTextView choiceBadge;
        private RoundTextView statusBadge;
        private ScaleRatingBar ratingBar;
        private TextView scoreText;
        private FlowLayout tagsLayout;
        private TextView introText;
        private RelativeLayout container;
        private TextView priceText;
        private TextView answerCountText;
        private TextView commentCountText;
        private TextView replyAvgText;

        public MasterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            avatar = itemView.findViewById(R.id.dragDown);
            nameText = itemView.findViewById(R.id.tv_name);
            choiceBadge = itemView.findViewById(2131299002);
            statusBadge = itemView.findViewById(2131298814);
            ratingBar = itemView.findViewById(R.id.wrap_reverse);
            scoreText = itemView.findViewById(2131298896);
            tagsLayout = itemView.findViewById(R.id.img_nothing_circle);
            introText = itemView.findViewById(R.id.tv_des);
            container = itemView.findViewById(R.id.tv_on);
            answerCountText = itemView.findViewById(2131298681);
            commentCountText = itemView.findViewById(2131298893);
            replyAvgText = itemView.findViewById(2131298981);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Sets the value sent under "r". Rows already bound pick it up too, because their listeners
     * read the field at tap time.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
