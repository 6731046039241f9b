/*
 * Sorts the given menu list in place with a YTComparator built for DynamicMenuVo, so the caller's
 * own list is reordered.
 */
package com.brinevik.mbank.app.utils.menu;

import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.utils.YTComparator;

import java.util.Collections;
import java.util.List;

/**
 * 动态菜单排序工具类
 */
public class DynamicMenuSortUtil {
    public static void sort(List<DynamicMenuVo> menuList) {
        YTComparator<DynamicMenuVo> menuComparator = new YTComparator<>(DynamicMenuVo.class);
        Collections.sort(menuList, menuComparator);
    }
}
