package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The start chain (jobs S1-S5) as the manifest joins it: MyApplication, then the launcher
 * SplashActivity, with the bank-server stand-in answering the start's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private void reach(String screen, int steps) throws Exception {
        boolean reached = phone.runTo(screen, steps);
        assertTrue(log(), reached);
    }

    /** S1-S4: first run goes Splash, agreement, guide, Main; the next start (agreement again: bank 1200 offers no "don't ask again") skips the guide. */
    @Test
    public void firstRunThroughGuideToMainThenStraightToMain() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertEquals("SplashActivity", phone.top().getClass().getSimpleName());
        reach("WelcomeGuideActivity", 30);
        List<String> asked = phone.bank.requests();
        assertTrue(asked.toString(), asked.contains("common/qryPhoneVs.do"));
        assertTrue(asked.toString(), asked.contains("appMenus/appMenusList.do"));
        assertTrue(asked.toString(), asked.contains("appMenus/bannerAppList.do"));
        reach("MainActivity", 20);
        phone.act("tap img_welcome_gesture");
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().contains("[button rbTabMy] 我的"));

        log.reset();
        phone.launch(Duration.ofSeconds(1));
        reach("MainActivity", 20);
        assertFalse("no guide on a second start", log().contains("WelcomeGuideActivity"));
    }

    /** S2: the server lists a newer version as optional: Splash asks, "not now" goes on. */
    @Test
    public void newerOptionalVersionAsksAndNotNowGoesOn() throws Exception {
        JsonObject newer = phone.bank.data().getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("verSId", "9.1");
        newer.addProperty("upDat", "0");
        newer.addProperty("message", "新版本可用");
        phone.bank.data().getAsJsonArray("versions").add(newer);
        phone.launch(Duration.ofSeconds(1));
        assertFalse(phone.runTo("WelcomeGuideActivity", 12));
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("新版本可用"));
        phone.act("tap 暂不更新");
        reach("WelcomeGuideActivity", 20);
    }

    /** S2: a newer version marked forced: Splash shows only "update now" and goes no further. */
    @Test
    public void newerForcedVersionHoldsTheStart() throws Exception {
        JsonObject newer = phone.bank.data().getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("verSId", "9.2");
        newer.addProperty("upDat", "1");
        newer.addProperty("message", "请更新到新版本");
        phone.bank.data().getAsJsonArray("versions").add(newer);
        phone.launch(Duration.ofSeconds(1));
        assertFalse(phone.runTo("WelcomeGuideActivity", 15));
        String shown = phone.screenTexts().toString();
        assertTrue(shown, shown.contains("请更新到新版本") && shown.contains("立即更新"));
        assertFalse(shown, shown.contains("暂不更新"));
        assertEquals("SplashActivity", phone.top().getClass().getSimpleName());
    }

    /** S2: the server does not answer: the version check fails and the start goes on from the assets. */
    @Test
    public void startGoesOnWithoutTheServer() throws Exception {
        phone.stop();
        phone.launch(Duration.ofSeconds(1));
        reach("WelcomeGuideActivity", 30);
    }

    /**
     * S5: a mbank:// link opens SchmeActivty, which hands its parm to Splash and on through the
     * guide to Main, where it waits for the login.
     */
    @Test
    public void schemeLinkForwardsItsParameter() throws Exception {
        phone.act("link mbank://open?parm=P900200");
        assertEquals("SplashActivity", phone.top().getClass().getSimpleName());
        assertEquals("1", phone.top().getIntent().getStringExtra("schemeflag"));
        assertEquals("P900200", phone.top().getIntent().getStringExtra("parm"));
        reach("WelcomeGuideActivity", 30);
        assertEquals("P900200", phone.top().getIntent().getStringExtra("parm"));
        reach("MainActivity", 20);
        assertEquals("P900200", phone.top().getIntent().getStringExtra("parm"));
    }
}
