/*
 * Base for dialogs shown at the bottom of the screen at full width over a dimmed background.
 * Subclasses give the layout id and fill the inflated view in onCreateContent, and may override
 * the defaults for tag, dim amount, outside-touch cancelling and height. onCreate sets the
 * no-title CustomDialog style, onCreateView inflates and hands the view to the subclass, and
 * onStart sizes and places the window once it exists.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evlarix.astrolabe.R;

public abstract class BaseBottomDialog extends DialogFragment {

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void onCreateContent(View view);

    public void showDialog(FragmentManager manager){
        show(manager, getDialogTag());
    }

    public boolean canCancelOnTouchOutside(){
        return true;
    }

    public float getDimAmount(){
        return 0.2f;
    }

    public String getDialogTag(){
        return "base_bottom_dialog";
    }

    public int getDialogHeight(){
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Dismisses the wrapped Dialog directly; any exception, such as from a null dialog, is
     * swallowed.
     */
    @Override
    public void dismiss() {
        try{
            getDialog().dismiss();
        }catch (Exception e){

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(canCancelOnTouchOutside());
        View view = inflater.inflate(getLayoutId(), container, false);
        onCreateContent(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Only a positive pixel height is applied; the default MATCH_PARENT is -1, so by default
        // the window wraps its content.
        if(getDialogHeight() > 0){
            params.height = getDialogHeight();
        }else{
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
