/*
 * Builds one ImageView per BannerVo, stretched to fill the flow and labelled with BANNER_NAME as
 * its content description. Each image is loaded asynchronously by Universal Image Loader from the
 * URL that ServiceUrlManager.getResourceAbsUrl builds from ServiceCode.getImageUri(FILE_ID).
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of a ViewFlow: one full-size picture a banner, its FILE_ID loaded from the
 * resource server's image download.
 */
public class DynamicBannersViewFlowAdapter extends BaseAdapter {

    private final Context context;
    private List<BannerVo> items = new ArrayList<>();

    public DynamicBannersViewFlowAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<BannerVo> items) {
        // Keeps the caller's list itself rather than a copy. A null list becomes an empty one, and
        // the flow is told to redraw.
        this.items = items == null ? new ArrayList<BannerVo>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BannerVo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An ImageView passed back for recycling is reused. Any other view type, or null, gets a
        // new ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The layout params are set on every call, so a recycled view and a new view both fill
        // their parent.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BannerVo vo = getItem(position);
        imageView.setContentDescription(vo.getBANNER_NAME());
        // When FILE_ID is empty, no URL is built and no load starts.
        if (StringUtil.isNotEmpty(vo.getFILE_ID())) {
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(vo.getFILE_ID())), imageView);
        }
        return imageView;
    }
}
