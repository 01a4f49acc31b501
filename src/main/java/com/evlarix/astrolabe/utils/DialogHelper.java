/*
 * Builds and shows a full-screen, dimmed dialog from settings gathered by a Builder: an optional
 * title, a content view or HTML message, a list of item buttons and a row of up to two action
 * buttons. The Builder copies its fields into one cached DialogHelper, and showDialog builds the
 * layout and wires listeners only on its first call. All buttons share one click listener that
 * routes by the button's integer tag to the positive, negative or item callback, then dismisses.
 * Cancelling by back key or outside touch reports -99 to the item listener before the cancel
 * listener runs.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.R;

/**
 * Fields are filled once from the Builder; dialog stays null until showDialog first builds it, and
 * iconView and titleView are looked up at that point.
 */
public class DialogHelper {
    private Dialog dialog = null;
    private View contentView;
    private String title = null;
    private String positiveText = null;
    private ClickListener positiveListener = null;
    private String negativeText = null;
    private ClickListener negativeListener = null;
    private CancelListener cancelListener = null;
    private CloseListener closeListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    private boolean cancelable = true;
    private Context context;
    private String[] items = null;
    private int[] itemColors = null;
    private DialogHelper.ClickListener itemListener = null;
    private ImageView iconView;
    private TextView titleView;

    /**
     * Copies every Builder field at construction, so Builder setters called afterwards do not
     * reach this instance.
     */
    DialogHelper(DialogHelper.Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.contentView = builder.contentView;
        this.positiveListener = builder.positiveListener;
        this.positiveText = builder.positiveText;
        this.negativeListener = builder.negativeListener;
        this.cancelListener = builder.cancelListener;
        this.closeListener = builder.closeListener;
        this.negativeText = builder.negativeText;
        this.items = builder.items;
        this.itemColors = builder.itemColors;
        this.itemListener = builder.itemListener;
        this.dismissListener = builder.dismissListener;
        this.cancelable = builder.cancelable;
    }

    public Button createButton(String text, int tag, int textColor, boolean highLight) {
        Button button = new Button(context);
        button.setText(text);
        // The tag is what the shared click listener dispatches on: DialogInterface.BUTTON_POSITIVE
        // (-1), BUTTON_NEGATIVE (-2) or an item index from 0 up, so action tags and item tags
        // never collide.
        button.setTag(tag);
        button.setTextColor(context.getResources().getColor(textColor));
        // clickListener is an instance field initializer, so it already exists by the time any
        // button is created.
        button.setOnClickListener(clickListener);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131165367));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(2131230840);
        // The final text colour is one of two fixed colours, chosen by highLight.
        if (highLight) {
            button.setTextColor(Color.parseColor("#f75a53"));
        } else {
            button.setTextColor(Color.parseColor("#737373"));
        }
        return button;
    }

    /**
     * Negative buttons are not highlighted and carry tag BUTTON_NEGATIVE; showDialog sets their
     * height and background afterwards.
     */
    public Button createNegativeButton() {
        return createButton(negativeText, Dialog.BUTTON_NEGATIVE, 2131099860, false);
    }

    /**
     * Positive buttons are highlighted and carry tag BUTTON_POSITIVE; in the action row their text
     * colour is then forced to white.
     */
    public Button createPositiveButton() {
        return createButton(positiveText, Dialog.BUTTON_POSITIVE, 2131100547, true);
    }

    /**
     * Does nothing if the dialog has not been built yet.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    // Buttons without their own listener fall through to the item listener
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With positiveListener null, a positive tap reaches itemListener as which = -1; a
            // negative tap without its listener arrives as -2.
            if ((Integer) v.getTag() == Dialog.BUTTON_POSITIVE && positiveListener != null) {
                positiveListener.onClick2(Dialog.BUTTON_POSITIVE);
            } else if ((Integer) v.getTag() == Dialog.BUTTON_NEGATIVE && negativeListener != null) {
                negativeListener.onClick2(Dialog.BUTTON_NEGATIVE);
            } else {
                if (itemListener != null) {
                    itemListener.onClick2((Integer) v.getTag());
                }
            }
            // Every tap dismisses whichever branch ran, so callbacks need not close the dialog; a
            // dismiss does not trigger the cancel listener.
            dialog.dismiss();
        }
    };

    /**
     * Same as showDialog(false): the dialog is shown only when the context is an Activity that is
     * not finishing.
     */
    public void show() {
        showDialog(false);
    }

    /**
     * Builds and shows only while dialog is null; a second call on the same instance, even after
     * dismiss, returns without doing anything. showTop also allows showing from a non-Activity
     * context.
     */
    public void showDialog(boolean showTop) {
        if (dialog == null) {
            // Without a context nothing is built and dialog stays null, so a later call can try
            // again.
            if (context == null) {
                return;
            }
            int buttonHeight = context.getResources().getDimensionPixelSize(2131165273);
            int dialogWidth = context.getResources().getDimensionPixelSize(2131165275);
            // The window matches the parent in both directions, is centred at 0,0 and dims what
            // lies behind it by 0.5.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.x = 0;
            windowParams.y = 0;
            windowParams.gravity = Gravity.CENTER;
            windowParams.dimAmount = 0.5F;
            dialog.getWindow().setAttributes(windowParams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(2131492989);
            // cancelable governs both outside touches and the back key, and also the tap handler
            // on the extra view below.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            titleView = dialog.findViewById(R.id.title);
            iconView = dialog.findViewById(2131297060);
            LinearLayout linearLayout = dialog.findViewById(2131296410);
            // A null or blank title hides both icon and title and leaves only 1dp of top padding;
            // since the Builder defaults the title to "提示", this happens only when a caller passes
            // an empty or null title.
            if (title == null || StringUtil.isBlank(title)) {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                linearLayout.setPadding(0, AstroUtils.dpToPx(context,1), 0, 0);
            } else {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                 titleView.setText(title);
            }
            // With a close listener, the close view is shown and tapping it calls onClose and then
            // dismisses; the key listener below swallows the back key, so that is the way out
            // besides the buttons.
            if (closeListener != null) {
                dialog.findViewById(2131296481).setVisibility(View.VISIBLE);
                dialog.findViewById(2131296481).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeListener.onClose();
                        dialog.dismiss();
                    }
                });
                // Returning true for KEYCODE_BACK consumes the key, so back never reaches cancel
                // even when cancelable is true.
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            // Tapping this view dismisses only when cancelable; this is a plain dismiss, so
            // neither the cancel listener nor the -99 report fires.
            dialog.findViewById(2131297534).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable)
                        dialog.dismiss();
                }
            });
            LinearLayout centerLayout = dialog.findViewById(com.evlarix.astrolabe.R.id.content);
            // The content view is added at full width and its own height, ahead of any item
            // buttons.
            if (contentView != null) {
                centerLayout.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Each item becomes a button tagged with its index, so a tap reports that index to
            // itemListener.
            if (items != null) {
                int len = items.length;
                for (int i = 0; i < len; i++) {
                    Button button;
                    // itemColors, when given, must have at least items.length entries; an entry
                    // equal to Color.WHITE makes that item highlighted, and any other value gives
                    // the plain style.
                    if (itemColors != null && itemColors[i] == Color.WHITE) {
                        button = createButton(items[i], i, 2131100464, true);
                    } else {
                        button = createButton(items[i], i, 2131099801, false);
                    }
                    // buttonHeight comes from a dimension resource and is shared with the action
                    // buttons.
                    button.setHeight(buttonHeight);
                    centerLayout.addView(button);
                    // A 1dp divider goes between items but not after the last, so three items get
                    // two dividers.
                    if (i < len - 1) {
                        ImageView line = new ImageView(context);
                        line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(context,1));
                        line.setLayoutParams(params);
                        centerLayout.addView(line);
                    }
                }
            }
            LinearLayout line3 = dialog.findViewById(2131296477);
            // With both texts, the negative and positive buttons split the row evenly at weight 1
            // each, negative first; with one text that button spans the full width; with neither,
            // the row is hidden. Whether a text is set, not whether a listener is set, decides
            // which buttons appear.
            if (positiveText != null && negativeText != null) {
                Button button = (createNegativeButton());
                button.setHeight(buttonHeight);
                button.setBackgroundResource(2131230940);
                line3.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                button = createPositiveButton();
                button.setHeight(buttonHeight);
                button.setBackgroundResource(2131230946);
                button.setTextColor(Color.WHITE);
                button.setLineSpacing(1, 1);
                line3.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            } else if (positiveText != null) {

                // A lone positive button gets its own background and white text and fills the row.
                Button button = (createPositiveButton());
                button.setBackgroundResource(2131230943);
                button.setHeight(buttonHeight);
                button.setTextColor(Color.WHITE);
                line3.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else if (negativeText != null) {

                Button button = (createNegativeButton());
                button.setHeight(buttonHeight);
                button.setBackgroundResource(2131230937);
                line3.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // GONE also removes the row's space from the layout.
                line3.setVisibility(View.GONE);
            }
            // Runs only on a real cancel (back key or outside touch while cancelable): the item
            // listener gets -99, a value no tag uses, and then the cancel listener.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (itemListener != null) itemListener.onClick2(-99);
                    if (cancelListener != null) cancelListener.onCancel(dialog);
                }
            });
            // Unlike the cancel listener, the dismiss listener runs after every dismissal,
            // including button taps and cancels.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (showTop) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // A non-Activity context without showTop, or a finishing Activity, leaves the dialog
            // built but unshown. Since dialog is then non-null, it is never shown later either.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) dialog.show();
            } else if (showTop) {
                dialog.show();
            }
        }
    }

    /**
     * which is the tapped button's tag: -1 for positive, -2 for negative, an item index, or -99 on
     * cancel for the item listener.
     */
    public interface ClickListener {
        public void onClick2(int which);
    }

    /**
     * Receives the dialog being cancelled; it is not called when a button tap or plain dismiss
     * closes it.
     */
    public interface CancelListener {
        public void onCancel(DialogInterface dialog);
    }

    /**
     * Called just before the close view dismisses the dialog.
     */
    public interface CloseListener {
        public void onClose();
    }

    /**
     * Collects settings through chained setters that each return this; build() creates the
     * DialogHelper once and returns that same instance on later calls.
     */
    public static class Builder {
        private DialogHelper dialog;
        /**
         * Default title, so a title is shown unless setTitle receives null or a blank string.
         */
        private String title = "提示";
        private View contentView = null;
        private String positiveText = null;
        private ClickListener positiveListener = null;
        private String negativeText = null;
        private ClickListener negativeListener = null;
        private CancelListener cancelListener = null;
        private CloseListener closeListener = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        private boolean cancelable = true;
        private Context context;
        private String[] items = null;
        private int[] itemColors = null;
        private DialogHelper.ClickListener itemListener = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Because the instance is cached and copies fields only when constructed, setters called
         * after the first build() do not change what it returns.
         */
        public DialogHelper build() {
            if (this.dialog == null) this.dialog = new DialogHelper(this);
            return this.dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Replaces any earlier content view with a centred TextView that renders text as HTML,
         * padded 28dp left and right and 15dp top and bottom; a later setContentView replaces the
         * message in turn.
         */
        public Builder setMessage(String text) {
            TextView textView = new TextView(context);
            textView.setText(Html.fromHtml(text));
            textView.setTextColor(context.getResources().getColor(2131099801));
            textView.setLineSpacing(1, 1.2F);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AstroUtils.dpToPx(context,28), AstroUtils.dpToPx(context,15), AstroUtils.dpToPx(context,28), AstroUtils.dpToPx(context,15));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131165367));
            this.contentView = textView;
            return this;
        }

        public Builder setNegativeButton(String text, DialogHelper.ClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogHelper.ClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * cotors is matched to items by index and may be null, in which case every item gets the
         * plain style; listener also receives -99 on cancel.
         */
        public Builder setItems(String[] items, int[] cotors, DialogHelper.ClickListener listener) {
            this.items = items;
            this.itemColors = cotors;
            this.itemListener = listener;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

}
