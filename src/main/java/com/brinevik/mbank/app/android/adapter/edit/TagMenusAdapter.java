/*
 * Binds one category's menus into grid cells, each with an icon, a name and a corner badge whose
 * look depends on a mode fixed when the adapter is built. A cell view is inflated and sized only
 * when no recycled view exists, with its views kept in a holder in the tag. initializeViews then
 * sets the icon from a remote path, a resource id or a default, sets the name, and sets the badge
 * for the mode. In add mode the badge reflects each menu's added flag, so flipping that flag and
 * notifying the adapter redraws it.
 */
package com.brinevik.mbank.app.android.adapter.edit;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 可编辑标签的分类菜单适配器
 * 
 * 
 * @Title：TagMenusAdapter
 */
public class TagMenusAdapter extends YTBaseAdapter {

    public static final int MENU_MODE_NORMAL = 0;//正常状态
    public static final int MENU_MODE_ADDED = 1;//删除状态
    public static final int MENU_MODE_ADD = 2;//添加状态
    public static final int MENU_MODE_ALL = 3;//所有状态


    private LayoutInflater layoutInflater;
    /**
     * The one-argument constructor leaves this at normal, in which the badge is hidden.
     */
    private int menuMode = MENU_MODE_NORMAL;
    private int textColor = 0;

    public TagMenusAdapter(Context activity) {
        super();
        this.context = activity;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置状态
     */
    public TagMenusAdapter(Context activity, int menuMode) {
        super();
        this.context = activity;
        this.menuMode = menuMode;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Sizing runs only at inflation because recycled views keep these settings, which
            // saves repeating them on each bind.
            convertView = layoutInflater.inflate(R.layout.menu_gridview_item, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            // The icon is a 50-unit square, scaled by ResolutionManager and centred in its parent.
            RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(50), (int) ResolutionManager
                    .getInstance().getSize(50));
            paramsIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivIcon.setLayoutParams(paramsIcon);

            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					TextSizeUtil.getSpSize(context, 26));
            tvName.setPadding(0, (int) ResolutionManager.getInstance().getSize(10), 0, 0);


            convertView.setTag(new ViewHolder(convertView));
        }
        // The base adapter's items must be DynamicMenuVo objects.
        initializeViews((DynamicMenuVo) getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    private void initializeViews(DynamicMenuVo object, ViewHolder holder) {
        // Any non-null icon path, even an empty one, takes the remote branch. The resource and
        // default fallbacks apply only when the path is null.
        if (object.getMENU_ICON() != null) {
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(object.getMENU_ICON()), holder.ivIcon);
        } else if (object.getMenuImgRes() != 0) {
            holder.ivIcon.setImageResource(object.getMenuImgRes());
        } else if (object.getMenuImgRes() == 0) {
            holder.ivIcon.setImageResource(R.drawable.default_icon);
        }
        holder.tvName.setText(object.getMENU_NAME());

        if (menuMode == MENU_MODE_ADDED) {//删除状态
            // Only the badge image is set here. Its visibility stays as the inflated or recycled
            // view left it.
            holder.ivMenuDel.setBackgroundResource(R.drawable.ic_delete_tag);
        } else if (menuMode == MENU_MODE_ADD) {//添加状态
            // The badge is always visible in add mode. Its image switches between added and
            // addable according to the menu's flag.
            holder.ivMenuDel.setVisibility(View.VISIBLE);
            if (object.isADDED()) {//第一次添加需要动态改变icon背景
                holder.ivMenuDel.setBackgroundResource(R.drawable.ic_added_tag);
                holder.ivMenuDel.setVisibility(View.VISIBLE);
            } else {
                holder.ivMenuDel.setBackgroundResource(R.drawable.ic_add_tag);
            }
        } else if (menuMode == MENU_MODE_ALL) {//所有状态
            // Both the all mode and the normal mode hide the badge.
            holder.ivMenuDel.setVisibility(View.GONE);
        } else {//正常状态
            holder.ivMenuDel.setVisibility(View.GONE);
        }
    }

    protected class ViewHolder {
        private LinearLayout itemgrid;
        private RelativeLayout menuTitleId;
        private ImageView ivIcon;
        private ImageView ivMenuDel;
        private TextView tvName;

        /**
         * Each lookup runs once per inflated cell, and recycled cells reuse the results through
         * the tag.
         */
        public ViewHolder(View view) {
            itemgrid = (LinearLayout) view.findViewById(R.id.itemgrid);
            menuTitleId = (RelativeLayout) view.findViewById(R.id.menuTitleId);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ivMenuDel = (ImageView) view.findViewById(R.id.ivMenuDel);
            tvName = (TextView) view.findViewById(R.id.tvName);
        }

    }

}
