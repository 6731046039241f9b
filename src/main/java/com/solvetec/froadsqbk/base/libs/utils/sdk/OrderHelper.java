/*
 * Static front for the OrderClipDbHelper singleton, which stores a date per order id. Each method
 * forwards to it and returns its result, and only the insert-or-update call is synchronized on the
 * class.
 */
package com.solvetec.froadsqbk.base.libs.utils.sdk;

import com.solvetec.froadsqbk.base.libs.database.OrderClipDbHelper;

public class OrderHelper {

	/**
     * 插入或更新订单日期
     */
    public synchronized static boolean insertOrUpdateOrderValue(String orderId, Long time) {
    	return OrderClipDbHelper.getInstance().saveOrderDate(orderId, time);
    }
	
    public static boolean deleteOrder(String orderId) {
    	return OrderClipDbHelper.getInstance().deleteOrder(orderId);
    }
    
    public static boolean deleteBeforeOrderDate(Long time) {
    	return OrderClipDbHelper.getInstance().deleteBeforeOrderDate(time);
    }
    
    public static boolean isOrderExists(String orderId) {
    	return OrderClipDbHelper.getInstance().containsOrder(orderId);
    }
    
    public static Long getOrderDate(String orderId) {
    	return OrderClipDbHelper.getInstance().getOrderDate(orderId);
    }
}
