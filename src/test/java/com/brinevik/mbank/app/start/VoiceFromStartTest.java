package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;


/**
 * W13 voice navigation from the start, for bank 5200 (the build that shows the microphone): the
 * finance tab's microphone opens AudioRecordMainActivity; held, it streams the microphone (the
 * phrase the `say` action gives, through ShadowAudioRecord, paced as a microphone gives it) to the recogniser
 * (AsrServer) and, released, the final transcript goes to the open API (OpenApiServer), which
 * matches it against the bank's menus; the app then goes where its router takes that menu.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        org.robolectric.util.ReflectionHelpers.setStaticField(com.brinevik.utils.location.LocactionGdUtil.class, "instance", null);
        com.brinevik.mbank.app.utils.config.Constans.isUseWebCache = false;
        phone.act("setting bankNo 5200");
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * From Main's tabs: the finance tab, its microphone: the voice screen, with the permissions
     * granted (pressFirst: a press before that only asks for them).
     */
    private void openVoice(boolean pressFirst) throws Exception {
        Thread.sleep(1100);
        phone.act("tap rbTabLife");
        Thread.sleep(1100);
        phone.act("tap iv_audio");
        assertEquals(log(), "AudioRecordMainActivity", phone.top().getClass().getSimpleName());
        if (pressFirst) {
            phone.act("say 300");
            assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("请打开录音和读写权限"));
            phone.act("tap 确定");
        }
        phone.act("permit yes");
    }

    /** The web page the top screen's WebView last loaded. */
    private String page() {
        android.webkit.WebView web = phone.top().findViewById(phone.top().getResources()
                .getIdentifier("webView", "id", phone.top().getPackageName()));
        return org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Logged in, the user holds the microphone and says 我想看看理财产品: the recogniser hears it
     * (a partial, then the final transcript after release), the open API finds the bank's menu
     * 理财产品 in it and the app opens that menu's page in MyWebViewActivity, as a tap on the menu would.
     */
    @Test
    public void spokenMenuNameOpensThatMenusPage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        openVoice(false);
        phone.act("say 1500 我想看看理财产品");
        assertEquals(log(), "[我想看看理财产品]", phone.asr.heard().toString());
        assertEquals(log(), "[我想看看理财产品]", phone.openApi.texts().toString());
        String menuPage = phone.bank.baseUrl() + "/page/android.html?path=page/02/01/00/P020100.html";
        for (int i = 0; i < 40 && !("MyWebViewActivity".equals(phone.topName()) && menuPage.equals(page())); i++) {
            phone.act("wait 250");
        }
        assertEquals(log(), "MyWebViewActivity", phone.top().getClass().getSimpleName());
        assertEquals(menuPage, page());
    }

    /**
     * Not logged in: a press before the microphone is permitted only asks for it; then a press with nothing said is heard as silence (小楚没有听清...); then 我要贷款
     * names no menu whole, so the open API offers the menus sharing its word 贷款 and the screen
     * lists them; the user picks 贷款还款, a menu that needs a login, and the login screen opens.
     */
    @Test
    public void silenceIsNotHeardAndAVagueWordListsTheMenusToPick() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        openVoice(true);
        phone.act("say 800");
        assertEquals(log(), "[]", phone.openApi.texts().toString());
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("小楚没有听清,请再详细描述一下哦"));

        phone.act("say 1200 我要贷款");
        assertEquals(log(), "[, 我要贷款]", phone.asr.heard().toString());
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("您可能要找的是:"));
        android.widget.ListView choices = phone.top().findViewById(com.brinevik.mbank.app.R.id.msglist);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            names.add(((com.brinevik.mbank.app.android.bean.audiobean.KeyValueBean) choices.getAdapter().getItem(i)).getKey());
        }
        assertEquals(names.toString(), true, names.contains("贷款还款") && names.contains("个人贷款"));
        Thread.sleep(1100);
        choices.performItemClick(null, names.indexOf("贷款还款"), names.indexOf("贷款还款"));
        phone.act("wait 500");
        assertEquals(log(), "LoginActivity", phone.top().getClass().getSimpleName());
    }
}
