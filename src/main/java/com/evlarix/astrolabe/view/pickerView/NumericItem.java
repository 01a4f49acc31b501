/*
 * Picker item that shows an integer as at least two digits, with a leading zero below 10, so 5
 * becomes "05" and 12 stays "12"; any mode outside 0 to 4 gives an empty pattern and so empty
 * text.
 */
package com.evlarix.astrolabe.view.pickerView;

import java.util.Locale;

public class NumericItem implements PickerItem {
    private int mode;
    private int value;

    public NumericItem(int mode, int value) {
        this.mode = mode;
        this.value = value;
    }

    private String buildPattern() {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return "%s";
        }
        return "";
    }

    @Override
    public String getText() {
        return String.format(Locale.CHINA, buildPattern(), ((value < 10) ? "0" : "") + value);
    }

    public int getValue() {
        return value;
    }
}
