/*
 * Shows menus grouped by category: each row has a category title and a non-scrolling grid. The
 * grid is filled with that category's menus by a DynamicMenuGridViewAdapter. Taps on a grid cell
 * go to a single ClickListener that the owner sets through setListener.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.utils.listener.ClickListener;
import com.brinevik.mbank.app.utils.menu.DynamicMenuGridViewAdapter;

import java.util.ArrayList;

public class AllMenuAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * May stay null, and grid taps are then ignored. It is read at tap time, so it can be set
     * after rows are bound.
     */
    private ClickListener listener;


    /**
     * 通过构造方法来添加Context
     *
     * @param context
     */
    public AllMenuAdapter(Context context, ArrayList<AllMenusBean> dynamicMenuVos) {
        this.context = context;
        this.items = dynamicMenuVos;
        layoutInflater = LayoutInflater.from(context);
    }

    protected class ViewHolder {
        private TextView tvCategoryName;
        private NonScrollGridView gvCategoryMenus;

        public ViewHolder(View view) {
            tvCategoryName = (TextView) view.findViewById(R.id.tv_category_name);
            gvCategoryMenus = (NonScrollGridView) view.findViewById(R.id.gridview);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows build a ViewHolder; recycled rows reuse the one stored in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_allmenu, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((AllMenusBean) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final AllMenusBean object, ViewHolder holder) {
        holder.tvCategoryName.setText(object.getCategoryName());
        // A new grid adapter is created on every bind, including for recycled rows, and replaces
        // the grid's previous adapter.
        DynamicMenuGridViewAdapter gridViewAdapter = new DynamicMenuGridViewAdapter(context);
        gridViewAdapter.setItems(object.getMenus());
        holder.gvCategoryMenus.setAdapter(gridViewAdapter);
        holder.gvCategoryMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position here is the cell index inside the grid, used to pick the tapped
                    // menu from this category's list; the second argument passed is the literal
                    // true.
                    listener.onClick(object.getMenus().get(position), true);
                }
            }
        });
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
