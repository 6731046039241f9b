/*
 * Adapter for banner rows built from BannerVo items: each row holds one image. The image address
 * is resolved from the item's file id into an absolute resource URL and loaded by Universal Image
 * Loader. The second constructor chains to the first, so both share the same setup before items
 * are assigned. Row images span the full width with a scaled height and have vertical margins
 * only.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinevik.utils.StringUtil;

import java.util.List;

public class AdSimpleListAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    private DisplayImageOptions options;


    /**
     * 通过构造方法来添加Context
     *
     * @param context
     */
    public AdSimpleListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_vf_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_vf_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_vf_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
                .build();
        this.options = options;
    }

    public AdSimpleListAdapter(Context context, List items) {
        // Runs the single-argument constructor first, which sets context, the inflater and the
        // display options; items is assigned afterwards.
        this(context);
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
            // Uses the adapter_ad_list layout and caches its ad_img view in the holder.
            convertView = layoutInflater.inflate(R.layout.adapter_ad_list, null);
            viewHolder.adImg = (ImageView) convertView.findViewById(R.id.ad_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast requires every item to be a BannerVo.
        final BannerVo vo = (BannerVo) getItem(position);
        // The file id is turned into an image URI by ServiceCode and made absolute by
        // ServiceUrlManager before loading; an empty id starts no load.
        if (StringUtil.isNotEmpty(vo.getFILE_ID())) {
            ImageLoader.getInstance()
                    .displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(vo.getFILE_ID())),
                            viewHolder.adImg);
        }
        // Full width (-1 is MATCH_PARENT), a scaled height of 280, and scaled 10-unit margins
        // above and below with none at the sides.
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(-1, (int) ResolutionManager.getInstance().getSize(280));
        pm.setMargins(0, (int) ResolutionManager.getInstance().getSize(10), 0, (int) ResolutionManager.getInstance().getSize(10));
        viewHolder.adImg.setLayoutParams(pm);

        return convertView;
    }

}
