/*
 * Exposes a fixed array as a string item source: the count is the array length, each item is its
 * element's toString, and the max length is passed back unchanged.
 */
package com.evlarix.astrolabe.adapter;

public class ArrayWheelAdapter<T> implements StringItemSource {
    private T items[];
    private int maxLength;

    public ArrayWheelAdapter(T[] items) {
    	// Without an explicit max length, -1 is stored and getMaxLength returns it as is.
    	this(items, -1);
    }

    public ArrayWheelAdapter(T[] items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // An index that is negative or past the end gives null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
    
	@Override
	public int getMaxLength() {
		return maxLength;
	}
}
