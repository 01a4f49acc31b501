/*
 * Shows a bottom-anchored dialog with a single wheel of AstroType entries and reports the chosen
 * type and name to a ConfirmListener. Views are built in onCreate, so show() must run first; after
 * that, setAstroTypes fills the wheel, setConfirmListener registers the callback, and
 * setSelectedType positions the wheel and starts tracking selections. The astroTypes list, the
 * items array built from it and selectedIndex are shared state, and on confirm the index is read
 * back into astroTypes.
 */
package com.evlarix.astrolabe.view.pickerView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.AstroType;

import java.util.ArrayList;

public class WheelPickerDialog extends Dialog {


    private Context context;


    private AstroTypeItem[] items;
    private ArrayList<AstroType> astroTypes;

    private CharSequence scrollingHint = "Scrolling, wait a minute.";
    private ConfirmListener listener = null;

    private WheelItemView wheelView;
    /**
     * Passed to the wheel only in initView, so changing it after the view is built has no effect.
     */
    private int showCount = 3;
    private int itemSpace = 60;
    /**
     * Set only by initView; the public setters throw until it is true.
     */
    private boolean initialized = false;
    /**
     * Indexes both items and astroTypes, which line up one-to-one.
     */
    private int selectedIndex = 0;

    public WheelPickerDialog(Context context) {
        this(context, R.style.AlertDialog);
        this.context= context;
    }

    public WheelPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("View wasn't initialized, call show() first.");
        }
    }

    /**
     * Linear search by type code that returns 0 when nothing matches, so an unknown type selects
     * the first entry.
     */
    private int findItemIndex(AstroTypeItem[] items, String selectedType) {

        for (int i = 0; i < items.length; i++) {
            if (isSameType(selectedType, items[i].getType())) {
                return i;
            }
        }
        return 0;
    }

    private boolean isSameType(String selectType, String itemType) {
        // selectType is never null here because initSelection replaces null or empty input first.
        return selectType.equals(itemType);
    }

    private AstroTypeItem[] toItems(ArrayList<AstroType> list) {
        // One item per AstroType, in list order, so array positions match astroTypes positions.
        AstroTypeItem[] items = new AstroTypeItem[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AstroType item = list.get(i);
            items[i] = new AstroTypeItem(item.getName(), item.getType());
        }
        return items;
    }

    private boolean isScrolling() {
        return wheelView.isScrolling();
    }

    private void setupListener() {

        wheelView.setOnSelectedListener((context, index) -> onItemSelected(context, index));
    }

    // Remembers the chosen index and refreshes the wheel's items
    private void onItemSelected(Context context, int index) {
        selectedIndex = index;
        items = toItems(astroTypes);
        wheelView.setItems(items);

    }

    private void initSelection(String selectedType) {
        if (TextUtils.isEmpty(selectedType)) {
            // Null or empty input falls back to a fixed default type code.
            selectedType = "8E";
        }
        // items stays null until setAstroTypes runs, so that call must come before
        // setSelectedType.
        selectedIndex = findItemIndex(items, selectedType);
        wheelView.setSelectedIndex(selectedIndex, false);
    }

    private void initView() {
        initialized = true;
        LinearLayout wheelContainer = findViewById(R.id.wheel);

        wheelView = new WheelItemView(wheelContainer.getContext());
        wheelView.setItemVerticalSpace(itemSpace);
        wheelView.setShowCount(showCount);
        // Width 0 with weight 1 makes the wheel take the container's remaining horizontal space.
        wheelContainer.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheelView.setMaskLineColor(ContextCompat.getColor(context, R.color.colorPurple));
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View v) {
        // Without a listener, confirm just closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        // A confirm while the wheel is still moving is ignored, with the hint shown only if it is
        // non-empty.
        if (isScrolling()) {
            if (!TextUtils.isEmpty(scrollingHint)) {
                Toast.makeText(v.getContext(), scrollingHint, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A listener returning false closes the dialog; returning true keeps it open.
        if (!listener.onConfirm(v, astroTypes.get(selectedIndex).getType(), astroTypes.get(selectedIndex).getName())) {
            dismiss();
        }
    }

    /**
     * Return true to keep the dialog open after a confirm, or false to let it dismiss.
     */
    public interface ConfirmListener {
        public boolean onConfirm(View v, String type, String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            // Clears the window background so that only the layout's own background shows.
            getWindow().setBackgroundDrawable(null);
            getWindow().getDecorView().setBackgroundColor(0x00000000);
        }
        setContentView(R.layout.dialog_astro_type);
        initView();
    }

    public void setAstroTypes(ArrayList<AstroType> astroTypes) {
        checkInitialized();
        this.astroTypes = astroTypes;
        items = toItems(astroTypes);
        wheelView.setItems(items);
    }

    public void setConfirmListener(ConfirmListener listener) {
        checkInitialized();
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Stretches the dialog window to full width, with height following its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setSelectedType(String selectedType) {
        checkInitialized();
        initSelection(selectedType);
        // The selection listener is attached only here, after the initial index is set, so
        // selections are tracked only once this method has run.
        setupListener();
    }
}
