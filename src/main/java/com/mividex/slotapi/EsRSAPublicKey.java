/*
 * Holds an RSA public key as modulus N and exponent E on top of EsDevice.EsPublicKey, and sets its
 * algorithm type to RSA when constructed.
 */
package com.mividex.slotapi;

public class EsRSAPublicKey extends EsDevice.EsPublicKey {
    private byte[] N; //mod
    private byte[] E; //exp

    public EsRSAPublicKey() {
        super();
        this.setAlgorithmType(EsTypeDef.ASYM_ALG_TYPE_RSA);
    }

    @Override
    public byte[] getData() {
        // Returns a copy of N alone, without E, so changing the result leaves N untouched.
        byte[] tmpData = new byte[N.length];
        System.arraycopy(N, 0, tmpData, 0, N.length);
        return tmpData;
    }

    public byte[] getE() {
        return E;
    }

    public byte[] getN() {
        return N;
    }

    public void setAlgorithmType(int algorithmType) {
        this.algorithmType = algorithmType;
    }

    public void setE(byte[] e) {
        E = e;
    }

    public void setModLength(int modLength) {
        this.modLength = modLength;
    }

    public void setN(byte[] n) {
        N = n;
    }
}
