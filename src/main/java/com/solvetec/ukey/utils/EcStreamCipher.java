package com.solvetec.ukey.utils;

import com.solvetec.eid.utils.KeyExchangeParams;
import com.solvetec.eid.utils.np.FCharUtils;

import java.math.BigInteger;

import org.bouncycastle.crypto.digests.SM3Digest;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 用于椭圆曲线流式加解密
 */
public class EcStreamCipher {
    /**
     * Counter values start at 1 and go into each key block big-endian, so both sides must start
     * from the same value.
     */
    private int counter = 1;
    private byte[] keyBlock = new byte[32]; // 256 bits
    /**
     * Holds 0..32, which fits a byte; 32 means the current block is used up.
     */
    private byte keyBlockPos = 0;

    // The shared EC256 point
    private ECPoint sharedPoint;

    // The KDF stream
    private SM3Digest kdfDigest;

    // The MAC stream
    private SM3Digest macDigest;

    /**
     * Seeds the KDF stream with X then Y, and the MAC stream with X only; finish adds Y to the
     * MAC. Encrypt and decrypt sides must seed in this exact order or they get different key and
     * MAC streams.
     */
    private void initialize() {
        this.kdfDigest = new SM3Digest();
        this.macDigest = new SM3Digest();

        // Initialize streams

        // Use X and Y to fill the digest correct.
        byte[] x = FCharUtils.byteConvert32Bytes(sharedPoint.normalize().getAffineXCoord().toBigInteger());
        this.kdfDigest.update(x, 0, x.length);
        this.macDigest.update(x, 0, x.length);
        byte[] y = FCharUtils.byteConvert32Bytes(sharedPoint.normalize().getAffineYCoord().toBigInteger());
        this.kdfDigest.update(y, 0, y.length);

        counter = 1;
        // Loads block 1 right away, so the first data byte uses it.
        nextKeyBlock();
    }

    private void nextKeyBlock() {
        // Write the counter to a copy of the KDF stream
        SM3Digest tempDigest = new SM3Digest(kdfDigest);
        // Counter 1 is written as bytes 00 00 00 01.
        tempDigest.update((byte) ((counter >> 24) & 0xFF));
        tempDigest.update((byte) ((counter >> 16) & 0xFF));
        tempDigest.update((byte) ((counter >> 8) & 0xFF));
        tempDigest.update((byte) (counter & 0xFF));

        // Compute the next key block
        tempDigest.doFinal(keyBlock, 0);

        // Reset the key block position
        keyBlockPos = 0;

        // Increment the counter
        ++counter;
    }

    /**
     * The returned ephemeral point must reach the receiver; its initDecrypt with that point gives
     * the same shared point.
     */
    public ECPoint initEncrypt(KeyExchangeParams ctx, ECPoint receiverPublicPoint) {
        // Generate the ephemeral keypair
        AsymmetricCipherKeyPair ephemeralKeyPair = ctx.keyPairGenerator.generateKeyPair();
        ECPrivateKeyParameters ephemeralPrivate = (ECPrivateKeyParameters) ephemeralKeyPair.getPrivate();
        ECPublicKeyParameters ephemeralPublic = (ECPublicKeyParameters) ephemeralKeyPair.getPublic();

        // Ephemeral private scalar and public point
        BigInteger ephemeralPrivateKey = ephemeralPrivate.getD();
        ECPoint outEphemeralPublicPoint = ephemeralPublic.getQ();

        // Generate the shared point
        sharedPoint = receiverPublicPoint.multiply(ephemeralPrivateKey);
        initialize();

        // Return the public point
		return outEphemeralPublicPoint;
    }

    public void initDecrypt(BigInteger receiverPrivateKey, ECPoint senderPublicPoint) {
        // Compute the shared point
        sharedPoint = senderPublicPoint.multiply(receiverPrivateKey);
        initialize();
    }

    /**
     * Works in place. The MAC takes the plaintext before XOR, matching decrypt, so chunk sizes
     * don't affect the MAC.
     */
    public void encrypt(byte[] data) {
        // Update the MAC first
        macDigest.update(data, 0, data.length);

        // Update the data
        for (int i = 0; i < data.length; ++i) {
            // New blocks are fetched only on demand: 40 bytes use all of block 1 and 8 bytes of
            // block 2.
            if (keyBlockPos == keyBlock.length) {
                nextKeyBlock();
            }

            // XOR with the key stream
            data[i] = (byte) (data[i] ^ keyBlock[keyBlockPos++]);
        }
    }

    public void decrypt(byte[] data) {
        // Update the data
        for (int i = 0; i < data.length; ++i) {
            if (this.keyBlockPos == keyBlock.length) {
                nextKeyBlock();
            }

            // Create the Plaintext Data
            data[i] = (byte) (data[i] ^ keyBlock[keyBlockPos++]);
        }

        // Now update the MAC with the decrypted data
        macDigest.update(data, 0, data.length);
    }

    /**
     * mac must have room at offset 0 for the digest output.
     */
    public void finish(byte[] mac) {
        // Write the shared point to the MAC stream.
        byte[] y = FCharUtils.byteConvert32Bytes(sharedPoint.normalize().getAffineYCoord().toBigInteger());
        this.macDigest.update(y, 0, y.length);

        // Finished; generate the MAC
        this.macDigest.doFinal(mac, 0);
        // Resets both streams: the next message restarts the key stream at counter 1 with the same
        // shared point.
        initialize();
    }
}
