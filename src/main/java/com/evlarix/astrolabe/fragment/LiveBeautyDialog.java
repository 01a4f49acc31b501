/*
 * Lets the user set three beauty slider values, an on/off switch and one of three filter modes,
 * and reports each change at once to an optional BeautyListener. initView wires every control
 * first. It then loads the saved state from PreferenceHelper, highlights the saved mode and
 * switch, and moves the sliders to the saved values. The current choices live in the value, mode
 * and isOn fields, which saveAndDismiss writes back when the close icon is tapped.
 * setBeautyListener has to be called before initView runs, or the initial notifications reach no
 * one.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.dialog.BaseBottomDialog;
/**
 * 直播美颜设置对话框
 */
public class LiveBeautyDialog extends BaseBottomDialog {

    TextView tvOn;
    TextView tvOff;
    TextView tvMode0;
    TextView tvMode1;
    TextView tvMode2;
    /**
     * The three slider values are fractions, progress divided by 100; a progress of 35 is held as
     * 0.35f and saved as such.
     */
    private float smoothValue = 0f;  // 磨皮(美颜)
    private float whitenValue = 0f;  // 美白
    private float ruddyValue = 0f;   // 气色(图像)
    /**
     * Only 0, 1 and 2 are handled by the tabs; any other saved value leaves every tab in its
     * layout style.
     */
    private int mode = 0;            // 当前选中的滤镜模式
    private boolean isOn = false;    // 美颜总开关
    private ImageView ivClose;
    private SeekBar seekSmooth;
    private SeekBar seekWhiten;
    private SeekBar seekRuddy;
    private TextView tvSmoothValue;
    private TextView tvWhitenValue;
    private TextView tvRuddyValue;
    // SeekBar监听器实例
    private SeekBar.OnSeekBarChangeListener seekListener;
    // 美颜参数变化回调
    private BeautyListener beautyListener;

    /**
     * No listener is attached here, so callers set one with setBeautyListener.
     */
    public static LiveBeautyDialog newInstance() {
        LiveBeautyDialog dialog = new LiveBeautyDialog();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_live_beauty;
    }

    @Override
    public void initView(View view) {
        // One listener serves all three SeekBars and tells them apart by view id, so the ids in
        // the switch must match those passed to findViewById below.
        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to a fraction: progress 35 gives 0.35f, and that same
                // value is both shown and sent to the listener.
                float value = progress * 1.0f / 100;
                // The label text is whatever StringUtil.formatMoney returns for that fraction.
                String valueText = StringUtil.formatMoney(value);
                switch (seekBar.getId()) {
                    case R.id.seek_bar_smooth:
                        tvSmoothValue.setText(valueText);
                        if (beautyListener != null){
                            // 美颜(磨皮)
                            beautyListener.onValueChanged(R.id.seek_bar_smooth, value);
                            // The field that saveAndDismiss persists is updated only inside the
                            // listener check, so without a listener a drag changes the label but
                            // not the saved value.
                            smoothValue = value;
                        }
                        break;
                    case R.id.seek_bar_whiten:
                        tvWhitenValue.setText(valueText);
                        if (beautyListener != null){
                            // 美白
                            beautyListener.onValueChanged(R.id.seek_bar_whiten, value);
                            whitenValue = value;
                        }
                        break;
                    case R.id.seek_bar_ruddy:
                        tvRuddyValue.setText(valueText);
                        if (beautyListener != null){
                            // 气色(图像)
                            beautyListener.onValueChanged(R.id.seek_bar_ruddy, value);
                            ruddyValue = value;
                        }
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        // 关闭并保存设置
        ivClose = view.findViewById(R.id.ivClose);
        // Closing through this icon is the only path in this class that writes the settings back.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndDismiss();
            }
        });
        seekSmooth = view.findViewById(R.id.seek_bar_smooth);
        seekWhiten = view.findViewById(R.id.seek_bar_whiten);
        seekRuddy = view.findViewById(R.id.seek_bar_ruddy);
        tvSmoothValue = view.findViewById(R.id.tv_smooth_value);
        tvWhitenValue = view.findViewById(R.id.tv_whiten_value);
        tvRuddyValue = view.findViewById(R.id.tv_ruddy_value);

        // The listener is attached before the saved values are applied further down, so those
        // setProgress calls also refresh the labels and notify the listener.
        seekSmooth.setOnSeekBarChangeListener(seekListener);
        seekWhiten.setOnSeekBarChangeListener(seekListener);
        seekRuddy.setOnSeekBarChangeListener(seekListener);

        tvOn = view.findViewById(R.id.tv_on);
        // This handler uses tvOff, which is looked up a few lines later; that works because the
        // handler only runs on a click after initView has finished.
        tvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting on gives tvOn the title colour and selected background and gives tvOff
                // the grey, unselected look; the saved-state block below repeats these four calls.
                tvOn.setTextColor(getResources().getColor(R.color.colorTitle));
                tvOn.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_s));
                tvOff.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_n));
                tvOff.setTextColor(getResources().getColor(R.color.colorGrayText));
                if (beautyListener != null) {
                    beautyListener.onSwitchChanged(true);
                }
                // Unlike the slider values, isOn and mode change whether or not a listener is set.
                isOn = true;
            }
        });
        tvOff = view.findViewById(R.id.tv_off);
        tvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvOff.setTextColor(getResources().getColor(R.color.colorTitle));
                tvOff.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_s));
                tvOn.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_n));
                tvOn.setTextColor(getResources().getColor(R.color.colorGrayText));
                if (beautyListener != null) {
                    beautyListener.onSwitchChanged(false);
                }
                isOn = false;
            }
        });

        tvMode0 = view.findViewById(R.id.tv_mode_0);
        tvMode0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode tab first resets all three tabs to their unselected drawables, then
                // highlights itself; tvMode1 uses the center-shaped drawables. The first argument
                // to onFilterSelected is always 0 in this class.
                resetTabStyles();
                tvMode0.setTextColor(getResources().getColor(R.color.colorTitle));
                tvMode0.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_s));
                if (beautyListener != null) {
                    beautyListener.onFilterSelected(0, 0);
                }
                mode = 0;
            }
        });
        tvMode1 = view.findViewById(R.id.tv_mode_1);
        tvMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabStyles();
                tvMode1.setTextColor(getResources().getColor(R.color.colorTitle));
                tvMode1.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_center_s));
                if (beautyListener != null) {
                    beautyListener.onFilterSelected(0, 1);
                }
                mode = 1;
            }
        });
        tvMode2 = view.findViewById(R.id.tv_mode_2);
        tvMode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabStyles();
                tvMode2.setTextColor(getResources().getColor(R.color.colorTitle));
                tvMode2.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_s));
                if (beautyListener != null) {
                    beautyListener.onFilterSelected(0, 2);
                }
                mode = 2;
            }
        });

        // 初始化美颜Tab显示
        isOn = PreferenceHelper.isBeautyOpen();
        // State is loaded only after every view and handler exists, since the mode switch and the
        // setProgress calls below use both.
        mode = PreferenceHelper.getBeautyContrast();
        smoothValue = PreferenceHelper.getBeautyLight();
        whitenValue = PreferenceHelper.getBeautySmooth();
        ruddyValue = PreferenceHelper.getBeautyRed();

        // Repeats the matching tab handler's styling and notification but does not assign mode,
        // which already holds the saved value.
        switch (mode) {
            case 0:
                resetTabStyles();
                tvMode0.setTextColor(getResources().getColor(R.color.colorTitle));
                tvMode0.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_s));
                if (beautyListener != null) {
                    beautyListener.onFilterSelected(0, 0);
                }
                break;
            case 1:
                resetTabStyles();
                tvMode1.setTextColor(getResources().getColor(R.color.colorTitle));
                tvMode1.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_center_s));
                if (beautyListener != null) {
                    beautyListener.onFilterSelected(0, 1);
                }
                break;
            case 2:
                resetTabStyles();
                tvMode2.setTextColor(getResources().getColor(R.color.colorTitle));
                tvMode2.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_s));
                if (beautyListener != null) {
                    beautyListener.onFilterSelected(0, 2);
                }
                break;
        }
        // The cast truncates, so a saved 0.356 becomes progress 35; setProgress fires
        // onProgressChanged only when the progress actually changes, and that callback updates the
        // label and listener.
        seekSmooth.setProgress((int) (smoothValue * 100));
        seekRuddy.setProgress((int) (ruddyValue * 100));
        seekWhiten.setProgress((int) (whitenValue * 100));

        // Only the styles are set here; the listener learns the switch state from the single call
        // after this block.
        if (isOn) {
            tvOn.setTextColor(getResources().getColor(R.color.colorTitle));
            tvOn.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_s));
            tvOff.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_n));
            tvOff.setTextColor(getResources().getColor(R.color.colorGrayText));
        } else {
            tvOff.setTextColor(getResources().getColor(R.color.colorTitle));
            tvOff.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_s));
            tvOn.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_n));
            tvOn.setTextColor(getResources().getColor(R.color.colorGrayText));
        }

        // 通知美颜开关状态
        if (beautyListener != null) {
            beautyListener.onSwitchChanged(isOn);
        }
    }

    /**
     * Puts all three mode tabs back to the grey, unselected look; callers then highlight the
     * chosen tab.
     */
    private void resetTabStyles(){
        tvMode0.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_n));
        tvMode0.setTextColor(getResources().getColor(R.color.colorGrayText));
        tvMode1.setBackground(getResources().getDrawable(R.drawable.bg_beauty_off_center_n));
        tvMode1.setTextColor(getResources().getColor(R.color.colorGrayText));
        tvMode2.setBackground(getResources().getDrawable(R.drawable.bg_beauty_on_n));
        tvMode2.setTextColor(getResources().getColor(R.color.colorGrayText));
    }

    private void saveAndDismiss() {
        // Saves the current fields in the order smooth, whiten, ruddy, mode, isOn before closing,
        // so the next initView reads them back.
        PreferenceHelper.saveBeautySettings(smoothValue, whitenValue, ruddyValue, mode, isOn);
        dismiss();
    }

    /**
     * Replaces any earlier listener; passing null silences all notifications, since every handler
     * checks for null before calling it.
     */
    public void setBeautyListener(BeautyListener listener) {
        this.beautyListener = listener;
    }

    /**
     * 美颜参数变化回调接口
     */
    interface BeautyListener {
        /**
         * 美颜开关状态变化
         * @param isOn 是否开启美颜
         */
        void onSwitchChanged(boolean isOn);

        /**
         * 美颜参数变化
         * @param id SeekBar的ID
         * @param value 参数值
         */
        void onValueChanged(int id, float value);

        /**
         * 滤镜选择变化
         * @param lookupResId 滤镜资源ID
         * @param mode 模式
         */
        void onFilterSelected(int lookupResId, int mode);
    }
}
