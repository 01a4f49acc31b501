/*
 * Shows a bottom dialog that lists the dice detail entries of a DiceDetailResp, with a footer
 * button that closes the dialog and, inside DiceGameActivity, starts an ask. newInstance stores
 * its arguments in static fields, so every instance shares them and each call overwrites the
 * previous values. Of these, only detailResp is written to the saved-state bundle, and onCreate
 * reads it back when the static is empty. initView needs detailResp to be set, because it builds
 * the adapter from detailResp.getDetails().
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.DiceGameActivity;
import com.evlarix.astrolabe.adapter.DiceDetailAdapter;
import com.evlarix.astrolabe.api.DiceDetailResp;
import com.evlarix.astrolabe.view.MyListView;
import com.evlarix.astrolabe.dialog.BaseBottomDialog;

public class ForumDiceResolveDialog extends BaseBottomDialog {

    /**
     * Static, so it outlives the instance; after the process is recreated it is null until
     * onCreate restores it from the bundle.
     */
    private static DiceDetailResp detailResp;
    private ImageView closeIcon;
    private MyListView listView;
    private View footerView;
    private Button askButton;
    private DiceDetailAdapter adapter;
    /**
     * Passed unchanged to DiceGameActivity.startAsk when the footer button is pressed.
     */
    private static boolean resolved;
    /**
     * Only the value 1 changes anything: it replaces the footer button label.
     */
    private static int mode;


    /**
     * Returns an instance with no arguments bundle; the three values go into the shared static
     * fields instead.
     */
    public static ForumDiceResolveDialog newInstance(DiceDetailResp detailResp, boolean isCar, int isMyQuestion) {
        ForumDiceResolveDialog fragment = new ForumDiceResolveDialog();
        ForumDiceResolveDialog.detailResp = detailResp;
        resolved = isCar;
        mode = isMyQuestion;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putSerializable("diceDetailResp", detailResp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null static is kept as is, so the bundle is read only when the static field was
        // lost, for example after the process was recreated.
        if (detailResp == null) {
            detailResp = (DiceDetailResp) savedInstanceState.getSerializable("diceDetailResp");
        }
    }

    @Override
    public int getLayoutId() {
        return com.evlarix.astrolabe.R.layout.dialog_forum_dice_resolve;
    }

    @Override
    public void initView(View v) {
        closeIcon = v.findViewById(R.id.iv_close);
        listView = v.findViewById(com.evlarix.astrolabe.R.id.ircy_resolve);
        footerView = View.inflate(getContext(), com.evlarix.astrolabe.R.layout.dialog_forum_dice_resolve_footer, null);
        askButton = footerView.findViewById(com.evlarix.astrolabe.R.id.btn_ask);
        // The footer is added before initListeners calls setAdapter, which older ListView versions
        // require.
        listView.addFooterView(footerView);
        adapter = new DiceDetailAdapter(getActivity(), detailResp.getDetails());
        initListeners();
    }

    private void initListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                returnToGame();
            }
        });

        // The adapter is attached here, after the footer was added in initView.
        listView.setAdapter(adapter);
        if (mode == 1) {
            askButton.setText("追问");
        }
    }

    private void returnToGame() {
        dismiss();
        FragmentActivity activity = getActivity();
        // With any other host the button only closes the dialog.
        if (activity instanceof DiceGameActivity) {
            ((DiceGameActivity) activity).startAsk(resolved);
        }
    }

}
