/*
 * Drives an eID card read end to end under Robolectric. A local DecodeServer is given an app id
 * and a card's idcc and key, and the shared config is pointed at it. EidReadManager is then handed
 * an NFC intent whose tag is a simulated card. The outcome arrives through the default EventBus:
 * onEvent keeps the last event that is not the start notice while the test sleeps and drains the
 * main looper.
 */
package cn.com.solvetec.eid.unify.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;

import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.bean.eventbus.NfcReadCardEvent;

import com.veltefen.idocr.reader.ReaderSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.idcard.DecodeServer;
import stubs.idcard.ShadowCardIsoDep;
import stubs.idcard.SimIdCard;

/** E10 as the unify open-eID screens run it: EidReadManager reads the card tapped in an NFC intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowCardIsoDep.class)
public class EidReadManagerTest {
    /**
     * The simulated card carries these licence bytes, and the last assertion expects the server to
     * have received exactly the same UTF-8 bytes.
     */
    private static final String LICENCE = "{\"type\":\"e-card\",\"holder\":\"310101198511110022\",\"issuer\":\"eID\",\"validTo\":\"20390101\",\"serial\":\"0001-0002-0003-0004\"}";
    private DecodeServer server;
    /**
     * Written by the EventBus delivery and read by the polling loop; it stays null until a
     * non-start event arrives.
     */
    private NfcReadCardEvent finished;

    @Subscribe
    public void onEvent(NfcReadCardEvent event) {
        // Start events are skipped so the loop waits for the outcome; a later outcome event
        // overwrites an earlier one.
        if (event.eventType != EidReadManager.READ_CARD_START) {
            finished = event;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new DecodeServer();
        // This is a static field, so it is reset before each test rather than keeping a value from
        // an earlier one.
        ReaderSettings.startTime = 0;
        // Registered before the read starts so no outcome is missed; tearDown unregisters it so
        // the default bus does not keep this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void readsTheTappedEidCard() throws Exception {
        byte[] idcc = {1, 3, 5, 7, 9, 11, 13, 15};
        // A new random 16-byte key each run, so the pass never depends on one fixed key value.
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        server.registerApp("1200002");
        server.registerCard(idcc, key);
        ConfigInfo config = new ConfigInfo();
        config.setEidIp("127.0.0.1");
        // The server picks its own port, so the config reads it back instead of using a fixed
        // number.
        config.setEidPort(server.port());
        config.setmAppId("1200002");
        GlobalBeanManager.getInstance().setConfigInfo(config);

        EidReadManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
        SimIdCard card = new SimIdCard(new byte[]{9, 8, 7, 6}, "李四", "2", "01", "19851111", "上海市", "310101198511110022",
                "上海市公安局", "20190101", "20390101").withEid(idcc, key, LICENCE.getBytes("UTF-8"));
        EidReadManager.getInstance().nfcReadEidCard(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag()));
        // Up to 300 rounds of 50 ms, about 15 seconds, each draining the main looper so posted
        // events get delivered.
        for (int i = 0; i < 300 && finished == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(finished);
        // The error message is the assertion text, so a failed read shows the manager's own
        // reason.
        assertEquals(finished.getErrorMsg(), EidReadManager.READ_CARD_SUCCESS, finished.eventType);
        assertTrue(finished.getReqid().length() > 0);
        // The licences map is keyed by the idcc bytes as upper-case hex: 1, 3, 5, 7, 9, 11, 13, 15
        // become 01 03 05 07 09 0B 0D 0F.
        assertEquals(LICENCE, new String(server.licences.get("01030507090B0D0F"), "UTF-8"));
    }
}
