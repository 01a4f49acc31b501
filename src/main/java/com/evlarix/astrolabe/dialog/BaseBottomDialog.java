/*
 * Base DialogFragment for sheets shown along the bottom of the screen. onCreate applies the
 * DialogBottomSheet style with no title, and onCreateView inflates the subclass layout and hands
 * it to initView. onStart then reshapes the window to full width, bottom gravity, the configured
 * dim and the configured height. Subclasses supply getLayoutId and may override the dim, tag,
 * height and initView hooks. setOutsideCancelable only takes effect if it is called before the
 * view is created, because the flag is read in onCreateView.
 */
package com.evlarix.astrolabe.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evlarix.astrolabe.R;

/**
 * 描述：底部弹出的基本dialog
 */
public abstract class BaseBottomDialog extends DialogFragment {
    /**
     * Defaults to true, so taps outside close the dialog unless it is turned off beforehand.
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * 显示dialog
     *
     * @param manager
     */
    public void showDialog(FragmentManager manager) {
        show(manager, getDialogTag());
    }

    /**
     * dismiss dialog
     */
    public void dismiss() {
        // Closes the underlying Dialog directly and swallows any exception, so calling this before
        // a dialog exists does nothing.
        try {
            getDialog().dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogBottomSheet);
    }

    /**
     * 点击布局外 dialog是否取消显示
     *
     * @return true 点击布局外 dialog消失
     */
    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setOutsideCancelable(boolean cancelable) {
        canceledOnTouchOutside = cancelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested here, before the layout is inflated and returned as
        // content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        View v = inflater.inflate(getLayoutId(), container, false);

        initView(v);

        return v;
    }

    /**
     * @param view dialog 的view
     */
    public void initView(View view) {
    }

    /**
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * 背景阴影深度
     *
     * @return
     */
    public float getDimAmount() {
        return 0.2f;
    }

    /**
     * dialog Tag，用于弹出dialog查找，关闭dialog用
     *
     * @return
     */
    public String getDialogTag() {
        return "base_bottom_dialog";
    }

    /**
     * 设置dialog的窗口高度，默认为WindowManager.LayoutParams.MATCH_PARENT
     *
     * @return
     */
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onStart() {
        super.onStart();
// 设置宽度为屏宽、靠近屏幕底部。

        final Window window = getDialog().getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        // The dim is read from the hook on every start, so an override returning 0.5f darkens the
        // backdrop more than the default 0.2f.
        wlp.dimAmount = getDimAmount();

// 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

// 设置窗口高度为包裹内容

        if (getDialogHeight() > 0) {
            // Reached only for a positive pixel height. The default MATCH_PARENT is -1, fails the
            // test, and leaves the window wrapping its content.
            wlp.height = getDialogHeight();
        } else {
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

// 设置窗口停靠

        wlp.gravity = Gravity.BOTTOM;

        // The edited dim, width, height and gravity are applied to the window through this single
        // setAttributes call at the end of onStart.
        window.setAttributes(wlp);
    }
}
