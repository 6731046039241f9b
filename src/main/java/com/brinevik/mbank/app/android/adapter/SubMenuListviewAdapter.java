/*
 * Fills a sub-menu ListView with DynamicMenuVo entries, each shown as an icon, a name and a right
 * arrow. The icon is loaded from the server through Universal Image Loader when the menu has an
 * icon path; otherwise a default drawable is used. Rows are recycled through a tagged ViewHolder.
 */
package com.brinevik.mbank.app.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

public class SubMenuListviewAdapter  extends YTBaseAdapter {

    public SubMenuListviewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lint warning is suppressed because rows are inflated with a null root.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_menu, null);
            viewHolder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.submenu_iv_icon);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.submenu_tv_name);
            viewHolder.ivArrows = (ImageView) convertView.findViewById(R.id.submenu_iv_arrows);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DynamicMenuVo menu = (DynamicMenuVo) items.get(position);
        // A non-empty MENU_ICON path is resolved to a full URL by
        // ServiceUrlManager.getResourceAbsUrl and loaded asynchronously. An empty or null path
        // gets the default icon instead.
        if (StringUtil.isNotEmpty(menu.getMENU_ICON())) {
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(menu.getMENU_ICON()), viewHolder.ivIcon);
        } else {
            viewHolder.ivIcon.setImageResource(R.drawable.default_icon);
        }
        viewHolder.tvName.setText(menu.getMENU_NAME());
        // The arrow is the same for every row but is set on each bind.
        viewHolder.ivArrows.setImageResource(R.drawable.youjiantou);
        return convertView;
    }

    class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public ImageView ivArrows;
    }
}
