/*
 * Null-tolerant helpers for collections: a null collection counts as empty, and clearing a null
 * one is skipped, so callers need no separate null check.
 */
package cn.com.elvitro;

import java.util.Collection;

/**
 * 集合判空
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * 非null时清空
     */
    public static void safeClear(Collection<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
