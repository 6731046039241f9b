/*
 * Adapts NumberPicker to an item list: setAdapter copies the adapter's strings into displayed
 * values over the index range 0..count-1, so the picker's value is the item index. The picker's
 * own value and scroll callbacks are forwarded to every registered changed and scroll listener in
 * registration order.
 */
package com.brinevik.android.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items from a WheelAdapter; turning it tells the changed and scrolling listeners.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            for (OnWheelChangedListener l : changedListeners) {
                l.onChanged(this, oldVal, newVal);
            }
        });
        setOnScrollListener((view, state) -> {
            for (OnWheelScrollListener l : scrollListeners) {
                // Only the idle and touch-scroll states are forwarded; the fling state reaches no
                // listener.
                if (state == OnScrollListener.SCROLL_STATE_IDLE) {
                    l.onScrollingFinished(this);
                } else if (state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    l.onScrollingStarted(this);
                }
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        // At least one slot keeps the range 0..0 valid for an empty adapter, whose displayed
        // values stay null so the bare value shows; adapter must not be null.
        String[] items = new String[Math.max(1, count)];
        for (int i = 0; i < count; i++) {
            items[i] = adapter.getItem(i);
        }
        // Displayed values are cleared while min and max change and set again afterwards, so the
        // array is applied only once the range matches its length.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        setDisplayedValues(count == 0 ? null : items);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }
}
