/*
 * Handler type that receives the auth code produced by channel authorization.
 */
package com.solvetec.froadsqbk.base.libs.managers;

public abstract class ISocialBankChannelAuthCallbackHandler extends ISocialBankHandler {
    public abstract void onChannelAuthCallback(String authCode);
}
