/*
 * Common fragment base on RxFragment that holds at most one loading dialog, shows toasts through
 * the application context, and reaches analytics and network state through app-wide helpers.
 * showLoading and dismissLoading share the loadingDialog field: each show first dismisses the
 * previous dialog, and dismissal nulls the field unless dismissing throws. Dialog calls are
 * wrapped so their exceptions are swallowed, and onResume marks the application as in the
 * foreground.
 */
package com.evlarix.astrolabe.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends RxFragment {

    /**
     * Plain value for callers; in this class only getType and setType touch it.
     */
    private int type;
    private int retryCount = 0;
    private Dialog loadingDialog;

    /**
     * Does nothing once detached from an activity, though the toast itself uses the application
     * context.
     */
    protected void showToast(String toast) {
        if (getActivity() == null) {
            return;
        }

        Toast.makeText(MyApplication.getInstance().getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    protected void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void showProgress(String text) {
        showLoading(text);
    }

    protected void hideLoading() {
        dismissLoading();
    }

    protected void hideProgress() {
        dismissLoading();
    }

    protected void showToast4(String toast) {
        showToast(toast);
    }

    public boolean isLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }

    public int getType() {
        return this.type;
    }

    /**
     * Width in pixels of the host's default display; returns 0 on any failure, for example when
     * the fragment has no activity.
     */
    public int getScreenWidth() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;

        } catch (Exception exception) {
            return 0;
        }

    }

    public boolean isNetworkConnected() {
        return AstroUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext());
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Skips when detached or when the host is finishing.
     */
    public void showLoading(String text) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        try {
            dismissLoading();
            // dismissLoading nulls the field, so this return is reached only if that dismissal
            // threw while the dialog was still showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = DialogUtils.createLoadingDialog(getActivity(), text);
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    public void trackEvent(String eventId) {
        MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), eventId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setInBackground(false);
    }
}
