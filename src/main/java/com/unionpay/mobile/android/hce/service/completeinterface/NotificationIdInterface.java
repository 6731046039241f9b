/*
 * Single-method callback with no arguments, so it signals only that it was invoked.
 */
package com.unionpay.mobile.android.hce.service.completeinterface;

public abstract interface NotificationIdInterface
{
  public abstract void notificationCompleteInterface();
}
