/*
 * Serves the consecutive integers from minValue to maxValue, inclusive, as wheel items, and maps
 * each index to a value by its offset from minValue.
 */
package com.brinevik.mbank.app.utils.config.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

/**
 * 数字滚轮的顺序adapter
 */

public class NumericWheelAdapter implements WheelAdapter {
    // 最小值数字
    private int minValue;
    // 最大值数字
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // Out-of-range indexes yield 0; with min 1 and max 12 there are 12 items, index 0 gives 1
        // and index 11 gives 12.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return value;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        int index = -1;
        try {
            // There is no range check here, so indexOf(20) with min 1 gives 19; a non-Integer or
            // null fails in the cast or unboxing, which is caught, so the result stays -1.
            index = ((Integer) o - minValue);
        } catch (Exception ignored) {
        }
        return index;
    }
}
