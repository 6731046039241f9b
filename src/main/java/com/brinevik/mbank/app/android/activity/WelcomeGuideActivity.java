/*
 * Shows a swipeable series of full-screen guide images chosen by bank number, then opens
 * MainActivity and closes itself. initGui fills the static pics array, wraps each image in a
 * RelativeLayout page and hands the pages to a ViewPagerAdapter. initAction wires the exit click
 * and the page listener, and initData builds one indicator dot per image. Both of those later
 * steps read state that initGui creates (btn, viewPager, pics), so initGui must run before them.
 * On each swipe, onPageSelected moves the selected dot through setCurDot and currentIndex, and any
 * Intent extras are forwarded unchanged to MainActivity.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面activity
 *
 */
public class WelcomeGuideActivity extends YTBaseActivity {
	
	private static final String TAG = "WelcomeGuideActivity";
	/**
	 * Given in dp and converted to pixels when it is applied as the exit button's bottom margin.
	 */
	public static final int LENGTH_BTN_BOTTOM_MARGIN = 80;
	public static final int LENGTH_BETWEEN_DOT = 10;
	/**
	 * 引导界面资源
	 */
	private static int[] pics = null;
	/**
	 * ui元素
	 */
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * Holds one dot per page, with the same index as pics, and only the dot at currentIndex is
	 * kept disabled.
	 */
	private ImageView[] dots;
	private ImageView btn;
	/**
     * 记录当前选中位置
     */
    private int currentIndex;
    
    /**
     * Set from the extras only when the incoming schemeflag is "1", otherwise it stays null.
     */
    private String schemeflag;
    private String parm = null;

	@Override
	protected int getContentLayout() {
		return R.layout.welcome_guide;
	}

	@Override
	protected void initGui() {
		// The bank number picks the image set: six pages for 6100, four for 1600 and three
		// otherwise. pics is static, so each call overwrites it, and its length then sets both the
		// page count and the dot count.
		if(Constans.getBankNo(activity).equals("6100")){
			pics = new int[] { R.drawable.welcome_guide_01_j, R.drawable.welcome_guide_02_j, R.drawable.welcome_guide_03_j, R.drawable.welcome_guide_04_j, R.drawable.welcome_guide_05_j, R.drawable.welcome_guide_06_j};
		}else if(Constans.getBankNo(activity).equals("1600")){
			pics = new int[] { R.drawable.welcome_guide_01,R.drawable.welcome_guide_02,R.drawable.welcome_guide_03,R.drawable.welcome_guide_04};
		}else{
			pics = new int[] { R.drawable.welcome_guide_01, R.drawable.welcome_guide_02, R.drawable.welcome_guide_03};
		}
		// Built once and attached to the last page only for banks other than 1600.
		btn = new ImageView(this);
		RelativeLayout.LayoutParams params;
		if("1600".equals(Constans.getBankNo(activity))){
			params = new RelativeLayout.LayoutParams((int)ResolutionManager.getInstance().getSize(478),
					(int)ResolutionManager.getInstance().getSize(75));
		}else{
			// 进入按钮布局属性
			params = new RelativeLayout.LayoutParams((int)ResolutionManager.getInstance().getSize(350),
					(int)ResolutionManager.getInstance().getSize(70));
		}
		// Converting 80 dp to pixels keeps the gap above the bottom edge the same physical size
		// across screen densities.
		params.bottomMargin = AndroidUtil.dip2px(activity, LENGTH_BTN_BOTTOM_MARGIN);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn.setLayoutParams(params);
		btn.setScaleType(ImageView.ScaleType.FIT_XY);
		btn.setImageResource(R.drawable.welcome_guide_btn);
		views = new ArrayList<View>();
		// 初始化引导图片列表
		for (int i = 0; i < pics.length; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(relativeParams);
			relativeLayout.setBackgroundResource(pics[i]);
			// Only the last page gets a way out. For bank 1600 a tap anywhere on that page leaves,
			// while other banks get the shared btn added to it.
			if (i == pics.length - 1) {
				if("1600".equals(Constans.getBankNo(activity))){
					relativeLayout.setOnClickListener( v -> {
							// The extras are read at click time and forwarded as a whole bundle,
							// so MainActivity receives schemeflag, parm and any other extras.
							final Bundle bundle = getIntent().getExtras();
							if(bundle != null && "1".equals(bundle.getString("schemeflag"))){
								schemeflag = bundle.getString("schemeflag");
								parm = bundle.getString("parm");
							}
							Intent intent = new Intent(activity, MainActivity.class);
							if(bundle != null){
								intent.putExtras(bundle);
							}
							activity.startActivity(intent);
							// finish removes the guide from the back stack, so pressing Back in
							// MainActivity does not return here.
							finish();
						});
				}else{
					relativeLayout.addView(btn);
				}
			}
			views.add(relativeLayout);
		}
		viewPager = (ViewPager) findViewById(R.id.welcome_guide_viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
	}

	@Override
	protected void initAction() {
		// bundle is final so that the click lambda below can forward the same extras.
		final Bundle bundle = getIntent().getExtras();
		if(bundle != null && "1".equals(bundle.getString("schemeflag"))){
			schemeflag = bundle.getString("schemeflag");
			parm = bundle.getString("parm");
		}
		// For bank 1600 btn is never attached to a page, so this listener can fire only for other
		// banks.
		btn.setOnClickListener(v->{
				Intent intent = new Intent(activity, MainActivity.class);
				if(bundle != null){
					intent.putExtras(bundle);
				}
				activity.startActivity(intent);
				finish();
			});
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	
	/**
	 * ViewPager adapter
	 *
	 */
	class ViewPagerAdapter extends PagerAdapter {  

		/**
		 * Holds the prebuilt pages instead of inflating new ones, and each page view is reused
		 * whenever the pager brings it back.
		 */
		private List<View> views;  

		public ViewPagerAdapter (List<View> views){  
			this.views = views;
		}  

		/**
		 * Detaches the page from the pager, but the view stays in the list for later reuse.
		 */
		@Override 
		public void destroyItem(View container, int position, Object object) {   
			((ViewPager)container).removeView((View)object);  
		}  

		@Override 
		public int getCount() {  
			// With no list the count is 0 and the pager shows nothing.
			if (views != null){
				return views.size();  
			}
			return 0;
		}  

		/**
		 * Adds the stored page to the pager and returns that view as the page key, which is why
		 * isViewFromObject can compare by identity.
		 */
		@Override 
		public Object instantiateItem(View container, int position) {   
			((ViewPager) container).addView(views.get(position));   
			return views.get(position);  
		}  

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {  
			return arg0 == arg1;  
		}  
	}
	
	/**
	 * ViewPager OnPageChangeListener
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Only page selection updates the UI, and scroll events are ignored.
			setCurDot(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		} 
	};

	@Override
	protected void initData() {
		initDots();
	}

	private void initDots() {
		ViewGroup linearLayout = (ViewGroup)findViewById(R.id.welcome_guide_ll_dots);
		// For banks 6100 and 1600 the dot row is hidden, but the dots are still built and kept in
		// sync.
		if ("6100".equals(Constans.getBankNo(activity)) || "1600".equals(Constans.getBankNo(activity))) {
			linearLayout.setVisibility(View.GONE);
		}
		// Sized from pics, so this only works after initGui has filled the array.
		dots = new ImageView[pics.length];

		// 循环取得小点图片
		for (int i = 0; i < pics.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.welcome_guide_dot);
			dots[i] = imageView;
			dots[i].setEnabled(true);// 都设为未选中状态
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// These margins are raw pixels, unlike the button margin, which is converted from dp.
			mParams.leftMargin = 5;// 左右间距
			mParams.rightMargin = 5;
			linearLayout.addView(imageView,mParams);
		}
		// Starts on the first page, which is the pager's initial item.
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= pics.length || currentIndex == position) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * 设置当前的指示点
	 */
	private void setCurDot(int positon) {
		// Ignores out-of-range positions and reselection of the current page. For example, with
		// currentIndex 0, selecting page 2 disables dots[2], re-enables dots[0] and sets
		// currentIndex to 2.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
}
