/*
 * Wraps a List for a wheel without copying it, so later changes to that list show through.
 */
package com.brinevik.mbank.app.utils.config.timepicker;

import java.util.List;

/** A wheel over a list of items. */
public class ListWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // An index outside the list yields null instead of an exception.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
