/*
 * Supplies a ListView with branch records, one row per ShrBrchRespBean showing its getORG_NM()
 * text. The list comes in through the constructor and can be swapped through updateData, which
 * triggers a redraw. getView reuses recycled rows through a holder stored in each row's tag, and
 * it hides the divider line under the last row only.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.ShrBrchListRespBean;

import java.util.ArrayList;

public class WebSiteSecondListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * Kept by reference and read by getCount and getView on every call, so a null list fails at
     * the first getCount.
     */
    private ArrayList<ShrBrchListRespBean.ShrBrchRespBean> mListData;


    public WebSiteSecondListAdapter(Context context,  ArrayList<ShrBrchListRespBean.ShrBrchRespBean> listData) {
        this.mContext = context;
        this.mListData = listData;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * Swaps the context and the list, then redraws; the inflater still comes from the
     * constructor's context.
     */
    public void updateData(Context context, ArrayList<ShrBrchListRespBean.ShrBrchRespBean> listData) {
        this.mContext = context;
        this.mListData = listData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int dataSize = mListData.size();
        return dataSize;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebSiteSecondListAdapter.viewHolder holder;
        // Only a row with no recycled view is inflated and gets its child views looked up; a
        // recycled row takes them from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_picker_shen, parent, false);
            holder = new WebSiteSecondListAdapter.viewHolder();
            holder.tv_item_city_listview_name = (TextView) convertView
                    .findViewById(R.id.tv_item_city_listview_name);
            holder.view_item_city_listview_name_line = (View) convertView
                    .findViewById(R.id.view_item_city_listview_name_line);
            convertView.setTag(holder);
        } else {
            holder = (WebSiteSecondListAdapter.viewHolder) convertView.getTag();
        }

        holder.tv_item_city_listview_name.setText(mListData.get(position).getORG_NM());

        // With three records, rows 0 and 1 show the line and row 2 hides it; the else branch is
        // needed because a recycled row may still have the line hidden.
        if (position == mListData.size() - 1) {
            holder.view_item_city_listview_name_line.setVisibility(View.GONE);
        } else {
            holder.view_item_city_listview_name_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs once per inflated row.
     */
    class viewHolder {
        private TextView tv_item_city_listview_name;// 城市名称
        private View view_item_city_listview_name_line;// 灰色线
    }
}
