package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.entity.BackgroundEntity;

import java.util.ArrayList;

/**
 * Grid of voice-room backgrounds: each cell shows the theme's icon and name, marked "NEW" when the
 * server flags it. Tapping a cell hands the background's image URL to the listener.
 */
public class VoiceBgAdapter extends RecyclerView.Adapter<VoiceBgAdapter.StyleHolder> {

    public interface StyleSelectListener {
        void onSelect(String url);
    }

    private final Activity activity;
    private final ArrayList<BackgroundEntity.ThemeEntity> items = new ArrayList<>();
    private StyleSelectListener listener;

    public VoiceBgAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnStyleSelectListener(StyleSelectListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<BackgroundEntity.ThemeEntity> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(activity);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setAdjustViewBounds(true);
        cell.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(activity);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setPadding(0, (int) (6 * density), 0, 0);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StyleHolder(cell, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
        BackgroundEntity.ThemeEntity item = items.get(position);
        BackgroundEntity.ThemeEntity.ImagesEntity images = item.getImages();
        boolean isNew = images != null && images.is_new() != null && images.is_new() == 1;
        holder.name.setText(isNew ? item.getTheme() + " NEW" : item.getTheme());
        if (images != null) {
            Glide.with(activity).load(images.getIcon()).into(holder.icon);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && images != null && images.getUrl() != null) {
                listener.onSelect(images.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class StyleHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        StyleHolder(LinearLayout itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
