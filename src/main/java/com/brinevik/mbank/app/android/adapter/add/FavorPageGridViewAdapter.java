/*
 * Binds one page's slice of a shared menu list into grid cells by adding startPos to each
 * page-relative position. Each cell shows an icon taken from a remote path, a local drawable or a
 * default, plus the menu name. In delete mode, entries that allow it shake. Range and mode changes
 * both call notifyDataSetChanged, so the grid rebinds.
 */
package com.brinevik.mbank.app.android.adapter.add;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

public class FavorPageGridViewAdapter extends PageBaseAdapter {

	private static final String TAG = FavorPageGridViewAdapter.class.getSimpleName();

	/**
	 * Unlike setDataRange in the base class, this also notifies the grid, so visible cells rebind
	 * to the new slice.
	 */
	@Override
	public void resetDataRange(int startPos,int endPos){
		this.startPos = startPos;
		this.endPos = endPos;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The range is inclusive at both ends: startPos 8 and endPos 11 give 4 cells, and endPos
		// one below startPos gives 0.
		return endPos - startPos + 1;
	}

	@Override
	public Object getItem(int position) {
		Logs.d(TAG,"getCount():"+ getCount()+ "++getItem" + startPos + position);
		// Indexes the full list, so position 2 on a page starting at 8 reads menus[10]; menus must
		// be set and endPos must lie inside it.
		return menus.get(startPos + position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the absolute list index, which FavorViewPager.onItemClick passes on to its
		// listener.
		return startPos + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavorPageGridViewAdapter.ViewHolder viewHolder;
		// Inflation, sizing and padding run once per new cell; recycled cells reuse the holder
		// stored in their tag.
		if (convertView == null) {
			viewHolder = new FavorPageGridViewAdapter.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_light_style, null);

			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_img);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_menu_name);
			viewHolder.ivMenuDel = (ImageView) convertView.findViewById(R.id.iv_menu_flag);

			viewHolder.ivIcon.setLayoutParams(new LinearLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(50), (int) ResolutionManager.getInstance().getSize(50)));
			viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(context, 26));
			viewHolder.tvName.setPadding(0, (int) ResolutionManager.getInstance().getSize(10), 0, 0);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FavorPageGridViewAdapter.ViewHolder) convertView.getTag();
		}
		// A recycled cell may still be shaking from an earlier binding, so the animation is
		// cleared before deciding whether to start it again.
		convertView.clearAnimation();

		// The height is reset on every bind, fixing each cell at 187.5 units scaled by
		// ResolutionManager.
		AbsListView.LayoutParams layoutParams =
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) ResolutionManager.getInstance().getSize(187.5f));
		convertView.setLayoutParams(layoutParams);

		DynamicMenuVo item = (DynamicMenuVo) getItem(position);
		// Icon precedence: a non-empty icon path loads from the resolved URL, otherwise the local
		// drawable id is used, and an id of 0 falls back to default_icon.
		if (StringUtil.isNotEmpty(item.getMENU_ICON())) {
			ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(item.getMENU_ICON()), viewHolder.ivIcon);
		} else if (item.getMenuImgRes() != 0) {
			viewHolder.ivIcon.setImageResource(item.getMenuImgRes());
		} else if (item.getMenuImgRes() == 0) {
			viewHolder.ivIcon.setImageResource(R.drawable.default_icon);
		}

		viewHolder.tvName.setText(item.getMENU_NAME());
		// Only items whose isCanShake is true shake; ivMenuDel is hidden in both modes.
		if (menuMode == MENU_MODE_DELETE) {
			if (item.isCanShake()) {
				convertView.startAnimation(animShake);
			} else {
				convertView.clearAnimation();
			}
			viewHolder.ivMenuDel.setVisibility(View.GONE);
		} else {
			viewHolder.ivMenuDel.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Notifies so that every visible cell picks up the animation state of the new mode.
	 */
	@Override
	public void setMenuMode(int mode) {
		super.setMenuMode(mode);
		notifyDataSetChanged();
	}

	/**
	 * Cached in each cell's tag, so later bindings skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public ImageView ivMenuDel;
	}
}
