/*
 * Base list adapter that reports the size of a raw list and hands out its elements by position.
 * Subclasses supply getView, and the change, add and delete helpers refresh bound views through
 * notifyDataSetChanged.
 */
package com.brinevik.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class YTBaseAdapter extends BaseAdapter {


    protected List items;
    protected Context context;



    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if(items != null && items.size() != 0) return items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(items != null && items.size() != 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void changeItems(List items){
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Requires a list to be set already; views refresh only if remove found the element.
     */
    public void deleteItem(Object object) {
        if(items.remove(object)) notifyDataSetChanged();
    }

    public void addItem(Object object) {
        if(items.add(object)) notifyDataSetChanged();
    }

}
