/*
 * Shows menu search results as rows of a name and an icon, read from DynamicMenuVo entries. The
 * icon is chosen in order: a remote image loaded through Universal Image Loader, then a local
 * drawable id from the bean, then a default drawable.
 */
package com.brinevik.mbank.app.android.adapter;

import android.app.Activity;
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

public class MenuSearchResultAdapter  extends YTBaseAdapter {
    /**
     * Takes an Activity but stores it in the superclass context field; getView inflates rows with
     * it.
     */
    public MenuSearchResultAdapter(Activity context){
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(null== convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_search_result_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tvMenuName = (TextView)convertView.findViewById(R.id.tvMenuName);
            viewHolder.ivMenuIcon = (ImageView)convertView.findViewById(R.id.ivMenuIcon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        DynamicMenuVo bean = (DynamicMenuVo)items.get(position);
        viewHolder.tvMenuName.setText(bean.getMENU_NAME());
        // A non-empty MENU_ICON path wins. It is turned into a full URL by
        // ServiceUrlManager.getResourceAbsUrl and then loaded into the recycled ImageView.
        if(StringUtil.isNotEmpty(bean.getMENU_ICON())){
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(bean.getMENU_ICON()),viewHolder.ivMenuIcon);
        }else if(bean.getMenuImgRes()!=0){
            viewHolder.ivMenuIcon.setImageResource(bean.getMenuImgRes());
        }else if(bean.getMenuImgRes()==0){
            //默认图片
            viewHolder.ivMenuIcon.setImageResource(R.drawable.default_icon);
        }
        return convertView;
    }

    class ViewHolder{
        public TextView tvMenuName;
        public ImageView ivMenuIcon;
    }
}
