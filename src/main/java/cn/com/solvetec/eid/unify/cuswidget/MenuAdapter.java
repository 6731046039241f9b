/*
 * Adapts a list of strings to list rows, each shown as a plain TextView. A null list behaves as
 * empty, since getCount then reports 0.
 */
package cn.com.solvetec.eid.unify.cuswidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the My eID pop-up menu: one text per item.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;

    public MenuAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This is 12 dp in pixels, e.g. 36 at density 3.0, truncated by the cast.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(getItem(position));
        return tv;
    }
}
