/*
 * Single-method callback that passes an error message string to its implementer.
 */
package com.unionpay.mobile.android.hce.service.completeinterface;

public abstract interface CardErrorInterface
{
  public abstract void cardErrorInterface(String msg);
}
