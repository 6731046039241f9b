/*
 * Lists plain text menu rows from SimpleStringBean entries. Each row shows a name and chooses
 * between a divider line and a group line by the bean's MENU_COLUMNS flag. The first row also gets
 * a top line.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.SimpleStringBean;

import java.util.List;

public class SimpleListAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    public SimpleListAdapter(Context context, List<SimpleStringBean> list){
        this.context = context;
        this.items = list;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.simple_item_txt_layout , null);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.tv_menu_name);
            convertView.setTag(viewHolder);//绑定ViewHolder对象
        }else{
            viewHolder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
        }
        // These three line views are looked up again on every bind rather than cached in the
        // ViewHolder; they come from the current row, recycled or new.
        ImageView iv_dividing = (ImageView) convertView.findViewById(R.id.iv_dividing_line);
        ImageView iv_group_line = (ImageView) convertView.findViewById(R.id.iv_group_line);
        ImageView iv_group_line_top = (ImageView) convertView.findViewById(R.id.iv_group_line_top);
        SimpleStringBean simpleStringBean = (SimpleStringBean) items.get(position);
        viewHolder.textView.setText(simpleStringBean.getMENU_NAME());

        // When MENU_COLUMNS is true the row ends a group, so the group line replaces the plain
        // divider. Both visibilities are set each time because a recycled row may carry the other
        // state.
        if(simpleStringBean.getMENU_COLUMNS() == true){
            iv_dividing.setVisibility(View.GONE);
            iv_group_line.setVisibility(View.VISIBLE);
        }else{
            iv_dividing.setVisibility(View.VISIBLE);
            iv_group_line.setVisibility(View.GONE);
        }

        // Only position 0 shows the top group line; other rows hide it explicitly, since they may
        // reuse the first row's view.
        if(position == 0){
            iv_group_line_top.setVisibility(View.VISIBLE);
        }else{
            iv_group_line_top.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }

}
