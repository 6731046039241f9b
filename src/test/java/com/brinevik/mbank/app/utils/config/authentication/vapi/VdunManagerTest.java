/*
 * Drives VdunManager and VkInstanceFactory against a simulated SIM applet, reached through a
 * shadowed telephony manager, and a local BankServer. The equipment number saved in preferences
 * decides which vendor key the factory returns. With a key chosen, the manager reads the card
 * number and certificate period, signs, and changes the PIN. Six wrong PINs lock the card until
 * the bank's unlock reply resets it. Singletons in the manager and both key classes are cleared
 * around each test so no instance carries over.
 */
package com.brinevik.mbank.app.utils.config.authentication.vapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.mitavik.api.VCardApi;
import com.solvetec.ukey.manager.TmKeyManager;
import com.solvetec.ukey.manager.VCardApi_FFT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.bankserver.BankServer;
import stubs.sim.ShadowSimTelephonyManager;
import stubs.sim.SimApplet;

/** K13/K14: the SIM V-shield through VdunManager, the key picked by VkInstanceFactory, over the simulated SIM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = ShadowSimTelephonyManager.class)
public class VdunManagerTest {

    /**
     * One process per test as on a phone: no VdunManager, SIM key or open SIM channel left over from
     * an earlier test's start (SplashActivity inits the V-shield with that test's Application and SIM).
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        // Run both before and after: before, so this test starts with no leftover instance; after,
        // so a later test does not see this test's SIM.
        forget(VdunManager.class, "singleton");
        forget(VCardApi_FFT.class, "instance");
        forget(TmKeyManager.class, "instance");
    }

    /**
     * Uses reflection to set a private static field to null; if the class has no field of that
     * name, getDeclaredField throws and the test fails.
     */
    private static void forget(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void infoSignAndPinChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The applet holds the card number checked below and the certificate subject; it also
        // keeps the current PIN, which sim.pin() reads.
        SimApplet sim = SimApplet.insert("6217001200000001", "CN=Zhang San@110101199001011234,O=Stand-in Bank,C=CN");

        // No equipment number saved: no key, not an error.
        VdunManager vdun = VdunManager.getInstance(app);
        // With no session_equipNo saved, hasVdun is false and the factory returns null.
        assertFalse(vdun.hasVdun());
        assertNull(VkInstanceFactory.getBTInstance(app));

        // "82" is the first vendor (com.mitavik), "83" the second; an unknown prefix means no key.
        SharedPreferencesUtil.setSharePreference(app, "session_equipNo", "82000001", "login");
        // The factory reads the preference on each call, so changing it switches the returned
        // singleton without a new manager.
        assertSame(VCardApi.getInstance(), VkInstanceFactory.getBTInstance(app));
        SharedPreferencesUtil.setSharePreference(app, "session_equipNo", "99000001", "login");
        assertNull(VkInstanceFactory.getBTInstance(app));
        SharedPreferencesUtil.setSharePreference(app, "session_equipNo", "83000001", "login");
        assertSame(VCardApi_FFT.getInstance(), VkInstanceFactory.getBTInstance(app));
        // hasVdun follows the same preference and is now true with the 83 prefix.
        assertTrue(vdun.hasVdun());

        Result no = vdun.getCardNumber();
        assertTrue(no.getMessage(), no.isFlag());
        assertEquals("6217001200000001", no.getCardNo());
        String time = vdun.getCertTime();
        // The validity period comes back as a start date and an end date joined by a colon.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2}:\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(vdun.isModPasswordOver());

        Result wrong = vdun.getSign(app, "payee=6222000011112222&amount=100.00", "111111");
        assertFalse(wrong.isFlag());
        // A wrong PIN fails with state 1001.
        assertEquals("1001", wrong.getState());
        Result signed = vdun.getSign(app, "payee=6222000011112222&amount=100.00", sim.pin());
        assertTrue(signed.getMessage(), signed.isFlag());
        // The result echoes the signed source text; the signature is only checked to be longer
        // than 100 characters.
        assertEquals("payee=6222000011112222&amount=100.00", signed.getSignSrcDataName());
        assertTrue(signed.getSignData().length() > 100);

        Result refused = vdun.changePwd("000000", "654321");
        // A wrong old PIN gives state 1008; the right one changes the PIN held on the applet.
        assertEquals("1008", refused.getState());
        Result changed = vdun.changePwd("123456", "654321");
        assertTrue(changed.getMessage(), changed.isFlag());
        assertEquals("654321", sim.pin());
        assertFalse(vdun.isModPasswordOver());

        // Six wrong PINs lock the card; the bank's SMS reset (VpasswordSms) unlocks it with a new PIN.
        for (int i = 5; i > 0; i--) {
            // The successful change reset the try counter, so the first of these wrong PINs leaves
            // five tries and the fifth leaves one; the sixth, below, locks the card.
            assertEquals("密码错误，您还可以输入" + i + "次。", vdun.getSign(app, "x", "999999").getMessage());
        }
        assertEquals("1002", vdun.getSign(app, "x", "999999").getState());
        // Once the card is locked, even the right PIN gets 1002.
        assertEquals("1002", vdun.getSign(app, "x", "654321").getState());
        IVCardApiInterface key = VkInstanceFactory.getBTInstance(app);
        // The key's ciphertext is sent as randString in the unlock request, so the bank's reply is
        // tied to this card.
        String rand = key.getCiphertext();
        BankServer bank = new BankServer().start(0);
        try {
            // STATUS 1 means the unlock was accepted; encryptedDate is what resetPwd passes to the
            // card.
            JsonObject answer = post(bank, "core/vKeyUnlockApplyS.do", "CertTypNo=1&smsSN=S1&certCntnt00=123456&randString=" + rand);
            assertEquals("1", answer.get("STATUS").getAsString());
            Result reset = key.resetPwd(answer.get("encryptedDate").getAsString());
            assertTrue(reset.getMessage(), reset.isFlag());
            // Reports the reset to the bank for the card's VkeyID.
            assertEquals("1", post(bank, "core/VkeyResetStat.do", "vKeyNo=" + answer.get("VkeyID").getAsString() + "&resetStat=1").get("STATUS").getAsString());
            // The new PIN is six digits and can sign, so the lock has been lifted.
            assertTrue(sim.pin().matches("\\d{6}"));
            assertTrue(vdun.getSign(app, "x", sim.pin()).isFlag());
            assertTrue(vdun.isModPasswordOver());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            bank.stop();
        }
    }

    /** A form POST as the app's REST client sends it (plain codec). */
    private static JsonObject post(BankServer bank, String path, String form) throws Exception {
        // The form body is written as UTF-8 before getInputStream sends the request; the whole
        // reply is parsed as one JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL(bank.baseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
