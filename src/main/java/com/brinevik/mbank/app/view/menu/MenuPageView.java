/*
 * Shows one menu category as a titled, paged grid with page-indicator dots under it. Nothing is
 * drawn until setAllMenusBean calls updateView. That method sets the title and hands the
 * category's menus to the FavorViewPager. It also installs a listener that builds a grid adapter
 * for each page range and passes item taps to the MenuGroupClick. The dots in icList are rebuilt
 * from the menu count, and a page-change listener recolours them to mark the current page.
 * setShowTitle must be called before the data arrives to take effect.
 */
package com.brinevik.mbank.app.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.add.FavorViewPager;
import com.brinevik.mbank.app.android.adapter.add.NomalPageGridViewAdapter;
import com.brinevik.mbank.app.android.adapter.add.PageBaseAdapter;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;

import java.util.ArrayList;
import java.util.List;

public class MenuPageView extends BaseView {
	private LinearLayout llMenuGroup;
	private TextView tvMenuGroupTitle;
	private FavorViewPager fvpMenuGroup;
	private LinearLayout llSpots;
	private AllMenusBean allMenusBean;
	private List<IconTextView> icList;// 存储页码标志点的集合
	private String strDrawLineType;
	private String strDrawLineLimit;
	/**
	 * Set through setShowTitle; true means the title is hidden.
	 */
	private boolean isNoTitle;
	private MenuGroupClick menuGroupClick;

	public MenuPageView(Activity acitivity) {
		super(acitivity);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.adapter_item_menu_light_style;
	}

	@Override
	protected void initView() {
		llMenuGroup = (LinearLayout) findViewById(R.id.ll_menu_group);
		tvMenuGroupTitle = (TextView) findViewById(R.id.tv_menu_group_title);
		fvpMenuGroup = (FavorViewPager) findViewById(R.id.fvp_menu_group);
		llSpots = (LinearLayout) findViewById(R.id.ll_spots);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initAction() {
	}

	public void setDrawLineType(String strDrawLineType) {
		this.strDrawLineType = strDrawLineType;
	}

	public void setDrawLineLimit(String strDrawLineLimit) {
		this.strDrawLineLimit = strDrawLineLimit;
	}


	public void setAllMenusBean(AllMenusBean allMenusBean) {
		this.allMenusBean = allMenusBean;
		updateView();
	}

	/**
	 * Takes effect only on the next updateView: true hides the title, and false leaves its
	 * visibility as it is.
	 */
	public void setShowTitle(boolean isShow) {
		this.isNoTitle = isShow;
	}

	@SuppressLint("ResourceType")
	private void updateView() {
		if (isNoTitle) {
			this.tvMenuGroupTitle.setVisibility(View.GONE);
		}
		tvMenuGroupTitle.setText(allMenusBean.getCategoryName());
		tvMenuGroupTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 32));
		fvpMenuGroup.setMenuList(allMenusBean.getMenus());
		fvpMenuGroup.setFavorMenuListener(new FavorViewPager.FavorMenuListener() {
			@Override
			public void onAdd() {
			}

			@Override
			public void onDelete(int position) {
			}

			@Override
			public void onClick(int position) {
				// position indexes the category's full menu list. menuGroupClick must already be
				// set, because it is called here without a null check.
				menuGroupClick.menuClik((DynamicMenuVo) allMenusBean.getMenus().get(position));
			}

			@Override
			public PageBaseAdapter createView(int startpos, int endpos) {
				NomalPageGridViewAdapter viewAdapter = new NomalPageGridViewAdapter();
				viewAdapter.setContext(activity);
				// Each page adapter shows only the startpos..endpos slice of the shared menu list,
				// as chosen by the pager.
				viewAdapter.setDataRange(startpos, endpos);
				viewAdapter.setMenus(allMenusBean.getMenus());
				return viewAdapter;
			}
		});
		fvpMenuGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageScrolled(int position, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				selectedSpots(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// Clears the dots of an earlier category before rebuilding, so the indicator matches the
		// current menu count.
		llSpots.removeAllViews();
		icList = new ArrayList<>();
		addSpots(allMenusBean.getMenus().size());
		// Passes on the values addSpots has just assigned; this must come before initPages so the
		// pages are built with them.
		fvpMenuGroup.setDrawLineLimit(strDrawLineLimit);
		fvpMenuGroup.setDrawLineType(strDrawLineType);
		// Highlights the first dot to match the pager's starting page; with no dots this does
		// nothing.
		selectedSpots(0);// 选中第一个位置
		fvpMenuGroup.initPages();

	}

	/**
	 * 添加点
	 *
	 * @param size 大小
	 */
	private void addSpots(int size) {
		// Pages hold eight menus, so comm is the last page index. For example, 8 menus give 0 (one
		// page, no dots), 9 give 1 (two dots) and 17 give 2 (three dots). 0 menus also give 0,
		// because integer division truncates toward zero.
		int comm = (size - 1) / 8;
		// Assigns both line settings, so values from setDrawLineType or setDrawLineLimit are
		// replaced before updateView passes them to the pager.
		strDrawLineLimit = "2";
		if (comm == 0) {
			strDrawLineType = "4";
		} else {
			strDrawLineType = "3";
			llSpots.removeAllViews();
			icList.clear();
			// 遍历分页数量，增加页码标志点
			for (int i = 0; i <= comm; i++) {
				IconTextView iconTextView = new IconTextView(activity);
				iconTextView.setTextSize(10);
				iconTextView.setPadding((int)ResolutionManager.getInstance().getSize(10), (int)ResolutionManager.getInstance().getSize(10), (int)ResolutionManager.getInstance().getSize(10), (int)ResolutionManager.getInstance().getSize(10));
				iconTextView.setText("{im-zhongyuandian}");
				icList.add(iconTextView);
				llSpots.addView(iconTextView);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void selectedSpots(int position) {
		for (int i = 0; i < icList.size(); i++) {
			if (i == position) {
				icList.get(i).setTextColor(activity.getResources().getColor(R.color.dark_color));
			} else {
				icList.get(i).setTextColor(activity.getResources().getColor(R.color.bg_color));
			}
		}
	}

	public void setMenuGroupClick(MenuGroupClick menuGroupClick) {
		this.menuGroupClick = menuGroupClick;
	}

	public interface MenuGroupClick {
		void menuClik(DynamicMenuVo dynamicMenuVo);
	}
}
