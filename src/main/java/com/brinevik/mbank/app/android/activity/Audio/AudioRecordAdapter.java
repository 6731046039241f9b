/*
 * Feeds a list of KeyValueBean items to a list view, showing each item's key in a padded TextView;
 * updateData swaps in a new list and context and tells the view to redraw.
 */
package com.brinevik.mbank.app.android.activity.Audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.android.bean.audiobean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音导航候选菜单列表
 */
public class AudioRecordAdapter extends BaseAdapter {

    private Context context;
    private List<KeyValueBean> list;

    public AudioRecordAdapter(Context context, List<KeyValueBean> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void updateData(Context context, List<KeyValueBean> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is built from
        // the stored context.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // setPadding takes pixels, so the padding is 24 px whatever the screen density.
        tv.setPadding(24, 24, 24, 24);
        tv.setText(list.get(position).getKey());
        return tv;
    }
}
