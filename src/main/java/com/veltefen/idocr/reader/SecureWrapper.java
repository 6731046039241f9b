/*
 * Hands the session keys, algorithm names, transceive length, MAC-check flag and send sequence
 * counter unchanged to jmrtd's wrapper.
 */
package com.veltefen.idocr.reader;

/**
 * The secure-messaging wrapper a BAC session sets up (jmrtd's).
 */
public abstract class SecureWrapper extends org.jmrtd.protocol.SecureMessagingWrapper {
    protected SecureWrapper(javax.crypto.SecretKey ksEnc, javax.crypto.SecretKey ksMac, String cipherAlg, String macAlg, int maxTranceiveLength, boolean shouldCheckMAC, long ssc) throws java.security.GeneralSecurityException {
        super(ksEnc, ksMac, cipherAlg, macAlg, maxTranceiveLength, shouldCheckMAC, ssc);
    }
}
