/*
 * Shows a list of SortModel entries by their sortKey text, reusing row views through a view
 * holder. The divider is hidden on the last row, and a tapped row's text goes to an optional
 * callback.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;

import java.util.ArrayList;

public class WebSiteSearchListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private ArrayList<SortModel> mListData;
    /**
     * Null until setHandleToDetailBtnClick is called; taps are ignored while it is null.
     */
    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    /**
     * 构造方法
     * @param context
     * @param list
     */
    public WebSiteSearchListAdapter(Context context, ArrayList<SortModel> list) {
        mContext = context;
        mListData = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 根据数据源的改变，更新适配器数据源
     * @param context
     * @param list
     */
    public void updateData(Context context,ArrayList<SortModel> list) {
        // Only the reference is swapped; the list refreshes on screen after the caller calls
        // notifyDataSetChanged.
        this.mContext = context;
        this.mListData = list;
    }

    @Override
    public int getCount() {
        // mListData must be non-null, since size() is called on it directly.
        int length = mListData.size();
        return length;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_picker_shen, parent,false);
            holder = new viewHolder();
            holder.tv_item_city_listview_name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.view_item_city_listview_name_line = (View) convertView.findViewById(R.id.view_item_city_listview_name_line);
            convertView.setTag(holder);

        } else{
            holder = (viewHolder) convertView.getTag();
        }

        // The sortKey is both the row text and the value handed to the callback.
        final String strPayAccount = mListData.get(position).sortKey;
        //最后一条不显示分割线
        if (position == mListData.size() - 1) {
            holder.view_item_city_listview_name_line.setVisibility(View.GONE);
        } else {
            holder.view_item_city_listview_name_line.setVisibility(View.VISIBLE);
        }
        holder.tv_item_city_listview_name.setText(strPayAccount);
        //点击条目回调
        holder.tv_item_city_listview_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(handleToDetailBtnClick!=null){
                    handleToDetailBtnClick.excute(strPayAccount);
                }
            }
        });
        return convertView;
    }

    /**
     * 条目控件缓存
     */
    class viewHolder {
        TextView tv_item_city_listview_name;
        View view_item_city_listview_name_line;

    }

    /**
     * Receives the sortKey text of the tapped row.
     */
    public interface HandleToDetailBtnClick{
         void excute(String strPayAccount);
    }
    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handler){
        this.handleToDetailBtnClick=handler;
    }



}
