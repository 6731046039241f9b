/*
 * Runs one contactless payment against NXYHostApduService. A card is provisioned and made default,
 * and the service is bound the way the NFC stack binds it. A stub reader then sends four commands
 * through a Messenger: PPSE select, AID select, GET PROCESSING OPTIONS and READ RECORD. Every
 * command goes through exchange(), which reads replies from the shared responses list, so commands
 * must run one at a time in this order.
 */
package com.unionpay.mobile.android.hce.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brinevik.android.application.YTBaseApplication;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.IMessenger;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.util.PBOCUtils;
import com.unionpay.mobile.android.hce.service.util.PbocApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * P2: a simulated POS reader talks to NXYHostApduService through the Messenger the NFC service
 * uses (command in, response out) and pays 12.34 with the default cloud card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class HceTapToPayTest {

    /**
     * The Message.what value the service reads as a command. The APDU bytes travel under the
     * bundle key "data", and replies come back the same way.
     */
    private static final int MSG_COMMAND_APDU = 0;
    private final List<byte[]> responses = new ArrayList<>();

    private String exchange(Messenger service, Messenger reader, String apduHex) throws Exception {
        int before = responses.size();
        Message msg = Message.obtain(null, MSG_COMMAND_APDU);
        Bundle data = new Bundle();
        data.putByteArray("data", PBOCUtils.hexStringToBytes(apduHex));
        msg.setData(data);
        msg.replyTo = reader;
        service.send(msg);
        // Loops at most 200 times, about two seconds, stopping as soon as one reply has arrived.
        // Each round runs what was posted to the main looper, then sleeps 10 ms.
        for (int i = 0; i < 200 && responses.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each command must get exactly one reply. A missing or extra reply fails here, with the
        // command's hex in the message.
        assertEquals("reader got an answer to " + apduHex, before + 1, responses.size());
        return PBOCUtils.bytesToHexString(responses.get(before));
    }

    @Test
    public void readerPaysWithDefaultCard() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // Uses the same singleton client that provision() used, so the card made default below is
        // the one the service pays with.
        CPSPaymentCard card = HceWalletTest.provision(ctx, "6217000010000000029");
        CPSClient client = CPSClientInit.getInstance(ctx, "imsi-test");
        client.setDefaultPaymentCard(card.getCardId());

        HostApduService svc = Robolectric.buildService(NXYHostApduService.class).create().get();
        // onBind with the card-emulation action returns the service's binder. Wrapping it gives
        // the same send path the NFC stack uses.
        Messenger service = new Messenger(svc.onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
        // the NFC service's side of the binder: it reads each response as it arrives
        Messenger reader = new Messenger(new IMessenger.Stub() {
            @Override
            public void send(Message m) {
                responses.add(m.getData().getByteArray("data"));
            }
        });

        String ppse = exchange(service, reader, PBOCUtils.bytesToHexString(
                new PbocApp().selectByNameCommand("2PAY.SYS.DDF01".getBytes("US-ASCII"))));
        assertTrue(PBOCUtils.checkSWcode(ppse));
        String aid = PBOCUtils.tagValue(ppse, "4F");
        assertEquals("A000000333010101", aid);

        String fci = exchange(service, reader, PBOCUtils.bytesToHexString(new PbocApp().selectAid(aid)));
        assertNotNull(PBOCUtils.tagValue(fci, "9F38"));
        // PDOL data: TTQ, amount 12.34, other amount, country, TVR, currency CNY, date, type, UN
        String pdol = "36000080" + "000000001234" + "000000000000" + "0156" + "0000000000" + "0156" + "261216" + "00" + "1A2B3C4D";
        // The PDOL data is 66 hex digits, or 33 bytes. So Lc is 0x23 (33 plus the tag 83 byte and
        // its length byte), followed by 83 21, the data, and Le 00.
        String gpo = exchange(service, reader, "80A80000" + String.format("%02X", pdol.length() / 2 + 2)
                + "83" + String.format("%02X", pdol.length() / 2) + pdol + "00");
        assertTrue(PBOCUtils.checkSWcode(gpo));
        // The value must be 16 hex digits, which is 8 bytes.
        assertEquals(16, PBOCUtils.tagValue(gpo, "9F26").length());
        assertEquals("0001", PBOCUtils.tagValue(gpo, "9F36"));

        // READ RECORD for record 1 (P1) of SFI 1. P2 0x0C is 1 shifted left three bits, plus 4.
        String record = exchange(service, reader, "00B2010C00");
        assertTrue(PBOCUtils.checkSWcode(record));
        // The 19-digit PAN comes back padded with F to an even number of digits.
        assertEquals("6217000010000000029F", PBOCUtils.tagValue(record, "5A"));
        assertEquals("刷卡完成", ShadowToast.getTextOfLatestToast());
    }
}
