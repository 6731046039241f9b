/*
 * Builds the deposit section of a financial screen from a layout. initView finds two button
 * containers and two images, and initData then sizes both images from the screen width, so
 * initData needs the fields initView sets. Callers attach click handlers to the two buttons
 * through the setters, and can show or hide the hosting activity's progress indicator. The nested
 * CustomListView lays out every row at full height and fills its rows with images: each entry in a
 * list of image identifiers is resolved to an absolute URL and loaded through ImageLoader.
 */
package com.brinevik.mbank.app.android.services.finance;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.BaseView;
import com.brinevik.mbank.app.android.widget.recharge.RechargeView;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.CommonUtils.DensityUtil;

import java.util.ArrayList;

public class DepositViewNew extends BaseView {
	private static final String TAG = RechargeView.class.getSimpleName();
	
	/**
	 * Button containers assigned in initView; until then they are null, so the click setters must
	 * be called only after initView has run.
	 */
	private View ll_day_day_happy, ll_step_step_up;
	private ImageView iv_0, iv_1;

	public DepositViewNew(Activity activity) {
		super(activity);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.item_financial_deposit_new;
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		// 按188:533设置ImageView图片的宽高
		int screenWidth = DensityUtil.getScreenWidthPx(activity);
		// Example: a 1080px screen at density 3 gives 1080 - 90 = 990px of width.
		int imgWidth = screenWidth - DensityUtil.dip2px(activity, 30);
		// Multiplying before dividing keeps integer precision: 990 * 188 / 533 = 186120 / 533,
		// which truncates to 349px.
		int imgHeight = imgWidth * 188 / 533;
		
		ViewGroup.LayoutParams params_0 = iv_0.getLayoutParams();
		params_0.height = imgHeight;
		params_0.width = imgWidth;
		// Setting the params back makes the view request a new layout with the changed size.
		iv_0.setLayoutParams(params_0);
		
		ViewGroup.LayoutParams params_1 = iv_1.getLayoutParams();
		params_1.height = imgHeight;
		params_1.width = imgWidth;
		iv_1.setLayoutParams(params_1);
	}

	@Override
	protected void initView() {
		// 按钮
		ll_day_day_happy = findViewById(R.id.ll_day_day_happy);
		ll_step_step_up = findViewById(R.id.ll_step_step_up);

		// 图片
		iv_0 = (ImageView) findViewById(R.id.iv_0);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
	}

	public void setToStepStepUpBtn(View.OnClickListener onClickListener) {
		// Replaces any earlier listener on the container.
		ll_step_step_up.setOnClickListener(onClickListener);
	}

	public void setToDayDayHappyBtn(View.OnClickListener onClickListener) {
		ll_day_day_happy.setOnClickListener(onClickListener);
	}

	public void updateMode() {
	}

	public void clearMode() {
	}

	public void showProgress() {
		// Only a YTFragmentActivity host has this indicator; with any other activity the call does
		// nothing.
		if (activity instanceof YTFragmentActivity) {
			// Posting to the UI thread lets this be called from background threads.
			activity.runOnUiThread(() -> ((YTFragmentActivity) activity).showProgress(""));
		}
	}

	public void hideProgress() {
		if (activity instanceof YTFragmentActivity) {
			activity.runOnUiThread(() -> ((YTFragmentActivity) activity).hideProgress());
		}
	}

	public void destory() {
	}

	// 内容图片
	public static class CustomListView extends ListView {
		/**
		 * Identifiers of the images to show. Only the Activity constructor creates an empty list
		 * here, so after XML inflation setimage must run before updateImage.
		 */
		private ArrayList<String> imageList = null;
		private Activity activity;

		public CustomListView(Activity activity) {
			super(activity);
			this.activity = activity;
			imageList = new ArrayList<String>();
		}

		public CustomListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Stores the reference as given; rows change only on the next updateImage call.
		 */
		public void setimage(ArrayList<String> imags) {
			imageList = imags;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// 展开全部条目，便于嵌套在可滚动布局中
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}

		/**
		 * Sets a new adapter on the list passed in, not on this one, and only when the image list
		 * is non-empty; an empty list keeps any earlier adapter.
		 */
		public void updateImage(CustomListView customListView) {
			if (imageList.size() > 0 && !imageList.isEmpty()) {
				AdapterItemView adapterItemView = new AdapterItemView(imageList);
				customListView.setAdapter(adapterItemView);
			}
		}

		public class AdapterItemView extends BaseAdapter {
			private ArrayList<String> imageList;

			public AdapterItemView(ArrayList<String> images) {
				this.imageList = images;
			}

			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.item_financial_image, null, false);
					ViewHolder holder = new ViewHolder();
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_view);

					// Each identifier goes through ServiceCode.getImageUri and then
					// ServiceUrlManager.getResourceAbsUrl before ImageLoader loads it into the
					// row's image view.
					ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(imageList.get(position))), holder.imageView);

				} else {
					ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				}

				return convertView;
			}

			class ViewHolder {
				ImageView imageView;
			}
		}
	}
}
