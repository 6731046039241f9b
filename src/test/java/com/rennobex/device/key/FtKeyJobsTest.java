/*
 * Fills in the shared Bluetooth-key job case for one key type by overriding its three hooks: the
 * key's serial, the driver class expected for it, and how a PIN is encrypted under a given key. It
 * also checks that BTInstanceFactory's choice of driver follows the serial stored under
 * session_equipNo.
 */
package com.rennobex.device.key;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.BTInstanceFactory;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ocx.SMUtil;

/** K1-K3 with a 飞天 key (prefix 65): RennoBexBT_FT loads ftKey_Api.jar from assets; PINs come SM4-encrypted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FtKeyJobsTest extends BtKeyJobsCase {

    @Override
    protected String serial() {
        // The leading 65 is the prefix the class comment ties to RennoBexBT_FT.
        return "6500012345";
    }

    @Override
    protected Class<? extends IUKeyInterface> driverClass() {
        return RennoBexBT_FT.class;
    }

    @Override
    protected String encryptPin(String decKey, String pin) {
        // SM4 encryption of the PIN under decKey, matching what this driver expects.
        return SMUtil.encryptSM4(decKey, pin);
    }

    @Test
    public void serialPrefixPicksTheDriver() {
        // With the serial prepared for this case, the factory yields the FT driver.
        assertTrue(BTInstanceFactory.getBTInstance(context) instanceof RennoBexBT_FT);
        SharedPreferencesUtil.setSharePreference(context, "session_equipNo", "9900012345", "login");
        // An unknown prefix (99) gives no driver at all, not a fallback.
        assertNull(BTInstanceFactory.getBTInstance(context));
        SharedPreferencesUtil.setSharePreference(context, "session_equipNo", "6", "login");
        // A one-character serial also gives null, so a lone 6 does not count as the 65 prefix.
        assertNull(BTInstanceFactory.getBTInstance(context));
    }
}
