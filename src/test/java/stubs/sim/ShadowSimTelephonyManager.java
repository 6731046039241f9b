package stubs.sim;

import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's SIM logical channels (TelephonyManager iccOpenLogicalChannel / transmit / close),
 * answered by the simulated SIM (SimApplet). Used with @Config(shadows = ShadowSimTelephonyManager.class).
 */
@Implements(TelephonyManager.class)
public class ShadowSimTelephonyManager extends ShadowTelephonyManager {

    @Implementation
    protected boolean hasIccCard() {
        return SimApplet.get().present();
    }

    @Implementation
    protected IccOpenLogicalChannelResponse iccOpenLogicalChannel(String aid) {
        return iccOpenLogicalChannel(aid, 0);
    }

    @Implementation
    protected IccOpenLogicalChannelResponse iccOpenLogicalChannel(String aid, int p2) {
        SimApplet sim = SimApplet.get();
        int channel = sim.open(aid);
        // STATUS_NO_ERROR 1, STATUS_NO_SUCH_ELEMENT 3
        return ReflectionHelpers.callConstructor(IccOpenLogicalChannelResponse.class,
                ClassParameter.from(int.class, channel),
                ClassParameter.from(int.class, channel < 0 ? 3 : 1),
                ClassParameter.from(byte[].class, channel < 0 ? null : sim.selectResponse()));
    }

    @Implementation
    protected String iccTransmitApduLogicalChannel(int channel, int cla, int instruction, int p1, int p2, int p3, String data) {
        String apdu = Hex.toHexString(new byte[]{(byte) cla, (byte) instruction, (byte) p1, (byte) p2, (byte) p3})
                + (data == null ? "" : data);
        return SimApplet.get().transmit(channel, apdu);
    }

    @Implementation
    protected boolean iccCloseLogicalChannel(int channel) {
        return SimApplet.get().close(channel);
    }
}
