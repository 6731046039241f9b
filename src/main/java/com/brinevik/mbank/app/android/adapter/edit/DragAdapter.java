/*
 * Backs a drag-to-reorder grid of favourite menus kept in menuList, which is the caller's own list
 * object, so every reorder, add and remove changes that list. Each bind inflates a fresh item
 * view, sizes the icon and name, and shows the delete tag only in edit mode. It then takes the
 * icon from the image loader's disk cache, then from the network, then from a local resource.
 * exchange moves the dragged menu and records the drop slot. If setShowDropItem(false) is in
 * effect, the next bind of that slot hides its content once, leaving a gap. Binding the last
 * position fires onRefreshFinished.
 */
package com.brinevik.mbank.app.android.adapter.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单的拖拽适配器
 * 
 * @Title：DragAdapter
 */
public class DragAdapter extends BaseCAdapter {
	private static final String TAG = "DragAdapter";

	private Context context;
	/**
	 * Starts true, so no gap is left unless setShowDropItem(false) is called.
	 */
	private boolean isItemShow = true;
	private int holdPosition;
	private boolean isEditModel;
	/**
	 * A one-shot flag: set by exchange and cleared by the first bind that hides the drop slot.
	 */
	private boolean isChanged = false;
	private OnRefreshFinishedListener onRefreshFinishedListener;

	/**
	 * These four are shared across binds instead of being locals, so they keep whatever the last
	 * cache lookup left in them.
	 */
	private Bitmap bitmap;
	private BitmapDrawable bitmapDrawable;
	private DisplayImageOptions options;
	private File file;

	public List<DynamicMenuVo> menuList = new ArrayList<DynamicMenuVo>();

	public DragAdapter(Context context, List<DynamicMenuVo> list,
			OnRefreshFinishedListener listener) {
		super(context, list);
		this.context = context;
		// getCount and getItem read menuList, not the list passed to super.
		this.menuList = list;
		this.onRefreshFinishedListener = listener;
	}

	public int getCount() {
		return menuList.size();
	}

	public void setIsEditModel(boolean isEditModel) {
		this.isEditModel = isEditModel;
	}

	public DynamicMenuVo getItem(int position) {
		return menuList.get(position);
	}

	/**
	 * Ids are plain positions, so an item's id changes after exchange or remove.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the holder is never stored as a tag, so each call inflates
		// and looks up every view again.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.menu_favor_gridview_item, null);

		holder.llayoutMenu = (LinearLayout) view
				.findViewById(R.id.rl_root_layout);
		holder.tageBg = (ImageView) view.findViewById(R.id.iv_menu_flag);
		holder.ivIcon = (ImageView) view.findViewById(R.id.iv_item_img);
		holder.tvName = (TextView) view.findViewById(R.id.tv_menu_name);

		// The icon is a square 50 units on each side, scaled by ResolutionManager and centred in
		// its parent.
		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(
				(int) ResolutionManager.getInstance().getSize(50),
				(int) ResolutionManager.getInstance().getSize(50));
		paramsIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.ivIcon.setLayoutParams(paramsIcon);

		holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				TextSizeUtil.getSpSize(context, 26));
		holder.tvName.setPadding(0, (int) ResolutionManager.getInstance()
				.getSize(10), 0, 0);

		DynamicMenuVo menu = (DynamicMenuVo) getItem(position);
		holder.tageBg.setBackgroundResource(R.drawable.ic_delete_tag);
		if (isEditModel) {
			holder.tageBg.setVisibility(View.VISIBLE);
		} else {
			holder.tageBg.setVisibility(View.GONE);
		}

		// A disk-cache hit fills the icon at once and skips displayImage. Only a miss loads from
		// the server URL.
		if (StringUtil.isNotEmpty(menu.getMENU_ICON())) {
			if (!getCahedMenuView(menu, holder))
				ImageLoader
						.getInstance()
						.displayImage(
								ServiceUrlManager.getResourceAbsUrl(menu
										.getMENU_ICON()), holder.ivIcon,
								options);
		} else if (menu.getMenuImgRes() != 0) {
			holder.ivIcon.setImageResource(menu.getMenuImgRes());
		} else if (menu.getMenuImgRes() == 0) {
			holder.ivIcon.setImageResource(R.drawable.default_icon);
		}

		holder.tvName.setText(menu.getMENU_NAME());

		/** 留下一个空位置的逻辑 */
		if (isChanged && (position == holdPosition)) {
			if (!isItemShow) {
				holder.llayoutMenu.setVisibility(View.INVISIBLE);
				isChanged = false;
			}
		}

		/** 加载完自动刷新 **/
		if (position == (menuList.size() - 1)
				&& onRefreshFinishedListener != null) {
			onRefreshFinishedListener.onRefreshFinished();
		}

		return view;
	}

	/**
	 * 加载缓存的图片
	 * 
	 * @param menu
	 *             菜单Vo
	 */
	private boolean getCahedMenuView(DynamicMenuVo menu, ViewHolder holder) {
		// Returns true only when the cached file exists and decodes to a bitmap that is not
		// recycled. Any exception, for example from the cache lookup, is treated as a miss so the
		// caller falls back to displayImage.
		boolean isSuccess = false;
		String url = ServiceUrlManager.getResourceAbsUrl(menu.getMENU_ICON());
		if (StringTools.isEmpty(url))
			return isSuccess;
		try {
			file = ImageLoader.getInstance().getDiskCache().get(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap == null || bitmap.isRecycled()) {
					return isSuccess;
				}
				bitmapDrawable = new BitmapDrawable(context.getResources(),
						bitmap);
				holder.ivIcon.setImageDrawable(bitmapDrawable);
				isSuccess = true;
			}

		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;

	}

	/** 显示放下的ITEM **/
	@Override
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

	/**
	 * Replaces the list reference but leaves holdPosition and isChanged as they were.
	 */
	public void setListDate(List<DynamicMenuVo> list) {
		this.menuList = list;
		DragAdapter.this.notifyDataSetChanged();
	}

	public List<DynamicMenuVo> getListDate() {
		return menuList;
	}

	public void addItem(DynamicMenuVo menuItem) {
		menuList.add(menuItem);
		DragAdapter.this.notifyDataSetChanged();
	}

	/** item 拖动换位时调用 **/
	@Override
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		DynamicMenuVo dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			menuList.add(dropPostion + 1, dragItem);
			menuList.remove(dragPostion);
		} else {
			menuList.add(dropPostion, dragItem);
			menuList.remove(dragPostion + 1);
		}
		isChanged = true;
		DragAdapter.this.notifyDataSetChanged();
	}

	/**
	 * 删除指定位置的菜单
	 * 
	 * @param position
	 */
	public void remove(int position) {
		// Later menus shift down one index, and so do their position-based ids.
		menuList.remove(position);
		DragAdapter.this.notifyDataSetChanged();
	}

	public interface OnRefreshFinishedListener {
		public void onRefreshFinished();
	}

	class ViewHolder {
		public LinearLayout llayoutMenu;
		public ImageView tageBg;
		public ImageView ivIcon;
		public TextView tvName;
	}
}
