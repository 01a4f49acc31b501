/*
 * Describes a counted, offset source of string items by position.
 */
package com.evlarix.astrolabe.adapter;

public interface ItemSource {
    int getCount();

    int getOffset();

    String getItem(int position);
}
