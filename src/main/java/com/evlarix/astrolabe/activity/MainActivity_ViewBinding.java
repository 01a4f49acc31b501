/*
 * Connects MainActivity to its inflated layout. The constructor looks up each required view by id
 * and stores it in the matching activity field. Seven clickable views also get listeners that
 * forward to the activity's click methods. Lookups throw, quoting the field description, when a
 * view is missing or has the wrong type. The clickable views are also kept in this object's own
 * fields because unbind uses them to detach the listeners after it nulls every activity view
 * field.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.DragFloatActionButton;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, so a second unbind call
     * throws.
     */
    private MainActivity target;
    /**
     * One field per clickable view, held only so unbind can remove that view's listener.
     */
    private View view2131296456;
    private View view2131296460;
    private View view2131296463;
    private View view2131296466;
    private View view2131296469;
    private View view2131296471;
    private View view2131296895;

    /**
     * source is the root view to search. findRequiredView fails when the id is absent, and
     * findRequiredViewAsType also checks that the view has the requested class.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", FrameLayout.class);
        target.bottomHomeIcon = Utils.findRequiredViewAsType(source,
                R.id.bottomHomeIcon, "field 'bottomHomeIcon'", ImageView.class);
        // Each clickable view is found once as a plain View. It is then typed by looking up its
        // own id on itself, which returns the same view, stored for unbind, and given a listener.
        View view_db = Utils.findRequiredView(source, R.id.bottomHomeLayout, "field 'bottomHomeLayout' and method 'clickHome'");
        target.bottomHomeLayout = Utils.findRequiredViewAsType(view_db, R.id.bottomHomeLayout, "field 'bottomHomeLayout'", RelativeLayout.class);
        view2131296471 = view_db;
        // DebouncingOnClickListener ignores further clicks until the first one's handling has been
        // posted back to the main thread, so a fast double tap calls clickHome once.
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHome();
            }
        });
        target.bottomBirthIcon = Utils.findRequiredViewAsType(source,
                R.id.bottomBirthIcon, "field 'bottomBirthIcon'", ImageView.class);
        target.bottomBirthDot = Utils.findRequiredViewAsType(source,
                R.id.bottomBirthDot, "field 'bottomBirthDot'", ImageView.class);
        // Same pattern as the home button: the view is stored, typed and wired to clickBirth.
        view_db = Utils.findRequiredView(source, R.id.bottomBirthLayout, "field 'bottomBirthLayout' and method 'clickBirth'");
        target.bottomBirthLayout = Utils.findRequiredViewAsType(view_db, R.id.bottomBirthLayout, "field 'bottomBirthLayout'", RelativeLayout.class);
        view2131296460 = view_db;
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBirth();
            }
        });
        // Wired to clickActivity, which opens a URL instead of switching tabs.
        view_db = Utils.findRequiredView(source, R.id.bottomActivityLayout, "field 'bottomActivityLayout' and method 'clickActivity'");
        target.bottomActivityLayout = Utils.findRequiredViewAsType(view_db, R.id.bottomActivityLayout, "field 'bottomActivityLayout'", RelativeLayout.class);
        view2131296456 = view_db;
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickActivity();
            }
        });
        target.bottomActivityIcon = Utils.findRequiredViewAsType(source,
                R.id.bottomActivityIcon, "field 'bottomActivityIcon'", ImageView.class);
        target.bottomGiftIcon = Utils.findRequiredViewAsType(source,
                R.id.bottomGiftIcon, "field 'bottomGiftIcon'", ImageView.class);
        target.bottomGiftDot = Utils.findRequiredViewAsType(source,
                R.id.bottomGiftDot, "field 'bottomGiftDot'", ImageView.class);
        // Same pattern as the home button: the view is stored, typed and wired to clickGift.
        view_db = Utils.findRequiredView(source, R.id.bottomGiftLayout, "field 'bottomGiftLayout' and method 'clickGift'");
        target.bottomGiftLayout = Utils.findRequiredViewAsType(view_db, R.id.bottomGiftLayout, "field 'bottomGiftLayout'", RelativeLayout.class);
        view2131296469 = view_db;
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGift();
            }
        });
        target.bottomCenterIcon = Utils.findRequiredViewAsType(source,
                R.id.bottomCenterIcon, "field 'bottomCenterIcon'", ImageView.class);
        target.bottomCenterDot = Utils.findRequiredViewAsType(source,
                R.id.bottomCenterDot, "field 'bottomCenterDot'", ImageView.class);
        // Same pattern as the home button: the view is stored, typed and wired to clickCenter.
        view_db = Utils.findRequiredView(source, R.id.bottomCenterLayout, "field 'bottomCenterLayout' and method 'clickCenter'");
        target.bottomCenterLayout = Utils.findRequiredViewAsType(view_db, R.id.bottomCenterLayout, "field 'bottomCenterLayout'", RelativeLayout.class);
        view2131296463 = view_db;
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCenter();
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source,
                R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
        // Same pattern as the home button: the view is stored, typed and wired to clickDivine.
        view_db = Utils.findRequiredView(source, R.id.bottomDivineLayout, "field 'bottomDivineLayout' and method 'clickDivine'");
        target.bottomDivineLayout = Utils.findRequiredViewAsType(view_db, R.id.bottomDivineLayout, "field 'bottomDivineLayout'", RelativeLayout.class);
        view2131296466 = view_db;
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDivine();
            }
        });
        target.bottomDivineIcon = Utils.findRequiredViewAsType(source,
                R.id.bottomDivineIcon, "field 'bottomDivineIcon'", ImageView.class);
        target.bottomDivineDot = Utils.findRequiredViewAsType(source,
                R.id.bottomDivineDot, "field 'bottomDivineDot'", ImageView.class);
        // The floating button is wired to clickFloatButton, which reopens a minimized screen.
        view_db = Utils.findRequiredView(source, R.id.mFloatActionButton, "field 'mFloatButton' and method 'clickFloatButton'");
        target.mFloatButton = Utils.findRequiredViewAsType(view_db, R.id.mFloatActionButton, "field 'mFloatButton'", DragFloatActionButton.class);
        view2131296895 = view_db;
        view_db.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFloatButton();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.containerLayout = null;
        target.bottomHomeIcon = null;
        target.bottomHomeLayout = null;
        target.bottomBirthIcon = null;
        target.bottomBirthDot = null;
        target.bottomBirthLayout = null;
        target.bottomActivityLayout = null;
        target.bottomActivityIcon = null;
        target.bottomGiftIcon = null;
        target.bottomGiftDot = null;
        target.bottomGiftLayout = null;
        target.bottomCenterIcon = null;
        target.bottomCenterDot = null;
        target.bottomCenterLayout = null;
        target.bottomLayout = null;
        target.bottomDivineLayout = null;
        target.bottomDivineIcon = null;
        target.bottomDivineDot = null;
        target.mFloatButton = null;
        // Listener removal goes through the stored views because the activity's fields were
        // already nulled above.
        view2131296471.setOnClickListener((View.OnClickListener) null);
        view2131296471 = null;
        view2131296460.setOnClickListener((View.OnClickListener) null);
        view2131296460 = null;
        view2131296456.setOnClickListener((View.OnClickListener) null);
        view2131296456 = null;
        view2131296469.setOnClickListener((View.OnClickListener) null);
        view2131296469 = null;
        view2131296463.setOnClickListener((View.OnClickListener) null);
        view2131296463 = null;
        view2131296466.setOnClickListener((View.OnClickListener) null);
        view2131296466 = null;
        view2131296895.setOnClickListener((View.OnClickListener) null);
        view2131296895 = null;
    }
}
