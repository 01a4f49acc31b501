/*
 * Keeps one process-wide instance that remembers the input box most recently bound. It hands out
 * grid click listeners that read that field when the click happens rather than capturing it, so a
 * listener made before a later bind writes into the newer box.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Inserts emoji picked from the emoji grids into the bound input box at its cursor.
 */
public class EmojiClickUtils {

    private static EmojiClickUtils instance;

    private EditText editText;

    public static synchronized EmojiClickUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiClickUtils();
        }
        return instance;
    }

    /**
     * Later picks go into this input box, replacing any box bound before.
     */
    public void bind(EditText editText) {
        this.editText = editText;
    }

    /**
     * Clicks insert the grid item's text; nothing happens while no input box is bound.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener(int emotionType) {
        return (parent, view, position, id) -> {
            if (editText == null) {
                return;
            }
            // The adapter item's toString() is the inserted text, so the grid's adapter has to
            // hold the emoji strings themselves.
            Object item = parent.getAdapter().getItem(position);
            if (item == null) {
                return;
            }
            Editable text = editText.getText();
            // getSelectionStart is -1 when the box has no cursor, so the insert falls back to
            // position 0; a selected range is not replaced, and the emoji goes in front of it.
            int start = Math.max(editText.getSelectionStart(), 0);
            text.insert(start, item.toString());
        };
    }
}
