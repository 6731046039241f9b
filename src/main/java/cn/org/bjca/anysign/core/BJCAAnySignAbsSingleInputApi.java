/*
 * Collects one handwritten signature in a DrawingView and turns it into a bitmap and a stroke
 * track. The constructor copies pen and size settings from a BJCAAnySignSignatureObj into a dialog
 * attribute object, then setupView converts the dip sizes to pixels and builds the drawing view.
 * confirm, cancel and dismiss notify the listener and clear the canvas; confirm and cancel also
 * finish the static mActivity and reset it to null, so setmActivity must be called before either
 * runs. On confirm the stroke track is written into the signature object, and scaleSignature
 * shrinks the drawn bitmap to fit the widthPx by heightPx stamp box.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.DrawingView;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.UI.Interface.TouchViewCallback;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignDialogAttribute;

/**
 * 单个手写签名抽象类
 */
public abstract class BJCAAnySignAbsSingleInputApi implements BJCAAnySignISingleInputApi, TouchViewCallback
{

	// 手写签名视图
	protected DrawingView touch_view;
	// 签名对话框属性
	private BJCAAnySignSignDialogAttribute signDialogAttribute;
	/**
	 * Receives the stroke track on confirm; getmToShow_sign and setmToShow_sign read and replace
	 * it.
	 */
	private BJCAAnySignSignatureObj signatureObj;

	private BJCAAnySignConfigManager configManager; // 此配置管理器负责所有像素操作

	// 图章的宽度(单位：像素)
	private float widthPx;
	// 图章的高度(单位：像素)
	private float heightPx;

	/**
	 * Used for the config manager, the DrawingView and the confirm toast.
	 */
	protected android.app.Activity mContext;
	// 当前签名界面
	protected static Activity mActivity;
	// 非图片印章的对话框需要设置的回调
	private BJCAAnySignOnConfirmListener confirmListener;

	/**
	 * Overwrites the stamp sizes with getFitPxSize of their current values, so a second call
	 * applies it again to already adjusted sizes.
	 */
	@Override
	public void adjustViewDip()
	{
		widthPx = configManager.getFitPxSize(widthPx);

		heightPx = configManager.getFitPxSize(heightPx);
	}

	/**
	 * 构造函数
	 * @param context 非图片印章的手写签名上下文
	 * @param objToShow 非图片印章签名对象
	 */
	public BJCAAnySignAbsSingleInputApi(Activity context, Object objToShow) throws Throwable
	{
		// With assertions disabled, a null objToShow passes here and fails with a
		// NullPointerException at the first field read below.
		assert objToShow != null;

		mContext = context;

		signDialogAttribute = new BJCAAnySignSignDialogAttribute();

		// Throws ClassCastException if objToShow is any other type.
		signatureObj = (BJCAAnySignSignatureObj) objToShow;

		signDialogAttribute.antialias = ((BJCAAnySignSignatureObj) objToShow).antialias;

		signDialogAttribute.penColor = ((BJCAAnySignSignatureObj) objToShow).penColor;

		signDialogAttribute.penSize = ((BJCAAnySignSignatureObj) objToShow).penSize;

		signDialogAttribute.single_dialog_height = ((BJCAAnySignSignatureObj) objToShow).single_dialog_height;

		signDialogAttribute.single_dialog_width = ((BJCAAnySignSignatureObj) objToShow).single_dialog_width;

		signDialogAttribute.single_height = ((BJCAAnySignSignatureObj) objToShow).single_height;

		signDialogAttribute.single_width = ((BJCAAnySignSignatureObj) objToShow).single_width;

		signDialogAttribute.title = ((BJCAAnySignSignatureObj) objToShow).title;

		signDialogAttribute.titleSpanFromOffset = ((BJCAAnySignSignatureObj) objToShow).titleSpanFromOffset;

		signDialogAttribute.titleSpanToOffset = ((BJCAAnySignSignatureObj) objToShow).titleSpanToOffset;

		// touch_view exists once the constructor returns, so methods that use it without a null
		// check rely on construction having succeeded.
		setupView(signDialogAttribute);

	}

	/**
	 * Keeps two size pairs: the stamp box in widthPx and heightPx, used only by scaling, and the
	 * dialog size, used only for the canvas.
	 */
	private void setupView(BJCAAnySignSignDialogAttribute attrs) throws Throwable
	{
		signDialogAttribute = attrs;

		configManager = BJCAAnySignConfigManager.getInstance(mContext);

		// 对签章和签名图片显示的实际位置做一些像素变换
		widthPx = configManager.dipToPixel(attrs.single_width);
		heightPx = configManager.dipToPixel(attrs.single_height);

		// The canvas takes the dialog size in pixels, not the stamp size.
		int sign_width = configManager.dipToPixel(attrs.single_dialog_width);
		int sign_height = configManager.dipToPixel(attrs.single_dialog_height);
		// 构建画图板
		touch_view = new DrawingView(mContext, configManager, sign_width, sign_height, true, 1, attrs.antialias);
		// 画笔颜色
		touch_view.setPenColor(signDialogAttribute.penColor);
		// 画笔大小
		touch_view.setPenSize(signDialogAttribute.penSize);
	}

	/**
	 * Rebuilds the attribute object the same way the constructor does but does not call setupView,
	 * so the existing drawing view keeps its pen and sizes.
	 */
	private void copyAttributes(Object objToShow)
	{
		signDialogAttribute = new BJCAAnySignSignDialogAttribute();

		signatureObj = (BJCAAnySignSignatureObj) objToShow;

		signDialogAttribute.antialias = ((BJCAAnySignSignatureObj) objToShow).antialias;

		signDialogAttribute.penColor = ((BJCAAnySignSignatureObj) objToShow).penColor;

		signDialogAttribute.penSize = ((BJCAAnySignSignatureObj) objToShow).penSize;

		signDialogAttribute.single_dialog_height = ((BJCAAnySignSignatureObj) objToShow).single_dialog_height;

		signDialogAttribute.single_dialog_width = ((BJCAAnySignSignatureObj) objToShow).single_dialog_width;

		signDialogAttribute.single_height = ((BJCAAnySignSignatureObj) objToShow).single_height;

		signDialogAttribute.single_width = ((BJCAAnySignSignatureObj) objToShow).single_width;

		signDialogAttribute.title = ((BJCAAnySignSignatureObj) objToShow).title;

		signDialogAttribute.titleSpanFromOffset = ((BJCAAnySignSignatureObj) objToShow).titleSpanFromOffset;

		signDialogAttribute.titleSpanToOffset = ((BJCAAnySignSignatureObj) objToShow).titleSpanToOffset;
	}

	/**
	 * mActivity is static, so every instance shares one current signing activity.
	 */
	public static Activity getmActivity()
	{
		return mActivity;
	}

	public static void setmActivity(Activity mActivity)
	{
		BJCAAnySignAbsSingleInputApi.mActivity = mActivity;
	}

	@Override
	public Bitmap superSignScaleSignature(float scale) throws Throwable
	{
		return null;
	}

	// 取消
	@Override
	public void cancel()
	{
		// The listener runs before the canvas is cleared and the activity finishes.
		if (confirmListener != null) confirmListener.onCancel();

		clearDrawing();

		mActivity.finish();

		// Cleared so that the next signing screen must register itself again.
		mActivity = null;
	}

	@Override
	public void clearDrawing()
	{
		if (touch_view != null) touch_view.clear();
	}

	// 确定
	@Override
	public void confirm()
	{
		// With nothing drawn, only a toast is shown; the listener is not called and the activity
		// stays open.
		if (!touch_view.drawn)
		{
			Toast toast = Toast.makeText(mContext, "请输入签名信息", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			if (signatureObj != null)
			{
				// Stored before onConfirm so the listener can read the track from the signature
				// object.
				signatureObj.pointStrackString = touch_view.getPointTrack();
			}

			if (confirmListener != null) confirmListener.onConfirm();

			clearDrawing();

			mActivity.finish();

			mActivity = null;
		}
	}

	@Override
	public void destroy()
	{
		if (touch_view != null) touch_view.release();
	}

	@Override
	public void dismiss()
	{
		// Unlike cancel, leaves mActivity running and set.
		if (confirmListener != null) confirmListener.onDismiss();

		clearDrawing();

	}

	@Override
	public View getDoodleView()
	{
		return touch_view;
	}

	@Override
	public boolean isDrawn()
	{
		// Returns false when no view was built.
		if (touch_view != null)
		{
			return touch_view.drawn;
		}
		return false;
	}

	public BJCAAnySignSignatureObj getmToShow_sign()
	{
		return signatureObj;
	}

	@Override
	public Bitmap scaleSignature(float href) throws Throwable
	{
		if (touch_view != null)
		{
			// Shrinks the signature so it fits inside the stamp box while keeping its aspect
			// ratio, and never enlarges it. With a 200x100 box (ratio 2) and a 600x200 signature
			// (ratio 3), width is the limit: 600 ≥ 200, so the scale is 1/3 and the result is
			// 200x67. With a 300x300 signature (ratio 1), height is the limit, the scale is
			// 100/300 and the result is 100x100.
			Bitmap sign = touch_view.getSignatureBitmap(null);

			float signWidth = sign.getWidth();
			float signHeight = sign.getHeight();

			Matrix matrix = new Matrix();

			// A box relatively wider than the signature means height is the tighter constraint.
			if ((widthPx / heightPx) > (signWidth / signHeight))
			{
				// A signature already lower than the box is returned as drawn, not enlarged.
				if (signHeight < heightPx) return sign;

				matrix.postScale(heightPx / signHeight, heightPx / signHeight);

				// The true flag filters the bitmap while scaling.
				Bitmap scaledSignature = Bitmap.createBitmap(sign, 0, 0, sign.getWidth(), sign.getHeight(), matrix, true);

				return scaledSignature;
			}
			else
			{
				if (signWidth < widthPx) return sign;

				matrix.postScale(widthPx / signWidth, widthPx / signWidth);

				Bitmap scaledSignature = Bitmap.createBitmap(sign, 0, 0, sign.getWidth(), sign.getHeight(), matrix, true);

				return scaledSignature;
			}
		}

		return null;
	}

	@Override
	public Bitmap getOrignalSignature() throws Throwable
	{
		// Returns the full canvas bitmap without scaling, or null when there is no view.
		if (touch_view != null) return touch_view.getSignatureBitmap(null);

		return null;
	}

	@Override
	public void setOnConfirmListener(BJCAAnySignOnConfirmListener listener)
	{
		confirmListener = listener;
	}

	public void setmToShow_sign(BJCAAnySignSignatureObj signatureObj)
	{
		this.signatureObj = signatureObj;
	}

	// 动画效果，未实现
	@Override
	public void setAnimation(int animation)
	{

	}

}
