/*
 * Drives an AdapterView list whose rows are built by holder classes that a ViewTypeProvider
 * chooses per position. When no recycled view is given, getView instantiates the provider's class
 * reflectively and stores the holder in the view's tag. It then updates the holder's position and
 * binds the item. getItemViewType numbers holder classes the first time it sees them, so a
 * recycled view goes back only to a holder of the same class. Every holder that passes through
 * bindView is also collected into a set.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import stat.util.StatLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiTypeAdapter<T> extends BaseAdapter {

    private final ViewTypeProvider typeProvider;
    private final LayoutInflater inflater;
    protected final Context context;
    private final List<T> items;
    private final Map<Class<?>, Integer> viewTypeMap;
    private Set<?> activeHolders;

    public MultiTypeAdapter(Context context, List<T> items, ViewTypeProvider typeProvider) {
        this.context = context;
        this.items = items;
        this.typeProvider = typeProvider;
        this.inflater = LayoutInflater.from(context);
        // Must come after the typeProvider assignment, because getViewTypeCount reads it.
        this.viewTypeMap = new HashMap<>(getViewTypeCount());
        activeHolders = new HashSet<>();
    }

    /**
     * With isActive false the position is still updated but bindData is skipped; a
     * RuntimeException from bindData is logged and the view is returned anyway.
     */
    public View bindView(int position, View convertView, ViewGroup parent, boolean isActive){
        View view = convertView;
        if(view == null){
            view = createView(position);
        }
        // Assumes every view came from createView and so carries its holder as the tag.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        holder.setPosition(position);
        if(isActive){
            try {
                holder.bindData(getItem(position));
            } catch (RuntimeException e) {
                StatLogger.logWarnWithTag("TAdapter", "refresh viewholder error. " + e.getMessage());
            }
        }
        ((Set) activeHolders).add(holder);
        return view;
    }

    public View createView(int position) {
        ItemViewHolder holder = null;
        try {
            // newInstance needs an accessible no-argument constructor in the holder class.
            holder = typeProvider.getItemClass(position).newInstance();
            holder.setAdapter(MultiTypeAdapter.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = holder.createView(inflater);
        view.setTag(holder);
        // The context is set only after holder.createView has already run initViews, so initViews
        // cannot rely on it.
        holder.setContext(view.getContext());
        return view;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if(getViewTypeCount() == 1){
            return 0;
        }
        // Each holder class gets the next free view type index, up to the type count
        Class clazz = typeProvider.getItemClass(position);
        if(viewTypeMap.containsKey(clazz)){
            return viewTypeMap.get(clazz);
        }else{
            // With three types, classes A, B and A get 0, 1 and 0; a fourth distinct class finds
            // no free index and falls through to 0.
            int viewType = viewTypeMap.size();
            if(viewType < getViewTypeCount()){
                viewTypeMap.put(clazz, viewType);
                return viewType;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, true);
    }

    @Override
    public int getViewTypeCount() {
        return typeProvider.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return typeProvider.isItemEnabled(position);
    }
}
