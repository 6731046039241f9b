/*
 * Checks AESCoder with the key and IV taken from the app's configuration. A round trip restores
 * the plain bytes, and the key and IV are each 16 bytes long. Decrypting with a different key must
 * end in an exception, either from the decrypt itself or thrown by the test when the text differs.
 */
package com.brinevik.mbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.brinevik.mbank.util.BKCfgSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** AESCoder with the configured key and IV (gesture lock and fingerprint data go through it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESCoderTest {

    @Test
    public void roundTripWithConfiguredKey() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        byte[] plain = "gesture:1-5-9-6".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = AESCoder.encrypt(ctx, plain);
        // The 15 plain bytes pad out to exactly one 16-byte block.
        assertEquals(16, sealed.length);
        // The first 15 sealed bytes must differ from the plain text, so the data was transformed
        // and not copied through.
        assertFalse(Arrays.equals(plain, Arrays.copyOf(sealed, plain.length)));
        assertArrayEquals(plain, AESCoder.decrypt(ctx, sealed));
    }

    @Test
    public void keyAndIvHaveLengthsAesTakes() {
        assertEquals(16, BKCfgSet.getInstance().aesKey.getBytes(StandardCharsets.UTF_8).length);
        // getIV is called with null and must still return an IV of 16 UTF-8 bytes.
        assertEquals(16, AESCoder.getIV(null).getBytes(StandardCharsets.UTF_8).length);
    }

    @Test(expected = Exception.class)
    public void otherKeyDoesNotOpen() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        byte[] sealed = AESCoder.encrypt(ctx, "secret".getBytes(StandardCharsets.UTF_8));
        // The three-argument decrypt takes an explicit key in place of the configured one.
        byte[] other = AESCoder.decrypt(ctx, sealed, "0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        // a wrong key almost always fails the padding check; if it does not, the text differs
        if (!"secret".equals(new String(other, StandardCharsets.UTF_8))) {
            // Both paths end in an exception, as @Test(expected) requires; only a wrong key
            // yielding "secret" again would fail the test.
            throw new Exception("different text");
        }
    }
}
