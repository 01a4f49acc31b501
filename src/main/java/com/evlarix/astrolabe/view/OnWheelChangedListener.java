/*
 * Callback a WheelWidget calls with itself and its previous and new selected rows.
 */
package com.evlarix.astrolabe.view;

/**
 * Told when the selected row of a wheel changes; both values are row indexes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelWidget view, int oldValue, int newValue);
}
