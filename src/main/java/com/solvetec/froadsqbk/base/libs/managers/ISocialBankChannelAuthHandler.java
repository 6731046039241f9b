/*
 * Handler type that starts channel authorization from an Activity, given a backend URL and a
 * product id.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.app.Activity;

public abstract class ISocialBankChannelAuthHandler extends ISocialBankHandler {
    public abstract void auth(Activity activity, String backendUrl, String productId);
}
