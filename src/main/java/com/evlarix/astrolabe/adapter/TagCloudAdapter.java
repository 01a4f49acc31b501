/*
 * Feeds tags into a 3D tag cloud. Each tag becomes a small view with a translated title and an
 * icon drawable resolved from the tag's image name, and the icon is tinted as the cloud scrolls.
 * Tapping a tag turns off the cloud's manual scrolling, marks it as touched, and opens a popup
 * near the icon with the tag's title, description and hashtags. Dismissing the popup sets both
 * cloud flags back, so every tap is paired with a dismissal. The popup view and the fields that
 * point into it are rebuilt on every tap.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.TagsEntity;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.view.threeDTagCloud.BaseTagCloudAdapter;
import com.evlarix.astrolabe.view.threeDTagCloud.TagCloudView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class TagCloudAdapter extends BaseTagCloudAdapter {

    private Context context;
    private LayoutInflater inflater;
    private TagCloudView tagCloudView;
    private List<TagsEntity> items;

    /**
     * These fields refer only to the latest popup; showPopup reassigns them before bindPopup reads
     * them.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView popupTitle;
    private TextView popupDesc;
    private FlexboxLayout popupTags;
    private CircleImageView popupAvatar;

    private boolean scrollEnabled = true;

    public TagCloudAdapter(Context context, List<TagsEntity> items, TagCloudView tagCloudView) {

        this.context = context;
        this.items = items;
        this.tagCloudView = tagCloudView;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must run after showPopup has found the popup views. Old chips are removed first, so one
     * tag's hashtags never mix with another's.
     */
    private void bindPopup(int position){
        this.popupAvatar.setImageResource(AstroUtils.getDrawableId(items.get(position).getImg()));
        popupTitle.setText(items.get(position).getTitle());
        popupDesc.setText(items.get(position).getDesc());
        popupTags.removeAllViews();
        for (int i = 0; i < items.get(position).getStringList().size(); i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Each chip gets 10dp of right spacing and 10sp text; tags x and y show as #x followed
            // by #y.
            lp.rightMargin = AstroUtils.dpToPx(context, 10);
            textView.setLayoutParams(lp);
            textView.setTextColor(context.getResources().getColor(2131099748));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText("#"+items.get(position).getStringList().get(i));
            popupTags.addView(textView);
        }
    }

    private void onTagClick(int position, CircleImageView avatar, View v) {
        tagCloudView.setManualScroll(false);
        tagCloudView.setOnTouch(true);
        showPopup(position, avatar);
    }

    /**
     * Runs on any dismissal, an outside touch included, and turns scrolling back on.
     */
    private void onPopupDismissed() {
        tagCloudView.setManualScroll(true);
        tagCloudView.setOnTouch(false);
    }

    private void showPopup(int position, View avatar) {

        popupView = inflater.inflate(2131492998, null, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Together with setOutsideTouchable, a background drawable lets a tap outside close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::onPopupDismissed);

        popupAvatar = popupView.findViewById(R.id.iv_icon);
        popupTitle = popupView.findViewById(R.id.tv_dice_name);
        popupTags = popupView.findViewById(R.id.tags);
        popupDesc = popupView.findViewById(R.id.desc);

        bindPopup(position);

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            int[] anchorLoc;

            anchorLoc = new int[2];
            avatar.getLocationOnScreen(anchorLoc);

            // Screen position of the icon; only x is used, and only in the Android 7.0 branch.
            int xOffsetRelativeToWindow = anchorLoc[0];
            int yOffsetRelativeToWindow = anchorLoc[1];

            // Android 7.0 places drop-downs wrongly, so the popup is positioned absolutely there
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // Here x is the icon's screen x minus 86dp and y is a fixed -13dp from the window
                // origin; in the other branch the same offsets are measured from the icon's
                // bottom-left corner.
                popupWindow.showAtLocation(avatar, Gravity.NO_GRAVITY, xOffsetRelativeToWindow - AstroUtils.dpToPx(context, 86), AstroUtils.dpToPx(context, -13));
            } else {
                popupWindow.showAsDropDown(avatar, -AstroUtils.dpToPx(context, 86), AstroUtils.dpToPx(context, -13));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getTagType(int position) {
        // Cycles through seven tag types, so positions 0, 7 and 14 share type 0.
        return position % 7;
    }

    @Override
    public View createTagView(Context context, int position, ViewGroup parent) {
        // Views are inflated with the context the cloud passes in, not the adapter's own.
        View curView = LayoutInflater.from(context).inflate(2131493310, parent, false);
        TextView title = (TextView) curView.findViewById(R.id.tv_tag);
        if (title != null) {
            if (items.get(position).getTitle() != null) {
                // A null title leaves the layout's default text, and a null image likewise leaves
                // the default icon.
                title.setText(LocaleUtils.translate(items.get(position).getTitle()));
            }
        }

        CircleImageView avatar = (CircleImageView) curView.findViewById(R.id.iv);
        // The click handler captures this view's icon to use as the popup anchor.
        curView.setOnClickListener(v -> onTagClick(position, avatar, v));

        if (avatar != null) {
            if (items.get(position).getImg() != null) {
                avatar.setImageResource(AstroUtils.getDrawableId(items.get(position).getImg()));
            }
        }

        return curView;
    }

    @Override
    public void applyScrollEffect(View curView, int position, float distanceRatio) {

        int factor = 255;

        // A distanceRatio of 0 gives alpha 255 and 1 gives 0; 0.25 gives 191.25, which the cast
        // truncates to 191.
        int alpha = (int)(factor - distanceRatio * factor);
        int color = Color.argb(alpha, 255, 255, 255);

        ImageView avatar = curView.findViewById(R.id.iv);

        if (avatar != null) avatar.setColorFilter(color);
    }

    public void setManualScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
