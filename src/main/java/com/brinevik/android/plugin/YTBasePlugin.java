/*
 * Completes JavaScript calls: handleJsFunc appends "()" to a name that does not end in ")", so
 * "load" becomes "load()".
 */
package com.brinevik.android.plugin;

public class YTBasePlugin {
    public Object getClass(Object obj) {
        return null;
    }

    /**
     * 处理js脚本方法，若js方法不以)结尾则追加()
     *
     * @param function js方法
     * @return 处理后的js方法
     */
    public String handleJsFunc(String function) {
        if (!function.endsWith(")")) {
            function += "()";
        }
        return function;
    }
}
