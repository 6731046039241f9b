/*
 * Lists search results as plain name rows, one per SortModel, each showing the entry's sortKey.
 * The list can be swapped through updateData. A tap on a name passes that text to the handler set
 * through setHandleToDetailBtnClick.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;

import java.util.ArrayList;

/**
 * 地址搜索自定义Adapter
 */
public class CityPickerSearchListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 列表数据
     */
    private ArrayList<SortModel> mListData;

    /**
     * 自定义控件集合
     */
    LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context
     */
    public CityPickerSearchListAdapter(Context context, ArrayList<SortModel> arrayList) {
        mContext = context;
        mListData = arrayList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the context and list but not the inflater, and does not notify the list view; the
     * caller has to call notifyDataSetChanged for the new results to appear.
     */
    public void updateData(Context context, ArrayList<SortModel> arrayList) {
        mContext = context;
        mListData = arrayList;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        int m_cout = mListData.size();
        return m_cout;
    }

    /**
     * 获取列表项
     *
     * @return
     */
    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    /**
     * 获取行ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder holder1;
        if (convertView == null) {
            // Reuses the city picker's name row layout, so the holder mirrors its name text and
            // divider.
            convertView = inflater.inflate(R.layout.item_city_picker_shen, parent, false);
            holder1 = new viewHolder();
            holder1.tv_item_city_listview_name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder1.view_item_city_listview_name_line = convertView.findViewById(R.id.view_item_city_listview_name_line);
            convertView.setTag(holder1);
        } else {
            holder1 = (viewHolder) convertView.getTag();
        }
        // The sortKey is captured as a final local, so the click listener created for this bind
        // sends exactly the text displayed in this row.
        final String strPayAccount = mListData.get(position).sortKey;
        holder1.tv_item_city_listview_name.setText(strPayAccount);
        // The divider under the last row is hidden; with 4 results, only position 3 has no line.
        if (position == mListData.size() - 1) {
            holder1.view_item_city_listview_name_line.setVisibility(View.GONE);
        } else {
            holder1.view_item_city_listview_name_line.setVisibility(View.VISIBLE);
        }

        holder1.tv_item_city_listview_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler is read at tap time and may be null, in which case the tap does
                // nothing.
                if (handleToDetailBtnClick != null) {
                    handleToDetailBtnClick.excute(strPayAccount);
                }
            }
        });
        return convertView;
    }

    /**
     * 自定义控件集合
     */
    class viewHolder {
        TextView tv_item_city_listview_name;
        View view_item_city_listview_name_line;
    }

    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    /**
     * 地址搜索列表点击事件
     */
    public interface HandleToDetailBtnClick {
        void excute(String stringName);
    }

    /**
     * 地址搜索点击事件
     *
     * @param handler
     */
    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handler) {
        this.handleToDetailBtnClick = handler;
    }
}
