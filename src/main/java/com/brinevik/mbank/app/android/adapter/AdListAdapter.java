/*
 * Adapter for banner rows: each DynamicBannersVo becomes a full-width image. The image is loaded
 * from the item's file path through Universal Image Loader, or taken from a local drawable when
 * the path is empty. Image size and margins are scaled through ResolutionManager, and a row with a
 * click URL opens that URL in MainActivity.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.entity.DynamicBannersVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

import java.util.List;

/**
 * 广告页列表
 */
public class AdListAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * 通过构造方法来添加Context
     *
     * @param context
     */
    public AdListAdapter(Context context) {
        // This constructor does not assign items.
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public AdListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        layoutInflater = LayoutInflater.from(context);
    }

    protected class ViewHolder {
        ImageView adImg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_simple_ad_list, null);
            viewHolder.adImg = (ImageView) convertView.findViewById(R.id.ad_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem comes from the base class; the cast requires each item to be a DynamicBannersVo.
        final DynamicBannersVo vo = (DynamicBannersVo) getItem(position);
        if (StringUtil.isNotEmpty(vo.getFILE_PATH())) {
            ImageLoader.getInstance().displayImage(vo.getFILE_PATH(), viewHolder.adImg);
        } else {
            viewHolder.adImg.setBackgroundResource(vo.getResourceID());
        }
        // -1 is MATCH_PARENT, so the image fills the row width with a scaled height of 280 units;
        // the margins are 20 scaled units at the sides and 10 above and below.
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(-1, (int) ResolutionManager.getInstance().getSize(280));
        pm.setMargins((int) ResolutionManager.getInstance().getSize(20), (int) ResolutionManager.getInstance().getSize(10), (int) ResolutionManager.getInstance().getSize(20), (int) ResolutionManager.getInstance().getSize(10));
        viewHolder.adImg.setLayoutParams(pm);

        if (StringUtil.isNotEmpty(vo.getADV_CLICK_URL())) {
            // The cast requires the adapter's context to be a MainActivity; the URL is wrapped
            // with the fixed version string "1.0.0".
            convertView.setOnClickListener(v -> ((MainActivity) context).loadUrl(new UrlVersionVo(vo.getADV_CLICK_URL(), "1.0.0")));
        }
        return convertView;
    }
}
