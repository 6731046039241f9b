/*
 * Adapter over a list of strings for a spinner. The closed row is inflated from spinner_title with
 * the configured gravity and right icon. Drop-down rows fall back to ArrayAdapter's own view,
 * built from cinema_adapter and fed by the overridden getItem.
 */
package com.brinevik.weight.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinevik.basic.R;

import java.util.List;

/**
 * 下拉列表中selector item布局
 *
 */
public class SpinnerAdapter extends ArrayAdapter<Object> {

    private List<String> bankList;
    private LayoutInflater listContainer;//视图容器
    private SpinnerItemView itemView;
    private Boolean AccCover = false;//原小卡列表样式

    public SpinnerAdapter(Context context, List<String> bankList) {
        // The base class is given no items of its own; count and items come from bankList instead.
        super(context, 0);

        this.bankList = bankList;
        listContainer = LayoutInflater.from(context);
        setDropDownViewResource(R.layout.cinema_adapter);

    }

    public void setAccCover(Boolean AccCover) {
        this.AccCover = AccCover;
    }

    public int getCount() {
        return this.bankList.size();
    }

    public Object getItem(int position) {
        return bankList.get(position);
    }

    public Object getBankCode(int position) {
        return bankList.get(position);
    }

    private int iconResource;

    public void setSelectedIcon(int ResId) {
        iconResource = ResId;
    }

    /**
     * Default 3 equals Gravity.LEFT.
     */
    private int Gravity = 3;

    public void setGravity(int gravity) {
        Gravity = gravity;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        itemView = null;
        // Gravity and icon are applied only when a row is first inflated; recycled rows keep the
        // values they were made with, so set them before the adapter is attached. An icon of 0
        // shows no right drawable.
        if (convertView == null) {
            //获取list_item布局文件的视图

            itemView = new SpinnerItemView();
            //获取控件对象
            convertView = listContainer.inflate(R.layout.spinner_title, null);
            itemView.datail_type = (TextView) convertView.findViewById(R.id.datail_type);
            itemView.datail_type.setGravity(Gravity);
            itemView.datail_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResource, 0);
            convertView.setTag(itemView);
        } else {
            itemView = (SpinnerItemView) convertView.getTag();
        }

        if (AccCover) {
            itemView.datail_type.setText(bankList.get(position));
        } else {
            itemView.datail_type.setText(bankList.get(position));
        }
        return convertView;
    }

}
