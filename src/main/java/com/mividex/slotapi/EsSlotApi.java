/*
 * Declares the key operations a slot provides: setup and handshake, certificate and key-pair
 * queries, PIN checks and changes, signing, asymmetric encryption and decryption, screen
 * direction, media ID and battery status. All but two methods report failure by throwing
 * EsException.
 */
package com.mividex.slotapi;

interface EsSlotApi {

    public void prepare() throws EsException;

    public byte[] readCert(int keyAlg) throws EsException;

    public int[] getKeyPairList(int keyAlg) throws EsException;

    public int[] getPinInfo(final int pinType) throws EsException;

    public void doHandshake() throws EsException;

    public byte[] signHashValue(final int keyIndex, final int hashAlg, final byte[] hashValue) throws EsException;

    public byte[] signMessage(final int keyIndex, final int hashAlg, final byte[] message) throws EsException;

    public byte[] signMessage(final int keyIndex, final int hashAlg, final String message, final String mimeType) throws EsException;

    /**
     * Returns nothing and declares no exception; the EsSignListener passed in is the only result
     * channel it declares, with onSignResult carrying a retVal and signature bytes.
     */
    public void signMessage(final int keyIndex, final int hashAlg, final String message, final String mimeType, final EsSignListener listener);

    public byte[] asymEncrypt(final int keyIndex, final byte[] data) throws EsException;

    public byte[] asymDecrypt(final int keyIndex, final byte[] data) throws EsException;

    public byte[] asymEncryptWithoutIndex(final String type, final int publicLen, final int exponent, final byte[] data) throws EsException;

    public byte[] asymDecryptWithoutIndex(final String type, final int keyLen, final int exponent, final byte[] data) throws EsException;

    public boolean cancelSignMessage();

    public void reverseScreen(final int direction) throws EsException;

    public String getMediaId() throws EsException;

    public boolean verifyPin(final int pinType, final String pin) throws EsException;

    public boolean changePin(final int pinType, final String oldPin, final String newPin) throws EsException;

    public void removeKeypair(final int keypairType, final int index) throws EsException;

    public int getBatteryStatus() throws EsException;

    /**
     * Overload with an extra action argument; interface methods are implicitly public, so it is as
     * visible as the rest.
     */
    void removeKeypair(final int keypairType, final int index, final int action) throws EsException;
}
