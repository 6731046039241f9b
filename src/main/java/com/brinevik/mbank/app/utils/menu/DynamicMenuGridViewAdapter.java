/*
 * Binds menu entries from the inherited items list into grid cells, and reuses each inflated cell
 * through a ViewHolder stored as the view's tag. A mode flag, switched by setMenuMode, decides on
 * every bind whether the delete badge shows and whether the cell plays the shake animation loaded
 * once in the constructor. The text color is read only when a cell is first inflated, so
 * setTextColor has to be called before the grid creates its cells to reach all of them.
 */
package com.brinevik.mbank.app.utils.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

/**
 * 仿ios 8动态菜单适配器
 */
public class DynamicMenuGridViewAdapter extends YTBaseAdapter {
    /**
     * Zero means no color was set, and the layout's own text color is then kept.
     */
    private int textColor = 0;//菜单文字颜色

    private Animation animShake;//摆动动画

    public static final int MENU_MODE_NORMAL = 0;//正常模式
    public static final int MENU_MODE_DELETE = 1;//编辑模式

    /**
     * Only MENU_MODE_DELETE is tested, so any other value behaves like normal mode.
     */
    private int menuMode = MENU_MODE_NORMAL;

    public DynamicMenuGridViewAdapter(Context activity) {
        this.context = activity;
        this.animShake = AnimationUtils.loadAnimation(context, R.anim.shake_left_right);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell gets its icon sized to 50 scaled units and centered, plus its label size and
        // top padding, before the holder is cached; recycled cells skip all of this.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_gridview_item, null);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(50), (int) ResolutionManager.getInstance().getSize(50));
            ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.ivIcon.setLayoutParams(ivParams);

            viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(context, 26));
            viewHolder.tvName.setPadding(0, (int) ResolutionManager.getInstance().getSize(10), 0, 0);
            if (textColor != 0)
                viewHolder.tvName.setTextColor(textColor);
            viewHolder.ivMenuDel = (ImageView) convertView.findViewById(R.id.ivMenuDel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell may still be shaking from its previous position, so the animation is
        // cleared before the new item is bound.
        convertView.clearAnimation();//清除动画
        DynamicMenuVo item = (DynamicMenuVo) items.get(position);

        String url = ServiceUrlManager.getResourceAbsUrl(item.getMENU_ICON());
        // The icon falls through three choices: a remote image when MENU_ICON is non-empty, else
        // the local drawable id from getMenuImgRes, else the default icon when that id is 0.
        if (StringUtil.isNotEmpty(item.getMENU_ICON())) {
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(item.getMENU_ICON()), viewHolder.ivIcon);
        } else if (item.getMenuImgRes() != 0) {
            viewHolder.ivIcon.setImageResource(item.getMenuImgRes());
        } else if (item.getMenuImgRes() == 0) {
            viewHolder.ivIcon.setImageResource(R.drawable.default_icon);
        }
        viewHolder.tvName.setText(item.getMENU_NAME());
        // In delete mode only items with canShake set shake, but every item shows the delete
        // badge.
        if (menuMode == MENU_MODE_DELETE) {
            if (item.isCanShake())
                convertView.startAnimation(animShake);//设置動畫
            else
                convertView.clearAnimation();//清除動畫
            viewHolder.ivMenuDel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivMenuDel.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView ivMenuDel;
        public ImageView ivIcon;
        public TextView tvName;
    }

    /**
     * 设置仿ios8操作模式
     */
    public void setMenuMode(int mode) {
        this.menuMode = mode;
        // Rebinds all visible cells so the badge and shake change at once.
        notifyDataSetChanged();
    }

    /**
     * 设置菜单文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
