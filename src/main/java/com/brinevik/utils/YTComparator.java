package com.brinevik.utils;

import com.brinevik.annotation.YTSort;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按@YTSort标注的字段排序：priority小的字段先比较；sortType为1升序，否则降序。
 * 数字字符串按数值比较。
 */
public class YTComparator<T> implements Comparator<T> {

    private final List<Field> fields = new ArrayList<>();

    public YTComparator(Class<T> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(YTSort.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        Collections.sort(fields, (a, b) -> Integer.compare(a.getAnnotation(YTSort.class).priority(),
                b.getAnnotation(YTSort.class).priority()));
    }

    @Override
    public int compare(T o1, T o2) {
        for (Field field : fields) {
            try {
                int result = compareValue(field.get(o1), field.get(o2));
                if (result != 0) {
                    return field.getAnnotation(YTSort.class).sortType() == 1 ? result : -result;
                }
            } catch (IllegalAccessException e) {
                // 字段不可读时视为相等
            }
        }
        return 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compareValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            try {
                return Double.compare(Double.parseDouble((String) a), Double.parseDouble((String) b));
            } catch (NumberFormatException e) {
                return ((String) a).compareTo((String) b);
            }
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }
}
