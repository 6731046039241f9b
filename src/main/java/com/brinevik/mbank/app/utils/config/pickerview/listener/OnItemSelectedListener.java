/*
 * Reports the index of the wheel item that became selected.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

/**
 * 滚轮变化滚动监听器
 */

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
