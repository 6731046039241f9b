/*
 * Declares two card calls: a challenge request, and a mutual authentication that takes three byte
 * arrays and two secret keys; both throw CardServiceException.
 */
package com.veltefen.idocr.reader;

import javax.crypto.SecretKey;

import net.sf.scuba.smartcards.CardServiceException;

public interface SecureChannel {
    byte[] getChallenge() throws CardServiceException;

    byte[] performMutualAuth(byte[] rndIfd, byte[] rndIc, byte[] kIfd, SecretKey ksEnc, SecretKey ksMac) throws CardServiceException;
}
