// Stand-in for the SenseTime SDK's signed data: the content bytes and the signature (iv) that go
// with them to the cloud check.
package com.sensetime.senseid.sdk.liveness.interactive;

public final class SignedObject {
    private final byte[] mContent;
    private final String mSignature;

    public SignedObject(byte[] content, String signature) {
        mContent = content;
        mSignature = signature;
    }

    public byte[] getContent() {
        return mContent;
    }

    public String getSignature() {
        return mSignature;
    }
}
