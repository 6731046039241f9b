/*
 * Shows each CountyBean's ORG_NM as one row of the platform's simple_list_item_1 layout. setItems
 * swaps in the whole list and refreshes, and each row's position doubles as its item id.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.android.bean.QryCountyListgRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The counties of a city, by name.
 */
public class CountyListAdapter extends BaseAdapter {

    private final Context context;
    private List<QryCountyListgRespBean.CountyBean> items = new ArrayList<>();

    public CountyListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<QryCountyListgRespBean.CountyBean> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<QryCountyListgRespBean.CountyBean>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public QryCountyListgRespBean.CountyBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and only its text is replaced. Inflating with parent and
            // false gives the row the parent's layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).ORG_NM);
        return convertView;
    }
}
