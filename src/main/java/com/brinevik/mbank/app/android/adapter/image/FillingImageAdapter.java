/*
 * Shows each ProductBean as a full-width image whose drawable is the bean's menu background
 * resource id. Each getView call builds a fresh ImageView with a scaled height of 210 units and
 * does not use the recycled view.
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
import com.brinevik.mbank.app.android.entity.ProductBean;

import java.util.List;

/**
 * 填充图片适配器
 *
 */
public class FillingImageAdapter extends YTBaseAdapter {
	private static String TAG = FillingImageAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    
    public FillingImageAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
    
	public FillingImageAdapter(Context context, List items) {
		super();
		this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// No ViewHolder is kept, so the layout params and FIT_XY scaling are applied again on
		// every call.
		ImageView imageView = new ImageView(context);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 
				(int) ResolutionManager.getInstance().getSize(210));
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Reads items directly, so items must be non-null, position must be in range, and
		// getMenu_bg must return a valid drawable id.
		ProductBean productBean = (ProductBean) items.get(position);
		imageView.setImageResource(productBean.getMenu_bg());
		return imageView;
	}

}
