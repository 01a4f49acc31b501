/*
 * Lets the picker wheel display any item through its text.
 */
package com.evlarix.astrolabe.view.pickerView;

public interface PickerItem {
    String getText();
}
