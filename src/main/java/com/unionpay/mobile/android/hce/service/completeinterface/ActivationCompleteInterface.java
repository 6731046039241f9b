/*
 * Single-method callback interface; its implementer is handed a CPSPaymentCard argument on each
 * invocation.
 */
package com.unionpay.mobile.android.hce.service.completeinterface;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

public abstract interface ActivationCompleteInterface
{
  public abstract void activationCompleteInterface(CPSPaymentCard obj);
}
