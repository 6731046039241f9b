/*
 * Checks which eID channels the SDK reports for a simulated SIM, before and after the SIM's applet
 * gets an eID. channels() asks the manager and drives the paused main looper until the answer
 * arrives. The test inits the manager once, then calls channels twice on the same SIM.
 */
package com.solvetec.froadeid.base.libs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.solvetec.froadeid.base.libs.core.DataJsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import stubs.sim.ShadowSimTelephonyManager;
import stubs.sim.SimApplet;

import static org.robolectric.Shadows.shadowOf;

/** E2: the eID channels the phone offers, with the SIM eID applet on the simulated SIM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = ShadowSimTelephonyManager.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FFTEIDManagerSimTest {

    /**
     * Polls up to 200 times, 50 ms apart, which is about 10 s. Each round idles the paused main
     * looper, so callbacks posted there can run. It gives "ok:data" from the answer, or null if
     * none came.
     */
    private String channels(FFTEIDManager manager) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        manager.getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (ok, msg) -> answer.set(ok + ":" + DataJsonObject.get(msg, "data")));
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void simEidChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FFTEIDManager manager = FFTEIDManager.getInstance();
        manager.setPropertiesFileEnv(1).init(app);

        // A SIM without the eID applet: no channel.
        SimApplet sim = SimApplet.insert("6217001200000002", "CN=Wang Wu,C=CN");
        // The call succeeds, but data is 2 while the applet has no eID.
        assertEquals("true:2", channels(manager));

        sim.setEid("0102030405060708090A0B0C0D0E0F10");
        String found = channels(manager);
        // Non-null first, so a timeout is told apart from a wrong answer.
        assertNotNull(found);
        // After setEid, the same query on the same SIM reports data 0.
        assertEquals("true:0", found);
    }
}
