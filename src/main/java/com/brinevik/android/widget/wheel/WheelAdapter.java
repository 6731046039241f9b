/*
 * Supplies a wheel with its item count, indexed item strings and maximum item length.
 */
package com.brinevik.android.widget.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	int getItemsCount();    
    String getItem(int index);       
    int getMaximumLength();   
}
