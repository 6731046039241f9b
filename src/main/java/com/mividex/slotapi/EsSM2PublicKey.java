package com.mividex.slotapi;

/** An SM2 public key: the point's X and Y coordinates as raw bytes. */
public class EsSM2PublicKey extends EsDevice.EsPublicKey {
    private byte[] X;
    private byte[] Y;

    public EsSM2PublicKey() {
        super();
        this.algorithmType = EsTypeDef.ASYM_ALG_TYPE_SM2;
    }

    /** X followed by Y. */
    @Override
    public byte[] getData() {
        byte[] data = new byte[X.length + Y.length];
        System.arraycopy(X, 0, data, 0, X.length);
        System.arraycopy(Y, 0, data, X.length, Y.length);
        return data;
    }

    public byte[] getX() {
        return X;
    }

    public byte[] getY() {
        return Y;
    }

    public void setX(byte[] x) {
        X = x;
    }

    public void setY(byte[] y) {
        Y = y;
    }

    public void setModLength(int modLength) {
        this.modLength = modLength;
    }
}
