/*
 * Base for the row holders used by MultiTypeAdapter. A subclass names its layout and finds its
 * views. createView inflates that layout and runs initViews before any bindData. The adapter then
 * supplies itself, the context and the current position through the protected setters.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewHolder {
    protected int position = 0;
    protected MultiTypeAdapter adapter;
    protected View rootView;
    protected Context context;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindData(Object item);

    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(getLayoutId(), null);
        initViews();
        return rootView;
    }

    protected void setAdapter(MultiTypeAdapter adapter){
        this.adapter = adapter;
    }

    protected void setContext(Context context){
        this.context = context;
    }

    protected void setPosition(int position){
        this.position = position;
    }
}
