package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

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
 * Web pages from the program's start: from the home tab a user taps a notice (W1, W10) or, under
 * 全部, one of the bank's web menus (线上服务: 在线咨询 W2, 微银行 W3/W4/W6/W7/W8, 线上贷款 W5,
 * 商户收款 W9, IC卡充值 W11, 医保电子凭证 W14); the container loads the page from the bank stand-in
 * and the page's JS calls reach the plugins registered on its WebView (SysClientJs, KeyboardJs,
 * CalendarJs, xxx, lnjs, NfcICCardJs). Sealed partner data is read and written with the partner
 * cipher of the bank stand-in (WebServices), as the partner's page would. The phone's contacts are
 * PhoneContacts; a card held to the phone is SimICCard (IsoDep reaches it through ShadowCardIsoDep).
 */
@RunWith(RobolectricTestRunner.class)
public class WebFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        // a fresh process: the location helper of an earlier run holds that run's application
        org.robolectric.util.ReflectionHelpers.setStaticField(com.brinevik.utils.location.LocactionGdUtil.class, "instance", null);
        com.brinevik.mbank.app.utils.config.Constans.isUseWebCache = false;
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Start, home tab, tap the notice: the notice list page opens in WebViewActivity from the bank. */
    private void openNoticePage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        Thread.sleep(1100);
        phone.act("tap 年末理财产品发售公告");
        assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
        assertEquals(phone.bank.baseUrl() + "/page/android.html?path=page/04/01/00/P040100.html", page());
        assertTrue(served(page()).contains("data-path=\"page/04/01/00/P040100.html\""));
    }

    /** What the bank stand-in answers at the address the WebView loaded (the WebView itself fetches nothing here). */
    private static String served(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Start, home tab, 全部 (the menu editor listing all the bank's menus), then a tap on one menu. */
    private void openMenu(String name) throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.tapItem("全部");
        phone.tapItem(name);
    }

    /** Start, log in as demo, back to the home tab, 全部, then the menu named. */
    private void logInAndOpenMenu(String name) throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.homeTab();
        phone.tapItem("全部");
        phone.tapItem(name);
    }

    /**
     * A page's JS call whose answer comes back through the bank (several requests in turn): waits
     * until the WebView loads something new that starts as expected, and returns it.
     */
    private String jsThen(String call, String expected) throws Exception {
        String before = page();
        phone.act("js " + call);
        for (int i = 0; i < 30 && (page() == null || page().equals(before) || !page().startsWith(expected)); i++) {
            phone.act("wait 300");
        }
        return page();
    }

    /** Waits (a few seconds at most) until the WebView has loaded something that starts as expected. */
    private boolean awaitPage(String expected) throws Exception {
        for (int i = 0; i < 30 && (page() == null || !page().startsWith(expected)); i++) {
            phone.act("wait 300");
        }
        return page() != null && page().startsWith(expected);
    }

    /** Waits (a few seconds at most) until the screen on top (or its dialog) shows the text. */
    private boolean awaitText(String text) throws Exception {
        for (int i = 0; i < 30 && !phone.screenTexts().toString().contains(text) && !text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && !text.equals(phone.top().getClass().getSimpleName()); i++) {
            phone.act("wait 300");
        }
        return true;
    }

    /** What a partner page reads from its address ...KEY=<key>&DATA=<cipher>: the plain text. */
    private static String openedAddress(String url) {
        return StartDriver.opened("javascript:x(\"" + url.replaceAll(".*&DATA=", "") + "\",\"" + url.replaceAll(".*KEY=([0-9a-f]+)&.*", "$1") + "\")");
    }

    /** Answers what the app asks before a permission (its explain dialog) and the phone's permission request. */
    private void allow() throws Exception {
        if (phone.dialog() != null && phone.screenTexts().toString().contains("dialog_button")) phone.act("tap dialog_button");
        phone.act("permit yes");
        // the phone's permission screen has answered: the screen may ask again (the driver's
        // permit hands the answer on directly, which leaves Activity's request-in-progress flag set)
        org.robolectric.util.ReflectionHelpers.setField(phone.top(), "mHasCurrentPermissionsRequest", false);
    }

    /** What the WebView on top last loaded. */
    private String page() {
        for (String line : phone.screenTexts()) {
            if (line.startsWith("[web ")) return line.substring(line.indexOf("] ") + 2);
        }
        return null;
    }

    /** W1: the page sets its title bar through SysClientJs and enters a PIN on KeyboardJs. */
    @Test
    public void noticePageSetsItsTitleAndTakesAPin() throws Exception {
        openNoticePage();

        phone.act("js SysClientJs.setTitleBar '{\"title\":\"公告列表\",\"leftButton\":[{\"exist\":\"true\",\"name\":\"返回\",\"func\":\"YT.gotoBack()\"}],\"rightButton\":[]}'");
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().contains("[text tvTopTextTitle] 公告列表"));

        // a call without its callback is refused: no keyboard comes up
        PopupWindow before = shadowOf(phone.app).getLatestPopupWindow();
        phone.act("js KeyboardJs.showKeyBoard {\"id\":\"pwd\",\"maxLength\":2}");
        assertSame(before, shadowOf(phone.app).getLatestPopupWindow());

        phone.act("js KeyboardJs.showKeyBoard {\"id\":\"pwd\",\"callback\":\"pwdCb\",\"maxLength\":2}");
        PopupWindow keyboard = shadowOf(phone.app).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        for (String key : new String[] {"1", "2", "3"}) {
            keyboard.getContentView().findViewWithTag(key).performClick();
        }
        assertEquals("javascript:pwdCb(\"{\\\"id\\\":\\\"pwd\\\",\\\"length\\\":2}\")", page());
        View done = keyboard.getContentView().findViewWithTag("完成");
        done.performClick();
        phone.settle(Duration.ofMillis(200));
        assertEquals("javascript:pwdCb(\"{\\\"id\\\":\\\"pwd\\\",\\\"length\\\":2,\\\"value\\\":\\\"12\\\",\\\"finish\\\":true}\")", page());
        assertFalse(keyboard.isShowing());

        // the system back goes to the page's own back function from the title bar
        phone.act("back");
        assertEquals("javascript:YT.gotoBack()", page());
    }

    /** W10: the page asks CalendarJs for a time; the wheel's choice comes back to its callback. */
    @Test
    public void noticePageTakesATimeFromTheCalendar() throws Exception {
        openNoticePage();
        phone.act("js CalendarJs.showCalendarView {\"id\":\"d1\",\"format\":\"HH:mm\",\"callback\":\"timeCb\"}");
        assertTrue(phone.screenTexts().toString(), phone.dialog() != null && phone.screenTexts().contains("[button ] 确定"));
        phone.act("tap 确定");
        assertTrue(page(), page().matches("javascript:timeCb\\(\"\\d{2}:\\d{2}\"\\)"));
    }

    /**
     * W1 from the my page: 关于我们 opens the about page in the H5 container; the page listens for
     * e-ID notices through SysClientJs and gets each one on its callback, then closes itself.
     */
    @Test
    public void aboutPageHearsEidNoticesAndCloses() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        Thread.sleep(1100);
        phone.act("tap rbTabMy");
        Thread.sleep(1100);
        phone.act("tap 关于我们");
        assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
        assertEquals(phone.bank.baseUrl() + "/page/android.html?path=page/04/03/01/P040301.html", page());

        phone.act("js SysClientJs.listenEidNotice eidCb");
        phone.app.sendBroadcast(new Intent("android.intent.action.EIDSDK_NOTICE").putExtra("data", 2));
        phone.settle(Duration.ofMillis(200));
        assertEquals("javascript:eidCb(\"{\\\"data\\\":2}\")", page());

        phone.act("js SysClientJs.closeWebView");
        assertEquals(log(), "MainActivity", phone.top().getClass().getSimpleName());
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().contains("[text tv_item_name] 关于我们"));
    }

    /**
     * W2: 在线咨询 (a partner menu, FUNC_DO_WAY 2, web tag wzzx) opens the outside page in
     * OutWebViewActivity, apart from the bank's H5 stack, with the login state on its address.
     */
    @Test
    public void onlineServiceMenuOpensTheOutsidePage() throws Exception {
        openMenu("在线咨询");
        assertEquals(log(), "OutWebViewActivity", phone.topName());
        assertEquals("https://kf.bank-one.example/wzzx/index.html?isLogin=false", page());
    }

    /**
     * W3 and W7: a logged-in user opens 微银行 (a partner page, FUNC_DO_WAY 2); the page logs in
     * through xxx with the bank's session (the user's accounts, sealed by oufei/publicEncryption),
     * takes a partner token, opens its own address with the sealed user data, and asks the opening
     * branch of an account; a page address sealed under a wrong key is refused.
     */
    @Test
    public void partnerPageLogsInWithTheBanksSessionAndAsksTheOpeningBranch() throws Exception {
        logInAndOpenMenu("微银行");
        assertEquals(log(), "WebViewActivity", phone.topName());

        jsThen("xxx.login", "javascript:loginResult(");
        String login = StartDriver.opened(page());
        assertTrue(login, page().startsWith("javascript:loginResult(") && login.contains("6217000010000000003")
                && login.contains("6217000010000000011") && !login.contains("6217000010000000029"));

        jsThen("xxx.getToken", "javascript:getTokenResult(");
        assertTrue(page(), awaitPage("javascript:getTokenResult("));
        String token = new com.google.gson.JsonParser().parse(StartDriver.opened(page())).getAsJsonObject().get("token").getAsString();
        assertEquals("6230000000000000001", stubs.bankserver.WebServices.tokenOwner(token));

        jsThen("xxx.login " + StartDriver.sealed("https://partner.bank-one.example/ofei/home.html?"), "https://partner.bank-one.example/ofei/home.html?KEY=");
        assertTrue(page(), awaitPage("https://partner.bank-one.example/ofei/home.html?KEY="));
        String sent = openedAddress(page());
        assertTrue(sent, sent.contains("'certNo': '110101199001011234'") && sent.contains("6217000010000000011"));

        jsThen("xxx.queryOpenBank " + StartDriver.sealed("{\"accountNumber\":\"6217000010000000011\"}"), "javascript:queryOpenBankResult(");
        assertEquals("{\"bankName\":\"城东支行\",\"bankNo\":\"120001002\",\"result\":\"000001\"}", StartDriver.opened(page()));
        jsThen("xxx.queryOpenBank " + StartDriver.sealed("{\"accountNumber\":\"6217999999999999999\"}"), "javascript:queryOpenBankResult(");
        assertTrue(StartDriver.opened(page()), StartDriver.opened(page()).contains("\"result\":\"000002\""));

        String wrongKey = StartDriver.sealed("https://partner.bank-one.example/ofei/home.html?").split(" ")[0] + " 00112233445566778899aabbccddeeff";
        phone.act("js xxx.login " + wrongKey);
        awaitText("数据解析失败，请联系客服！");
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("数据解析失败，请联系客服！"));
    }

    /**
     * W4: on 微银行 the page confirms a payment (the bank's confirm screen shows the partner's
     * order, paid from the user's account), asks a transaction authorisation (the verification
     * screen; closed unsigned, authResult tells the page 000003 with its unique value), opens an
     * address in the phone's browser, and goes back home.
     */
    @Test
    public void partnerPagePaysAuthorisesAndOpensTheBrowser() throws Exception {
        logInAndOpenMenu("微银行");
        android.app.Activity web = phone.top();

        Thread.sleep(1100);
        phone.act("js xxx.paymentSure " + StartDriver.sealed("{'orderNum':'OF20261216001','merchantName':'街角便利店','orderAmt':'12.50',"
                + "'goodsName':'加油卡充值','afterPayUrl':'https://partner.bank-one.example/ofei/paid.html'}"));
        awaitText("¥12.50");
        assertEquals(log(), "OfeiConfirmViewActivity", phone.topName());
        String s = phone.screenTexts().toString();
        assertTrue(s, s.contains("[text tv_collection_unit] 街角便利店") && s.contains("¥12.50") && s.contains("OF20261216001"));
        Thread.sleep(1100);
        phone.act("back");
        assertSame(web, phone.top());

        Thread.sleep(1100);
        phone.act("js xxx.auth " + StartDriver.sealed("{\"TranId\":\"T001\",\"mobileNo\":\"13800000000\",\"payRem\":\"授权支付\",\"uniqueValue\":\"U-77\","
                + "\"extendData\":\"收款方|账号|金额##街角便利店|6217000010000000037|12.50\"}"));
        awaitText("TransactionVerificationActivity");
        assertEquals(log(), "TransactionVerificationActivity", phone.topName());
        s = phone.screenTexts().toString();
        assertTrue(s, s.contains("[text tvTopTextTitle] 交易认证") && s.contains("[text tv_value_3] 12.50"));
        phone.act("back");
        assertTrue(page(), awaitPage("javascript:authResult("));
        assertEquals("{\"result\":\"000003\",\"uniqueValue\":\"U-77\"}", StartDriver.opened(page()));

        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://partner.bank-one.example/help.html")), browser);
        phone.act("js xxx.openBrowser " + StartDriver.sealed("{\"url\":\"https://partner.bank-one.example/help.html\"}"));
        for (int i = 0; i < 30 && !log().contains("act=android.intent.action.CHOOSER"); i++) phone.act("wait 300");
        assertTrue(log(), log().contains("intent for another app: Intent { act=android.intent.action.CHOOSER"));

        phone.act("js xxx.goHomePage");
        assertEquals(log(), "MainActivity", phone.topName());
    }

    /**
     * W5: 线上贷款 (a loan partner page, tag loan) asks the camera first, then its page calls lnjs
     * for a face check: the vendor liveness screen stays behind its licence check and answers
     * "licence not verified", so the page hears faceRecognitionLNResult state 000002 (failed);
     * the ID card scan (Etop, licence refused) is left by its back button: IDOCRLNResult 000002;
     * xxx's face check (lansatec liveness, licence refused): faceRecognitionResult 000002.
     */
    @Test
    public void loanPageAsksAFaceCheckThatTheLicenceRefuses() throws Exception {
        logInAndOpenMenu("线上贷款");
        allow();
        assertEquals(log(), "WebViewActivity", phone.topName());
        android.app.Activity web = phone.top();

        Thread.sleep(1100);
        phone.act("js lnjs.faceRecognitionLN 3 faceCb");
        assertTrue(page(), awaitPage("javascript:faceRecognitionLNResult("));
        assertEquals("{\"state\":\"000002\"}", StartDriver.opened(page()));

        Thread.sleep(1100);
        phone.act("js lnjs.OCRLN ID");
        assertEquals(log(), "EtopIdcardPortraitScanActivity", phone.topName());
        phone.act("tap aios_ib_back");
        assertTrue(page(), awaitPage("javascript:IDOCRLNResult("));
        assertEquals("{\"state\":\"000002\"}", StartDriver.opened(page()));

        Thread.sleep(1100);
        phone.act("js xxx.faceRecognition");
        phone.act("wait 1500");
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertTrue(page(), awaitPage("javascript:faceRecognitionResult("));
        assertTrue(StartDriver.opened(page()), StartDriver.opened(page()).contains("\"result\":\"000002\"") && StartDriver.opened(page()).contains("\"custFaceImg\":\"\""));
    }

    /**
     * W8 on 微银行: the page shares to WeChat (the share panel's 微信好友: this phone has no WeChat,
     * the SDK says so and the app tells the user), asks for a WeChat mini program (nothing to open
     * it without WeChat), and opens a partner's page in a new H5 container with its own settings.
     */
    @Test
    public void partnerPageSharesAndOpensAnotherPartnerPage() throws Exception {
        logInAndOpenMenu("微银行");
        android.app.Activity web = phone.top();

        phone.act("js xxx.wxShare https://partner.bank-one.example/share.html 好礼相送 '邀请好友开户' ''");
        PopupWindow share = shadowOf(phone.app).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing());
        share.getContentView().findViewById(com.brinevik.mbank.app.R.id.weixin_goodfriend).performClick();
        assertEquals("您还未安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        phone.act("js xxx.gotoWechatSmallPro gh_0a1b2c3d4e5f pages/index?from=mbank");
        assertSame(web, phone.top());

        Thread.sleep(1100);
        phone.act("js xxx.goToNativeWebView {\"TestUrl\":\"page/h5/zl/index.html\",\"ProductUrl\":\"page/h5/zl/prod.html\","
                + "\"title\":\"助老服务\",\"configData\":\"0|2|3|zl|10000008|0|0\"}");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(phone.top() != web);
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().contains("[text tvTopTextTitle] 助老服务"));
        assertEquals(phone.bank.baseUrl() + "/page/android.html?path=page/h5/zl/index.html", page());
    }

    /**
     * W9: 商户收款 (merchant aggregation, tag jh): the customer has no merchant yet, so the
     * partner's bind page opens with the customer's phone and ID sealed on its address; the page
     * binds a merchant number through xxx (a malformed one is refused by the bank), then the
     * partner's order list opens for that merchant; opened again, the list opens at once.
     */
    @Test
    public void merchantPageBindsAMerchantThenShowsItsOrders() throws Exception {
        logInAndOpenMenu("商户收款");
        phone.act("wait 1000");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(phone.screenTexts() + "" + phone.bank.requests(), awaitPage("https://jh.bank-one.example/merchant/bind.html?KEY="));
        String sent = openedAddress(page());
        assertTrue(sent, sent.contains("\"mobile\":\"13800000000\"") && sent.contains("\"idNo\":\"110101199001011234\""));

        phone.act("js xxx.queryMerchantNo " + StartDriver.sealed("{\"certNo\":\"110101199001011234\",\"mchntId\":\"12AB\"}"));
        awaitText("商户号格式不正确");
        assertEquals("商户号格式不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        jsThen("xxx.queryMerchantNo " + StartDriver.sealed("{\"certNo\":\"110101199001011234\",\"mchntId\":\"120000000000088\"}"), "https://jh.bank-one.example/merchant/orders.html?KEY=");
        assertTrue(page(), awaitPage("https://jh.bank-one.example/merchant/orders.html?KEY="));
        assertTrue(openedAddress(page()), openedAddress(page()).contains("\"mchntId\":\"120000000000088\""));

        Thread.sleep(1100);
        phone.act("back");
        assertEquals(log(), "MainActivity", phone.topName());
        phone.tapItem("商户收款");
        phone.act("wait 1000");
        assertTrue(page(), awaitPage("https://jh.bank-one.example/merchant/orders.html?KEY="));
    }

    /** A form posted as the platform's page posts it: the status and where it sends the browser (or the page). */
    private static String[] post(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url.replaceAll("\\?.*", "")).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String location = c.getHeaderField("Location");
        return new String[] {String.valueOf(c.getResponseCode()), location != null ? location : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)};
    }

    /**
     * W14, a user who never authorised the bank's channel: 医保电子凭证 (needs a login) opens the
     * e-voucher screen, which asks the national platform for the user's e-voucher state (not
     * authorised) and opens the authorisation (AuthorityActivity); its link 《医保电子凭证用户协议》
     * opens the agreement in PublicWebViewActivity (W2). Its confirm wants the agreement
     * ticked first; ticked, it asks the camera and opens the face liveness, which stops at its
     * licence check (the stand-in refuses every licence): no authorisation is asked for.
     */
    @Test
    public void eVoucherOfANewUserAsksTheStateThenTheAuthorisationUpToTheFaceLicence() throws Exception {
        stubs.evserver.EvServer ev = phone.ev;
        logInAndOpenMenu("医保电子凭证");
        for (int i = 0; i < 30 && !phone.topName().equals("AuthorityActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "AuthorityActivity", phone.topName());
        assertEquals(java.util.List.of("/national/nationcfc/ec/ec_state"), ev.requests());
        // W2 PublicWebViewActivity (its one caller): the link 《医保电子凭证用户协议》 opens the agreement from the bank
        TextView text = phone.top().findViewById(com.brinevik.mbank.app.R.id.text1);
        android.text.Spanned spans = (android.text.Spanned) text.getText();
        android.text.style.ClickableSpan agreement = null;
        for (android.text.style.ClickableSpan l : spans.getSpans(0, spans.length(), android.text.style.ClickableSpan.class)) {
            if (spans.subSequence(spans.getSpanStart(l), spans.getSpanEnd(l)).toString().equals("《医保电子凭证用户协议》")) agreement = l;
        }
        Thread.sleep(1100);
        agreement.onClick(text);
        phone.act("wait 500");
        assertEquals(log(), "PublicWebViewActivity", phone.topName());
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("医保电子凭证用户协议"));
        // the agreement's address is built on the shipped service address (Constans.SERVICE_URL),
        // not on the debug override the other bank pages use (AuthorityActivity.java:159)
        assertEquals(com.brinevik.mbank.app.utils.config.Constans.SERVICE_URL + "/page/public/miev/userAgreement.html", page());
        phone.act("back");
        assertEquals("AuthorityActivity", phone.topName());
        phone.act("tap bt_confirm");
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("请阅读《医保电子凭证用户协议》和《人脸识别认证服务须知》后勾选同意。"));
        phone.act("tap 确定");
        phone.act("tap check1");
        Thread.sleep(1100);
        phone.act("tap bt_confirm");
        phone.act("permit yes");
        phone.act("wait 1500");
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertEquals("AuthorityActivity", phone.topName());
        assertEquals(java.util.List.of("/national/nationcfc/ec/ec_state"), ev.requests());
    }

    /**
     * W14, a user who authorised the bank's channel earlier (on another phone) but never activated
     * the e-voucher: the state says so and the screen asks the national platform for the
     * authorisation's link, which opens its activation page. There (the page is the platform's;
     * its form is posted as it posts it) two different passwords are refused, then a 6-digit
     * password activates and the page goes back to the bank's address with the sealed result: the
     * screen opens it (through the bank), keeps the auth code, asks again (now active), records the
     * event at the bank and opens the e-voucher's code page from the local platform. Opened again,
     * the screen goes to the code page at once from what it kept.
     */
    @Test
    public void eVoucherAuthorisedEarlierIsActivatedAndShown() throws Exception {
        stubs.evserver.EvServer ev = phone.ev;
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        com.brinevik.mbank.app.android.entity.user.LoginResultVo user = com.brinevik.mbank.app.utils.UserManager.getInstance().getUserInfo();
        String appId = phone.app.getString(com.brinevik.android.application.YTBaseApplication.getInstance().isDebug()
                ? com.brinevik.mbank.app.R.string.ev_id_t : com.brinevik.mbank.app.R.string.ev_id);
        ev.insured(user.getCrdlsNo(), user.getUsrNm()).authorised(appId, user.getUsrId(), user.getCrdlsNo(), user.getUsrNm());
        phone.homeTab();
        phone.tapItem("全部");
        phone.tapItem("医保电子凭证");
        assertTrue(log(), awaitPage(ev.nationalUrl() + "ec/activate?ticket="));
        assertEquals("WebViewForEVActivity", phone.topName());
        String activation = page();
        String ticket = activation.replaceAll(".*ticket=", "");
        assertTrue(served(activation).contains("激活医保电子凭证"));
        assertTrue(post(activation, "ticket=" + ticket + "&pwd=135790&pwd2=135791")[1].contains("两次输入的密码不一致"));
        String[] done = post(activation, "ticket=" + ticket + "&pwd=135790&pwd2=135790");
        assertEquals("302", done[0]);
        assertTrue(done[1], done[1].startsWith(com.brinevik.mbank.app.android.activity.miev.webview.WebViewForEVActivity.redirectURL + "?encData="));
        android.webkit.WebView web = phone.top().findViewById(com.brinevik.mbank.app.R.id.webView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done[1]));
        assertTrue(log(), awaitPage(ev.localUrl() + "ec/code?ticket="));
        String shown = served(page());
        assertTrue(shown, shown.contains("医保电子凭证") && shown.contains("*" + user.getUsrNm().substring(1)));
        assertEquals(java.util.List.of("/national/nationcfc/ec/ec_state", "/national/cfc/api/gen_chnl_ec_url", "/national/ec/activate",
                "/national/ec/activate", "/national/ec/activate", "/national/cfc/api/gen_chnl_ec_url", "/local/ec/gen_code_page", "/local/ec/code"), ev.requests());
        assertTrue(phone.bank.requests().contains("orgFunctionRecord/addOrgFunctionRecord.do"));

        for (int i = 0; i < 3 && !phone.topName().equals("MainActivity"); i++) phone.act("back");
        assertEquals(log(), "MainActivity", phone.topName());
        phone.tapItem("医保电子凭证");
        assertTrue(log(), awaitPage(ev.localUrl() + "ec/code?ticket="));
        assertEquals(9, ev.requests().size());
        assertEquals("/local/ec/gen_code_page", ev.requests().get(8));
    }

    /**
     * W11 as far as the card: IC卡充值 opens the NFC card page (NFCICCardWebViewActivity); the page
     * asks the phone's NFC state through NfcICCardJs (a call without its callback gets nothing),
     * then starts an e-card read, which puts the phone's NFC into reader mode for the card.
     */
    @Test
    public void icCardPageReadsTheNfcStateAndWaitsForTheCard() throws Exception {
        android.nfc.NfcAdapter nfc = android.nfc.NfcAdapter.getDefaultAdapter(phone.app);
        openMenu("IC卡充值");
        assertEquals(log(), "NFCICCardWebViewActivity", phone.topName());
        android.webkit.WebView web = phone.top().findViewById(com.brinevik.mbank.app.R.id.webView);

        phone.act("js NfcICCardJs.queryNFCstate {\"id\":\"s1\"}");
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascript());
        phone.act("js NfcICCardJs.queryNFCstate {\"callback\":\"nfcCb\"}");
        assertEquals("nfcCb(\"{\\\"NFCstate\\\":1}\")", shadowOf(web).getLastEvaluatedJavascript());

        phone.act("js NfcICCardJs.readECard {\"callback\":\"readCb\"}");
        assertTrue(shadowOf(nfc).isInReaderMode());
    }

    /**
     * W12's switch: the debug server switch (shake on the home tab) turns the page cache on, then
     * off, and clears the cache; the next bank page's container reads the setting (off: no cache
     * interceptor). The cache at the next start: WebCacheFromStartTest.
     */
    @Test
    public void serverSwitchTurnsThePageCacheOnAndClearsIt() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) phone.app.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        Thread.sleep(1100);
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{20f, 0f, 9.8f}).build());
        Thread.sleep(200);
        phone.act("wait 500");
        assertEquals(log(), "SettingIpActivity", phone.topName());

        phone.act("tap cb_webcache");
        phone.act("tap btn_update_cache");
        assertEquals("缓存设置已修改开启", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        phone.act("tap cb_webcache");
        phone.act("tap btn_update_cache");
        assertEquals("缓存设置已修改关闭", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        phone.act("tap btn_clear_cache");
        phone.act("tap 确定");
        assertEquals("缓存已清除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        phone.act("back");
        Thread.sleep(1100);
        phone.act("tap 年末理财产品发售公告");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertFalse(com.brinevik.mbank.app.utils.config.Constans.isUseWebCache);
    }

    /**
     * W6 on 微银行: the page takes a photo (the phone's camera app writes the picture the plugin
     * named; getPictureResult carries it), asks the phone's position (from the phone's GPS through
     * the location stand-in; getCoordinatesInfoResult), and picks a contact in the phone's contact
     * picker (a contact with two numbers: the app asks which); contactsResult carries it.
     */
    @Test
    public void partnerPageTakesAPhotoThePositionAndAContact() throws Exception {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // the phone's shared storage holds its public folders (DCIM), as on a phone
        java.nio.file.Path storage = java.nio.file.Files.createTempDirectory("sdcard");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        android.location.LocationManager lm = (android.location.LocationManager) phone.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        logInAndOpenMenu("微银行");
        android.app.Activity web = phone.top();

        phone.act("js xxx.getPicture 1");
        allow();
        assertTrue(log(), log().contains("intent for another app: Intent { act=android.media.action.IMAGE_CAPTURE"));
        Object plugin = org.robolectric.util.ReflectionHelpers.getField(web, "microBankPlugin");
        String shot = org.robolectric.util.ReflectionHelpers.getField(plugin, "mPublicPhotoPath");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        phone.act("result -1");
        assertTrue(page(), awaitPage("javascript:getPictureResult("));
        String got = StartDriver.opened(page());
        assertTrue(got, got.contains("\"result\":\"000001\"") && got.contains("\"imgBase64\":\"/9j/"));

        phone.act("js xxx.getCoordinatesInfo");
        allow();
        phone.act("wait 1500");
        assertTrue(log(), awaitPage("javascript:getCoordinatesInfoResult("));
        got = StartDriver.opened(page());
        assertTrue(got, got.contains("\"latitude\":\"39.9042\"") && got.contains("\"longitude\":\"116.4074\""));

        // the phone's contact picker: the user picks 李四, who has two numbers; the app asks which
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        phone.act("js xxx.contacts");
        assertTrue(log(), log().contains("intent for another app: Intent { act=android.intent.action.PICK dat=content://com.android.contacts/"));
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "2")));
        phone.act("wait 300");
        assertTrue(phone.screenTexts().toString(), phone.screenTexts().toString().contains("请选择联系人号码"));
        android.widget.ListView numbers = ((android.app.AlertDialog) phone.dialog()).getListView();
        assertEquals("010-6655 4433", numbers.getAdapter().getItem(1));
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        assertTrue(page(), awaitPage("javascript:contactsResult("));
        assertEquals("{\"result\":\"000001\",\"userName\":\"李四\",\"phoneNumber\":\"01066554433\"}", StartDriver.opened(page()));
    }

    /**
     * W6 with the app's own contact list: the page asks SysClientJs for a contact; ContactsActivity
     * lists the phone's contacts; a tap hands the chosen one to the page's callback (as the host's
     * ContactClickEvent handler calls it) and closes the list.
     */
    @Test
    public void pagePicksAContactFromTheAppsContactList() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        openNoticePage();
        Thread.sleep(1100);
        phone.act("js SysClientJs.selectContact contactCb");
        assertEquals(log(), "ContactsActivity", phone.topName());
        phone.tapItem("张三  13800138000");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertEquals("javascript:contactCb('张三','13800138000')", page());
    }

    /**
     * W2 SpWebActivity: nothing in the app starts it and it loads no address of its own (its
     * initData is empty, it reads no extra): opened by its intent it shows an empty web view whose
     * links stay in that view.
     */
    @Test
    public void spWebScreenOpenedByItsIntentKeepsLinksInItsView() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        Thread.sleep(1100);
        phone.act("open com.brinevik.mbank.app.android.activity.spweb.SpWebActivity");
        assertEquals(log(), "SpWebActivity", phone.topName());
        android.webkit.WebView web = phone.top().findViewById(com.brinevik.mbank.app.R.id.webview_sp);
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, phone.bank.baseUrl() + "/page/04/01/00/P040100.html"));
        assertEquals(phone.bank.baseUrl() + "/page/04/01/00/P040100.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * W11 with a card: on the IC card page the user loads 10.00 onto the e-purse of the bank card
     * 6217000010000000003 (balance 12.50). readECard, then a tap: the card's number and balance;
     * eCardQuery (CorpCode 0001), a tap: the purse's numbers and counters; eCardCycle: the card
     * starts the load (INITIALIZE FOR LOAD) and gives its MAC1, which the page's issuer checks to
     * answer MAC2; a wrong MAC2 is refused by the card (writeCardResult 0, balance kept); after a
     * new query and cycle the right MAC2 is taken (CREDIT FOR LOAD): writeCardResult 1, 22.50.
     */
    @Test
    public void icCardPageLoadsTheCardsPurse() throws Exception {
        android.nfc.NfcAdapter nfc = android.nfc.NfcAdapter.getDefaultAdapter(phone.app);
        openMenu("IC卡充值");
        assertEquals(log(), "NFCICCardWebViewActivity", phone.topName());
        android.webkit.WebView web = phone.top().findViewById(com.brinevik.mbank.app.R.id.webView);

        phone.act("js NfcICCardJs.readECard {\"callback\":\"readCb\"}");
        phone.act("card ecash 6217000010000000003 1250 5A3C7E01");
        SimICCard card = phone.cards.get("6217000010000000003");
        phone.act("wait 200");
        assertEquals("readCb(\"{\\\"cardNo\\\":\\\"6217000010000000003\\\",\\\"Amount1\\\":\\\"12.50\\\"}\")",
                shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(shadowOf(nfc).isInReaderMode());

        com.google.gson.JsonObject cycled = queryAndCycle(web, card);
        phone.act("js NfcICCardJs.eCardWrite {\"callback\":\"writeCb\",\"EraseNo4\":\"00000000\"}");
        assertEquals("0", evaluated(web, "writeCb").get("writeCardResult").getAsString());
        assertEquals(1250, card.balance);

        cycled = queryAndCycle(web, card);
        byte[] mac2 = card.issuerMac2(cycled.get("EraseNo2").getAsString(), cycled.get("EraseNo0").getAsString(), "000003E8",
                cycled.get("TranTermNo").getAsString(), cycled.get("DateTime1").getAsString(), cycled.get("EraseNo3").getAsString(), 1250);
        phone.act("js NfcICCardJs.eCardWrite {\"callback\":\"writeCb\",\"EraseNo4\":\"" + org.bouncycastle.util.encoders.Hex.toHexString(mac2) + "\"}");
        com.google.gson.JsonObject written = evaluated(web, "writeCb");
        assertEquals(written.toString(), "1", written.get("writeCardResult").getAsString());
        assertEquals("22.50", written.get("Amount1").getAsString());
        assertEquals(2250, card.balance);
    }

    /** eCardQuery with a tap of the card, then eCardCycle of 10.00: what the page's cycle callback got. */
    private com.google.gson.JsonObject queryAndCycle(android.webkit.WebView web, SimICCard card) throws Exception {
        phone.act("js NfcICCardJs.eCardQuery {\"callback\":\"queryCb\",\"CorpCode\":\"0001\"}");
        phone.act("card ecash " + card.pan);
        phone.act("wait 200");
        com.google.gson.JsonObject query = evaluated(web, "queryCb");
        assertEquals(query.toString(), "00000003", query.get("CardNo3").getAsString());
        assertEquals("12.50", query.get("Amount1").getAsString());
        phone.act("js NfcICCardJs.eCardCycle {\"callback\":\"cycleCb\",\"Amount2\":\"1000\",\"Mid\":\"M01\"}");
        com.google.gson.JsonObject cycled = evaluated(web, "cycleCb");
        assertEquals(cycled.toString(), String.format("%04X", card.onlineSeq), cycled.get("EraseNo0").getAsString());
        return cycled;
    }

    /** The JSON the page's callback got last (cb("{...}")). */
    private static com.google.gson.JsonObject evaluated(android.webkit.WebView web, String callback) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.startsWith(callback + "("));
        String quoted = js.substring(callback.length() + 1, js.length() - 1);
        return new com.google.gson.JsonParser().parse(new com.google.gson.JsonParser().parse(quoted).getAsString()).getAsJsonObject();
    }

    /**
     * W11 with an ETC card: etcReadcard, a tap: the card's number and balance after its PIN
     * (its DF 1001 answers the purse only then); etcCyclecard of 50.00, a tap: the same card's load
     * begins (MAC1); the issuer's MAC2 goes to etcWritecard, the card takes it (TranStatus2 00 and
     * its TAC) and holds 80.00.
     */
    @Test
    public void icCardPageLoadsAnEtcCard() throws Exception {
        openMenu("IC卡充值");
        android.webkit.WebView web = phone.top().findViewById(com.brinevik.mbank.app.R.id.webView);

        phone.act("js NfcICCardJs.etcReadcard {\"callback\":\"readCb\"}");
        phone.act("card etc 45011801220000012345 3000 7B11C204");
        SimICCard card = phone.cards.get("45011801220000012345");
        phone.act("wait 200");
        com.google.gson.JsonObject read = evaluated(web, "readCb");
        assertEquals(read.toString(), "45011801220000012345", read.get("AcctNo1").getAsString());
        assertEquals("30.00", read.get("Bal0").getAsString());

        phone.act("js NfcICCardJs.etcCyclecard {\"callback\":\"cycleCb\",\"Amount\":\"50\"}");
        phone.act("card etc " + card.pan);
        phone.act("wait 200");
        com.google.gson.JsonObject cycled = evaluated(web, "cycleCb");
        assertEquals(cycled.toString(), "50.00", cycled.get("Amount").getAsString());
        String when = "20261216101500";
        byte[] mac2 = card.issuerMac2(cycled.get("EraseNo3").getAsString(), cycled.get("EraseNo0").getAsString(), "00001388",
                cycled.get("TranTermNo").getAsString(), when, cycled.get("EraseNo1").getAsString(), 3000);
        phone.act("js NfcICCardJs.etcWritecard {\"callback\":\"writeCb\",\"EraseNo2\":\"" + org.bouncycastle.util.encoders.Hex.toHexString(mac2)
                + "\",\"DateTime1\":\"" + when + "\",\"Amount1\":\"80.00\"}");
        com.google.gson.JsonObject written = evaluated(web, "writeCb");
        assertEquals(written.toString(), "00", written.get("TranStatus2").getAsString());
        assertEquals(8, written.get("WmsUseAge").getAsString().length());
        assertEquals(8000, card.balance);
    }
}
