/*
 * Splits a menu list into pages of pageSize entries. Each page is an inflated grid whose adapter
 * comes from FavorMenuListener.createView for that page's inclusive index range. Callers set the
 * listener, the line settings and the list, then call initPages. Delete mode is pushed to every
 * page's adapter and ends when a touch lands on the page background or on grid space outside any
 * item. Item clicks reach the listener as absolute list indexes, and the pager sizes itself to its
 * tallest page.
 */
package com.brinevik.mbank.app.android.adapter.add;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;
import java.util.List;

public class FavorViewPager extends ViewPager implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = FavorViewPager.class.getSimpleName();
	private static final String ADD_MENU_ID = "999999";

	private List<View> pageViews = new ArrayList<>();
	private FavorPageAdapter pageAdapter;
	/**
	 * Items per page; commonInit picks 10 or 8, and each grid gets half as many columns, so every
	 * page has two rows.
	 */
	private int pageSize = 8;
	private List<DynamicMenuVo> menus = new ArrayList<>();
	private boolean isAddEnable = true;
	private FavorMenuListener favorMenuListener;
	public boolean isDeleteMode = false;
	/**
	 * The page count from the last initPages, derived by calculatorPageCount.
	 */
	int pageCount;

	private int mode = 0;
	/**
	 * The tallest page height from the first measure that yields a positive height; later measures
	 * leave it unchanged.
	 */
	private int viewHeight = 0;
	private String strDrawLineLimit;
	private String strDrawLineType;

	public FavorViewPager(Context context) {
		this(context, null);
	}

	public FavorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}

	/**
	 * If the numColumns switch is on, pages hold 10 items; if it is off or the lookup throws, they
	 * hold 8.
	 */
	private void commonInit() {
		try {
			if (On_Off.isOn("numColumns")) {
				pageSize = 10;
				return;
			}
		} catch (Exception e) {
		}

		pageSize = 8;
	}

	public void setDrawLineType(String strDrawLineType) {
		this.strDrawLineType = strDrawLineType;
	}

	public void setDrawLineLimit(String strDrawLineLimit) {
		this.strDrawLineLimit = strDrawLineLimit;
	}



	public void setViewMode(int mode) {
		this.mode = mode;
	}

	public void setMenuList(List<DynamicMenuVo> list) {
		// A null or empty list is ignored and the previous menus are kept.
		if(list==null || list.size()==0) return;
		menus = list;
	}

	/**
	 * With no menus, this returns before clearing, so existing pages stay. favorMenuListener must
	 * be set first, because a page built without it is null.
	 */
	public void initPages() {
		if(this.menus.size()==0) return;
		pageViews.clear();
		pageCount = calculatorPageCount();
		for (int i = 0; i < pageCount; i++) {
			pageViews.add(createNewPageGridView(i));
		}
		// The same adapter is reused, and setAdapter is called again so the pager reloads the
		// rebuilt pages.
		if (pageAdapter == null)
			pageAdapter = new FavorPageAdapter();
		setAdapter(pageAdapter);
	}

	public int calculatorPageCount() {
		int pageCount = 0;
		// Ceiling division: 17 items with pageSize 8 give 2 + 1 = 3 pages, 16 give exactly 2, and
		// 0 give 0.
		if (menus.size() % pageSize == 0) {
			pageCount =  menus.size() / pageSize;
		} else {
			pageCount =  (int) (menus.size() / pageSize + 1);
		}
		return pageCount;
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
		//所有的FootView菜单全部刷新菜单模式
		for (int i = 0; i < pageViews.size(); i++) {
			// Line settings are reapplied here, so setDrawLine calls made after the pages were
			// built still reach them. Each page adapter must be a PageBaseAdapter, whose
			// setMenuMode subclasses use to rebind.
			FavorPageGridView pageView = (FavorPageGridView) pageViews.get(i).findViewById(R.id.pageGridView);
			pageView.setDrawLineLimit(strDrawLineLimit);
			pageView.setDrawLineType(strDrawLineType);

			if (this.isDeleteMode == true) {
				((PageBaseAdapter) pageView.getAdapter()).setMenuMode(PageBaseAdapter.MENU_MODE_DELETE);
			} else {
				((PageBaseAdapter) pageView.getAdapter()).setMenuMode(PageBaseAdapter.MENU_MODE_NORMAL);
			}
		}
	}

	public void setSelectorShow(boolean show){
	}

	public FavorMenuListener getFavorMenuListener() {
		return favorMenuListener;
	}

	public void setFavorMenuListener(FavorMenuListener favorMenuListener) {
		this.favorMenuListener = favorMenuListener;
	}



	private View createNewPageGridView(int pageNo) {
		View pageGroup = LayoutInflater.from(getContext()).inflate(R.layout.favor_main_gridview, null);
		ImageView ivPageBack = pageGroup.findViewById(R.id.iv_fpg_back);
		final FavorPageGridView pageView = pageGroup.findViewById(R.id.pageGridView);
		// Two rows per page: 8 items give 4 columns and 10 give 5.
		pageView.setNumColumns(pageSize/2);
		pageView.setDrawLineLimit(strDrawLineLimit);
		pageView.setDrawLineType(strDrawLineType);

		ivPageBack.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isDeleteMode()){//如果底栏处于删除状态，点击空白处取消删除
					setDeleteMode(false);
				}
				// Returning false leaves the background touch unconsumed.
				return false;
			}
		});
		pageView.setOnItemLongClickListener(this);
		pageView.setOnItemClickListener(this);
		pageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isDeleteMode()){//如果底栏处于删除状态，点击空白处取消删除
					int mDownX = (int)event.getX(); //触摸位置的x坐标
					int mDownY = (int) event.getY(); //触摸位置的y坐标
					// pointToPosition maps the touch to an item index; INVALID_POSITION means
					// empty grid space, and that touch is consumed so no item handles it.
					int position = pageView.pointToPosition(mDownX,mDownY);
					if(position == AdapterView.INVALID_POSITION){
						setDeleteMode(false);
						return true;
					}
				}
				return false;
			}
		});
		// The end is clamped to the last menu: page 2 of 17 items with pageSize 8 gives startPos
		// 16 and endPos 16.
		int startPos = pageNo * pageSize;
		int endPos ;
		if ((pageNo + 1) * pageSize > menus.size()) {
			endPos = menus.size() - 1;
		} else {
			endPos = ((pageNo + 1) * pageSize) - 1;
		}
		if(favorMenuListener==null){
			pageGroup = null;
		} else {
			PageBaseAdapter baseAdapter = favorMenuListener.createView(startPos, endPos);
			pageView.setAdapter(baseAdapter);
		}
		return pageGroup;
	}

	/**
	 * Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		//无长按删除事件
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (favorMenuListener == null) {
			Logs.d(TAG,"onItemClick is null");
		} else {
			PageBaseAdapter adapter = (PageBaseAdapter) parent.getAdapter();
			DynamicMenuVo item = (DynamicMenuVo) adapter.getItem(position);
			// getItemId gives startPos plus position, so the listener receives the index into the
			// full menu list rather than the grid position.
			int realPosition = (int) adapter.getItemId(position);
			favorMenuListener.onClick(realPosition);
		}
	}


	/**
	 * super runs first to set the width; each child is then measured with an unspecified height,
	 * and the pager takes the tallest child's height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxHeight = 0;
		final int childSize = getChildCount();
		for (int i = 0; i < childSize; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (child.getMeasuredHeight() > maxHeight) {
				maxHeight = child.getMeasuredHeight();
			}
		}
		if (maxHeight > 0) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
			if(viewHeight <= 0){
				viewHeight = maxHeight;
			}
		}
	}

	//回调接口
	public interface FavorMenuListener {

		/**
		 * Must return an adapter covering the inclusive range startPos to endPos of the menu list.
		 */
		PageBaseAdapter createView(int startPos, int endPos);

		void onAdd();

		/**
		 * position is the absolute index into the menu list.
		 */
		void onClick(int position);

		void onDelete(int position);
	}

	//PagerAdapter
	class FavorPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, because instantiateItem returns the view it adds.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(pageViews.get(position));
			// The page background is sized to viewHeight, which stays 0 until a measure produces a
			// positive height.
			pageViews.get(position).findViewById(R.id.iv_fpg_back).getLayoutParams().height = viewHeight;
			return pageViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages no longer in pageViews report POSITION_NONE, so the pager removes them after
			// notifyDataSetChanged; remaining pages keep their index.
			int index = pageViews.indexOf(object);
			if (index == -1)
				index = POSITION_NONE;
			return index;
		}
	}
}
