/*
 * Turns the parallel names and icons arrays into white, centred TextViews with the icon drawn
 * above the text. The item at a position is its name, and the item id is the position.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The four shortcut menus at the top of the home page: an icon over a name each; the item is the name.
 */
public class FourMenuAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    private final int[] icons;

    public FourMenuAdapter(Context context, String[] names, int[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null names array gives an empty grid. The length of names alone sets the count, so
        // icons may be shorter than names or null.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        item.setText(names[position]);
        if (icons != null && position < icons.length) {
            // Resource ids go in the top drawable slot at their intrinsic size. With three icons
            // and four names, the call for the fourth position sets no icon.
            item.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        }
        return item;
    }
}
