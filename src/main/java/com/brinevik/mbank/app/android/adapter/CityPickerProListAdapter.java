/*
 * Lists cities followed by provinces in one ListView, using two row layouts: a letter-style header
 * row, and a name row with a divider line. Positions below the city count map to cities, and the
 * rest map to provinces at an offset of that count. getItemViewType, getItem and getView all use
 * that same split. When a name row is tapped, a Bundle describing the picked city or province goes
 * to the handler set through setHandleToDetailBtnClick.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.CityQryRespBean;

import java.util.ArrayList;

/**
 * 省市列表自定义Adapter
 */
public class CityPickerProListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 省市列表数据
     */
    private ArrayList<CityQryRespBean.IProvinceCodeListBean> mListProData;

    /**
     * 省市列表数据添加字母数据
     */
    private ArrayList<CityQryRespBean.ICityListBean> mListCityData;

    /**
     * 自定义控件集合
     */
    LayoutInflater inflater;

    /**
     * 省市设置数据源(没有字母)
     *
     * @param context
     */
    public CityPickerProListAdapter(Context context, ArrayList<CityQryRespBean.ICityListBean> mListCityData) {
        // Without a province list the adapter shows cities only, and every row uses the name
        // layout.
        this.mContext = context;
        this.mListProData = null;
        this.mListCityData = mListCityData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 省市设置数据源
     *
     * @param context
     * @param mListProData  省市列表数据
     * @param mListCityData 省市列表数据添加字母数据
     */
    public CityPickerProListAdapter(Context context, ArrayList<CityQryRespBean.IProvinceCodeListBean> mListProData, ArrayList<CityQryRespBean.ICityListBean> mListCityData) {
        this.mContext = context;
        this.mListProData = mListProData;
        this.mListCityData = mListCityData;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Counts cities plus provinces, treating a null list as empty; for example, 3 cities and 5
        // provinces give 8 rows.
        int m_cout = 0;
        if (mListProData != null) {
            m_cout = mListProData.size();
        }
        if (mListCityData != null) {
            m_cout += mListCityData.size();
        }
        return m_cout;
    }


    /**
     * 获取Item项的布局类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Header rows are position 0 when provinces exist, and the position equal to the city
        // count, which is the first province. With 3 cities and 5 provinces, positions 0 and 3 are
        // headers and positions 1, 2 and 4 to 7 are name rows. With no province list the count
        // equals the city count, so no position matches and all rows are name rows.
        if (position == 0 && mListProData != null) {
            return TYPE_1;
        } else if (position == mListCityData.size()) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    /**
     * These values are returned from getItemViewType and must stay within 0 to getViewTypeCount()
     * - 1, as ListView requires.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    /**
     * 获取不同布局的总数（类型总数）
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 获取列表项数据源
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        // Uses the same split as getView: below the city count it returns a city, otherwise the
        // province at position minus that count. With 3 cities, position 4 returns province 1.
        if (position < mListCityData.size()) {
            return mListCityData.get(position);
        } else {
            return mListProData.get(position - mListCityData.size());
        }
    }

    /**
     * 获取列表项ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据布局类型，获取布局
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder1 holder1 = null;
        viewHolder2 holder2 = null;
        // The type decides which layout is inflated and which holder the tag carries. Because
        // ListView recycles rows per view type, a recycled convertView carries the holder that
        // matches this type.
        int type = getItemViewType(position);
        //===================================控件集合设置开始=================================//
        if (convertView == null) {
            switch (type) {
                case TYPE_1: {
                    // Inflating with the parent and false applies the parent's layout params
                    // without attaching the view.
                    convertView = inflater.inflate(R.layout.item_city_picker_shen_letter, parent, false);
                    holder1 = new viewHolder1();
                    holder1.tv_item_city_listview_letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    convertView.setTag(holder1);
                    break;
                }
                case TYPE_2: {
                    convertView = inflater.inflate(R.layout.item_city_picker_shen, parent, false);
                    holder2 = new viewHolder2();
                    holder2.tv_item_city_listview_name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder2.view_item_city_listview_name_line = convertView.findViewById(R.id.view_item_city_listview_name_line);
                    convertView.setTag(holder2);
                    break;
                }
            }
        } else {
            switch (type) {
                case TYPE_1: {
                    holder1 = (viewHolder1) convertView.getTag();
                    break;
                }
                case TYPE_2: {
                    holder2 = (viewHolder2) convertView.getTag();
                    break;
                }
            }
        }
        //===================================控件集合设置结束=================================//

        //===================================面板显示数据设置开始=============================//
        switch (type) {
            case TYPE_1: {
                if (position == 0 && mListProData != null) {
                    // At position 0 the header shows the first city's name; at the city-count
                    // position it shows the first province's name.
                    holder1.tv_item_city_listview_letter.setText(mListCityData.get(position).getCityName());
                } else if (position == mListCityData.size()) {
                    holder1.tv_item_city_listview_letter.setText(mListProData.get(position - mListCityData.size()).getProvinceName());
                }
                break;
            }
            case TYPE_2: {
                // A name row shows the city at this position or, past the city count, the province
                // at the offset index.
                if (position < mListCityData.size()) {
                    holder2.tv_item_city_listview_name.setText(mListCityData.get(position).getCityName());
                } else {
                    if (mListCityData != null) {
                        holder2.tv_item_city_listview_name.setText(mListProData.get(position - mListCityData.size()).getProvinceName());
                    }
                }
                // The divider is hidden on the last row of each group: with cities only, on the
                // final city; otherwise on the last city and on the last province. With 3 cities
                // and 5 provinces it is hidden at positions 2 and 7.
                if (mListProData == null) {
                    if (position == mListCityData.size() - 1) {
                        holder2.view_item_city_listview_name_line.setVisibility(View.GONE);
                    } else {
                        holder2.view_item_city_listview_name_line.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == mListCityData.size() - 1) {
                        holder2.view_item_city_listview_name_line.setVisibility(View.GONE);
                    } else if (position == mListCityData.size() + mListProData.size() - 1) {
                        holder2.view_item_city_listview_name_line.setVisibility(View.GONE);
                    } else {
                        holder2.view_item_city_listview_name_line.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
        //===================================面板显示数据设置结束=============================//

        //===================================回调方法设置开始=================================//
        switch (type) {
            case TYPE_1: {
                break;
            }
            case TYPE_2: {
                // Only name rows react to taps. The handler is read when the tap happens, so rows
                // bound before setHandleToDetailBtnClick still notify it.
                holder2.tv_item_city_listview_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (handleToDetailBtnClick != null) {
                            Bundle m_bundle = new Bundle();
                            // The Bundle's "type" key is "city" with cityName and cityCode, or
                            // "pro" with provinceName and provinceCode, using the same index split
                            // as getItem.
                            if (position < mListCityData.size()) {
                                m_bundle.putString("type", "city");
                                m_bundle.putString("cityName", mListCityData.get(position).getCityName());
                                m_bundle.putString("cityCode", mListCityData.get(position).getCityCode());
                            } else {
                                m_bundle.putString("type", "pro");
                                m_bundle.putString("provinceName", mListProData.get(position - mListCityData.size()).getProvinceName());
                                m_bundle.putString("provinceCode", mListProData.get(position - mListCityData.size()).getProvinceCode());
                            }
                            handleToDetailBtnClick.excute(m_bundle);
                        }
                    }
                });
                break;
            }
        }
        //===================================回调方法设置结束=================================//
        return convertView;
    }

    /**
     * 自定义控件集合
     */
    class viewHolder1 {
        TextView tv_item_city_listview_letter;
    }

    /**
     * 自定义控件集合
     */
    class viewHolder2 {
        TextView tv_item_city_listview_name;
        View view_item_city_listview_name_line;
    }

    /**
     * 地址列表监听事件
     */
    public interface HandleToDetailBtnClick {
        void excute(Bundle m_bundle);
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handler) {
        this.handleToDetailBtnClick = handler;
    }
}
