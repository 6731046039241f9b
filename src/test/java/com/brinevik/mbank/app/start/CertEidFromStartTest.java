package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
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

import stubs.sim.SimApplet;

/**
 * The SIM V-shield and e-ID jobs as a user reaches them from the program's start: the bank holds
 * the demo user's V-shield (the simulated SIM's card; prefix 83, the V-shield whose commands the
 * code carries, ukey VCardApi_FFT), the user logs in from the my page, and the app's V-shield
 * check after the login leads on (the vdun screens of K13 over the K14 V-shield, E1, E2, E6, E3);
 * a scanned web-banking QR leads to the V-shield confirmation; bank 4510 offers the soft
 * certificate (K11) over the limit; a life-tab portal page reads a bank card over NFC (E10).
 * Screens nothing in the app opens run from their intents after the start: the soft-certificate
 * screen SoftCertManager (K12 query and delete, K11 update and close; the CA is the bank
 * stand-in's softcert/, named by ccit.serviceUrl) and the eID SDK's my-eID entry (E7).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = stubs.idcard.ShadowCardIsoDep.class)
public class CertEidFromStartTest {

    private static final String VSHIELD = "8300011200000001";

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        forget(com.brinevik.mbank.app.utils.config.authentication.vapi.VdunManager.class, "singleton");
        forget(com.solvetec.ukey.manager.VCardApi_FFT.class, "instance");
        forget(com.solvetec.ukey.manager.TmKeyManager.class, "instance");
        // the eID SDK's channel objects of an earlier run's Application (the app's start inits the SDK again)
        forget(com.solvetec.eid.manager.VCardApi_FFT.class, "instance");
        forget(com.solvetec.eid.manager.TmKeyManager.class, "instance");
        forget(com.solvetec.eid.manager.EIDCardOMAManager.class, "instance");
        forget(cn.telvotec.mobile.opensdk.authapi.TeIDAuthEngine.class, "oneInstance");
        // the soft-cert SDK of an earlier run's Application
        forget(com.renlelio.nxy.config.SdkConfig.class, "sdkInstance");
        // the eID RA client of an earlier run (it keeps the first base URL's Retrofit proxy)
        java.lang.reflect.Field api = cn.com.solvetec.eid.unify.http.ServiceGenerator2.class.getDeclaredField("apiService");
        api.setAccessible(true);
        api.set(cn.com.solvetec.eid.unify.http.ServiceGenerator2.getInstance(), null);
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
        forget(com.renlelio.nxy.config.SdkConfig.class, "sdkInstance");
    }

    private static String sm3(String text) {
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return org.bouncycastle.util.encoders.Hex.toHexString(out);
    }

    private static void forget(Class<?> singleton, String field) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app drops a screen start within a second (real time) of the one before. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    private JsonObject user(String name) {
        for (JsonElement e : phone.bank.data().getAsJsonArray("users")) {
            if (name.equals(e.getAsJsonObject().get("lgnNm").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(name);
    }

    /** The bank holds the demo user's V-shield (the SIM's card), then from the start to Main. */
    private void startWithVShield() throws Exception {
        SimApplet.insert(VSHIELD, "CN=Demo@110101199001011234,O=Stand-in Bank,C=CN");
        user("demo").addProperty("eqpNo", VSHIELD);
        user("demo").addProperty("eqpTypCd", "6");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
    }

    /** The login screen's user and password; the V-shield check after the login asks the phone permission: granted. */
    private void logIn() throws Exception {
        Thread.sleep(1100);
        phone.act("tap rbTabMy");
        phone.act("wait 1500");
        Thread.sleep(1100);
        phone.act("tap tv_text_login");
        phone.act("tap img_splash");
        phone.act("type et_phone_no demo");
        phone.act("keys login_et_passwd abc12345");
        act("tap btn_login");
        for (int i = 0; i < 30 && phone.topName().equals("LoginActivity"); i++) {
            String s = phone.shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "permit yes");
        }
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 30 && !phone.shown().contains(text); i++) phone.act("wait 300");
    }

    /**
     * K13/K14: a user whose V-shield PIN is still the initial one logs in: the app has them set it
     * (V盾密码设置); then my page, 安全设置, V盾管理: 查看证书 shows the SIM card's number and
     * bank, 密码修改 refuses a wrong old PIN and changes it with the right one, and the
     * auto-close mode screen opens.
     */
    @Test
    public void vShieldScreens() throws Exception {
        user("demo").addProperty("vKeyResetStat", "1");
        startWithVShield();
        logIn();
        waitFor("V盾密码设置");
        assertEquals(log(), "VDunPWDChangeActivity", phone.topName());
        log.reset();
        phone.act("keys et_key_newpwd_input 135790");
        phone.act("keys et_key_newpwd_reinput 135790");
        phone.act("tap btn_change");
        waitFor("V盾密码修改成功。");
        act("tap btn_cancel");
        for (int i = 0; i < 20 && !phone.topName().equals("MainActivity"); i++) {
            String s = phone.shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), sm3("135790"), SimApplet.get().pin().toLowerCase());
        assertEquals(log(), "MainActivity", phone.topName());
        log.reset();
        act("tap 安全设置");
        act("tap V盾管理");
        act("tap 查看证书");
        waitFor("tv_value_vdunid] 8");
        assertEquals(log(), "VdunInfoActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[text tv_value_vdunid] " + VSHIELD) && phone.shown().contains("[text tv_value_bank] 示例金融机构11"));
        act("back");
        act("tap 密码修改");
        waitFor("V盾密码修改");
        assertTrue(phone.shown(), phone.shown().contains("[field et_key_oldpwd_input]"));
        phone.act("keys et_key_oldpwd_input 111111");
        phone.act("keys et_key_newpwd_input 246813");
        phone.act("keys et_key_newpwd_reinput 246813");
        phone.act("tap btn_change");
        phone.act("wait 500");
        assertEquals("密码错误，您还可以输入5次。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(sm3("135790"), SimApplet.get().pin().toLowerCase());
        // the user deletes the wrong old PIN and types the right one
        ((cn.dalrelia.DalreLiaEdit) phone.top().findViewById(com.brinevik.mbank.app.R.id.et_key_oldpwd_input)).clear();
        phone.act("keys et_key_oldpwd_input 135790");
        phone.act("tap btn_change");
        waitFor("V盾密码修改成功。");
        assertEquals(sm3("246813"), SimApplet.get().pin().toLowerCase());
        act("tap btn_cancel");
        // the SIM's own menu has set the V-shield's signing to be switched on by hand: the auto-close switch shows it on
        SimApplet.get().setSignByHand(true);
        act("tap V盾自动关闭模式");
        for (int i = 0; i < 10 && !checked("isCloseFlag"); i++) phone.act("wait 300");
        assertEquals(log(), "VCardSafeSettingActivity", phone.topName());
        assertTrue(log(), checked("isCloseFlag"));
    }

    /**
     * E1, E2, then E6: the eID SDK started with the app (bank 1200); a V-shield user whose
     * V-shield waits for its PIN to be reset logs in; the app asks the eID SDK for the SIM's eID
     * channels (E2): the SIM has no eID yet ("2": one can be opened), so the reset screen offers
     * the eID way with opening first; tapping it opens the eID opening screens.
     */
    @Test
    public void vShieldResetAsksTheEidChannelsAndOpensAnEid() throws Exception {
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        startWithVShield();
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
        assertTrue(com.solvetec.froadeid.base.libs.sdk.FFTEIDManager.getInstance().isInitialized());
        logIn();
        waitFor("V盾密码重置");
        assertEquals(log(), "VpasswordSmsEidActivity", phone.topName());
        assertTrue(phone.bank.requests().contains("core/qryVkeyStat.do"));
        // the SIM has no eID: only the eID way (bt_eid) is offered, no SMS code field
        assertTrue(phone.shown(), phone.shown().contains("[button bt_eid]") && !phone.shown().contains("[button bt_confirm]"));
        log.reset();
        act("tap bt_eid");
        for (int i = 0; i < 10 && !phone.topName().equals("AgreedSetupEidActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "AgreedSetupEidActivity", phone.topName());
        phone.act("tap cb_agree");
        act("tap tv_setup");
        phone.act("permit yes");
        // the ID card read of the opening (NFC on): the screen waits for the card
        waitFor("二代居民身份证识别");
        assertEquals(log(), "SetupEidActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("请将您的证件放置在手机背面NFC感应区域"));
    }

    /**
     * E3, then E4 up to its channel: the SIM holds an eID; a V-shield user whose V-shield waits for
     * its PIN reset logs in; the reset screen offers the eID way (channels "0"); the app reads the
     * SIM eID's carrier id (E3) and sends it to the bank, which answers the sign command; signing
     * (getSignData) asks for the phone's own eID, which this phone lacks, and the SIM channel found
     * is not taken for it (EseEidRouterThread.selectChannel): 无可用通信通道.
     */
    @Test
    public void eidCarrierReadFromTheSimThenSigningFindsNoPhoneEid() throws Exception {
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        startWithVShield();
        SimApplet.get().setEid("E1D0" + org.bouncycastle.util.encoders.Hex.toHexString("8300011200000001".getBytes(StandardCharsets.US_ASCII)).substring(0, 28));
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
        logIn();
        waitFor("V盾密码重置");
        assertEquals(log(), "VpasswordSmsEidActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[button bt_eid]") && !phone.shown().contains("[button bt_confirm]"));
        log.reset();
        act("tap bt_eid");
        waitFor("无可用通信通道");
        assertTrue(log(), phone.shown().contains("无可用通信通道"));
        assertTrue(phone.bank.requests().contains("coreHB/eidCertDec.do"));
    }

    /**
     * E10 (bank card): a page of the life tab's e-Life portal asks the SDK's NFC read
     * (FFT_NFCReadIDCard_Service, readType 1); storage, phone and location granted, the read screen
     * waits for the card; a bank card held to the phone gives its card number, which goes back to the
     * page.
     */
    @Test
    public void lifePageReadsABankCardOverNfc() throws Exception {
        stubs.elifeserver.ElifeServer elife = new stubs.elifeserver.ElifeServer().start(0);
        try {
            com.solvetec.froadsqbk.base.libs.main.SQBankInitManager.setIndexUrl(phone.app, elife.indexUrl("hebei"));
            org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
            phone.launch(Duration.ofSeconds(1));
            assertTrue(log(), phone.runTo("MainActivity", 50));
            phone.act("tap img_welcome_gesture");
            org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
            act("tap rbTabLife");
            phone.act("wait 500");
            Thread.sleep(1100);
            phone.act("prompt {\"nativeMethodName\":\"FFT_NativeAddView\",\"functionName\":\"onAddView\",\"url\":\""
                    + elife.pageUrl("hebei", "fee") + "\"}");
            phone.act("wait 500");
            assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
            Thread.sleep(1100);
            phone.act("prompt {\"nativeMethodName\":\"FFT_NFCReadIDCard_Service\",\"functionName\":\"onCard\",\"readType\":1}");
            for (int i = 0; i < 5 && !phone.topName().equals("NFCReadIDCardActivity"); i++) phone.act("permit yes");
            assertEquals(log(), "NFCReadIDCardActivity", phone.topName());
            waitFor("读取银行卡");
            log.reset();
            phone.act("card bank 6217000010000000003");
            for (int i = 0; i < 20 && !phone.topName().equals("SqMainMultiContentActivity"); i++) phone.act("wait 300");
            assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
            String page = "";
            for (int i = 0; i < 20 && !page.startsWith("javascript:window.onCard("); i++) {
                phone.act("wait 300");
                page = org.robolectric.Shadows.shadowOf(phone.shownWebView(phone.top().getWindow().getDecorView())).getLastLoadedUrl();
            }
            assertTrue(log(), page.startsWith("javascript:window.onCard(") && page.contains("6217000010000000003"));
        } finally {
            com.solvetec.froadsqbk.base.libs.managers.ModulesManager.getInstance()
                    .handleModuleEvent(new com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent(5, null));
            elife.stop();
        }
    }

    /**
     * K14 transaction confirmation (VDunConfirmActivity): a V-shield user, logged in on the phone,
     * makes a transfer on the bank's web site; the site shows a QR (type 07); the home's 扫一扫
     * reads it, the confirmation screen shows the transaction the bank sends (3DES-sealed), the
     * user types the V-shield PIN and confirms: the SIM signs, the bank verifies the signature and
     * the transaction is authorised (授权成功).
     */
    @Test
    public void webTransactionConfirmedByScanningItsQrWithTheVShield() throws Exception {
        user("demo").addProperty("vKeyResetStat", "1");
        startWithVShield();
        SimApplet.get().setPin("135790");
        logIn();
        for (int i = 0; i < 20 && !phone.topName().equals("MainActivity"); i++) {
            String s = phone.shown();
            phone.act(s.contains("不再提醒") ? "tap 不再提醒" : s.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        assertEquals(log(), "MainActivity", phone.topName());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(phone.bank.baseUrl()
                + "/ibank/vKeyConfirmOrd.do?lgnNm=demo&prodId=PB0101&IPAddr=10.0.0.8&text="
                + java.net.URLEncoder.encode("交易类型:行内转账;收款户名:李四;转账金额:1200.00", "UTF-8")).openConnection();
        JsonObject order = new com.google.gson.JsonParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        phone.homeTab();
        phone.tapItem("扫一扫");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        assertEquals(log(), "CaptureActivity", phone.topName());
        android.app.Activity camera = phone.top();
        assertTrue(order.toString(), phone.sees(order.get("qrCode").getAsString()));
        String text = org.robolectric.Shadows.shadowOf(camera).getResultIntent().getStringExtra("scan_result");
        int result = org.robolectric.Shadows.shadowOf(camera).getResultCode();
        phone.act("wait 0");
        log.reset();
        phone.act("result " + result + " scan_result=" + text);
        assertEquals(log(), "VDunConfirmActivity", phone.topName());
        phone.act("permit yes");
        waitFor("李四");
        assertTrue(phone.shown(), phone.shown().contains("李四") && phone.shown().contains("1200.00"));
        phone.act("keys login_et_passwd 135790");
        act("tap btn_confirm");
        waitFor("授权成功");
        assertTrue(log(), phone.shown().contains("授权成功"));
        assertTrue(phone.bank.requests().contains("core/setVSignData.do"));
    }

    /**
     * K11 apply (bank 4510): the user scans a shop's collection code and pays over the bank's
     * no-certificate single limit; the bank answers PCA1085 and the app offers the soft certificate
     * (此交易需申请软证书？); the apply screen takes the ID's last six, the SMS code and the trade
     * password, asks the camera, and opens the face liveness, which stops at its licence check
     * (the stand-in refuses every licence): the apply goes no further (the face check is always on).
     */
    @Test
    public void softCertificateOfferedOverTheLimitAndAppliedUpToTheFaceLicence() throws Exception {
        phone.setting("bankNo", "4510");
        // the build's home with the four-entry row (扫一扫 first): the title's scan button is hidden for 4510
        phone.setting("fourandeight", "yes");
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.homeTab();
        phone.tapItem("扫一扫");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        assertEquals(log(), "CaptureActivity", phone.topName());
        android.app.Activity camera = phone.top();
        assertTrue(((com.brinevik.common.zxing.CaptureActivity) camera).decodeBitmap(
                com.brinevik.common.zxing.utils.BarcodeCreateUtil.createBarcodeWithLogo(null, "8301200000000000037", 400, 400)));
        String text = org.robolectric.Shadows.shadowOf(camera).getResultIntent().getStringExtra("scan_result");
        int result = org.robolectric.Shadows.shadowOf(camera).getResultCode();
        phone.act("wait 0");
        phone.act("result " + result + " scan_result=" + text);
        assertEquals(log(), "QrCodeCollectionConfirmActivity", phone.topName());
        waitFor("[text tv_collection_account] 街角便利店");
        phone.act("type et_pay_amount 6000.00");
        log.reset();
        act("tap bt_ensure");
        waitFor("此交易需申请软证书？");
        assertTrue(phone.shown(), phone.shown().contains("此交易需申请软证书？"));
        act("tap dialog_button_ok");
        for (int i = 0; i < 10 && !phone.topName().equals("SoftApplyAuthenticationActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "SoftApplyAuthenticationActivity", phone.topName());
        act("tap getCode_btn");
        phone.act("wait 800");
        phone.act("type id_no 011234");
        phone.act("type et_sms " + stubs.bankserver.LoginServices.lastSmsCode(phone.bank, "13800000000"));
        phone.act("keys et_trade_password abc12345");
        log.reset();
        act("tap bt_confirm");
        phone.act("permit yes");
        phone.act("wait 1500");
        phone.act("wait 500");
        assertEquals(log(), "授权无效", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(log(), "SoftApplyAuthenticationActivity", phone.topName());
        assertTrue(!phone.bank.requests().contains("base/iQ_Cert.do") && !phone.bank.requests().contains("softCertificate/softCertificate.do"));
    }

    /** The app's own trade-password cipher as the soft-cert screens give it to the SDK (key "YOUR_CIPHER_KEY"). */
    private static String certPin(String tradePassword) throws Exception {
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                java.util.Arrays.copyOf("YOUR_CIPHER_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return java.util.Base64.getEncoder().encodeToString(aes.doFinal(tradePassword.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Logged in from the start; the phone holds the demo user's soft certificate (applied earlier:
     * the CA stand-in issued it to this phone's SDK); the CA is the bank stand-in's softcert/
     * (ccit.serviceUrl). Then the soft-certificate screen, which nothing in the app opens, by its intent.
     */
    private com.renlelio.nxy.bean.ResultVo openSoftCertManagerHoldingACertificate(String user, String password) throws Exception {
        phone.launch(Duration.ofSeconds(1));
        // bank 1600's guide has no enter button: its last page takes the tap
        for (int i = 0; i < 3 && !phone.runTo("MainActivity", 10) && phone.topName().equals("WelcomeGuideActivity"); i++) {
            android.view.ViewGroup pages = phone.top().findViewById(com.brinevik.mbank.app.R.id.welcome_guide_viewpager);
            for (int p = 0; p < pages.getChildCount(); p++) {
                if (pages.getChildAt(p).hasOnClickListeners()) pages.getChildAt(p).performClick();
            }
            phone.act("wait 500");
        }
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn(user, password));
        com.brinevik.mbank.app.android.entity.user.LoginResultVo me = com.brinevik.mbank.app.utils.UserManager.getInstance().getUserInfo();
        com.renlelio.nxy.sdk.CCITInitSDK sdk = com.renlelio.nxy.sdk.CCITInitSDK.getIntence(phone.app);
        String appId = com.brinevik.mbank.app.utils.config.Constans.getBankNo(phone.app);
        sdk.CCITInitSDK(me.getUsrId(), appId, "");
        // what the apply screens hand the SDK (SoftApplyAuthenticationProgressActivity)
        com.renlelio.nxy.bean.UserInfo holder = new com.renlelio.nxy.bean.UserInfo();
        holder.setUserName(me.getUsrNm());
        holder.setEngName(me.getUsrNm());
        holder.setIdTypeCode("01");
        holder.setUserIdNo(me.getUsrId());
        holder.setTelNo(me.getPhoneNo());
        holder.setOrganCode(appId);
        holder.setWebsiteCode(me.getBelgONo());
        holder.setEmail("user@mail.example");
        holder.setAddress(appId);
        holder.setOpenFlag("2");
        com.renlelio.nxy.bean.ResultVo applied = sdk.CCITApplyCert(me.getUsrId(), holder, appId, certPin("abc12345"));
        assertEquals(applied.getResultMsg(), 0, applied.getResultCode());
        act("open com.brinevik.mbank.app.android.activity.certification.SoftCertManager");
        assertEquals(log(), "SoftCertManager", phone.topName());
        return applied;
    }

    /**
     * K12 query: 软证书管理, the validity row: the SDK (started with the CA) finds the phone's
     * certificate and reads it: the info screen shows its serial and validity. Then K11 update:
     * the update row opens the update screen, which takes the trade password and opens the face
     * liveness, which stops at its licence check (the stand-in refuses every licence).
     */
    @Test
    public void softCertificateQueriedThenUpdatedUpToTheFaceLicence() throws Exception {
        com.renlelio.nxy.bean.ResultVo applied = openSoftCertManagerHoldingACertificate("demo", "abc12345");
        log.reset();
        act("tap rl_soft_cer_period");
        for (int i = 0; i < 20 && !phone.topName().equals("SoftCertInfoActivity"); i++) phone.act("wait 300");
        assertEquals(log() + phone.shown(), "SoftCertInfoActivity", phone.topName());
        java.math.BigInteger serial = org.bouncycastle.asn1.x509.Certificate.getInstance(
                java.util.Base64.getDecoder().decode(applied.getSignCert())).getSerialNumber().getValue();
        assertEquals(serial, new java.math.BigInteger(((android.widget.TextView) phone.top().findViewById(com.brinevik.mbank.app.R.id.tv_cert_no)).getText().toString(), 16));
        assertTrue(phone.shown(), phone.shown().contains("[text tv_cert_validity_period] " + java.time.LocalDate.now() + "至"));
        // K11 update: the update screen takes the trade password, then the face check, which stops at its licence
        act("back");
        act("tap rl_soft_update");
        assertEquals(log(), "SoftApplyAuthenticationUpdateActivity", phone.topName());
        phone.act("keys et_trade_password abc12345");
        log.reset();
        act("tap bt_confirm");
        phone.act("permit yes");
        phone.act("wait 1500");
        assertEquals(log(), "授权无效", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(log(), "SoftApplyAuthenticationUpdateActivity", phone.topName());
    }

    /**
     * K12 delete and K11 close (bank 1600, whose screen shows the close row): the SDK finds the
     * phone's certificate, the user confirms (请问您是否确定关闭软证书？), the check dialog takes
     * the SMS code and the trade password, the bank records the closing (iMOcert.do) and the SDK
     * revokes the certificate at the CA and deletes it from the phone: 软证书已关闭成功.
     */
    @Test
    public void softCertificateClosedAndDeleted() throws Exception {
        phone.setting("bankNo", "1600");
        openSoftCertManagerHoldingACertificate("demo", "abc12345");
        log.reset();
        act("tap rl_soft_close_certificate");
        waitFor("请问您是否确定关闭软证书？");
        System.out.println(phone.shown());
        act("tap dialog_button_ok");
        phone.act("wait 500");
        phone.act("tap getCode_btn");
        phone.act("wait 800");
        phone.act("type et_sms " + stubs.bankserver.LoginServices.lastSmsCode(phone.bank, "13800000000"));
        phone.act("keys et_trade_password abc12345");
        act("tap bt_ensure");
        for (int i = 0; i < 20 && !phone.topName().equals("SoftApplyAuthenticationClosecertificateActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "SoftApplyAuthenticationClosecertificateActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("软证书已关闭成功"));
        assertTrue(phone.bank.requests().contains("softCertificate/iMOcert.do"));
        // the phone no longer holds it
        assertTrue(0 != com.renlelio.nxy.sdk.CCITInitSDK.getIntence(phone.app).CCITGetCertItem(
                com.brinevik.mbank.app.utils.UserManager.getInstance().getUserInfo().getUsrId(), "1600").getResultCode());
    }

    /**
     * E7 reset eID PIN, from the eID SDK's my-eID entry screen (UserInfoNextStepActivity, which
     * nothing in the app opens: by its intent) after the app's start (bank 1200 starts the eID
     * SDK): 重置签名密码 checks the NFC, asks the SIM's eID applet whether its PIN may be reset
     * (802C), and opens the reset screens at the ID-card read.
     */
    @Test
    public void eidPinResetFromTheMyEidEntry() throws Exception {
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        SimApplet.insert(VSHIELD, "CN=Demo@110101199001011234,O=Stand-in Bank,C=CN")
                .setEid("E1D0" + org.bouncycastle.util.encoders.Hex.toHexString(VSHIELD.getBytes(StandardCharsets.US_ASCII)).substring(0, 28));
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
        act("open cn.com.solvetec.eid.unify.activity.UserInfoNextStepActivity");
        assertEquals(log(), "UserInfoNextStepActivity", phone.topName());
        log.reset();
        act("tap tv_resetPin");
        for (int i = 0; i < 10 && phone.topName().equals("UserInfoNextStepActivity"); i++) phone.act("wait 300");
        phone.act("permit yes");
        phone.act("wait 500");
        assertEquals(log(), "ResetPinSetupEidActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("请将您的证件放置在手机背面NFC感应区域"));
    }

    /** The demo user's opened SIM eID: the SIM's eID applet and the RA's record of it. */
    private void startWithEid() throws Exception {
        // carrier id: tag, version, org code 0C80, org number 04B0 (1200), serial
        String carrier = "E1D0010000000C8004B0" + org.bouncycastle.util.encoders.Hex.toHexString(VSHIELD.getBytes(StandardCharsets.US_ASCII)).substring(0, 20);
        SimApplet.insert(VSHIELD, "CN=Demo@110101199001011234,O=Stand-in Bank,C=CN").setEid(carrier);
        user("demo").addProperty("eidCarrier", carrier);
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        logIn();
    }

    /**
     * E8 my eID, from the SDK's host entry after the start and login: the SIM's eID (its serial,
     * issuer, certificate and carrier read), the RA knows it in use, the PIN is verified at the SIM
     * toolkit's prompt (the applet's VERIFY), My eID shows the RA's QR and the eID's info; 注销SIMeID
     * cancels it at the RA and deletes it from the SIM.
     */
    @Test
    public void myEidFromTheHostEntry() throws Exception {
        startWithEid();
        SimApplet.get().stkInput("123456");
        log.reset();
        phone.act("eid open");
        for (int i = 0; i < 20 && !phone.topName().equals("MyEidActivity"); i++) phone.act("wait 300");
        assertEquals(log(), "MyEidActivity", phone.topName());
        for (int i = 0; i < 10 && !phone.bank.requests().contains("solsalia_server/biz/ra/qrcodeData"); i++) phone.act("wait 300");
        phone.act("wait 500");
        android.widget.ImageView qr = phone.top().findViewById(phone.app.getResources().getIdentifier("iv_qc", "id", phone.app.getPackageName()));
        assertTrue(log(), qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // 注销SIMeID from the header's menu, confirmed
        Object header = find(phone.top().getWindow().getDecorView(), cn.com.solvetec.eid.unify.cuswidget.HeaderViewWidget.class);
        java.lang.reflect.Field f = header.getClass().getDeclaredField("rightLayout");
        f.setAccessible(true);
        ((android.view.View) f.get(header)).performClick();
        phone.act("wait 300");
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(phone.app).getLatestPopupWindow();
        android.widget.ListView menu = (android.widget.ListView) find(pop.getContentView(), android.widget.ListView.class);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        phone.act("wait 500");
        act("tap tv_right");
        for (int i = 0; i < 20 && !phone.shown().contains("SIMeID注销成功"); i++) phone.act("wait 300");
        assertTrue(log(), phone.shown().contains("SIMeID注销成功"));
        assertTrue(phone.bank.requests().contains("solsalia_server/biz/ra/revoke"));
        assertTrue(!user("demo").has("eidCarrier"));
    }

    /**
     * E7 reset eID PIN, from the SDK's host entry after the start and login: the SIM's eID read,
     * the RA knows it in use, the reset screens open at the ID-card read.
     */
    @Test
    public void eidPinResetFromTheHostEntry() throws Exception {
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        startWithEid();
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
        log.reset();
        phone.act("eid reset");
        for (int i = 0; i < 20 && !phone.topName().equals("ResetPinSetupEidActivity"); i++) phone.act("wait 300");
        phone.act("permit yes");
        phone.act("wait 500");
        assertEquals(log(), "ResetPinSetupEidActivity", phone.topName());
        assertTrue(phone.bank.requests().contains("solsalia_server/biz/ra/queryCarrier"));
        assertTrue(phone.shown(), phone.shown().contains("请将您的证件放置在手机背面NFC感应区域"));
    }

    private static Object find(android.view.View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                Object o = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (o != null) return o;
            }
        }
        return null;
    }

    private boolean checked(String id) {
        android.view.View v = phone.top().findViewById(phone.app.getResources().getIdentifier(id, "id", phone.app.getPackageName()));
        return v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).isChecked();
    }

    /** The demo user's ID card, with its eID applet, held to the phone. */
    private static final String ID_CARD = "card id 演示用户 1 01 19900101 北京市东城区 110101199001011234 北京市公安局 20200101 20400101";
    private static final String LICENCE = "{\"type\":\"e-card\",\"holder\":\"110101199001011234\",\"issuer\":\"eID\",\"validTo\":\"20400101\"}";

    /**
     * E10 ID card: the reset screens' ID-card read, from the SDK's host entry after the start and
     * login, whose ConfigInfo names the decode server (eidIp/eidPort at this machine, the host's
     * reader app id); the user holds the ID card to the phone: the reader relays the card to the
     * decode server, which proves the card and keeps its licence data; 二代居民身份证识别成功, the read's
     * reqid becomes the SDK's user id.
     */
    @Test
    public void idCardReadAtTheEidResetScreens() throws Exception {
        org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        startWithEid();
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
        phone.act("eid reset");
        for (int i = 0; i < 20 && !phone.topName().equals("ResetPinSetupEidActivity"); i++) phone.act("wait 300");
        phone.act("permit yes");
        phone.act("wait 500");
        assertEquals(log(), "ResetPinSetupEidActivity", phone.topName());
        log.reset();
        phone.act(ID_CARD);
        waitFor("二代居民身份证识别成功");
        assertTrue(log(), phone.shown().contains("[text tv_read_status] 二代居民身份证识别成功") && phone.shown().contains("[button tv_next_or_retry] 下一步"));
        assertEquals(LICENCE, new String(phone.decode.licences.get("01030507090B0D0F"), StandardCharsets.UTF_8));
        assertTrue(cn.com.solvetec.eid.unify.manager.GlobalBeanManager.getInstance().getUserId().length() > 0);
    }

    /**
     * E10 e-card: the SDK's ConfigInfo from its host entry (the user leaves the reset screens it
     * opens), then a page of the life tab's e-Life portal asks the SDK's NFC read of the e-card
     * (FFT_NFCReadIDCard_Service, readType 2); the read screen waits for the card; the ID card
     * with its eID applet held to the phone: the decode server proves the card and keeps its
     * e-card licence data, and the read's reqid goes back to the page.
     */
    @Test
    public void lifePageReadsTheECardOverNfc() throws Exception {
        stubs.elifeserver.ElifeServer elife = new stubs.elifeserver.ElifeServer().start(0);
        try {
            com.solvetec.froadsqbk.base.libs.main.SQBankInitManager.setIndexUrl(phone.app, elife.indexUrl("hebei"));
            org.robolectric.Shadows.shadowOf(phone.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
            startWithEid();
            org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(phone.app)).setEnabled(true);
            phone.act("eid reset");
            for (int i = 0; i < 20 && !phone.topName().equals("ResetPinSetupEidActivity"); i++) phone.act("wait 300");
            phone.act("permit yes");
            for (int i = 0; i < 5 && !phone.topName().equals("MainActivity"); i++) act("back");
            assertEquals(log(), "MainActivity", phone.topName());
            act("tap rbTabLife");
            phone.act("wait 500");
            Thread.sleep(1100);
            phone.act("prompt {\"nativeMethodName\":\"FFT_NativeAddView\",\"functionName\":\"onAddView\",\"url\":\""
                    + elife.pageUrl("hebei", "fee") + "\"}");
            phone.act("wait 500");
            assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
            Thread.sleep(1100);
            phone.act("prompt {\"nativeMethodName\":\"FFT_NFCReadIDCard_Service\",\"functionName\":\"onCard\",\"readType\":2}");
            for (int i = 0; i < 5 && !phone.topName().equals("NFCReadIDCardActivity"); i++) phone.act("permit yes");
            assertEquals(log(), "NFCReadIDCardActivity", phone.topName());
            waitFor("读取电子证照");
            log.reset();
            phone.act(ID_CARD);
            for (int i = 0; i < 30 && !phone.topName().equals("SqMainMultiContentActivity"); i++) phone.act("wait 300");
            assertEquals(log(), "SqMainMultiContentActivity", phone.topName());
            String page = "";
            for (int i = 0; i < 20 && !page.startsWith("javascript:window.onCard("); i++) {
                phone.act("wait 300");
                page = org.robolectric.Shadows.shadowOf(phone.shownWebView(phone.top().getWindow().getDecorView())).getLastLoadedUrl();
            }
            assertTrue(log() + page, page.startsWith("javascript:window.onCard(") && page.contains("reqid"));
            assertEquals(LICENCE, new String(phone.decode.licences.get("01030507090B0D0F"), StandardCharsets.UTF_8));
        } finally {
            com.solvetec.froadsqbk.base.libs.managers.ModulesManager.getInstance()
                    .handleModuleEvent(new com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent(5, null));
            elife.stop();
        }
    }
}
