package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;


import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.gieseckedevrient.android.hceclient.CPSClientImpl;
import com.unionpay.mobile.android.hce.service.CPSClientInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.brinevik.utils.properties.PorpertiesReader;

import java.util.Properties;

import stubs.bankserver.LoginServices;

/**
 * The pay jobs (P1-P19) as a user reaches them from the program's start: Splash to Main, the
 * login from the my page where the job needs it, then the home tab's 扫一扫 (the camera's picture
 * decoded by CaptureActivity, its result handed to Main), the bank's menus, the my page, with the
 * bank-server stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFromStartTest {

    private static final String PHONE = "13800000000";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
        // the wallet client is a process singleton: the next run's process starts without it
        for (String singleton : new String[]{"cpsClient", "imp"}) {
            java.lang.reflect.Field f = CPSClientInit.class.getDeclaredField(singleton);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** From the start to the home tab, logged in as demo when asked. */
    private void start(boolean logIn) throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        if (logIn) {
            assertTrue(log(), phone.logIn("demo", "abc12345"));
            phone.homeTab();
        }
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app's fast-click guard drops a screen start within 1 s (real time) of the last one. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    /** Lets the bank's answers come (real time on the HTTP threads) until the text shows. */
    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 20 && !phone.shown().contains(text); i++) {
            phone.act("wait 300");
        }
        assertTrue(text + " not shown:\n" + log(), phone.shown().contains(text));
    }

    /**
     * The home tab's 扫一扫: the camera notice and permission, then the camera screen sees a picture
     * of the code (decoded by CaptureActivity itself), whose result goes back to Main (request 1251).
     */
    private void scan(String code) throws Exception {
        phone.tapItem("扫一扫");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        assertEquals(log(), "CaptureActivity", phone.topName());
        phone.act("code " + code);
    }

    /** The verification dialog: the SMS code the bank sent to the phone, the trade password, confirm. */
    private void verifyBySmsAndPassword() throws Exception {
        waitFor("获取验证码");
        act("tap getCode_btn");
        phone.act("wait 500");
        phone.act("type et_sms " + LoginServices.lastSmsCode(phone.bank, PHONE));
        phone.act("keys et_trade_password abc12345");
        act("tap bt_ensure");
    }

    /** P6: scan a shop's collection code (83...), type the amount, confirm with SMS and trade password. */
    @Test
    public void payAScannedCollectionCode() throws Exception {
        start(true);
        scan("8301200000000000037");
        assertEquals(log(), "QrCodeCollectionConfirmActivity", phone.topName());
        waitFor("[text tv_collection_account] 街角便利店");
        // an empty amount is refused by the screen before the bank is asked
        act("tap bt_ensure");
        assertTrue(log(), phone.shown().contains("请输入支付金额") && !phone.bank.requests().contains("transfer/preSmtXfeOrd.do"));
        phone.act("tap dialog_button");
        phone.act("type et_pay_amount 12.50");
        act("tap bt_ensure");
        verifyBySmsAndPassword();
        waitFor("[text tv_payment_amount] 12.50");
        assertEquals(log(), "QrCodeCollectonCodeSuccessActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[text tv_collection_account] *角便利店"));
        assertTrue(phone.bank.requests().contains("transfer/smtXfeOrd.do"));
    }

    /**
     * P7 with P8: scan a UnionPay merchant QR; the card has no QR limit yet, so the screen offers the
     * sign-up (开通二维码, SMS and trade password); back on the confirm screen the amount within the
     * no-password limit is paid at once.
     */
    @Test
    public void payAMerchantQrAfterSigningUpTheQrLimit() throws Exception {
        start(true);
        scan("https://qr.95516.com/00010000/62220000000001");
        assertEquals(log(), "QrCodeUnionpayConfirmActivity", phone.topName());
        waitFor("[text tv_order_num] 898220154110001");
        phone.act("type et_pay_amount 8.80");
        act("tap bt_ensure");
        waitFor("此卡未设置二维码限额");
        act("tap 设置");
        assertEquals(log(), "QrCodeOpenXianMoneyActivity", phone.topName());
        waitFor("[text tv_account] 本行卡(0003)");
        act("tap bt_ensure");
        verifyBySmsAndPassword();
        for (int i = 0; i < 10 && phone.topName().equals("QrCodeOpenXianMoneyActivity"); i++) phone.act("wait 300");
        assertTrue(log(), phone.bank.requests().contains("scan/smtQrcdPay.do"));
        // back on the confirm screen (result 8888) the limit check runs again and, within the
        // no-password limit, the amount is paid at once
        waitFor("[text tv_payment_amount] 8.80");
        assertEquals(log(), "QrCodeCollectonCodeSuccessActivity", phone.topName());
        assertTrue(phone.bank.requests().contains("scan/fkOrdxSmt.do"));
    }

    /** Opens a menu of the bank's list from the home tab's 全部 (the menu editor's groups). */
    private void openMenu(String name) throws Exception {
        phone.tapItem("全部");
        phone.tapItem(name);
    }

    /**
     * The code the screen shows: the text the screen drew into its code picture (Robolectric's
     * legacy bitmaps keep no pixels for a scanner to read), kept in the screen's field named.
     */
    private String readCode(String field) throws Exception {
        java.lang.reflect.Field f = phone.top().getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(phone.top());
    }

    /**
     * P4 with P8: 付款码 from the bank's menus; the card has no QR limit, so the screen signs it up
     * first (SMS and trade password); then it shows the payment code and polls; a shop's scanner
     * reads the code off the screen and charges 12.50 (acq/scanC2b.do, as the shop would); the
     * screen sees it paid and shows the result.
     */
    @Test
    public void paymentCodeShownThenPaidByAShop() throws Exception {
        start(true);
        openMenu("付款码");
        assertEquals(log(), "QrCodePaymentCodeActivity", phone.topName());
        waitFor("tv_open_qrcode_payment");
        act("tap tv_open_qrcode_payment");
        verifyBySmsAndPassword();
        for (int i = 0; i < 20 && !phone.bank.requests().contains("scan/qryFkRslt.do"); i++) phone.act("wait 300");
        String code = readCode("strQrNo");
        assertTrue(code, code.matches("62\\d{17}"));
        log.reset();
        phone.act("charge 12.50 街角便利店");
        assertTrue(log(), log().contains("the shop's scanner got: ") && log().contains("\"stt\":\"20\""));
        waitFor("[text tv_payment_amount] 12.50");
        assertEquals(log(), "QrCodeCollectonCodeSuccessActivity", phone.topName());
    }

    /** Asks the bank stand-in as a client would (loopback GET, the form in the query). */
    private String ask(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(phone.bank.baseUrl() + "/" + path).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * P5: 收款码 from the bank's menus; the card's QR limit is signed up first; the screen shows the
     * collection code for the default card, then one with the amount 20.00 set: the code the screen
     * shows is the bank's collection code for that card and amount.
     */
    @Test
    public void collectionCodeWithAnAmount() throws Exception {
        start(true);
        openMenu("收款码");
        assertEquals(log(), "QrCodeCollectionCodeActivity", phone.topName());
        waitFor("tv_open_qrcode_payment");
        act("tap tv_open_qrcode_payment");
        verifyBySmsAndPassword();
        waitFor("[text tv_account] 本行卡(0003)");
        act("tap tv_set_money");
        phone.act("type et_amount 20.00");
        act("tap tv_ok");
        waitFor("[text tv_amount] ¥20.00");
        String code = readCode("strQrCode");
        assertTrue(code, code.startsWith("83"));
        String payee = ask("scan/qryClctCd.do?tokenEcd=" + code);
        assertTrue(payee, payee.contains("\"usrA\":\"6217000010000000003\"") && payee.contains("\"tAmt\":\"20.00\""));
    }

    /** P5's QR limit sign-up with a wrong SMS code: the bank refuses it and the screen shows no code. */
    @Test
    public void qrLimitSignUpRefusesAWrongSmsCode() throws Exception {
        start(true);
        openMenu("收款码");
        waitFor("tv_open_qrcode_payment");
        act("tap tv_open_qrcode_payment");
        waitFor("获取验证码");
        act("tap getCode_btn");
        phone.act("wait 500");
        phone.act("type et_sms " + ("000000".equals(LoginServices.lastSmsCode(phone.bank, PHONE)) ? "111111" : "000000"));
        phone.act("keys et_trade_password abc12345");
        act("tap bt_ensure");
        waitFor("短信验证码错误");
        assertTrue(log(), phone.bank.requests().contains("scan/smtQrcdPay.do") && !phone.shown().contains("[text tv_account] 本行卡(0003)"));
    }

    /**
     * P11: my page's 网点地图 with the phone's GPS at a point in the city: the location notice and
     * permission, then the branch map asks the bank for branches within 3 km and puts a marker for
     * each on the map (the AMap 2D map; its location from the platform's fix).
     */
    @Test
    public void branchMapFromTheMyPage() throws Exception {
        phone.act("gps 43.8860 125.3240");
        start(false);
        act("tap rbTabMy");
        act("tap 网点地图");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        assertEquals(log(), "WebSiteActivity", phone.topName());
        for (int i = 0; i < 20 && !phone.bank.requests().contains("base/qryAddress.do"); i++) phone.act("wait 300");
        phone.act("wait 1000");
        java.lang.reflect.Field map = phone.top().getClass().getDeclaredField("aMap");
        map.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Marker m : ((AMap) map.get(phone.top())).getMapScreenMarkers()) titles.add(m.getTitle());
        assertTrue(titles.toString(), titles.contains("本行营业部"));
        assertTrue(titles.toString(), !titles.contains("本行吉林分行"));
    }

    /**
     * P10: 预约排队 from the bank's menus (web tag queue) opens the queue menu; 排队取号 (rl_queue)
     * opens the queue page, which the app loads with the service type and the phone's location.
     */
    @Test
    public void queueTicketMenuOpensTheQueuePageWithTheLocation() throws Exception {
        phone.act("gps 43.8860 125.3240");
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start(false);
        openMenu("预约排队");
        assertEquals(log(), "QueueMenuActivity", phone.topName());
        act("tap rl_queue");
        assertEquals(log(), "WebViewActivity", phone.topName());
        waitFor("toUrl=a&");
        assertTrue(phone.shown(), phone.shown().contains("[web webView] page/queue/index.html?bankNo=") && phone.shown().contains("&latdVal=43.886&lgtdVal=125.324"));
    }

    /**
     * P1: 云闪付 from the bank's menus (NFC on, the app the default payment service): the wallet is
     * started, the apply screen, the user's default card, the wallet provisions it; the activation
     * code the wallet's cloud sends by SMS activates it and the success screen shows.
     */
    @Test
    public void cloudCardAppliedAndActivated() throws Exception {
        applyCloudCard();
    }

    /** P1's run: from the start to the cloud card applied, activated (and the default card). */
    private void applyCloudCard() throws Exception {
        start(true);
        openMenu("云闪付");
        assertEquals(log(), "HceCardApplyActivity", phone.topName());
        act("tap bt_ensure");
        assertEquals(log(), "HceApplySubmitActivity", phone.topName());
        waitFor("[text tv_account] 6217 **** **** ***0 003");
        act("tap bt_ensure");
        for (int i = 0; i < 10 && !phone.topName().equals("HceApplyConfirmActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "HceApplyConfirmActivity", phone.topName());
        assertTrue(log(), phone.dialog() == null);
        act("tap mBtnSms");
        List<String> sms = CPSClientImpl.sentSms();
        String last = sms.get(sms.size() - 1);
        assertTrue(last, last.startsWith(PHONE + ":"));
        phone.act("type et_sms_code " + last.substring(last.indexOf(':') + 1));
        act("tap bt_ensure");
        for (int i = 0; i < 10 && !phone.topName().equals("HceApplySuccessActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "HceApplySuccessActivity", phone.topName());
    }

    /**
     * P2: after P1, the phone is held to a shop's POS reader: the NFC service binds the app's
     * HostApduService (NXYHostApduService) and hands it the reader's APDUs (PPSE, SELECT, GPO with
     * 12.34, READ RECORD) one by one, reading each answer off the binder; the default cloud card
     * pays and the app opens its result screen with the card and the amount.
     */
    @Test
    public void tapToPayAtAPosReaderShowsTheResult() throws Exception {
        applyCloudCard();
        log.reset();
        phone.act("pos 12.34");
        assertTrue(log(), log().contains("reader 00A404000E325041592E5359532E444446303100 -> ") && log().contains("A000000333010101"));
        assertTrue(log(), java.util.regex.Pattern.compile("reader 80A8\\w+ -> \\w*9000").matcher(log()).find());
        assertTrue(log(), java.util.regex.Pattern.compile("reader 00B2010C00 -> \\w*6217000010000000003F").matcher(log()).find());
        for (int i = 0; i < 10 && !phone.topName().equals("HceResultViewActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "HceResultViewActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[text tv_pay_amount] ¥12.34") && phone.shown().contains("[text tv_bank_name_type] 储蓄卡"));
    }

    /**
     * P3: after P1, the UnionPay wallet binds the app's HceBankService (AIDL) as the wallet would:
     * its card-list request is signed with the wallet's key, which the service verifies with the
     * verify certificate the app ships (a placeholder, assets/acp_test_verify_sign.cer, whose key
     * the start's wallet holds); a request signed otherwise is refused. The session key comes back under the
     * synchronised key, the card list under the session key. The pay info for the card runs the
     * card's PPSE and SELECT, then stops: PbocApp's tag names are blank strings in the tree
     * (PbocApp.java:27, the PDOL tag; 50-56), so the GPO finds no PDOL data to send and
     * PbocApp.GPO:42 throws on the empty data (PBOCUtils.hexStringToBytes("") is null); the wallet
     * hears nothing.
     */
    @Test
    public void walletBindsTheBankServiceForCardInfoAndPayInfo() throws Exception {
        applyCloudCard();
        log.reset();
        phone.act("wallet cards com.example.other");
        assertTrue(log(), log().contains("the wallet heard: error invalidate signature"));
        log.reset();
        phone.act("wallet cards");
        java.util.regex.Matcher listed = java.util.regex.Pattern.compile("the wallet heard: (\\[.*\\])").matcher(log());
        assertTrue(log(), listed.find());
        org.json.JSONObject card = new org.json.JSONArray(listed.group(1)).getJSONObject(0);
        assertTrue(card.toString(), card.getString("num").matches("\\d{16}") && card.getString("instNum").equals("01201200"));
        log.reset();
        phone.act("wallet pay"); // the GPO's failure is printed and the run goes on
        assertTrue(log(), log().contains("the bank service failed: java.lang.NullPointerException") && log().contains("PbocApp.GPO"));
        assertTrue(log(), !log().contains("the wallet heard"));
    }

    /**
     * P14: nothing in the app starts the add-account face check (AddAccountFaceActivity); its host is
     * a logged-in bank page (the loan tab's 小微快贷, WebViewActivity), which awaits its result under
     * Common.REQUEST_FACE_ADDACOUNT. That code (202000402) is above the 16 bits a FragmentActivity
     * takes, so the page cannot start it for that result; opened by its intent with the page's
     * callBack, its button asks the camera and the lansatec liveness stops at its licence check:
     * the screen stays, with no result for the page.
     */
    @Test
    public void addAccountFaceCheckRunsToTheLivenessLicence() throws Exception {
        start(true);
        act("tap rbloan");
        phone.tapItem("小微快贷");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "WebViewActivity", phone.topName());
        android.content.Intent face = new android.content.Intent().setClassName(phone.app,
                "com.brinevik.mbank.app.android.services.autoregister.AddAccountFaceActivity").putExtra("callBack", "addAccountFaceDone");
        Thread.sleep(1100);
        try {
            phone.top().startActivityForResult(face, com.brinevik.utils.Common.REQUEST_FACE_ADDACOUNT);
            org.junit.Assert.fail("started for result 202000402");
        } catch (IllegalArgumentException e) {
            assertEquals("Can only use lower 16 bits for requestCode", e.getMessage());
        }
        phone.top().startActivity(face);
        phone.act("wait 300");
        assertEquals(log(), "AddAccountFaceActivity", phone.topName());
        act("tap bt_confirm");
        phone.act("permit yes");
        phone.act("wait 1000");
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertEquals("授权无效", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(log(), "AddAccountFaceActivity", phone.topName());
        act("back");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(log(), !phone.shown().contains("addAccountFaceDone"));
    }

    /**
     * P18: 电子社保卡 from the bank's menus: the bank signs the holder's data (base/qrySignString.do),
     * the social-security card SDK opens its page with that sign string and answers the app's
     * callback (which logs it). The demo user's ID number has a wrong check digit, so the card
     * service refuses the sign-up (actionType 000): the job runs to the service's answer.
     */
    @Test
    public void socialSecurityCardOpensWithTheBanksSignString() throws Exception {
        start(true);
        openMenu("电子社保卡");
        for (int i = 0; i < 10 && !phone.bank.requests().contains("base/qrySignString.do"); i++) phone.act("wait 300");
        phone.act("wait 500");
        String opened = null, answered = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Test")) {
            if (item.msg.startsWith("signData URL = ")) opened = item.msg;
            if (item.msg.startsWith("result = ")) answered = item.msg;
        }
        assertNotNull(log(), opened);
        assertTrue(opened, opened.contains("ssc.mohrss.gov.cn") && opened.contains("channelNo=CH1200")
                && opened.contains("aac002=110101199001011234") && opened.contains("&sign="));
        assertNotNull(log(), answered);
        assertTrue(answered, answered.contains("\"actionType\":\"000\""));
    }

    /** P18 with the bank's sign string altered on its way (its signature's first digit): the card service refuses it. */
    @Test
    public void socialSecurityCardRefusesATamperedSignature() throws Exception {
        phone.bank.setCodec(new stubs.bankserver.Codec() {
            @Override
            public String open(String body, java.util.Map<String, Object> state) {
                return body;
            }

            @Override
            public String seal(String json, java.util.Map<String, Object> state) {
                int at = json.indexOf("&sign=") + "&sign=".length();
                return at < "&sign=".length() ? json : json.substring(0, at) + (json.charAt(at) == '0' ? '1' : '0') + json.substring(at + 1);
            }
        });
        start(true);
        openMenu("电子社保卡");
        for (int i = 0; i < 10 && !phone.bank.requests().contains("base/qrySignString.do"); i++) phone.act("wait 300");
        phone.act("wait 500");
        String answered = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Test")) {
            if (item.msg.startsWith("result = ")) answered = item.msg;
        }
        assertNotNull(log(), answered);
        assertTrue(answered, answered.contains("\"actionType\":\"000\"") && answered.contains("银行签名验证失败"));
    }

    /** The shipped setting Elife (e-Life portal on the life tab) set for this run; null keeps it. */
    private Properties settings() throws Exception {
        Object reader = PorpertiesReader.getInstance(phone.app);
        java.lang.reflect.Field pro = PorpertiesReader.class.getDeclaredField("pro");
        pro.setAccessible(true);
        return (Properties) pro.get(reader);
    }

    /**
     * P16 as a bank without e-Life has it (Elife no): the life tab lists the user's bills
     * (lifePay/qryUMyPyFeL.do) with their remarks; deleting one asks first, then the bank removes it
     * and the list shows the bills left.
     */
    @Test
    public void myBillsOnTheLifeTabListedAndDeleted() throws Exception {
        Properties settings = settings();
        String elife = settings.getProperty("Elife");
        settings.setProperty("Elife", "no");
        try {
            start(true);
            act("tap rbTabLife");
            phone.act("tap img_welcome_gesture");
            waitFor("[text tv_payment_account] 0001234567");
            assertTrue(phone.shown(), phone.shown().contains("[text tv_other_name] (家里电费)"));
            phone.act("wait 1000");
            act("tap item_payment_delete");
            assertTrue(phone.shown(), phone.shown().contains("是否删除该缴费记录？"));
            act("tap 确定");
            waitFor("[text dialog_hint] 删除成功");
            assertTrue(log(), phone.bank.requests().contains("lifePay/optUMyPyFeL.do"));
            phone.act("tap dialog_button");
            for (int i = 0; i < 10 && phone.shown().contains("0001234567"); i++) phone.act("wait 300");
            assertTrue(phone.shown(), !phone.shown().contains("0001234567"));
            String left = ask("lifePay/qryUMyPyFeL.do?uid=demo");
            assertTrue(left, !left.contains("0001234567") && left.contains("8800990011"));
        } finally {
            settings.setProperty("Elife", elife);
        }
    }

    /**
     * P15 home widget as a bank with quick transfer has it (bank 9100; 1200 and 6100 have none): logged in,
     * the home tab lists the user's latest saved payees (acct/qUsrPyeList.do) with their banks; 转账
     * on the card payee opens the card-transfer page with it. (The account-card widget
     * AccountCardView is built by no tab: LoanLightStyleFragment.initAccountView is empty.)
     */
    @Test
    public void quickTransferOnTheHomeTabOpensTheTransferPage() throws Exception {
        phone.act("setting bankNo 9100");
        start(true);
        waitFor("[text tv_quick_transfer_user_name] 街角便利店");
        assertTrue(phone.shown(), phone.shown().contains("[text tv_quick_transfer_user_name] 李四") && phone.shown().contains("[text tv_quick_transfer_bank_name] 城东支行"));
        assertTrue(phone.shown(), phone.shown().indexOf("街角便利店") < phone.shown().indexOf("李四"));
        act("tap tv_transfer");
        for (int i = 0; i < 10 && !phone.topName().equals("MyWebViewActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "MyWebViewActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("page/03/01/01/P030101.html"));
    }

    /**
     * P17: a bank page (IC卡充值 from the bank's menus) sets its title bar through
     * SysClientJs.setTitleBar: the title, a back button and a 记录 button, each with the page's JS
     * function; a tap on 记录 calls it on the page, the phone's back calls the back function; then
     * the page puts up a search bar, and 搜索 hands the typed text to its callback; then a column
     * bar, whose columns call the page's function with their titles.
     */
    @Test
    public void pageTitleBarButtonsCallThePagesFunctions() throws Exception {
        start(false);
        openMenu("IC卡充值");
        assertEquals(log(), "NFCICCardWebViewActivity", phone.topName());
        phone.act("js SysClientJs.setTitleBar {\"title\":\"IC卡圈存\",\"theme\":\"\",\"leftButton\":[{\"name\":\"返回\",\"exist\":true,\"func\":\"leavePage\"}],"
                + "\"rightButton\":[{\"name\":\"记录\",\"exist\":true,\"func\":\"showLoads\"}]}");
        assertTrue(phone.shown(), phone.shown().contains("[text tvTopTextTitle] IC卡圈存"));
        act("tap 记录");
        assertTrue(log(), phone.shown().contains("javascript:showLoads()"));
        act("back");
        assertTrue(log(), phone.shown().contains("javascript:leavePage()"));
        assertEquals(log(), "NFCICCardWebViewActivity", phone.topName());
        phone.act("js SysClientJs.setSearchBar {\"theme\":\"\",\"callback\":\"findLoads\"}");
        phone.act("type et_search_input 圈存");
        act("tap tv_determine");
        assertTrue(log(), phone.shown().contains("javascript:findLoads('") && phone.shown().contains("圈存"));
        // the page's column bar: a tap on a column hands its title to the page's function
        phone.act("js SysClientJs.setColumnBar {\"theme\":\"\",\"items\":[{\"title\":\"圈存\",\"focus\":true,\"callback\":\"showTab\"},"
                + "{\"title\":\"明细\",\"callback\":\"showTab\"}],\"leftButton\":[],\"rightButton\":[]}");
        act("tap 明细");
        assertTrue(log(), phone.shown().contains("javascript:showTab('明细')"));
    }

    /**
     * P19: the e-Life portal on the life tab (its server stand-in) opens a bank function: its page
     * asks the SDK to open "sqapp://##title=预约排队" (FFT_NativeAddView); the SDK hands the link to
     * the app's bridge ELiftWebJSInvoke (made by MyApplication at start), which finds the bank's
     * menu of that name and opens it through the app's menu router: the queue menu shows.
     */
    @Test
    public void eLifePortalOpensABankMenuThroughTheBridge() throws Exception {
        try {
            start(false);
            act("tap rbTabLife");
            phone.act("wait 500");
            assertNotNull(log(), phone.shownWebView(phone.top().getWindow().getDecorView()));
            phone.act("prompt {\"nativeMethodName\":\"FFT_NativeAddView\",\"functionName\":\"onView\","
                    + "\"url\":\"https://sqapp://##title=预约排队&from=elife\"}");
            for (int i = 0; i < 10 && !phone.topName().equals("QueueMenuActivity"); i++) phone.act("wait 300");
            assertEquals(log(), "QueueMenuActivity", phone.topName());
        } finally {
            com.solvetec.froadsqbk.base.libs.managers.ModulesManager.getInstance().handleModuleEvent(
                    new com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent(5, null));
        }
    }

    /**
     * P12: 开通Ⅱ Ⅲ类账户 from the bank's menus opens the registration's ID step; its office field
     * opens the city picker (the bank's province's cities, core/qryCityListg.do), a city lists the
     * bank's offices there (base/qryOrgAddr.do), the one picked is shown on the ID step; then the
     * ID card's photo opens the lansatec OCR camera, which reads nothing without a verified licence.
     */
    @Test
    public void eAccountRegistrationPicksAnOfficeThenStopsAtTheOcrLicence() throws Exception {
        start(false);
        openMenu("开通Ⅱ Ⅲ类账户");
        assertEquals(log(), "AutoRegisterAuthenticationActivity", phone.topName());
        act("tap ll_web_site");
        assertEquals(log(), "AutoRegisterCityPickActivity", phone.topName());
        waitFor("青岛市");
        act("tap 青岛市");
        assertEquals(log(), "AutoRegistrWebSiteActivity", phone.topName());
        waitFor("本行青岛市南支行");
        assertTrue(phone.shown(), !phone.shown().contains("他行青岛支行") && !phone.shown().contains("本行青岛分行") && !phone.shown().contains("济南"));
        act("tap 本行青岛市南支行");
        for (int i = 0; i < 10 && !phone.topName().equals("AutoRegisterAuthenticationActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "AutoRegisterAuthenticationActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[text tv_web_site] 本行青岛市南支行"));
        act("tap iv_card_front");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "OcrActivity", phone.topName());
        cn.lansatec.libproject.OcrActivity ocr = (cn.lansatec.libproject.OcrActivity) phone.top();
        assertTrue(!ocr.isLicensed() && !ocr.onFrame(OcrFaceFromStartTest.cardFrame(OcrFaceFromStartTest.ID_FRONT, 640, 480), 640, 480));
    }

    /**
     * P13: 卡片申请 from the bank's menus opens the credit-card application's identity check; a
     * submit before the privacy terms are ticked is refused, then one without the ID card's photos
     * asks for them; the card's photo opens the lansatec OCR camera, which reads nothing without a
     * verified licence (so the face step after it is not reached).
     */
    @Test
    public void creditCardIdentityCheckStopsAtTheOcrLicence() throws Exception {
        start(false);
        openMenu("卡片申请");
        assertEquals(log(), "CreditCardAuthenticationActivity", phone.topName());
        act("tap bt_submit");
        assertTrue(phone.shown(), phone.shown().contains("请阅读《用户隐私政策条款》后勾选同意。"));
        phone.act("tap 确定");
        act("tap img_splash");
        act("tap bt_submit");
        assertTrue(phone.shown(), phone.shown().contains("请上传本人有效的二代身份证正面"));
        phone.act("tap dialog_button");
        act("tap iv_card_front");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "OcrActivity", phone.topName());
        cn.lansatec.libproject.OcrActivity ocr = (cn.lansatec.libproject.OcrActivity) phone.top();
        assertTrue(!ocr.isLicensed() && !ocr.onFrame(OcrFaceFromStartTest.cardFrame(OcrFaceFromStartTest.ID_FRONT, 640, 480), 640, 480));
        assertTrue(!phone.bank.requests().contains("register/qryOCRCertInfo.do"));
    }

    /**
     * P9 as the bank whose aggregator answers late has it (6100: the confirm screen waits 3.5 s, then
     * shows the QR history): logged in, 扫一扫 reads a shop's aggregated-payment code; the bank's
     * payment page (its script played here) hands the sealed order to xxx.paymentSure; the confirm
     * screen shows it; the card's QR limit is signed up first; paid with SMS and trade password, the
     * aggregator's answer is still out after 3.5 s, so the app opens the QR history, which lists
     * the payment (the bank made it) once the bank answers.
     */
    @Test
    public void lateAggregatedPaymentOpensTheQrHistory() throws Exception {
        phone.act("setting bankNo 6100");
        start(true);
        scan("https://" + com.brinevik.mbank.app.utils.config.Constans.QRCODE_JUHE + "/juhe/J20261216001");
        assertEquals(log(), "WebViewActivity", phone.topName());
        byte[] key = "partner-key-0002".getBytes(StandardCharsets.UTF_8);
        String order = "{'orderNum':'J20261216001','merchantName':'街角便利店','orderAmt':'12.50','recAccount':'6217000010000000037',"
                + "'recAccountName':'街角便利店','recAccountOpenBank':'120001001','cardType':'0','afterPayUrl':'https://pay.bank.example/juhe/paid.html'}";
        Thread.sleep(1100);
        phone.act("js xxx.paymentSure " + org.bouncycastle.util.encoders.Hex.toHexString(stubs.bankserver.WebServices.sm4(
                javax.crypto.Cipher.ENCRYPT_MODE, key, order.getBytes(StandardCharsets.UTF_8))) + " " + org.bouncycastle.util.encoders.Hex.toHexString(key));
        waitFor("¥12.50");
        assertEquals(log(), "OfeiConfirmViewActivity", phone.topName());
        act("tap bt_ensure");
        waitFor("此卡未设置二维码限额");
        act("tap 设置");
        assertEquals(log(), "QrCodeOpenXianMoneyActivity", phone.topName());
        waitFor("[text tv_account] 本行卡(0003)");
        act("tap bt_ensure");
        verifyBySmsAndPassword();
        for (int i = 0; i < 10 && !phone.topName().equals("OfeiConfirmViewActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "OfeiConfirmViewActivity", phone.topName());
        stubs.bankserver.PayServices.aggregatorAnswersAfter(4000);
        act("tap bt_ensure");
        verifyBySmsAndPassword();
        phone.act("wait 4000");
        assertEquals(log(), "QrCodeHistoryRecordActivity", phone.topName());
        for (int i = 0; i < 30 && !phone.bank.requests().contains("acct/qrCode_XfeRecList.do"); i++) phone.act("wait 300");
        String paid = ask("acct/qrCode_XfeRecList.do?a=&begDt=2000-01-01&expyDt=2999-12-31");
        assertTrue(paid + phone.bank.requests(), paid.contains("\"xfeAmt\":\"12.50\""));
        waitFor("[text tv_name] 街角便利店");
        assertTrue(phone.shown(), phone.shown().contains("[text tv_amount] ¥12.50"));
        assertTrue(log(), phone.bank.requests().contains("transfer/smtAggPayOrd.do") && phone.bank.requests().contains("acct/qryQrcdFlow.do"));
    }

    /**
     * P16 bill edit as a bank without e-Life has it (Elife no): the life tab's 修改 on a bill opens
     * the bank's edit page (the life menus' second payment menu, in MyWebViewActivity); the page
     * saves the new remark at the bank (lifePay/optUMyPyFeL.do flag 1, the page's own request,
     * played here with the bill's sN from the bank's list: MyWebViewActivity hands the page none of
     * the bill's fields, it reads only isNeedCope of the bundle); back on the life tab the list is
     * fetched again and shows the changed remark; 更多 (PaymentMoreListActivity) lists the bills with
     * it too, and its 修改 opens the same edit page.
     */
    @Test
    public void myBillEditedOnTheBanksPageShownChanged() throws Exception {
        Properties settings = settings();
        String elife = settings.getProperty("Elife");
        settings.setProperty("Elife", "no");
        try {
            start(true);
            act("tap rbTabLife");
            phone.act("tap img_welcome_gesture");
            waitFor("[text tv_other_name] (家里电费)");
            phone.act("wait 1000");
            act("tap item_payment_edit");
            assertEquals(log(), "MyWebViewActivity", phone.topName());
            assertTrue(phone.shown(), phone.shown().contains("page/android.html?path=page/03/02/02/P030202.html"));
            String uid = com.brinevik.mbank.app.utils.UserManager.getInstance().getUserInfo().getUsrId();
            java.util.regex.Matcher bill = java.util.regex.Pattern.compile("\\{[^{}]*\"feCd\":\"0001234567\"[^{}]*\\}")
                    .matcher(ask("lifePay/qryUMyPyFeL.do?uid=" + uid));
            assertTrue(bill.find());
            String sN = bill.group().replaceAll(".*\"sN\":\"([^\"]*)\".*", "$1");
            String saved = ask("lifePay/optUMyPyFeL.do?flag=1&uid=" + uid + "&sN=" + sN + "&uRmk=" + URLEncoder.encode("老家电费", "UTF-8"));
            assertTrue(saved, saved.contains("\"STATUS\":\"1\""));
            act("back");
            waitFor("[text tv_other_name] (老家电费)");
            act("tap btn_payment_list_more");
            assertEquals(log(), "PaymentMoreListActivity", phone.topName());
            waitFor("8800990011");
            assertTrue(phone.shown(), phone.shown().contains("[text tv_other_name] (老家电费)") && phone.shown().contains("0001234567"));
            act("tap item_payment_edit");
            assertEquals(log(), "WebViewActivity", phone.topName());
            assertTrue(phone.shown(), phone.shown().contains("page/android.html?path=page/03/02/02/P030202.html"));
        } finally {
            settings.setProperty("Elife", elife);
        }
    }

    /**
     * P11's ATM half: nothing in the app asks the map for ATMs (each of its four callers puts
     * strFrom "website"), so the map screen runs from its intent with strFrom "atm": with the
     * phone's GPS in the city it asks the bank for ATMs within 3 km (base/qryNearATM.do) and marks
     * each on the map.
     */
    @Test
    public void atmMapFromItsIntent() throws Exception {
        phone.act("gps 43.8860 125.3240");
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start(false);
        phone.open(new android.content.Intent(phone.app, com.brinevik.mbank.app.android.services.map.WebSiteActivity.class).putExtra("strFrom", "atm"));
        for (int i = 0; i < 20 && !phone.bank.requests().contains("base/qryNearATM.do"); i++) phone.act("wait 300");
        phone.act("wait 1000");
        java.lang.reflect.Field map = phone.top().getClass().getDeclaredField("aMap");
        map.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Marker m : ((AMap) map.get(phone.top())).getMapScreenMarkers()) titles.add(m.getTitle());
        assertTrue(titles.toString(), titles.contains("本行营业部ATM") && !titles.contains("本行营业部") && !titles.contains("本行吉林分行ATM"));
        assertTrue(phone.bank.requests().toString(), !phone.bank.requests().contains("base/qryAddress.do"));
    }
}
