/*
 * Converts design text sizes into sp by scaling them with the global resolution factor and then
 * converting the pixels to sp. Each result is cached per size. The constants name the design sizes
 * callers pass in.
 */
package cn.com.elvitro.text;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;

public class TextSizeUtil {
    public static final int TEXTSZIE_20 = 20;
    public static final int TEXTSZIE_24 = 24;
    public static final int TEXTSZIE_36 = 36;
    public static final int TEXTSZIE_26 = 26;
    public static final int TEXTSZIE_28 = 28;
    public static final int TEXTSZIE_32 = 32;
    public static final int TEXTSZIE_34 = 34;
    public static final int TEXTSZIE_30 = 30;
    public static final int TEXTSZIE_45 = 45;

    private static ArrayMap<Integer,Float> sizeMap = new ArrayMap<>();
    public static float getSpSize(Context context,int size){
        float resultSize = 0;
        // The cache key is the size alone. The first value computed for a size is returned on
        // every later call, whatever the context or any later setResolution.
        if(sizeMap.containsKey(size)){
            resultSize = sizeMap.get(size);
        }else{
            // The size is scaled first, so 28 at factor 1.5 becomes 42.5 px, which px2sp then
            // converts to sp.
            resultSize = ScreenUtils.px2sp(context, ResolutionManager.getInstance().getSize(size));
            sizeMap.put(size,resultSize);
        }

        return resultSize;
    }
}
