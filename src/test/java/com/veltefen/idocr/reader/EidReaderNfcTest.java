/*
 * Tests EidReader's NFC ID-card read against a local DecodeServer, with the card simulated by
 * SimIdCard behind the ShadowCardIsoDep shadow. Each test first calls init(), which points the
 * reader at the server's port and returns the listener's code. It then calls read(), which starts
 * a read and polls until a result listener fills outcome. ReaderSettings holds static fields that
 * outlive a test, so setUp clears them before each one.
 */
package com.veltefen.idocr.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.idcard.DecodeServer;
import stubs.idcard.ShadowCardIsoDep;
import stubs.idcard.SimIdCard;

/** E10: an ID card read over NFC through EidReader, its decode loop relayed to the decode server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowCardIsoDep.class)
public class EidReaderNfcTest {
    /**
     * Seven characters. The five-character id used below is refused by init with -13003.
     */
    private static final String APP_ID = "1200001";
    private DecodeServer server;
    /**
     * Slot 0 gets the VeltefenResult on success and slot 1 the failure code. read() stops polling
     * once either is set.
     */
    private final Object[] outcome = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = new DecodeServer();
        server.registerApp(APP_ID);
        ReaderSettings.startTime = 0;
        ReaderSettings.lastResultCode = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private int init(String appId) {
        // Starts at 1 so that an init whose listener never ran does not look like success (0).
        final int[] code = {1};
        Context ctx = RuntimeEnvironment.getApplication();
        EidReader.getInstance().init(ctx, appId, "127.0.0.1", server.port(), 0, new OnEidInitListener() {
            @Override
            public void onFailed(int c) {
                code[0] = c;
            }

            @Override
            public void onSuccess() {
                code[0] = 0;
            }
        });
        // Runs listener calls posted to the main looper before the code is read.
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    private void read(SimIdCard card) throws InterruptedException {
        // Mode 1 is used by every read except the eID test, which passes 2.
        read(1, card);
    }

    private void read(int mode, SimIdCard card) throws InterruptedException {
        EidReader.getInstance().readIDCard(mode, card.tag(), new OnGetResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(VeltefenResult result) {
                outcome[0] = result;
            }

            @Override
            public void onFailed(int code, String msg) {
                outcome[1] = code;
            }
        });
        // Polls at most 300 times at 50 ms each, about 15 seconds. It idles the main looper after
        // each sleep so callbacks posted there are delivered.
        for (int i = 0; i < 300 && outcome[0] == null && outcome[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SimIdCard card() {
        return new SimIdCard(new byte[]{1, 2, 3, 4}, "张三", "1", "01", "19900307", "北京市东城区景山前街4号",
                "110101199003070011", "北京市公安局东城分局", "20200101", "20400101");
    }

    @Test
    public void readsTheIdCardFields() throws Exception {
        assertEquals(0, init(APP_ID));
        read(card());
        VeltefenResult result = (VeltefenResult) outcome[0];
        assertNotNull("failed: " + outcome[1], result);
        assertEquals("张三", result.getIdentity().getName().trim());
        assertEquals("110101199003070011", result.getIdentity().getIdnum());
        assertTrue(server.reads.contains(result.getReqId()));
    }

    @Test
    public void initRefusesAnAppIdOfWrongLength() {
        assertEquals(-13003, init("12345"));
    }

    @Test
    public void unknownAppIsRefusedByTheDecodeServer() throws Exception {
        // A seven-character id not registered with the server still passes init. The server
        // refuses it only during the read, with -13001.
        assertEquals(0, init("7654321"));
        read(card());
        assertEquals(-13001, outcome[1]);
    }

    @Test
    public void aCardTakenAwayBeforeTheReadFails() throws Exception {
        assertEquals(0, init(APP_ID));
        SimIdCard card = card();
        // The card is gone before readIDCard starts, so the read fails with -93002.
        card.remove();
        read(card);
        assertEquals(-93002, outcome[1]);
    }

    @Test
    public void aReadBlockOutsideTwentyTo250FallsBackTo128() {
        init(APP_ID);
        // 300 lies outside 20 to 250, so the block size falls back to 128. 64 lies inside and is
        // kept.
        EidReader.getInstance().setReadLength(300);
        assertEquals(128, ReaderSettings.bufferSize);
        EidReader.getInstance().setReadLength(64);
        assertEquals(64, ReaderSettings.bufferSize);
    }

    @Test
    public void readsTheECardLicenceFromTheEidApplet() throws Exception {
        byte[] idcc = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        // A 300-byte licence whose byte i is i*7 modulo 256; for example, byte 37 is 3. Any
        // misplaced block therefore changes the data.
        byte[] licence = new byte[300];
        for (int i = 0; i < licence.length; i++) {
            licence[i] = (byte) (i * 7);
        }
        // The server and the simulated card share the card id and a fresh random key.
        server.registerCard(idcc, key);
        assertEquals(0, init(APP_ID));
        read(2, card().withEid(idcc, key, licence));
        assertNotNull("failed: " + outcome[1], outcome[0]);
        // The server files the licence under the card id in upper-case hex, and it must match byte
        // for byte.
        assertTrue(java.util.Arrays.equals(licence, server.licences.get("1122334455667788")));
    }
}
