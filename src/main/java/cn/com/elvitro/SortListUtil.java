/*
 * Sorts a list in place by the value that a named public no-argument getter returns on each
 * element. The getter is looked up and called by reflection on every comparison.
 */
package cn.com.elvitro;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * 按对象的某个getter的返回值排序列表（原地排序）。数字字符串按数值比较。
 */
public class SortListUtil<E> {

    /**
     * @param method getter方法名，如"getMENU_ORDER"
     * @param sort   "desc"为降序，其他（含null）为升序
     */
    public void Sort(List<E> list, final String method, final String sort) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, (a, b) -> {
            int ret = compare(value(a, method), value(b, method));
            return "desc".equals(sort) ? -ret : ret;
        });
    }

    private static Object value(Object obj, String method) {
        if (obj == null) {
            return null;
        }
        try {
            // Any failure to find or call the getter, including a getter that is not public,
            // yields null, which sorts like a missing value.
            Method m = obj.getClass().getMethod(method);
            return m.invoke(obj);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            // Nulls come before every value in ascending order and after every value in descending
            // order, because "desc" negates this result.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            try {
                // Two numeric strings compare by value, so "9" precedes "10". If either fails to
                // parse, both compare as text, and then "10" precedes "9".
                return Double.compare(Double.parseDouble((String) a), Double.parseDouble((String) b));
            } catch (NumberFormatException e) {
                return ((String) a).compareTo((String) b);
            }
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
