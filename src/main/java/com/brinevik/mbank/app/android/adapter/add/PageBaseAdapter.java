/*
 * Holds the state shared by the page grid adapters: an inclusive startPos..endPos window into a
 * shared menu list, the shake animation, the menu mode and the context used for inflation.
 * Subclasses read these fields while binding cells and decide whether range and mode changes
 * trigger a rebind.
 */
package com.brinevik.mbank.app.android.adapter.add;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;

import java.util.List;

public abstract class PageBaseAdapter extends BaseAdapter {

	public static final int MENU_MODE_NORMAL = 0;
	public static final int MENU_MODE_DELETE = 1;
	protected int startPos;
	protected int endPos;
	protected List<DynamicMenuVo> menus;
	protected Animation animShake;
	protected int menuMode = MENU_MODE_NORMAL;
	protected Context context;

	/**
	 * Stores the range without notifying, so a grid that is already showing keeps its old cells
	 * until something rebinds it.
	 */
	public void setDataRange(int startPos,int endPos){
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public void setAnimShake(Animation animShake) {
		this.animShake = animShake;
	}

	public void setMenuMode(int menuMode) {
		this.menuMode = menuMode;
	}

	public void setContext(Context context){
		this.context = context;
	}

	public void setMenus( List<DynamicMenuVo> menus){
		this.menus = menus;
	}

	/**
	 * Package-private; subclasses store the range and notify their grid.
	 */
	abstract void resetDataRange(int startPos,int endPos);
}
