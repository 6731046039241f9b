/*
 * Integer codes shared by the IM code for a reconnect and a kick.
 */
package com.solvetec.froadsqbk.base.libs.im.codes;

public class StatusCodes {

    public static final int RECONNECT_CODE = 1002;

    public static final int KICK_CODE = 4001;
}
