/*
 * Looks up Android resource ids by name and type in the package of the context held by ProxyApp,
 * with thin wrappers per resource type. Picture lookups try drawable and then mipmap. Styleable
 * arrays and indexes are read by reflection from a fixed R$styleable class, returning an empty
 * array or -1 when the class or field is absent. Dimension reads go through a TypedArray and fall
 * back to a caller default.
 */
package com.solvetec.eid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.StyleableRes;

import com.solvetec.eid.ProxyApp;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.lang.reflect.Field;

public class ResourcesUtils {

    private static final String RES_ANIM = "anim";
    private static final String RES_ID = "id";
    private static final String RES_LAYOUT = "layout";
    private static final String RES_STYLE = "style";
    private static final String RES_COLOR = "color";
    private static final String RES_STRING = "string";
    private static final String RES_DRABLE = "drawable";
    private static final String RES_MIPMAP = "mipmap";
    private static final String RES_MENU = "menu";
    private static final String RES_DIMEN = "dimen";
    private static final String TAG = "ResourcesUtils";


    public static int getAnimId(String idName) {
        return getResId(idName, RES_ANIM);
    }

    public static int getColorId(String idName) {
        return getResId(idName, RES_COLOR);
    }

    public static int getDimenId(String idName) {
        return getResId(idName, RES_DIMEN);
    }

    public static int getId(String idName) {
        return getResId(idName, RES_ID);
    }

    public static int getLayoutId(String idName) {
        return getResId(idName, RES_LAYOUT);
    }

    public static int getMenuId(String idName) {
        return getResId(idName, RES_MENU);
    }

    public static int getPictureId(String idName) {
        int pictureId = getResId(idName, RES_DRABLE);
        // getIdentifier yields 0 when no such name exists, so a missing drawable falls through to
        // the mipmap folder; if both miss the result stays 0.
        if (pictureId <= 0) {
            pictureId = getResId(idName, RES_MIPMAP);
        }
        return pictureId;
    }

    /**
     * Every typed getter comes here; it needs ProxyApp's context to be set and returns 0 for
     * unknown names.
     */
    public static int getResId(String idName, String idType) {
        ProxyApp proxyApp = ProxyApp.getInstance();
        Context context = proxyApp.getContext();
        Resources res = context.getResources();
        return res.getIdentifier(idName, idType, context.getPackageName());
    }

    public static final int[] getResourceDeclareStyleableIntArray(String name) {
        try {
            // getFields lists public fields only, and the loop returns the first one whose name
            // matches exactly.
            Field[] declaredFields = Class.forName("com.solvetec.froadeid.base.libs.R$styleable").getFields();
            for (Field field : declaredFields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable th) {
        }
        return new int[0];
    }

    public static final int getResourceDeclareStyleableResId(String ptrAnimationStyleStr) {
        try {
            Field[] declaredFields = Class.forName("com.solvetec.froadeid.base.libs.R$styleable").getFields();
            for (Field field : declaredFields) {
                if (field.getName().equals(ptrAnimationStyleStr)) {
                    // Unboxes an int field's value; a field of another type throws and ends in the
                    // -1 below.
                    return (Integer) field.get(null);
                }
            }
        } catch (Throwable th) {
        }
        return -1;
    }

    public static int getResourceDimensValue(TypedArray typedArray, @StyleableRes int index, int defValue) {
        TMKeyLog.d(TAG,
                "getResourceValue() called with: index = [" + index + "], defValue = [" + defValue + "]");
        if (typedArray != null) {
            // A default of 0 marks an attribute that holds no resource reference, which skips the
            // lookup and returns defValue.
            int i = typedArray.getResourceId(index, 0);
            TMKeyLog.d(TAG, "getResourceValue: resourceId " + i);
            if (i > 0) {
                try {
                    // getDimensionPixelOffset converts the dimension to whole pixels by
                    // truncation; a missing or wrongly typed resource throws and is logged, and
                    // defValue is returned.
                    return ProxyApp.getInstance().getContext().getResources().getDimensionPixelOffset(i);
                } catch (Exception e) {
                    TMKeyLog.d(TAG, "getResourceDimensValue " + e.getMessage());
                }
            }
        }
        return defValue;
    }

    public static int getStringId(String idName) {
        return getResId(idName, RES_STRING);
    }

    public static int getStyleId(String idName) {
        return getResId(idName, RES_STYLE);
    }
}
