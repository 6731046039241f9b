/*
 * Checks two parts of RiskUtils: userNameGone masks login names for display, and getRequestString
 * builds the risk JSON from a mobile number and an account number.
 */
package com.brinevik.mbank.app.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The masked login name on the login screens, and the risk data payments carry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskUtilsTest {

    @Test
    public void loginNamesAreMasked() {
        // Eleven characters keep the first three and last four with four stars between; four
        // characters keep the first and last; two keep the first; one is returned as is; null
        // gives an empty string.
        assertEquals("138****5678", RiskUtils.userNameGone("13812345678"));
        assertEquals("d**o", RiskUtils.userNameGone("demo"));
        assertEquals("张*", RiskUtils.userNameGone("张三"));
        assertEquals("a", RiskUtils.userNameGone("a"));
        assertEquals("", RiskUtils.userNameGone(null));
    }

    @Test
    public void riskDataNamesPayerAccountAndDevice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        JSONObject risk = new JSONObject(RiskUtils.getInstance(activity).getRequestString("13800000000", "6230000000000000001"));
        assertEquals("13800000000", risk.getString("mobile"));
        assertEquals("6230000000000000001", risk.getString("acctNo"));
        assertFalse(risk.getString("deviceId").isEmpty());
        // Only the length of the time field is checked: fourteen characters.
        assertEquals(14, risk.getString("time").length());
    }
}
