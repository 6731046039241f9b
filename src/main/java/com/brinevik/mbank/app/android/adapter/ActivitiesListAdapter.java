/*
 * Binds a list of ActivitiesBean entries to rows that show an icon, a name and a description.
 * Inflated rows are reused through a ViewHolder kept in each row's tag, and the base class
 * supplies the context and items fields that the constructor fills.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.ActivitiesBean;

import java.util.List;

public class ActivitiesListAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    public ActivitiesListAdapter(Context context, List<ActivitiesBean> activitiesBeen) {
        this.context = context;
        this.items = activitiesBeen;
        // The inflater is built once here and reused for every new row.
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the three child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView descText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activities_item_layout, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_menu_name);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_menu_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast requires every entry in items to be an ActivitiesBean.
        ActivitiesBean activitiesBean = (ActivitiesBean) items.get(position);

        // The icon comes from a drawable resource id that is set as the image view's background,
        // not as its image source.
        viewHolder.iconView.setBackgroundResource(activitiesBean.getMENU_BG());
        viewHolder.nameText.setText(activitiesBean.getMENU_NAME());
        viewHolder.descText.setText(activitiesBean.getMENU_DESC());


        // Every row's background is set to transparent on each bind, including recycled rows.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }
}
