/*
 * Adapts one page's inclusive slice of the shared menu list to a grid. Page-relative positions are
 * offset by startPos, both into the list and as item ids. Each cell centers a fixed-size icon
 * chosen from a remote path, a local drawable or a default, and shows the menu name below it.
 * Changes to the mode and range notify the grid, so cells rebind.
 */
package com.brinevik.mbank.app.android.adapter.add;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

public class NomalPageGridViewAdapter extends PageBaseAdapter {

	/**
	 * Besides storing the range, this notifies the grid, which setDataRange in the base class does
	 * not do.
	 */
	@Override
	public void resetDataRange(int startPos,int endPos){
		this.startPos = startPos;
		this.endPos = endPos;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Inclusive range: startPos 0 and endPos 7 give 8 cells.
		return endPos- startPos +1;
	}

	@Override
	public Object getItem(int position) {
		// Reads menus at startPos plus position, so the slice must lie within the list.
		return menus.get(startPos + position);
	}

	@Override
	public long getItemId(int position) {
		// The absolute list index, used by FavorViewPager to report clicks.
		return startPos + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New cells are inflated and sized once; recycled cells reuse the holder stored in their
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_gridview_item, null);

			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.ivMenuDel = (ImageView) convertView.findViewById(R.id.ivMenuDel);

			// The icon is a 50-unit square scaled by ResolutionManager and centered in its
			// RelativeLayout parent; unlike the favor adapter, the cell height is left to the
			// layout.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(50), (int) ResolutionManager.getInstance().getSize(50));
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewHolder.ivIcon.setLayoutParams(layoutParams);
			viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(context, 26));
			viewHolder.tvName.setPadding(0, (int) ResolutionManager.getInstance().getSize(10), 0, 0);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Clears any shake left from a previous item before this binding decides whether to start
		// one.
		convertView.clearAnimation();

		DynamicMenuVo item = (DynamicMenuVo) getItem(position);
		// A non-empty icon path wins, then a non-zero drawable id, and an id of 0 gets
		// default_icon.
		if (StringUtil.isNotEmpty(item.getMENU_ICON())) {
			ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(item.getMENU_ICON()), viewHolder.ivIcon);
		} else if (item.getMenuImgRes() != 0) {
			viewHolder.ivIcon.setImageResource(item.getMenuImgRes());
		} else if (item.getMenuImgRes() == 0) {
			viewHolder.ivIcon.setImageResource(R.drawable.default_icon);
		}

		viewHolder.tvName.setText(item.getMENU_NAME());

		// Only entries whose isCanShake is true shake in delete mode.
		if (menuMode == MENU_MODE_DELETE) {
			if (item.isCanShake()) {
				convertView.startAnimation(animShake);
			} else {
				convertView.clearAnimation();
			}//隐藏角标
			viewHolder.ivMenuDel.setVisibility(View.GONE);
		} else { //隐藏角标
			viewHolder.ivMenuDel.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Notifies so that visible cells start or stop shaking under the new mode.
	 */
	@Override
	public void setMenuMode(int mode) {
		super.setMenuMode(mode);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public ImageView ivMenuDel;
	}
}
