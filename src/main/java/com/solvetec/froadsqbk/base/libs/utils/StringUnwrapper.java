/*
 * Removes one pair of enclosing dollar signs from trimmed text.
 */
package com.solvetec.froadsqbk.base.libs.utils;

public class StringUnwrapper {

    /**
     * 去除文本首尾包裹的 $
     * @param src src源文本
     * @return 去除首尾 $ 后的文本
     */
    public static String unwrapDollars(String src) {
        if (StringUtils.isEmptyObject(src)) {
            return src;
        }
        src = src.trim();
        char[] tmp = src.toCharArray();
        // Length must exceed 2, so "$$" stays as it is while "$a$" becomes "a"; the text is
        // trimmed either way.
        if (tmp.length > 2 && tmp[0] == '$' && tmp[tmp.length - 1] == '$') {
            char[] newTmp = new char[tmp.length - 2];
            //截短字符数组
            System.arraycopy(tmp, 1, newTmp, 0, newTmp.length);
            src = new String(newTmp);
        }
        return src;
    }

}
