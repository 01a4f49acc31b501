/*
 * Lists MasterInfo.MarksItem reviews with the reviewer's avatar and name, mark time, review text,
 * service name and keyword labels. Each bind first clears the row, then fills only non-empty
 * fields, and only when the entry has a user. The rows are the adapter's own list: the
 * one-argument constructor starts it empty, and the two-argument one copies a list in. appendData
 * and replaceData change it and redraw all rows.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterMarkAdapter extends RecyclerView.Adapter<MasterMarkAdapter.MasterMarkViewHolder> {
    private List<MasterInfo.MarksItem> marks = new ArrayList<>();
    private Context context;

    public MasterMarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MasterMarkViewHolder holder, int position) {
        // A null entry throws at getUser below.
        MasterInfo.MarksItem item = marks.get(position);
        // A reused row is cleared first, so a review without a user or with empty fields keeps none of another's.
        Glide.with(context).clear(holder.avatar);
        holder.nameText.setText("");
        holder.timeText.setText("");
        holder.markContentText.setText("");
        holder.serviceNameText.setText("");
        holder.keywordsLayout.setVisibility(View.GONE);
        // Without a user, nothing else is filled, including time and review text, so the row stays
        // as cleared above.
        if (item.getUser() != null) {
            if (!TextUtils.isEmpty(item.getUser().getAvatar())) {
                Glide.with(context).load(item.getUser().getAvatar()).dontAnimate().centerCrop().into(holder.avatar);
            }
            if (!TextUtils.isEmpty(item.getUser().getName())) {
                holder.nameText.setText(item.getUser().getName());
            }
            if (!TextUtils.isEmpty(item.getMark_time())) {
                holder.timeText.setText(item.getMark_time());
            }
            if (!TextUtils.isEmpty(item.getMark_content())) {
                holder.markContentText.setText(item.getMark_content());
            }
            if (!TextUtils.isEmpty(item.getService_name())) {
                holder.serviceNameText.setText(item.getService_name() + "");
            }
            // Null or empty keywords hide the layout. Otherwise old labels are removed, then one
            // label per keyword is added, prefixed "# " and given a 10dp right margin; for
            // example, ["love"] shows "# love".
            if (item.getKeywords() == null || item.getKeywords().size() <= 0) {
                holder.keywordsLayout.setVisibility(View.GONE);
            } else {
                holder.keywordsLayout.setVisibility(View.VISIBLE);
                holder.keywordsLayout.removeAllViews();
                for (int i = 0; i < item.getKeywords().size(); i++) {
                    TextView tag = AppUtils.createTextView(context, 2131100549, 12);
                    tag.setText("# " + item.getKeywords().get(i));
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = AppUtils.dpToPx(context, 10.0F);
                    tag.setLayoutParams(layoutParams);
                    holder.keywordsLayout.addView(tag);
                }
            }
        }
    }

    /**
     * Appends with no null or empty check, so a null batch throws from addAll. Every call redraws
     * all rows.
     */
    public void appendData(List<MasterInfo.MarksItem> marks) {
        this.marks.addAll(marks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MasterMarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, 2131493259, null);
        MasterMarkViewHolder holder = new MasterMarkViewHolder(view);
        return holder;
    }

    /**
     * Clears and then copies, so a null list throws after the old rows are gone.
     */
    public void replaceData(List<MasterInfo.MarksItem> marks) {
        this.marks.clear();
        this.marks.addAll(marks);
        notifyDataSetChanged();
    }

    /**
     * Copies the given list in; a null list throws from addAll.
     */
    public MasterMarkAdapter(Context context, List<MasterInfo.MarksItem> marks) {
        this.context = context;
        this.marks.clear();
        this.marks.addAll(marks);
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    /**
     * Looks up the row's child views once, when the holder is built.
     */
    class MasterMarkViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private TextView serviceNameText;
        private FlowLayout keywordsLayout;
        private TextView markContentText;

        public MasterMarkViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            avatar = itemView.findViewById(R.id.dragDown);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(2131298757);
            serviceNameText = itemView.findViewById(2131299010);
            markContentText = itemView.findViewById(2131298894);
            keywordsLayout = itemView.findViewById(R.id.img);
        }


    }
}
