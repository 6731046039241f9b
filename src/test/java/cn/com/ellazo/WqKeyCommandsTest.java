/*
 * Tests the key command classes against SimBtKey by overriding WDKeyManager.transceive. The APDU
 * is cut to sendLength and passed to the simulated key. The reply is split into data and a
 * two-byte status word returned as an int. setUp clears each class's static instance so every test
 * binds to its own fresh link.
 */
package cn.com.ellazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Arrays;

import stubs.btkey.SimBtKey;

/**
 * The 握奇 glue's commands (CardSession, PinManager, SecureChannel, KeyFileReader) as they are
 * built, answered by the simulated key's ISO face: WDKeyManager.transceive hands each APDU to the
 * key instead of the BLE service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WqKeyCommandsTest {

    private SimBtKey key;
    private WDKeyManager link;

    @Before
    public void setUp() throws Exception {
        // a fresh process: the command classes keep the first key link they were given
        for (Class<?> c : new Class<?>[]{CardSession.class, KeyFileReader.class, PinManager.class, SecureChannel.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The first argument is what readResponseData later returns, and 135790 is the PIN the
        // tests verify.
        key = new SimBtKey("610001234567890123", "李四", "135790");
        key.openSession();
        link = new WDKeyManager() {
            @Override
            public int transceive(byte[] send, int sendLength, byte[] receive, int[] receiveLength, int timeout) {
                byte[] r = key.transmit(Arrays.copyOf(send, sendLength));
                // The last two reply bytes form the status word, so 90 00 becomes 0x9000.
                // receiveLength counts the data without them. The copy is capped at receive's
                // size, so receiveLength can exceed what was copied.
                int n = r.length - 2;
                System.arraycopy(r, 0, receive, 0, Math.min(n, receive.length));
                receiveLength[0] = n;
                return ((r[n] & 0xFF) << 8) | (r[n + 1] & 0xFF);
            }
        };
    }

    @Test
    public void readsNameDirectoryAndCertificate() throws Exception {
        CardSession card = CardSession.getInstance(link);
        assertEquals(0, card.openSession(null, null));
        int[] status = new int[2];
        assertEquals("610001234567890123", new String(card.readResponseData(status), StandardCharsets.US_ASCII));
        assertEquals(1, card.findRecordIndex(2));
        // sessionType holds 256 here, the same type readRecordByType is then asked for.
        assertEquals(256, KeyGlobals.sessionType);
        // the certificate is longer than one READ BINARY block: KeyFileReader reads it in parts
        byte[] cert = card.readRecordByType(256);
        assertArrayEquals(key.getCertificate(SimBtKey.KEY_SM2).getEncoded(), cert);
        assertEquals(0, card.readCounter());
        assertEquals(6, KeyGlobals.statusByte);
    }

    @Test
    public void changesPinAndCountsWrongOnes() {
        PinManager pins = PinManager.getInstance(link);
        // A wrong old PIN is refused with 0x63C5; the right one then changes the PIN to 246810.
        assertEquals(0x63C5, pins.changePin("000000", "246810"));
        assertEquals(0, pins.changePin("135790", "246810"));
        int[] status = new int[2];
        assertEquals(1, pins.checkPinStatus(status));
        // After the change, the old PIN 135790 yields no session value and sets 0x63C5.
        assertNull(pins.exchangeKey("135790", status));
        assertEquals(0x63C5, status[0]);
    }

    @Test
    public void signsWithTheSessionValueOfTheVerifiedPin() throws Exception {
        PinManager pins = PinManager.getInstance(link);
        int[] status = new int[2];
        // exchangeKey verifies the PIN and returns the session value that transmitWithKey takes as
        // its key argument.
        byte[] session = pins.exchangeKey("135790", status);
        assertNotNull(session);
        byte[] msg = "<T><AMT>5.00</AMT></T>".getBytes(StandardCharsets.UTF_8);
        byte[] sig = SecureChannel.getInstance(link).transmitWithKey(1, 256, 7, session, msg, msg.length, status, null);
        assertEquals(0, status[0]);
        // The signature is checked with the key certificate's public key over the same message
        // bytes.
        Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
        v.initVerify(key.getCertificate(SimBtKey.KEY_SM2).getPublicKey());
        v.update(msg);
        assertTrue(v.verify(sig));
        // the session value is spent: the same one is refused
        assertNull(SecureChannel.getInstance(link).transmitWithKey(1, 256, 7, session, msg, msg.length, status, null));
        assertEquals(0x6984, status[0]);
    }

    @Test
    public void tooLongDataIsRefusedBeforeSending() {
        int[] status = new int[2];
        // 238 data bytes make transmitWithKey return null, with 0x6700 in status[0].
        assertNull(SecureChannel.getInstance(link).transmitWithKey(1, 256, 7, new byte[16], new byte[238], 238, status, null));
        assertEquals(0x6700, status[0]);
    }
}
