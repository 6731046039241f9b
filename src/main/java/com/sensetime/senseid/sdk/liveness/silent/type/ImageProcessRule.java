/*
 * Holds an image crop rule and a size limit, and can only be created through the nested Configure
 * builder because its constructor is private. Configure starts from the suggested crop ratios and
 * offsets and a limit of 50. Its setters return the Configure for chaining, and build produces the
 * rule. The accessors and toString are native.
 */
package com.sensetime.senseid.sdk.liveness.silent.type;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * 图片的处理规则
 */
@Keep
public final class ImageProcessRule
{
    /**
     * 默认的图片大小限制，50
     */
    @Keep
    private static final int DEFAULT_SIZE_LIMIT = 50;

    /**
     * 图片的所需裁剪的规则
     */
    @Keep
    private ImageCropRule mImageCropRule;

    /**
     * 图片大小的限制
     */
    @Keep
    private int mSizeLimit;

    /**
     * 生成一个图片处理规则，私有化，必须通过配置
     * @param configure 配置
     */
    private ImageProcessRule(@NonNull Configure configure) {
        // 外部类可直接访问Configure的私有字段
        mImageCropRule = configure.mImageCropRule;
        // The configure's crop rule reference is stored as is, without making a copy.
        mSizeLimit = configure.mSizeLimit;
    }

    /**
     * 返回图片的裁剪规则
     * @return 图片的裁剪规则
     */
    @Keep
    public final native ImageCropRule getImageCropRule();

    /**
     * 返回图片的大小的限制，默认50
     * @return 图片的大小的限制
     */
    @Keep
    public final native int getSizeLimit();

    /**
     * 获取一串代表该对象的字符串
     * @return 字符串数据
     */
    @Override
    @Keep
    public final native String toString();

    /**
     * 图片的处理规则的配置
     */
    @Keep
    public static class Configure
    {
        /**
         * 图片的所需裁剪的规则
         */
        @Keep
        private ImageCropRule mImageCropRule;

        /**
         * 图片大小的限制，默认50
         */
        @Keep
        private int mSizeLimit;

        /**
         * 构造一个配置，默认图片裁剪规则使用建议的比例与偏移量，大小限制
         * 为{@link ImageProcessRule#DEFAULT_SIZE_LIMIT}
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public Configure() {
            // The two-ratio constructor leaves both offsets at the int default of zero. The
            // suggested offsets (0 horizontal, -40 vertical) are therefore applied through chained
            // setters, and the field receives whatever setOffsetY returns.
            mImageCropRule = new ImageCropRule(ImageCropRule.SUGGEST_HEIGHT_RATIO, ImageCropRule.SUGGEST_WIDTH_RATIO)
                    .setOffsetX(ImageCropRule.SUGGEST_ABSCISSA_OFFSET).setOffsetY(ImageCropRule.SUGGEST_ORDINATE_OFFSET);
            // The limit of 50 stays in effect until setSizeLimit is called.
            mSizeLimit = DEFAULT_SIZE_LIMIT;
        }

        /**
         * 设置图片的裁剪规则的配置
         * @param imageCropRule 图片的裁剪规则
         * @return 配置的引用
         */
        @Keep
        public native Configure setImageCropRule(ImageCropRule imageCropRule);

        /**
         * 设置图片大小的限制
         * @param sizeLimit 图片的大小的限制
         * @return 配置的引用
         */
        @Keep
        public native Configure setSizeLimit(int sizeLimit);

        /**
         * 根据该配置来创建该配置的实例对象
         * @return 该配置的实例对象
         */
        @Keep
        public native ImageProcessRule build();
    }
}
