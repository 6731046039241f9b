/*
 * Backs a province picker ListView. It shows each ShengPickerBean's province name in a single
 * TextView row and recycles rows through a tagged holder.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.ShengPickerBean;

import java.util.ArrayList;

/**
 * 省级pickerListview的的adapter
 */
public class ShengPickerProListAdapter extends BaseAdapter {

    Context mContext;
    private ArrayList<ShengPickerBean> mListProData;
    LayoutInflater inflater;

    public ShengPickerProListAdapter(Context context, ArrayList<ShengPickerBean> listProData) {
        mContext = context;
        mListProData = listProData;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list is used without a null check, so a null list passed to the constructor throws
        // NullPointerException here.
        return mListProData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListProData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder1 holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout's own XML width and
            // height; the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.item_shen_picker_shen_letter, parent, false);
            holder = new viewHolder1();
            holder.tv_item_city_listview_letter = (TextView) convertView
                    .findViewById(R.id.tv_item_city_listview_letter);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder1) convertView.getTag();
        }

        holder.tv_item_city_listview_letter.setText(mListProData.get(position).getProName());
        return convertView;
    }

    class viewHolder1 {
        TextView tv_item_city_listview_letter;
    }

}
