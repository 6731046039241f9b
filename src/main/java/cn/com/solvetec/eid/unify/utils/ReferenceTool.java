/*
 * Static shortcuts that resolve color and string resource ids through the context returned by
 * SQApplication.getAppContext.
 */
package cn.com.solvetec.eid.unify.utils;

import com.solvetec.froadeid.base.libs.SQApplication;

public class ReferenceTool {
    /**
     * 得到颜色
     */
    public static int getColor(int id) {
        return SQApplication.getAppContext().getResources().getColor(id);
    }

    /**
     * 得到字符串
     */
    public static String getString(int id) {
        return SQApplication.getAppContext().getString(id);
    }
}
