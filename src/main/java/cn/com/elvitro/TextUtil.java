/*
 * Measures text drawn with a Paint. The width is measureText's advance rounded up, and the height
 * is that of the glyphs' tight bounds.
 */
package cn.com.elvitro;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 文字测量
 */
public class TextUtil {

    /**
     * @return {宽, 高}（像素）
     */
    public static int[] getTextWidth(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return new int[]{(int) Math.ceil(paint.measureText(text)), rect.height()};
    }
}
