/*
 * Supplies the shared key job case with a 70-prefixed serial, RennoBexBT_JS as the expected
 * driver, and PINs encrypted with AESWithJCE under the given key.
 */
package com.rennobex.device.key;

import android.app.Application;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ocx.AESWithJCE;

/** K1-K3 with a 坚石诚信 key (prefix 70): RennoBexBT_JS loads jsKey_Api.jar from assets; PINs come AES-encrypted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsKeyJobsTest extends BtKeyJobsCase {

    @Override
    protected String serial() {
        return "7000012345";
    }

    @Override
    protected Class<? extends IUKeyInterface> driverClass() {
        return RennoBexBT_JS.class;
    }

    @Override
    protected String encryptPin(String decKey, String pin) {
        // AES encryption of the PIN under decKey, as this driver expects.
        return AESWithJCE.encrypt(decKey, pin);
    }
}
