package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.FloatRange;
import android.support.annotation.Keep;

/**
 * <h3>图片的裁剪规则</h3>
 * <ul>
 * <li>包含纵向、横向的放大比例以及水平、垂直的偏移量</li>
 * </ul>
 */
@Keep
public final class ImageCropRule
{
    /**
     * 建议纵向放大比例为2倍
     */
    @Keep
    public static final float SUGGEST_HEIGHT_RATIO = 2;

    /**
     * 建议横向放大比例为1.2倍
     */
    @Keep
    public static final float SUGGEST_WIDTH_RATIO = 1.2f;

    /**
     * 建议横向坐标偏移量
     */
    @Keep
    public static final int SUGGEST_ABSCISSA_OFFSET = 0;

    /**
     * 建议纵坐标偏移量
     */
    @Keep
    public static final int SUGGEST_ORDINATE_OFFSET = -40;

    /**
     * 纵向放大比例
     */
    @Keep
    private float mScaleY;

    /**
     * 横向放大比例
     */
    @Keep
    private float mScaleX;

    /**
     * 水平偏移量
     */
    @Keep
    private int mOffsetX;

    /**
     * 垂直偏移量
     */
    @Keep
    private int mOffsetY;

    /**
     * 判定是否需要进行裁剪处理的标识
     */
    @Keep
    private boolean mCrop;

    /**
     * 默认构造函数，使用SUGGEST_HEIGHT_RATIO、SUGGEST_WIDTH_RATIO及建议的偏移量作为默认的裁剪规则
     */
    public ImageCropRule() {
        // Default rule: height ratio 2, width ratio 1.2, horizontal offset 0 and vertical offset
        // -40, with cropping turned on.
        mScaleY = SUGGEST_HEIGHT_RATIO;
        mScaleX = SUGGEST_WIDTH_RATIO;
        mOffsetX = SUGGEST_ABSCISSA_OFFSET;
        mOffsetY = SUGGEST_ORDINATE_OFFSET;
        mCrop = true;
    }

    /**
     * 以比例作为参数的构造函数，基于外部传入的比例来做裁剪操作
     * @param scaleY 纵向比例
     * @param scaleX 横向比例
     */
    public ImageCropRule(@FloatRange(from = 0) float scaleY, @FloatRange(from = 0) float scaleX) {
        // Offsets are not assigned here, so they keep the Java default of 0 until setOffsetX or
        // setOffsetY is called. The suggested -40 vertical offset is not applied.
        mScaleY = scaleY;
        mScaleX = scaleX;
        // Cropping starts on in both constructors, and setCrop is the shown way to turn it off.
        mCrop = true;
    }

    /**
     * 设置水平偏移量
     * @param offsetX 水平偏移量
     * @return 该对象的引用
     */
    @Keep
    public final native ImageCropRule setOffsetX(int offsetX);

    /**
     * 设置垂直偏移量
     * @param offsetY 垂直偏移量
     * @return 该对象的引用
     */
    @Keep
    public final native ImageCropRule setOffsetY(int offsetY);

    /**
     * 获取水平偏移量
     * @return 水平偏移量
     */
    @Keep
    public final native int getOffsetX();

    /**
     * 获取垂直偏移量
     * @return 垂直偏移量
     */
    @Keep
    public final native int getOffsetY();

    /**
     * 获取纵向放大比例
     * @return 纵向放大比例
     */
    @Keep
    public final native float getScaleY();

    /**
     * 获取横向放大比例
     * @return 横向放大比例
     */
    @Keep
    public final native float getScaleX();

    /**
     * 返回是否需要进行裁剪处理的判定标识
     * @return 判定标识
     */
    @Keep
    public final native boolean isCrop();

    /**
     * 设置该图片的裁剪处理的判定标识
     * @param crop 判定标识
     * @return 图片裁剪处理规则对象的引用
     */
    @Keep
    public final native ImageCropRule setCrop(boolean crop);

    /**
     * 获取一串代表该对象的字符串
     * @return 字符串数据
     */
    @Override
    @Keep
    public final native String toString();
}
