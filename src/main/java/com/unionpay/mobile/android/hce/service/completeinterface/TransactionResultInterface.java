/*
 * Single-method callback that hands a CPSPaymentTransaction to its implementer, so the receiver
 * can read the transaction's details.
 */
package com.unionpay.mobile.android.hce.service.completeinterface;

import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;

public abstract interface TransactionResultInterface
{
  public abstract void transfactionResultInterface(CPSPaymentTransaction obj);
}
