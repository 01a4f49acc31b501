/*
 * Lists ChapterResp.Chapter.ChapterItem rows; tapping one opens QuestionDetailActivity with the
 * item's subtitle as "postId". The title is loaded as an image, several fields go to text views,
 * and sortOrder is shown as a price. Several strings pass through LocaleUtils.convertChinese
 * before display. The list grows through addItems and empties through clear, both redrawing all
 * rows. getItems hands out the live list itself.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.QuestionDetailActivity;
import com.evlarix.astrolabe.api.ChapterResp;
import com.evlarix.astrolabe.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> {
    private List<ChapterResp.Chapter.ChapterItem> items = new ArrayList<>();
    private Activity activity;
    private String filter = "";

    public QuestionListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null batch throws from addAll. Each call redraws all rows.
     */
    public void addItems(List<ChapterResp.Chapter.ChapterItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes show only after a notify
     * call.
     */
    public List<ChapterResp.Chapter.ChapterItem> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        if (items.get(position) != null) {
            // The title is used as an image address for Glide. A null title skips the load, so a
            // reused row keeps its old image.
            if (items.get(position).getTitle() != null) {
                Glide.with(activity).load(items.get(position).getTitle()).into(holder.avatar);
            }
            if (items.get(position).getContent() != null) {
                holder.contentText.setText(items.get(position).getContent());
            }
            // Adding "" turns a null text into "null" before conversion.
            holder.countText.setText(LocaleUtils.convertChinese(items.get(position).getText() + ""));

            // sortOrder is read as hundredths, so 599 is shown as the formatted value of 5.99.
            double price = items.get(position).getSortOrder() / 100.0;
            String digit = AppUtils.formatTwoDecimals(price);
            holder.priceText.setText(LocaleUtils.convertChinese(digit + ""));
            holder.dateText.setText(LocaleUtils.convertChinese(items.get(position).getSummary() + ""));
            holder.replyCountText.setText(items.get(position).getLineCount() + "");
            // A null or empty audio URL shows "0". The next line does the same for the image URL
            // in the score view.
            holder.tagText.setText(TextUtils.isEmpty(items.get(position).getAudioUrl()) ? "0" : items.get(position).getAudioUrl() + "");
            holder.scoreText.setText(!TextUtils.isEmpty(items.get(position).getImageUrl()) ? items.get(position).getImageUrl() + "" : "0");
            // When audioUrl contains a minus sign, the score text gets another color. A null
            // audioUrl becomes "null" here and does not match.
            if ((items.get(position).getAudioUrl() + "").contains("-")) {
                holder.scoreText.setTextColor(activity.getResources().getColor(2131100549));
            }

            // The listener reads the item at position when tapped and passes its subtitle as
            // "postId".
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                intent.putExtra("postId", items.get(position).getSubtitle());
                activity.startActivity(intent);
            });

        }
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row with no parent, so each holder gets a fresh view.
        QuestionViewHolder holder = new QuestionViewHolder(LayoutInflater.from(activity).inflate(2131493593, null));
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView countText;
        private TextView priceText;
        private TextView contentText;
        private TextView dateText;
        private TextView replyCountText;
        private TextView tagText;
        private TextView scoreText;

        /**
         * Finds every child view once by id when the holder is created.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            avatar = itemView.findViewById(2131297299);
            countText = itemView.findViewById(2131299044);
            priceText = itemView.findViewById(2131298816);

            contentText = itemView.findViewById(R.id.tv_content);
            dateText = itemView.findViewById(2131298689);
            replyCountText = itemView.findViewById(2131299026);
            tagText = itemView.findViewById(2131298753);
            scoreText = itemView.findViewById(2131298791);
        }
    }
}
