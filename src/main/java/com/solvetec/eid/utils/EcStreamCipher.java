/*
 * Provides a symmetric stream cipher with a running integrity check, keyed from an elliptic-curve
 * point that both sides compute from one key pair's private scalar and the other side's public
 * point. Either initEncrypt or initDecrypt must run first; both set sharedPoint and call
 * initHashes, which seeds a key-derivation digest with the point's x and y coordinates and a MAC
 * digest with x alone. encrypt and decrypt XOR data with 32-byte SM3 blocks and feed the plaintext
 * to the MAC. finish appends y, outputs the MAC and rekeys from counter 1.
 */
package com.solvetec.eid.utils;

import com.solvetec.eid.utils.np.FCharUtils;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.crypto.digests.SM3Digest;

public class EcStreamCipher
{
    private ECPoint sharedPoint;

    private SM3Digest kdfDigest;

    /**
     * Big-endian block counter appended after the seeded key-derivation prefix; it starts at 1, so
     * the first block hashes x, y, then the bytes 00 00 00 01.
     */
    private int counter = 1;

    private byte[] keyBlock = new byte[32];

    /**
     * Next unused index in keyBlock; reaching 32 makes the next encrypt or decrypt byte pull a
     * fresh block.
     */
    private byte keyBlockPos = 0;

    private SM3Digest macDigest;

	private void initHashes()
    {
        kdfDigest = new SM3Digest();
        macDigest = new SM3Digest();
        byte[] xEnc = FCharUtils.byteConvert32Bytes(sharedPoint.normalize().getAffineXCoord().toBigInteger());
        kdfDigest.update(xEnc, 0, xEnc.length);
        macDigest.update(xEnc, 0, xEnc.length);
        byte[] yEnc = FCharUtils.byteConvert32Bytes(sharedPoint.normalize().getAffineYCoord().toBigInteger());
        kdfDigest.update(yEnc, 0, yEnc.length);

        counter = 1;
        nextKeyBlock();
    }

    private void nextKeyBlock()
    {
        // Copying kdfDigest leaves the x and y prefix intact, so each block hashes that prefix
        // plus only its own counter.
        SM3Digest digest = new SM3Digest(kdfDigest);
        digest.update((byte)((counter >> 24) & 0xFF));
        digest.update((byte)((counter >> 16) & 0xFF));
        digest.update((byte)((counter >> 8) & 0xFF));
        digest.update((byte)(counter & 0xFF));
        digest.doFinal(keyBlock, 0);

        keyBlockPos = 0;
		counter++;
    }

    /**
     * Generates an ephemeral key pair, derives the shared point from it and
     * returns the ephemeral public point.
     */
    public ECPoint initEncrypt(KeyExchangeParams sparams, ECPoint rpk)
    {
        AsymmetricCipherKeyPair cipherKeyPair = sparams.keyPairGenerator.generateKeyPair();
        ECPrivateKeyParameters spsk = (ECPrivateKeyParameters)cipherKeyPair.getPrivate();
        ECPublicKeyParameters spublic = (ECPublicKeyParameters)cipherKeyPair.getPublic();

        BigInteger spskKey = spsk.getD();
        ECPoint spkKey = spublic.getQ();

        sharedPoint = rpk.multiply(spskKey);
        initHashes();

        return spkKey;
    }

    public void initDecrypt(BigInteger sdriKey, ECPoint remPublicPoint)
    {
        sharedPoint = remPublicPoint.multiply(sdriKey);
        initHashes();
    }

    public void encrypt(byte[] buff)
    {
		// Hashing before the XOR means the MAC covers plaintext; decrypt hashes after its XOR so
		// both sides feed the same bytes.
		macDigest.update(buff, 0, buff.length);
		for(int i = 0; i < buff.length; i++)
        {
            if(keyBlockPos == keyBlock.length)
            {
                nextKeyBlock();
            }

            buff[i] ^= keyBlock[keyBlockPos++];
        }
    }

    public void decrypt(byte[] buff)
    {
        for(int i = 0; i < buff.length; i++)
        {
            if(keyBlockPos == keyBlock.length)
            {
                nextKeyBlock();
            }

            buff[i] ^= keyBlock[keyBlockPos++];
        }
		macDigest.update(buff, 0, buff.length);
    }

    public void finish(byte[] outMac)
    {
        byte[] yEnc = FCharUtils.byteConvert32Bytes(sharedPoint.normalize().getAffineYCoord().toBigInteger());
        macDigest.update(yEnc, 0, yEnc.length);
		macDigest.doFinal(outMac, 0);

        // Resets the keystream and MAC so a following message starts again from counter 1 with the
        // same shared point.
        initHashes();
    }
}
