package com.rennobex.crypt;

/**
 * The cipher a province's crypt jar (assets nxy87_crypt.jar, class com.rennobex.crypt.SM4)
 * implements; RennoBexBT_RA.getInstance(Context) loads it.
 */
public interface iCypher {
}
