/*
 * Wraps OptionPickerDialog with the four fixed options in EMOTIONS. The object keeps no state once
 * the constructor returns.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;

import com.evlarix.astrolabe.view.pickerView.OptionPickerDialog;

/**
 * Picker for the user's relationship status. The constructor shows it at once with the current
 * status selected; confirming hands the chosen status to the callback.
 */
public class EmotionPickerDialog {

    private static final String[] EMOTIONS = {"单身", "恋爱中", "已婚", "保密"};

    public interface EmotionSelectCallback {
        void onEmotionSelected(String selected);
    }

    public EmotionPickerDialog(Context context, String emotion, EmotionSelectCallback callback) {
        OptionPickerDialog dialog = new OptionPickerDialog(context);
        // The dialog is shown before its options and selection are set, so both are applied to a
        // dialog already on screen.
        dialog.show();
        dialog.setOptions(EMOTIONS);
        dialog.setSelectedValue(emotion);
        dialog.setOnOptionSelectedListener((view, index, val) -> {
            // A null callback is allowed; the chosen value is then dropped.
            if (callback != null) {
                callback.onEmotionSelected(val);
            }
            return false;
        });
    }
}
