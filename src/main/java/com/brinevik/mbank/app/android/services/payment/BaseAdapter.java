/*
 * Base for RecyclerView adapters that keeps the items in its own list; subclasses create and bind
 * the view holders.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类: 持有数据列表, addAll替换全部数据并刷新
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    /**
     * Replaces the items rather than appending to them: the old ones are cleared first, a null
     * list leaves the adapter empty, and the whole list is redrawn.
     */
    public void addAll(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
