/*
 * Read-only contract for an indexed list of strings, with an item count and a maximum length.
 */
package com.evlarix.astrolabe.adapter;

public interface StringItemSource {
    int getItemsCount();

    String getItem(int position);
    
    int getMaxLength();
}
