/*
 * Shows banner images in a list or grid, with one fixed-height ImageView per BannerVo. getCount
 * reports at least one row, so a null or empty list still draws one cell. getView reuses recycled
 * ImageViews through a ViewHolder stored in the view's tag. It then either passes the banner's
 * file id, resolved to a resource URL, to ImageLoader, or falls back to a bundled drawable. The
 * static getResourceAbsUrl joins a relative path onto a fixed base address.
 */
package com.brinevik.mbank.app.android.adapter.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

import java.io.File;
import java.util.List;

/**
 * 自适应图片适配器
 *
 */
public class AdaptImageAdapter extends YTBaseAdapter {
	private static String TAG = AdaptImageAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    
    public AdaptImageAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
    
	public AdaptImageAdapter(Context context, List items) {
		super();
		this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Null and empty lists both count as 1, so one placeholder cell is still drawn; for
		// example 0 items gives 1 and 3 items gives 3.
		return items == null || items.size() == 0 ? 1 : items.size();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		// The view is built in code rather than inflated, and the holder goes into the tag so a
		// recycled view skips all of this setup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new ImageView(context);
			holder.imageView = (ImageView)convertView;
			// Width fills the parent and height is 145 units scaled by ResolutionManager; the
			// padding below adds 5 scaled units on the left and right only.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					(int) ResolutionManager.getInstance().getSize(145));
			holder.imageView.setPadding((int)ResolutionManager.getInstance().getSize(5), 0, (int)ResolutionManager.getInstance().getSize(5), 0);
			holder.imageView.setLayoutParams(layoutParams);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null item and a blank FILE_ID both show the same bundled drawable, so every branch
		// sets an image and a recycled view does not keep an earlier banner.
		BannerVo product  = (BannerVo) getItem(position);
		if(product != null){
			if(StringUtil.isNotEmpty(product.getFILE_ID())){
				ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(product.getFILE_ID())), holder.imageView);
			}else {
				holder.imageView.setImageResource(R.drawable.treasure_img_2);
			}
		}else{
			holder.imageView.setImageResource(R.drawable.treasure_img_2);
		}
		return convertView;
	}
	
	/**
	 * When the path starts with a slash, that slash serves as the separator; otherwise
	 * File.separator is inserted, so "img/a.png" and "/img/a.png" give the same tail. A null
	 * argument throws NullPointerException at startsWith.
	 */
	public static String getResourceAbsUrl(String resourceUrl) {
		String imageUrl;
		if (resourceUrl.startsWith("/")) {
			imageUrl = "http://test01.example/app"+resourceUrl;
		} else {
			imageUrl = "http://test01.example/app"+File.separator+resourceUrl;
		}
		return imageUrl;
	}

    class ViewHolder {
    	ImageView imageView;
    }
}
