/*
 * Renders small advertisement tiles from DynamicBannersVo items, each inflated from a layout and
 * recycled through a ViewHolder. The image comes from the remote file path via ImageLoader when
 * that path is present, or else from a bundled resource id set as the background. A tile with a
 * click URL opens it in the hosting MainActivity with a fixed version string. Every bind reapplies
 * a scaled size of 650 by 200 units, with margins.
 */
package com.brinevik.mbank.app.android.adapter.skinadapter;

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
 * 小广告的adapter
 */
public class AdsmallListAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    public AdsmallListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public AdsmallListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.adapter_ad_small_list, null);
            holder.adImg = (ImageView) view.findViewById(R.id.ad_img);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The item is used without a null check, so every position must hold a DynamicBannersVo.
        DynamicBannersVo banners = (DynamicBannersVo) getItem(i);
        if(StringUtil.isNotEmpty(banners.getFILE_PATH())){
            ImageLoader.getInstance().displayImage(banners.getFILE_PATH(), holder.adImg);
        }else{
            // The fallback sets the view's background rather than its image drawable.
            holder.adImg.setBackgroundResource(banners.getResourceID());
        }

        if (StringUtil.isNotEmpty(banners.getADV_CLICK_URL())) {
            // The cast requires the adapter's context to be a MainActivity; the URL is read from
            // the captured item when tapped and wrapped with version "1.0.0".
            view.setOnClickListener(v -> {
                    ((MainActivity) context).loadUrl(new UrlVersionVo(banners.getADV_CLICK_URL(),"1.0.0"));
            });
        }


        // Sizes are converted through ResolutionManager on each bind: 650 by 200 units, with
        // margins of 15 left, 0 top, 10 right and 20 bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(650), (int) ResolutionManager.getInstance().getSize(200));
        params.setMargins((int) ResolutionManager.getInstance().getSize(15.0F), (int) ResolutionManager.getInstance().getSize(0), (int) ResolutionManager.getInstance().getSize(10), (int) ResolutionManager.getInstance().getSize(20));
        holder.adImg.setLayoutParams(params);

        return view;
    }

    protected class ViewHolder {
        ImageView adImg;//广告图
    }
}
