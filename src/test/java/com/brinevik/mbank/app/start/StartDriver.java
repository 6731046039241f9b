package com.brinevik.mbank.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import stubs.bankserver.BankServer;

/**
 * Runs the app as a phone would, inside a Robolectric test: the manifest's Application is already
 * created; this points the app at the bank-server stand-in through the app's own debug switch
 * ({@code Constans.updateServerUrl}, what SettingIpActivity calls), opens the launcher activity,
 * follows the activities the app starts and finishes, and prints what the top window (a showing
 * dialog, else the top activity) shows. Used by the start command (AppStart) and the start tests.
 * Classes of the app are reached by name (from the manifest and the intents), as the phone does.
 */
public class StartDriver {

    /** The app's settings file that SharedPreferenceUtil reads and writes. */
    static final String SHARED = "yt_shared_config";

    final BankServer bank;
    final Application app;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final PrintStream out;
    private int shot;
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest answered;
    private boolean pictures;

    public StartDriver(PrintStream out) throws Exception {
        this.out = out;
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        phoneHardware();
        phoneParts();
        bank = new BankServer().start(0);
        Class<?> constans = Class.forName("com.brinevik.mbank.app.utils.config.Constans");
        constans.getMethod("updateServerUrl", String.class, String.class).invoke(null, bank.baseUrl(), bank.baseUrl());
        stubs.bankserver.LoginServices.onSms(bank, (phone, code) -> out.println("SMS to " + phone + ": " + code));
        setting("weChatApiUrl", weChat.start(0).baseUrl());
        payWebStandIns();
        keyCertStandIns();
    }

    /** WeChat's sign-in server (stand-in), with the bank's app registered and one WeChat user (L3). */
    final stubs.wechatserver.WeChatServer weChat = new stubs.wechatserver.WeChatServer().app("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
            .user("zhang", "小张", "https://wx.qlogo.example/zhang/132");

    /**
     * The parts of a phone the jobs use: the hardware key store, mounted external storage, an
     * address book, an SMS app and a dialer, bluetooth on with BLE, NFC with card emulation, a GPS
     * fix, the SIM, a secured lock screen with a fingerprint sensor and an enrolled finger.
     */
    private void phoneParts() throws ReflectiveOperationException {
        stubs.keystore.AndroidKeyStoreProvider.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        String[][] apps = {{Intent.ACTION_SENDTO, "smsto:", "com.android.mms", "com.android.mms.ComposeMessageActivity"},
                {Intent.ACTION_DIAL, "tel:", "com.android.dialer", "com.android.dialer.DialtactsActivity"},
                {Intent.ACTION_CALL, "tel:", "com.android.dialer", "com.android.dialer.DialtactsActivity"}};
        for (String[] a : apps) {
            android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = a[2];
            info.activityInfo.name = a[3];
            android.content.IntentFilter filter = new android.content.IntentFilter(a[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(a[1].substring(0, a[1].length() - 1));
            android.content.ComponentName c = new android.content.ComponentName(a[2], a[3]);
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, filter);
        }
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (String f : new String[] {PackageManager.FEATURE_BLUETOOTH_LE, PackageManager.FEATURE_NFC,
                PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, PackageManager.FEATURE_FINGERPRINT}) {
            pm.setSystemFeature(f, true);
        }
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6512);
        fix.setLongitude(117.1201);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        org.robolectric.shadows.ShadowTelephonyManager sim = shadowOf(app.getSystemService(android.telephony.TelephonyManager.class));
        sim.setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setSimOperatorName("中国移动");
        sim.setNetworkOperator("46000");
        shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        shadowOf((android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    /** The phone's accelerometer (the shake listeners'). */
    private final android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);

    /**
     * What a phone has that Robolectric leaves out: its networks carry their type names (the
     * plugins look for WIFI or MOBILE), and it has a back and a front camera.
     */
    private void phoneHardware() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo n : cm.getAllNetworkInfo()) {
            org.robolectric.util.ReflectionHelpers.setField(n, "mTypeName",
                    n.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        for (int facing : new int[] {android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK,
                android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
        }
    }

    // keys, certificates and e-ID: the stand-ins their jobs talk to, a key's radio, a card held to NFC

    /** The ID reader's app id that the eID host entry names at the decode server (7 digits). */
    static final String READER_APP = "1200002";
    /** The ID card's eID applet id (IDCC) that the decode server knows. */
    static final byte[] IDCC = {1, 3, 5, 7, 9, 11, 13, 15};
    /** The ID reader's decode server (E7, E10), named by the eID host entry's eidIp/eidPort. */
    stubs.idcard.DecodeServer decode;
    /** The hand-writing recognition server (O9), at the copy-sign's IPAddress. */
    stubs.hwrserver.HwrServer hwr;
    private final List<Runnable> radios = new ArrayList<>();

    /**
     * The stand-ins of the key, certificate and e-ID jobs, with the app pointed at them: the
     * internet bank (type-08 V-shield) at the bank stand-in's ibank/, the soft-certificate CA
     * (K11, K12) at its softcert/, the ID reader's decode server (E7, E10) and the hand-writing
     * server (O9).
     */
    private void keyCertStandIns() throws Exception {
        setting("ibankUrlTest", bank.baseUrl() + "/ibank/");
        setting("ibankUrl", bank.baseUrl() + "/ibank/");
        System.setProperty("ccit.serviceUrl", bank.baseUrl() + "/" + stubs.bankserver.CertServices.PREFIX);
        decode = new stubs.idcard.DecodeServer();
        decode.registerApp(READER_APP);
        hwr = new stubs.hwrserver.HwrServer().start(0);
    }

    private void stopKeyCertStandIns() {
        for (Runnable radio : radios) radio.run();
        radios.clear();
        stubs.btkey.SimBtKey.powerOffAll();
        System.clearProperty("ccit.serviceUrl");
        try {
            decode.stop();
        } catch (java.io.IOException e) {
            out.println("-- decode server did not stop: " + e);
        }
        hwr.stop();
    }

    /**
     * keyon: the key switched on in range, over its vendor's radio (the serial's first two digits):
     * 恒宝 (69), 文鼎创 (67), 握奇 (61) and 海泰 (63) keys answer the phone's LE scan and GATT,
     * 神州融安 (71) its classic bluetooth; 飞天 and 坚石 keys their vendor library's link.
     */
    private void keyOn(String serial, String holder, String pin) {
        stubs.btkey.SimBtKey key = new stubs.btkey.SimBtKey(serial, holder, pin);
        switch (serial.substring(0, 2)) {
            case "69": radios.add(new stubs.btkey.SimKeyRadio(app, key, "00:11:22:33:44:66", serial)::stop); break;
            case "67": radios.add(stubs.btkey.SimKeyRadio.es(app, key, "00:11:22:33:44:67")::stop); break;
            case "61": radios.add(new stubs.btkey.SimKeyRadio(app, key, "00:11:22:33:44:55")::stop); break;
            case "63":
                radios.add(new stubs.btkey.SimKeyRadio(app, key, "00:11:22:33:44:79", serial).gatt(stubs.btkey.SimKeyRadio.HT_SERVICE,
                        stubs.btkey.SimKeyRadio.HT_WRITE, stubs.btkey.SimKeyRadio.HT_NOTIFY)::stop);
                break;
            case "71": radios.add(new stubs.btkey.SimKeySppRadio(key.powerOn(), "00:71:00:01:23:45")::stop); break;
            default: key.powerOn();
        }
    }

    /**
     * card: a card held to the phone's NFC. {@code card bank NUMBER} a bank card;
     * {@code card id NAME SEX NATION BIRTH ADDRESS IDNO AUTHORITY FROM TO} an ID card with its eID
     * applet, whose card key the decode server knows; {@code card ecash|etc NUMBER [BALANCE_FEN SERIAL]}
     * an e-cash bank card or an ETC card (the same number is the same card again). The reader that waits for it takes it (the
     * eID screens' adapter is the one NfcManager keeps).
     */
    private void card(String spec) throws Exception {
        String[] w = spec.split("\\s+");
        android.nfc.Tag tag;
        if (w[0].equals("bank") && w.length == 2) {
            tag = new stubs.idcard.SimBankCard(new byte[]{4, 3, 2, 1}, w[1]).tag();
        } else if (w[0].equals("id") && w.length == 10) {
            byte[] key = new byte[16];
            new java.security.SecureRandom().nextBytes(key);
            decode.registerCard(IDCC, key);
            com.veltefen.idocr.reader.ReaderSettings.startTime = 0;
            String licence = "{\"type\":\"e-card\",\"holder\":\"" + w[6] + "\",\"issuer\":\"eID\",\"validTo\":\"" + w[9] + "\"}";
            tag = new stubs.idcard.SimIdCard(new byte[]{9, 8, 7, 6}, w[1], w[2], w[3], w[4], w[5], w[6], w[7], w[8], w[9])
                    .withEid(IDCC, key, licence.getBytes(java.nio.charset.StandardCharsets.UTF_8)).tag();
        } else if ((w[0].equals("ecash") || w[0].equals("etc")) && w.length >= 2) {
            SimICCard card = cards.computeIfAbsent(w[1], n -> new SimICCard(n, w.length > 2 ? Integer.parseInt(w[2]) : 0,
                    w.length > 3 ? w[3] : "5A3C7E01", w[0].equals("etc")));
            out.println("card " + card.pan + " balance " + card.balance);
            tag = card.tag();
        } else {
            out.println("card bank NUMBER | card id NAME SEX NATION BIRTH ADDRESS IDNO AUTHORITY FROM TO | card ecash|etc NUMBER [BALANCE_FEN SERIAL]");
            return;
        }
        android.nfc.NfcAdapter nfc = android.nfc.NfcAdapter.getDefaultAdapter(app);
        java.lang.reflect.Field eid = cn.com.solvetec.eid.unify.manager.NfcManager.class.getDeclaredField("nfcAdapter");
        eid.setAccessible(true);
        android.nfc.NfcAdapter eidNfc = (android.nfc.NfcAdapter) eid.get(cn.com.solvetec.eid.unify.manager.NfcManager.getInstance());
        if (nfc == null || org.robolectric.util.ReflectionHelpers.getField(shadowOf(nfc), "readerCallback") == null) nfc = eidNfc;
        if (nfc == null) {
            out.println("no NFC reader waits");
            return;
        }
        shadowOf(nfc).dispatchTagDiscovered(tag);
    }

    /**
     * eid open|reset: the eID SDK's host entry (SQApplication.openOrGotoEidOrResetPin, which the app
     * does not call) as a host calls it for the logged-in user: name, ID number, phone and branch,
     * the RA at the bank's service URL, the ID reader's decode server at eidIp/eidPort.
     */
    private void eid(String what) {
        com.brinevik.mbank.app.android.entity.user.LoginResultVo u = com.brinevik.mbank.app.utils.UserManager.getInstance().getUserInfo();
        if (u == null) {
            out.println("no user logged in");
            return;
        }
        cn.com.solvetec.eid.unify.bean.ConfigInfo c = new cn.com.solvetec.eid.unify.bean.ConfigInfo();
        c.setBaseUrl(bank.baseUrl() + "/");
        c.setName(u.getUsrNm());
        c.setIdnum(u.getCrdlsNo());
        c.setMobile(u.getPhoneNo());
        c.setBranchNo(u.getBelgONo());
        c.setLegalNo("1200");
        c.setOutletNum(u.getBelgONo());
        c.setTellerNum(u.getUsrId());
        c.setmAppId(READER_APP);
        c.setEidIp(java.net.InetAddress.getLoopbackAddress().getHostAddress());
        c.setEidPort(decode.port());
        com.solvetec.froadeid.base.libs.SQApplication.setResultCallBack((ok, msg) -> out.println("eID entry: " + ok + " " + msg));
        com.solvetec.froadeid.base.libs.SQApplication.openOrGotoEidOrResetPin(c, "reset".equals(what)
                ? com.solvetec.froadeid.base.libs.core.OperationType.RESET_PIN : com.solvetec.froadeid.base.libs.core.OperationType.OPEN_OR_GOTO_EID);
    }

    /**
     * Sets a shipped setting (assets/mbank.properties) for this run, as another bank's build ships
     * it; stop() puts the shipped value back.
     */
    public void setting(String key, String value) throws ReflectiveOperationException {
        java.lang.reflect.Field pro = com.brinevik.utils.properties.PorpertiesReader.class.getDeclaredField("pro");
        pro.setAccessible(true);
        java.util.Properties settings = (java.util.Properties) pro.get(com.brinevik.utils.properties.PorpertiesReader.getInstance(app));
        shipped.putIfAbsent(key, settings.getProperty(key, ""));
        settings.setProperty(key, value);
    }

    private final java.util.Map<String, String> shipped = new java.util.HashMap<>();

    public void savePictures(boolean pictures) {
        this.pictures = pictures;
    }

    /** Ends the run: the screens still open are closed (top first) and the stand-ins stop. */
    public void stop() {
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> c = screens.pop();
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                out.println("-- " + c.get().getClass().getSimpleName() + " did not close: " + e);
            }
        }
        stopPayWebStandIns();
        stopKeyCertStandIns();
        bank.stop();
        weChat.stop();
        for (java.util.Map.Entry<String, String> e : shipped.entrySet()) {
            try {
                setting(e.getKey(), e.getValue());
            } catch (ReflectiveOperationException x) {
                throw new IllegalStateException(x);
            }
        }
        try {
            freshProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetSdkModules(); // at stop only: at construction the start has registered this run's
    }

    /**
     * One process per run for the e-Life SDK's module registry (ModulesManager, JVM-wide, keeps
     * the first module of each key): a fresh one, so the next start (or SDK test) registers its own.
     */
    public static void forgetSdkModules() {
        if (com.solvetec.froadsqbk.base.libs.SQApplication.getApp() != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(StartDriver.class.getClassLoader(),
                    "com.solvetec.froadsqbk.base.libs.managers.ModulesManager$InstanceHolder"), "INSTANCE", new com.solvetec.froadsqbk.base.libs.managers.ModulesManager());
        }
    }

    /**
     * One process per run as on a phone: Robolectric keeps the app's singletons between tests, so
     * the progress dialog, the event subscribers (screens) and the plugins' receiver flags of an
     * earlier run are forgotten.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        forget(com.wang.avi.dialog.ProgressDialogUtil.class, "progressUitl");
        forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        com.brinevik.mbank.app.android.plugin.KeyboardPlugin.ifStart = false;
        com.brinevik.mbank.app.android.plugin.NativePlugin.ifeidStart = false;
        forget(com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.FTBluetoothManager.class, "singleton");
        forget(com.android.ftsafe.audioKey.FtBankLoader.class, "loaded");
        forget(com.android.jssafe.audioKey.JsBankLoader.class, "loaded");
        java.lang.reflect.Field click = com.brinevik.mbank.app.utils.config.Common.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0L); // the fast-click guard's last click, on the clock of an earlier run
        java.lang.reflect.Field hb = app.bluetooth.HbDeviceConnector.class.getDeclaredField("initialized");
        hb.setAccessible(true);
        hb.setBoolean(null, false); // the 恒宝 key library initialises once per process
        forget(app.bluetooth.HbDeviceConnector.class, "hbdev");
        forget(com.seltarix.asp.AspCardCommands.class, "instance");
        forget(app.ble.tsp.TspBleManager.class, "bleService");
        com.brinevik.mbank.app.utils.config.Constans.isUseWebCache = false; // the build's page-cache switch; a start reads the saved one
    }

    private static void forget(Class<?> singleton, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Opens the launcher activity of the manifest and lets time pass. */
    public void launch(Duration time) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle(time);
    }

    /**
     * With no user at the phone: accepts what the start asks (the agreement and privacy dialogs,
     * permission requests), turns the guide's pages and taps its button, lets time pass, until the
     * screen named (simple class name) is on top. Returns whether it got there.
     */
    public boolean runTo(String screen, int maxSteps) throws Exception {
        for (int i = 0; i < maxSteps && !screens.isEmpty(); i++) {
            if (top().getClass().getSimpleName().equals(screen) && dialog() == null) {
                return true;
            }
            View window = window();
            View ok = dialog() == null ? null : firstOf(window, "tv_ok", "btn_login");
            if (ok != null) {
                act("tap " + name(ok.getId()));
            } else if (pendingPermissions() != null) {
                act("permit yes");
            } else if (top().getClass().getSimpleName().equals("WelcomeGuideActivity")) {
                act(find(window, "image") == null ? "swipe" : "tap image");
            } else {
                settle(Duration.ofSeconds(1));
            }
        }
        return !screens.isEmpty() && top().getClass().getSimpleName().equals(screen);
    }

    /**
     * From Main (tabs shown): the my page's login link, the user's name and password (secure
     * keyboard), the captcha if the screen asks it, then declines the gesture/fingerprint offer;
     * returns whether the bank's session is this user's and Main is on top again.
     */
    public boolean logIn(String user, String password) throws Exception {
        Thread.sleep(1100);
        act("tap rbTabMy");
        act("wait 1500");
        Thread.sleep(1100);
        act("tap tv_text_login");
        act("tap img_splash");
        act("type et_phone_no " + user);
        act("keys login_et_passwd " + password);
        String captcha = stubs.bankserver.LoginServices.captcha(bank);
        if (captcha != null && find(window(), "et_checkCode") != null && find(window(), "et_checkCode").isShown()) {
            act("type et_checkCode " + captcha);
        }
        Thread.sleep(1100);
        act("tap btn_login");
        for (int i = 0; i < 60 && top().getClass().getSimpleName().equals("LoginActivity"); i++) {
            String shown = screenTexts().toString();
            act(shown.contains("不再提醒") ? "tap 不再提醒" : shown.contains("忽略") ? "tap 忽略" : "wait 500");
        }
        // back on Main, the my page loads the user's data under a progress dialog, which takes the taps
        for (int i = 0; i < 40 && dialog() != null && screenTexts().toString().contains("加载中"); i++) act("wait 250");
        return user.equals(stubs.bankserver.LoginServices.session(bank))
                && top().getClass().getSimpleName().equals("MainActivity");
    }

    /**
     * The camera screen on top sees a picture of the code (decoded by CaptureActivity itself); zxing
     * misses a few codes at one size, so the picture grows as a phone's camera comes closer.
     */
    public boolean sees(String code) throws Exception {
        com.brinevik.common.zxing.CaptureActivity camera = (com.brinevik.common.zxing.CaptureActivity) top();
        boolean read = false;
        for (int size = 400; !read && size <= 640; size += 40) {
            read = camera.decodeBitmap(com.brinevik.common.zxing.utils.BarcodeCreateUtil.createBarcodeWithLogo(null, code, size, size));
        }
        return read;
    }

    /** The home tab, after the fast-click guard's second; tapped again while the my page still shows. */
    public void homeTab() throws Exception {
        for (int i = 0; i < 3 && (i == 0 || screenTexts().toString().contains("tv_mypage_user_name")); i++) {
            Thread.sleep(1100);
            act("tap rbTabFavor");
            act("wait 500");
        }
    }

    /** One user action (see AppStart); one that fails says why and the run goes on. */
    public void act(String line) throws Exception {
        out.println("> " + line);
        try {
            action(line);
        } catch (Exception | LinkageError | AssertionError e) {
            Throwable why = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            out.println("! " + line.split("\\s+")[0] + ": " + why);
        }
        settle(Duration.ofMillis(500));
    }

    private void action(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        Activity top = top();
        switch (w[0]) {
            case "tap": tap(line.substring(4).trim()); break;
            case "swipe": {
                android.support.v4.view.ViewPager pager = first(window(), android.support.v4.view.ViewPager.class);
                if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            case "type": {
                View field = find(window(), w[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(w.length > 2 ? w[2] : "");
                } else {
                    out.println("no field " + w[1]);
                }
                break;
            }
            case "keys": keys(w[1], w.length > 2 ? w[2] : ""); break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top.onBackPressed();
                }
                break;
            case "wait": // the app's guards read the wall clock: it passes too, along with the app's time
                for (long left = Long.parseLong(w[1]), step; left > 0; left -= step) {
                    step = Math.min(100, left);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                    Thread.sleep(step);
                }
                break;
            case "permit": permit(w.length < 2 || !"no".equals(w[1])); break;
            case "js": js(line.substring(3).trim()); break;
            case "prompt": prompt(line.substring(7).trim()); break;
            case "result": result(top, line.substring(7).trim()); break;
            case "keyon": keyOn(w[1], line.split("\\s+")[2], line.split("\\s+")[3]); break;
            case "card": card(line.substring(5).trim()); break;
            case "eid": eid(w[1]); break;
            case "open":
                if (!screens.isEmpty() && !top.isFinishing()) screens.peek().pause().stop();
                open(new Intent().setClassName(app, w[1]));
                break;
            case "code": code(line.substring(5).trim()); break;
            case "photo": photo(); break;
            case "push": push(line.substring(5).trim()); break;
            case "gps": gps(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "charge": charge(w[1], w[2]); break;
            case "pos": pos(w[1]); break;
            case "wallet": wallet(w[1], w.length > 2 ? w[2] : "com.unionpay"); break;
            case "float": floatTap(w[1]); break;
            case "say": say(Long.parseLong(w[1]), w.length > 2 ? w[2] : ""); break;
            case "collect": collect(w[1], w.length > 2 && "pos".equals(w[2])); break;
            case "page": page(line.substring(5).trim()); break;
            case "home": screens.peek().pause().stop(); break;         // the user leaves the app (home key)
            case "reopen": screens.peek().restart().resume(); break;   // and comes back to it
            case "setting":
                setting(w[1], w.length > 2 ? w[2] : "");
                if (line.equals("setting WeChat yes")) installWeChat(); // a WeChat build's user has WeChat
                break;
            case "shake": shake(); break;
            case "draw": draw(w[1]); break;
            case "finger": finger(w.length < 2 || !"no".equals(w[1])); break;
            case "link": link(w[1]); break;
            case "wechat": weChatAgrees(w[1]); break;
            default: out.println("unknown action: " + w[0]);
        }
    }

    /**
     * A tap on the view with that id name or text (a showing dialog first): a grid or list item
     * (the menus sit in AdapterViews) takes an item click; after the app's fast-click guard.
     */
    private void tap(String key) throws Exception {
        String in = key.contains("/") ? key.substring(0, key.indexOf('/')) : null; // ID/TEXT: the text inside that view
        key = key.substring(key.indexOf('/') + 1);
        View v = find(in == null ? window() : find(window(), in), key);
        // a user waits out a progress dialog (加载中...) over what they want to tap
        for (int i = 0; i < 40 && v == null && dialog() != null && screenTexts().toString().contains("加载中"); i++) {
            settle(Duration.ofMillis(250));
            v = find(in == null ? window() : find(window(), in), key);
        }
        if (v == null) {
            out.println("no view " + (in == null ? "" : in + "/") + key);
            return;
        }
        View item = labelled(in == null ? window() : find(window(), in), key);
        while (item != null && !item.isClickable() && item.getParent() instanceof View
                && !(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        waitOutClickGuard();
        if (item != null && !item.isClickable() && item.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    /** The app drops a screen start within a second (wall clock) of the one before: a user's tap comes later. */
    private void waitOutClickGuard() throws Exception {
        Object check = cn.com.elvitro.click.FastClickCheckManager.getInstance().getClickByTAG("CHECK_STARTACT_TAG");
        long last = org.robolectric.util.ReflectionHelpers.<Long>getField(check, "recordTime");
        long left = last + 1100 - System.currentTimeMillis();
        if (last != 0 && left > 0) Thread.sleep(left);
    }

    /** Shakes the phone (the shake listeners on the accelerometer). */
    private void shake() throws Exception {
        waitOutClickGuard();
        shadowOf((android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20f, 0f, 9.8f}).build());
        Thread.sleep(200);
    }

    /** Draws a pattern (cells 1-9, row by row) across the gesture view with touch events, as a finger does. */
    private void draw(String pattern) {
        View v = find(window(), "lpvPassword");
        if (v == null) {
            out.println("no gesture pad");
            return;
        }
        float cell = Math.min(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(),
                v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int n = pattern.charAt(i) - '1';
            float x = v.getPaddingLeft() + cell * (n % 3 + 0.5f);
            float y = v.getPaddingTop() + cell * (n / 3 + 0.5f);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
            if (i == pattern.length() - 1) {
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** A finger on the phone's sensor: the enrolled one (the sensor accepts) or another. */
    private void finger(boolean enrolled) {
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        if (enrolled) {
            sensor.authenticationSucceeds();
        } else {
            sensor.authenticationFails();
        }
    }

    /** A link the user follows in a browser: the phone opens the app whose screen takes it. */
    private void link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(view, 0);
        if (to == null || !app.getPackageName().equals(to.activityInfo.packageName)) {
            out.println("no app takes " + url);
            return;
        }
        if (!screens.isEmpty() && !top().isFinishing()) screens.peek().pause().stop();
        open(view.setClassName(app, to.activityInfo.name));
    }

    /** WeChat on the phone (the stand-in: com.tencent.mm signed with WeChat's certificate). */
    private void installWeChat() throws ReflectiveOperationException {
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature((String) cert.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** What the app last asked WeChat (the SDK's auth request), for the user's answer in WeChat. */
    private Intent toWeChat;

    /**
     * In WeChat (the stand-in), signed in as account, the user agrees to the app's auth request:
     * WeChat's server issues a code for the asking app, and WeChat starts the app's WXEntryActivity
     * with the SDK's SendAuth answer and the message fields the SDK checks (its checksum by the SDK's own helper).
     */
    private void weChatAgrees(String account) throws Exception {
        if (toWeChat == null) {
            out.println("WeChat was not asked");
            return;
        }
        waitOutClickGuard(); // the user's time in WeChat
        com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req(toWeChat.getExtras());
        String content = toWeChat.getStringExtra("_mmessage_content");
        String asking = toWeChat.getStringExtra("_mmessage_appPackage");
        toWeChat = null;
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = weChat.issueCode(android.net.Uri.parse(content).getQueryParameter("appid"), account);
        resp.state = req.state;
        resp.transaction = req.transaction;
        android.os.Bundle answer = new android.os.Bundle();
        resp.toBundle(answer);
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        app.startActivity(new Intent().setClassName(asking, asking + ".wxapi.WXEntryActivity").putExtras(answer)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Types on the secure keyboard a field opens: taps the field, then the keyboard's keys (tagged
     * with what they type; SWITCH turns to the other key set), then DONE.
     */
    private void keys(String field, String text) {
        View v = find(window(), field);
        if (v == null) {
            out.println("no view " + field);
            return;
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
        if (keyboard == null || !keyboard.isShowing()) {
            out.println("no keyboard");
            return;
        }
        View keys = keyboard.getContentView();
        for (char c : text.toCharArray()) {
            View key = keys.findViewWithTag(String.valueOf(c));
            if (key == null && keys.findViewWithTag("SWITCH") != null) {
                keys.findViewWithTag("SWITCH").performClick();
                key = keys.findViewWithTag(String.valueOf(c));
            }
            if (key == null) {
                out.println("no key " + c);
                return;
            }
            key.performClick();
        }
        View done = keys.findViewWithTag("DONE");
        if (done != null) done.performClick();
    }

    private String[] pendingPermissions() {
        if (screens.isEmpty()) {
            return null;
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
        return r == null || r == answered ? null : r.requestedPermissions;
    }

    /** Answers the top screen's permission request as the phone's permission dialog would. */
    private void permit(boolean grant) {
        Activity top = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(top).getLastRequestedPermission();
        if (r == null || r == answered) {
            out.println("no permission asked");
            return;
        }
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(r.requestedPermissions);
        }
        answered = r;
        top.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    private void js(String call) throws Exception {
        String[] w = call.split("\\s+", 2);
        int dot = w[0].lastIndexOf('.');
        WebView web = shownWebView(window()) != null ? shownWebView(window()) : first(window(), WebView.class);
        if (web == null) {
            out.println("no web view shown");
            return;
        }
        ShadowWebView shadow = shadowOf(web);
        Object bridge = shadow.getJavascriptInterface(w[0].substring(0, dot));
        if (bridge == null) {
            out.println("no " + w[0].substring(0, dot) + " on the page");
            return;
        }
        String[] args = w.length > 1 ? w[1].split("\\s+(?=(?:[^']*'[^']*')*[^']*$)") : new String[0];
        for (int i = 0; i < args.length; i++) args[i] = args[i].replaceAll("^'|'$", "");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(w[0].substring(dot + 1)) && m.getParameterCount() == args.length) {
                Object result = m.invoke(bridge, (Object[]) args);
                if (result != null) out.println("returned: " + result);
                break;
            }
        }
        settle(Duration.ofMillis(200));
        out.println("page loaded: " + shadow.getLastLoadedUrl());
    }

    /**
     * A page's window.prompt(message) on the shown WebView, as the page's bridge script calls it:
     * the WebView's chrome client gets it (the e-Life SDK's bridge), then the page's last load is printed.
     */
    private void prompt(String message) throws Exception {
        WebView web = shownWebView(window());
        if (web == null) {
            out.println("no web view shown");
            return;
        }
        ShadowWebView shadow = shadowOf(web);
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> { });
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(), message, "", result);
        settle(Duration.ofMillis(200));
        out.println("page loaded: " + shadow.getLastLoadedUrl());
    }

    /** The WebView a user sees on the window (the first shown one). */
    WebView shownWebView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView f = shownWebView(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private void result(Activity top, String spec) {
        String[] w = spec.split("\\s+");
        Intent data = new Intent();
        for (int i = 1; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            data.putExtra(w[i].substring(0, eq), w[i].substring(eq + 1));
        }
        Intent pending = shadowOf(top).getNextStartedActivityForResult().intent;
        shadowOf(top).receiveResult(pending, Integer.parseInt(w[0]), data);
    }

    void open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        screens.push(c);
        c.create();
        // a screen that finishes in its onCreate is not started further (settle closes it), as on a phone
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass, follows the screens the app opens and closes, prints the window on top. */
    public void settle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // the bank's answers come on the HTTP client's threads, in real time: give them a moment
        try {
            Thread.sleep(Math.min(200, time.toMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    out.println("intent for another app: " + next);
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.tencent.mm")) toWeChat = next;
                    continue;
                }
                if (!screens.isEmpty() && !screens.peek().get().isFinishing()) screens.peek().pause().stop();
                open(next);
                changed = true;
            }
            List<ActivityController<? extends Activity>> finished = new ArrayList<>();
            for (ActivityController<? extends Activity> c : screens) {
                if (c.get().isFinishing()) finished.add(c);
            }
            for (ActivityController<? extends Activity> c : finished) {
                boolean wasTop = c == screens.peek();
                screens.remove(c);
                out.println("-- closed " + c.get().getClass().getSimpleName());
                if (wasTop && !screens.isEmpty()) deliverResult(screens.peek().get(), c.get());
                c.pause().stop().destroy();
                if (wasTop && !screens.isEmpty()) screens.peek().restart().resume();
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        print();
        seen();
    }

    private int toasts;
    private PopupWindow popup;
    private final Map<WebView, String> pageGot = new java.util.WeakHashMap<>();
    private final Map<WebView, String> pageRan = new java.util.WeakHashMap<>();

    /** Prints what else the user sees: new toasts, a popup window that came up, what the shown page got back. */
    private void seen() {
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        if (shown.size() != toasts && !shown.isEmpty()) out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        toasts = shown.size();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing() && p != popup && p.getContentView() != null) {
            List<String> lines = new ArrayList<>();
            describe(p.getContentView(), lines);
            lines.removeIf(l -> l.endsWith("(null)")); // a keyboard's keys are pictures
            if (!lines.isEmpty()) out.println("popup: " + String.join(" | ", lines));
        }
        popup = p;
        WebView web = screens.isEmpty() ? null : shownWebView(window());
        if (web != null) {
            String url = String.valueOf(shadowOf(web).getLastLoadedUrl());
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (url.startsWith("javascript:") && !url.equals(pageGot.put(web, url))) out.println("page got: " + url);
            if (js != null && !js.equals(pageRan.put(web, js))) out.println("page got: " + js);
        }
    }

    /** As the phone does: a screen started for a result hands its result to the screen that started it. */
    private void deliverResult(Activity caller, Activity done) {
        Object started;
        try {
            started = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                    shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, done.getIntent()));
        } catch (RuntimeException notStartedHere) {
            return;
        }
        if (org.robolectric.util.ReflectionHelpers.<Integer>getField(started, "requestCode") < 0) return;
        int code = shadowOf(done).getResultCode();
        shadowOf(caller).receiveResult(done.getIntent(), code, shadowOf(done).getResultIntent());
        out.println("-- result " + code + " to " + caller.getClass().getSimpleName());
    }

    /**
     * A tap on the grid or list item that shows the text (the menus sit in AdapterViews, which
     * take item clicks): the action tap.
     */
    public void tapItem(String text) throws Exception {
        act("tap " + text);
    }

    /** A JS call's argument as a partner page seals it: SM4 under the partner key, then the key (hex). */
    public static String sealed(String plain) {
        byte[] key = "partner-key-0001".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return org.bouncycastle.util.encoders.Hex.toHexString(stubs.bankserver.WebServices.sm4(javax.crypto.Cipher.ENCRYPT_MODE, key,
                plain.getBytes(java.nio.charset.StandardCharsets.UTF_8))) + " " + org.bouncycastle.util.encoders.Hex.toHexString(key);
    }

    /** What a sealed callback (javascript:f("cipher","key")) to the page says. */
    public static String opened(String call) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^javascript:\\w+\\(\"([0-9a-f]+)\",\"([0-9a-f]+)\"\\)$").matcher(call);
        if (!m.matches()) throw new AssertionError(call);
        return new String(stubs.bankserver.WebServices.sm4(javax.crypto.Cipher.DECRYPT_MODE,
                org.bouncycastle.util.encoders.Hex.decode(m.group(2)), org.bouncycastle.util.encoders.Hex.decode(m.group(1))),
                java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The shown text view under v with just this text, or null. */
    public static View labelled(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = labelled(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** The dialog showing over the top screen, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && !d.isShowing()) {
            // a progress dialog shown and hidden over a dialog still open (a verification dialog)
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && !(d.isShowing() && ownedByTop(d)); i--) d = shown.get(i);
        }
        return d != null && d.isShowing() ? d : null;
    }

    private boolean ownedByTop(Dialog d) {
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == top();
    }

    private View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        return screens.isEmpty() ? null : top().getWindow().getDecorView();
    }

    /** The visible texts of the window on top, as one text. */
    public String shown() {
        return String.join("\n", screenTexts());
    }

    /** The simple name of the screen on top. */
    public String topName() {
        return top().getClass().getSimpleName();
    }

    /** The visible texts of the window on top, one a line. */
    public List<String> screenTexts() {
        List<String> lines = new ArrayList<>();
        if (!screens.isEmpty()) describe(window(), lines);
        return lines;
    }

    private void print() {
        if (screens.isEmpty()) {
            out.println("== (the app has no screen open)");
            return;
        }
        out.println("== " + top().getClass().getName() + (dialog() != null ? " (dialog)" : ""));
        for (String l : screenTexts()) out.println("   " + l);
        if (pictures) save(window());
    }

    private void describe(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? name(v.getId()) : "";
        if (v instanceof WebView) {
            out.add("[web " + id + "] " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            out.add((v instanceof EditText ? "[field " : v.isClickable() ? "[button " : "[text ") + id + "] " + text);
        } else if (v instanceof ImageView && v.isClickable()) {
            out.add("[image " + id + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out);
        }
    }

    String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private View firstOf(View root, String... keys) {
        for (String k : keys) {
            View v = find(root, k);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, String key) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            if (key.equals("image") && v instanceof ImageView && v.isClickable() && v.getId() <= 0) return v;
            if (v.getId() > 0 && key.equals(name(v.getId()))) return v;
            if (v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
                View c = v;
                while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
                return c;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = find(g.getChildAt(i), key);
                    if (f != null) return f;
                }
            }
        }
        return null;
    }

    private <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T f = first(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Saves a picture of the window in target/screens where Robolectric can draw it. */
    private void save(View root) {
        try {
            if (root.getWidth() == 0) return;
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shot, top().getClass().getSimpleName()));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            out.println("   (picture: " + f.getPath() + ")");
        } catch (Exception | LinkageError e) {
            out.println("   (no picture: " + e + ")");
        }
    }

    /**
     * The phone's memory between two starts: the app's settings files (shared_prefs), databases
     * and files are kept in a folder and put back before the next start opens its first screen.
     * The server address is this run's, so it is not put back.
     */
    public void restoreSettings(File dir) throws Exception {
        for (String kept : new String[] {"databases", "files"}) {
            copy(new File(dir, kept), new File(app.getApplicationInfo().dataDir, kept));
        }
        File[] files = dir.listFiles((d, n) -> n.endsWith(".properties"));
        if (files == null) return;
        for (File file : files) {
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                p.load(in);
            }
            String prefs = file.getName().substring(0, file.getName().length() - ".properties".length());
            SharedPreferences.Editor e = app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
            for (String k : p.stringPropertyNames()) {
                if (k.equals("SERVICE_URL") || k.equals("RESOURCE_URL")) continue;
                String v = p.getProperty(k);
                String value = v.substring(2);
                switch (v.charAt(0)) {
                    case 'b': e.putBoolean(k, Boolean.parseBoolean(value)); break;
                    case 'i': e.putInt(k, Integer.parseInt(value)); break;
                    case 'l': e.putLong(k, Long.parseLong(value)); break;
                    case 'f': e.putFloat(k, Float.parseFloat(value)); break;
                    default: e.putString(k, value);
                }
            }
            e.commit();
        }
    }

    public void saveSettings(File dir) throws Exception {
        dir.mkdirs();
        for (String kept : new String[] {"databases", "files"}) {
            deleteAll(new File(dir, kept));
            copy(new File(app.getApplicationInfo().dataDir, kept), new File(dir, kept));
        }
        java.util.Set<String> all = new java.util.TreeSet<>(java.util.Arrays.asList(SHARED, "SplashActivity", "qxdiag", "start"));
        File[] names = new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles((d, n) -> n.endsWith(".xml"));
        if (names != null) {
            for (File xml : names) all.add(xml.getName().substring(0, xml.getName().length() - 4));
        }
        for (String prefs : all) {
            Properties p = new Properties();
            for (Map.Entry<String, ?> e : app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll().entrySet()) {
                Object v = e.getValue();
                char type = v instanceof Boolean ? 'b' : v instanceof Integer ? 'i' : v instanceof Long ? 'l' : v instanceof Float ? 'f' : 's';
                if (v instanceof String || type != 's') p.setProperty(e.getKey(), type + ":" + v);
            }
            try (FileOutputStream o = new FileOutputStream(new File(dir, prefs + ".properties"))) {
                p.store(o, "the app's settings file " + prefs + " after the last start");
            }
        }
    }

    /** Copies the folder from (all it holds) into to. */
    private static void copy(File from, File to) throws java.io.IOException {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Deletes the file or folder with all it holds. */
    static void deleteAll(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) deleteAll(c);
        }
        f.delete();
    }

    // pay, web and e-Life: the stand-ins these jobs talk to, brought up for every run with the app's
    // settings pointed at them, and the user's actions of these jobs (see AppStart)

    public stubs.elifeserver.ElifeServer elife;
    public stubs.imserver.ImServer im;
    public stubs.crmserver.CrmServer crm;
    public stubs.evserver.EvServer ev;
    public stubs.asrserver.AsrServer asr;
    public stubs.asrserver.OpenApiServer openApi;
    public stubs.updevice.DeviceCollectServer collect;
    final Map<String, SimICCard> cards = new java.util.HashMap<>();

    /**
     * On loopback: the e-Life portal and pay-code server (the SDK's index URL, eLifePortal), its chat
     * server (the bank's IMConfig) and customer server (CustomerServer), the medical-insurance
     * platforms (evNationalUrl(Test), evLocalUrl(Test)), the speech recogniser and open API
     * (asrUrlTest, openApiUrlTest) and UnionPay's device collect service. The phone's storage is
     * mounted and its NFC on, the app its default payment service.
     */
    private void payWebStandIns() throws Exception {
        elife = new stubs.elifeserver.ElifeServer().start(0);
        im = new stubs.imserver.ImServer().begin();
        crm = new stubs.crmserver.CrmServer().start(0);
        setting("eLifePortal", elife.baseUrl() + "/%2$s/m/index");
        com.solvetec.froadsqbk.base.libs.SQApplication sdk = com.solvetec.froadsqbk.base.libs.SQApplication.getApp();
        if (sdk != null) {
            com.solvetec.froadsqbk.base.libs.main.SQBankInitManager.setIndexUrl(app, elife.indexUrl(sdk.getSocialBank().getAppId()));
            sdk.reloadSocialBank();
            com.solvetec.froadsqbk.base.libs.models.SocialBank social = sdk.getSocialBank();
            social.getIMServerByEnvironmentType(Integer.toString(social.getEnvironmentType())).setWebSocketUrl(im.url());
            com.solvetec.froadsqbk.base.libs.models.CustomerServer at = social.getCustomerServerByEnvironmentType();
            at.setInfoSyncUrl(crm.url("/customer/sync"));
            at.setMarketRecordDetailUrl(crm.url("/market/detail"));
            at.setTelRecordUploadUrl(crm.url("/tel/upload"));
            at.setSmsRecordUploadUrl(crm.url("/sms/upload"));
        }
        ev = new stubs.evserver.EvServer().start(0);
        setting("evNationalUrlTest", ev.nationalUrl());
        setting("evNationalUrl", ev.nationalUrl());
        setting("evLocalUrlTest", ev.localUrl());
        setting("evLocalUrl", ev.localUrl());
        asr = new stubs.asrserver.AsrServer().begin();
        openApi = new stubs.asrserver.OpenApiServer(bank).start();
        setting("asrUrlTest", asr.baseUrl());
        setting("openApiUrlTest", openApi.url());
        collect = new stubs.updevice.DeviceCollectServer().start();
        org.robolectric.shadows.ShadowCardEmulation.setDefaultServiceForCategory(new android.content.ComponentName(app,
                "com.unionpay.mobile.android.hce.service.NXYHostApduService"), android.nfc.cardemulation.CardEmulation.CATEGORY_PAYMENT);
    }

    private void stopPayWebStandIns() {
        try {
            im.end();
            asr.stop();
        } catch (InterruptedException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        elife.stop();
        crm.stop();
        ev.stop();
        openApi.stop();
        collect.stop();
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
    }

    /** The camera screen on top sees a code: the bank's scanner (its result back to the screen that asked) or the e-Life SDK's. */
    private void code(String text) throws Exception {
        Activity camera = top();
        if (camera instanceof com.brinevik.common.zxing.CaptureActivity) {
            if (!sees(text)) {
                out.println("the camera did not read the code");
                return;
            }
            settle(Duration.ZERO);
            if (top() != camera && shadowOf(top()).peekNextStartedActivityForResult() != null) {
                result(top(), shadowOf(camera).getResultCode() + " scan_result=" + shadowOf(camera).getResultIntent().getStringExtra("scan_result"));
            }
        } else if (camera instanceof com.solvetec.froadsqbk.zxing.activity.MipcaActivityCapture) {
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            int[] pixels = new int[200 * 200];
            for (int i = 0; i < pixels.length; i++) pixels[i] = qr.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
            if (!((com.solvetec.froadsqbk.zxing.activity.MipcaActivityCapture) camera).decode(new com.google.zxing.RGBLuminanceSource(200, 200, pixels))) {
                out.println("the camera did not read the code");
            }
        } else {
            out.println("no camera shown");
        }
    }

    /**
     * The phone's camera app or gallery, asked by the top screen for a picture, hands one back: the
     * camera writes it where it was asked (a file, or the SDK's shared photo folder), the gallery
     * holds one picture (IMG_0001.png).
     */
    private void photo() throws Exception {
        Intent asked = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction()) && r.intent.getComponent() == null) asked = r.intent;
        }
        if (asked == null) {
            out.println("no picture asked");
            return;
        }
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            android.net.Uri target = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            File file = "file".equals(target.getScheme()) ? new File(target.getPath())
                    : new File(com.solvetec.froadsqbk.base.libs.configurations.CachePaths.getImDir(), target.getLastPathSegment());
            picture(file, 64, 48, 0xff3366cc);
            out.println("the camera app took a picture into " + target);
            shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            File shot = new File(app.getCacheDir(), "IMG_0001.png");
            picture(shot, 40, 30, 0xffcc6633);
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Gallery(shot));
            out.println("the gallery handed IMG_0001.png to " + asked.getAction());
            shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(android.net.Uri.withAppendedPath(asked.getData(), "1")));
        }
    }

    /** A picture as the phone's camera saves it (PNG), size w x h, one colour. */
    private static void picture(File file, int w, int h, int colour) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** The phone's gallery (MediaStore images): one picture, its file path in the DATA column. */
    static class Gallery extends android.content.ContentProvider {
        private final File file;

        Gallery(File file) {
            this.file = file;
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {file.getPath()});
            return c;
        }

        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The push service hands on a message for the bank (JPush's transparent message: title, content,
     * custom_content), stamped with the time it was sent when its custom_content has none.
     */
    private void push(String message) {
        com.google.gson.JsonObject body = new com.google.gson.JsonParser().parse(message).getAsJsonObject();
        com.google.gson.JsonElement c = body.get("custom_content");
        com.google.gson.JsonObject custom = c == null ? new com.google.gson.JsonObject()
                : c.isJsonObject() ? c.getAsJsonObject() : new com.google.gson.JsonParser().parse(c.getAsString()).getAsJsonObject();
        if (!custom.has("pushTime")) custom.addProperty("pushTime", String.valueOf(System.currentTimeMillis()));
        body.addProperty("custom_content", custom.toString());
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).getAllNotifications().size();
        app.sendBroadcast(new Intent("com.solvetec.froadsqbk.push_transparent_message_received").setPackage(app.getPackageName())
                .putExtra("bundle_body", new com.solvetec.froadsqbk.pushlibs.PushTransparentMsgModel(
                        com.solvetec.froadsqbk.pushlibs.PushChannel.JPUSH, body.toString(), null)));
        shadowOf(Looper.getMainLooper()).idle();
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        for (android.app.Notification n : shown.subList(Math.min(before, shown.size()), shown.size())) {
            out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    /**
     * A tap on the e-Life portal's link or button named text (on the page shown, else on another of
     * the portal's pages), as the page's script hands it to window.prompt: a link opens its page
     * (FFT_NativeAddView), a button makes its call.
     */
    private void page(String text) throws Exception {
        String appId = com.solvetec.froadsqbk.base.libs.SQApplication.getApp().getSocialBank().getAppId();
        WebView web = shownWebView(window());
        List<String> pages = new ArrayList<>();
        if (web != null && web.getUrl() != null && web.getUrl().startsWith(elife.baseUrl())) pages.add(web.getUrl());
        for (String p : elife.data().getAsJsonObject("apps").getAsJsonObject(appId).getAsJsonObject("pages").keySet()) pages.add(elife.pageUrl(appId, p));
        for (String url : pages) {
            String html;
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("open\\('([^']+)'\\)\">" + java.util.regex.Pattern.quote(text) + "<").matcher(html);
            if (link.find()) {
                prompt("{\"nativeMethodName\":\"FFT_NativeAddView\",\"functionName\":\"onAddView\",\"url\":\"" + elife.pageUrl(appId, link.group(1)) + "\"}");
                return;
            }
            java.util.regex.Matcher call = java.util.regex.Pattern.compile("data-call=\"([^\"]*)\"[^>]*>" + java.util.regex.Pattern.quote(text) + "<").matcher(html);
            if (call.find()) {
                prompt(call.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
                return;
            }
        }
        out.println("no link " + text + " on the portal");
    }

    /** The phone's GPS has a fix here (and its GPS provider is on). */
    private void gps(double lat, double lng) {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).simulateLocation(here);
    }

    /**
     * A shop's scanner reads the payment code the screen shows and charges it: the bank's code at
     * the bank's acquirer (acq/scanC2b.do), the e-Life pay code at the pay-code server's till.
     */
    private void charge(String amount, String shop) throws Exception {
        Activity top = top();
        String answer;
        if (top.getClass().getSimpleName().equals("QrCodePaymentCodeActivity")) {
            String code = org.robolectric.util.ReflectionHelpers.getField(top, "strQrNo");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(bank.baseUrl() + "/acq/scanC2b.do?qrNo=" + code + "&txnAmt=" + amount
                    + "&merchNm=" + java.net.URLEncoder.encode(shop, "UTF-8")).openConnection();
            answer = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } else if (top.getClass().getSimpleName().equals("CodeOnPayActivity")) {
            String code = org.robolectric.util.ReflectionHelpers.getField(top, "mQRPayCode");
            if (code == null) {
                out.println("no payment code shown");
                return;
            }
            answer = elife.shopCharges(code, amount, shop);
        } else {
            out.println("no payment code shown");
            return;
        }
        out.println("the shop's scanner got: " + answer);
    }

    private final List<byte[]> posHeard = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final android.os.Messenger posReader = new android.os.Messenger(new android.os.IMessenger.Stub() {
        @Override
        public void send(android.os.Message m) {
            posHeard.add(m.getData().getByteArray("data"));
        }
    });
    private android.os.Messenger hce;

    /**
     * The phone held to a shop's POS reader for AMOUNT: the NFC service binds the app's
     * HostApduService and hands it the reader's APDUs (PPSE, SELECT, GPO, READ RECORD).
     */
    private void pos(String amount) throws Exception {
        if (hce == null) {
            hce = new android.os.Messenger(Robolectric.buildService(com.unionpay.mobile.android.hce.service.NXYHostApduService.class).create().get()
                    .onBind(new Intent(android.nfc.cardemulation.HostApduService.SERVICE_INTERFACE)));
        }
        String ppse = apdu("00A404000E325041592E5359532E444446303100");
        String aid = ppse == null ? null : com.unionpay.mobile.android.hce.service.util.PBOCUtils.tagValue(ppse, "4F");
        if (aid == null || aid.isEmpty()) {
            out.println("the reader found no card");
            return;
        }
        apdu("00A40400" + String.format("%02X", aid.length() / 2) + aid + "00");
        // PDOL data: TTQ, amount, other amount, country, TVR, currency CNY, date, type, UN
        String pdol = "36000080" + String.format("%012d", new java.math.BigDecimal(amount).movePointRight(2).longValueExact()) + "000000000000"
                + "0156" + "0000000000" + "0156" + new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date()) + "00" + "1A2B3C4D";
        apdu("80A80000" + String.format("%02X", pdol.length() / 2 + 2) + "83" + String.format("%02X", pdol.length() / 2) + pdol + "00");
        apdu("00B2010C00");
    }

    /** One APDU from the POS reader through the NFC service's binder; the card's answer (hex), printed. */
    private String apdu(String command) throws Exception {
        posHeard.clear();
        android.os.Message msg = android.os.Message.obtain(null, 0); // MSG_COMMAND_APDU
        android.os.Bundle data = new android.os.Bundle();
        data.putByteArray("data", com.unionpay.mobile.android.hce.service.util.PBOCUtils.hexStringToBytes(command));
        msg.setData(data);
        msg.replyTo = posReader;
        hce.send(msg);
        for (int i = 0; i < 50 && posHeard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String answer = posHeard.isEmpty() ? null : com.unionpay.mobile.android.hce.service.util.PBOCUtils.bytesToHexString(posHeard.get(0));
        out.println("reader " + command + " -> " + answer);
        return answer;
    }

    private com.unionpay.mobile.android.hce.service.IHCEBankService walletBinds;
    private final List<String> walletHeard = new java.util.concurrent.CopyOnWriteArrayList<>();
    private String walletSession, walletCard;

    /**
     * The UnionPay wallet binds the app's HceBankService: `cards` asks the card list with a request
     * the wallet signs (as the package ORG), `pay` the pay info for the first card listed.
     */
    private void wallet(String what, String org) throws Exception {
        if (walletBinds == null) {
            Intent bind = new Intent().setClassName(app, "com.unionpay.mobile.android.hce.service.HceBankService");
            walletBinds = com.unionpay.mobile.android.hce.service.IHCEBankService.Stub.asInterface(Robolectric
                    .buildService(com.unionpay.mobile.android.hce.service.HceBankService.class, bind).create().get().onBind(bind));
        }
        com.unionpay.mobile.android.hce.service.IHCECallback heard = new com.unionpay.mobile.android.hce.service.IHCECallback.Stub() {
            @Override
            public void onResult(String result, String reserved) {
                walletHeard.add(result);
            }

            @Override
            public void onError(String error) {
                walletHeard.add("error " + error);
            }
        };
        walletHeard.clear();
        if (what.equals("cards")) {
            String key = walletBinds.getCardInfo(walletSigned(org, "com.unionpay"), null, heard);
            if (!key.isEmpty()) walletSession = com.unionpay.mobile.android.hce.service.util.EncryptUtils.decode(key,
                    com.unionpay.mobile.android.hce.service.util.Keys.getSynKey());
        } else if (what.equals("pay") && walletCard != null) {
            String pdol = "{\"9F66\":\"36000080\",\"9F02\":\"000000001234\",\"5F2A\":\"0156\",\"9F37\":\"1A2B3C4D\"}";
            walletBinds.getPayInfo(com.unionpay.mobile.android.hce.service.util.EncryptUtils.encode(walletCard, walletSession),
                    com.unionpay.mobile.android.hce.service.util.EncryptUtils.encode(pdol, walletSession), null, heard);
        } else {
            out.println("wallet cards [ORG] | wallet pay (after cards)");
            return;
        }
        for (int i = 0; i < 10 && walletHeard.isEmpty(); i++) {
            try {
                settle(Duration.ofMillis(300)); // not act: the service's failure is told here, where it is
            } catch (RuntimeException e) {
                out.println("the bank service failed: " + e + " at " + e.getStackTrace()[0]);
                throw e;
            }
        }
        for (String h : walletHeard) {
            if (!h.startsWith("error") && what.equals("cards")) {
                h = com.unionpay.mobile.android.hce.service.util.EncryptUtils.decode(h, walletSession);
                walletCard = new org.json.JSONArray(h).getJSONObject(0).getString("num");
            }
            out.println("the wallet heard: " + h);
        }
    }

    /** The wallet's signed request: org and its SHA256withRSA signature (hex) by the wallet's key. */
    private static String walletSigned(String org, String signedOrg) throws Exception {
        String pem = new String(StartDriver.class.getResourceAsStream("hce_wallet_sign_key.pem").readAllBytes(), java.nio.charset.StandardCharsets.US_ASCII);
        byte[] der = java.util.Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        java.security.Signature sign = java.security.Signature.getInstance("SHA256withRSA");
        sign.initSign(java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der)));
        sign.update(signedOrg.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return "{\"org\":\"" + org + "\",\"enc\":\"" + com.unionpay.mobile.android.hce.service.util.PBOCUtils.bytesToHexString(sign.sign()) + "\"}";
    }

    /** A tap on the view with this id name in a window the app laid over the screen (the SDK's float button). */
    private void floatTap(String id) {
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.view.WindowManager.class));
        for (View root : windows.getViews()) {
            View v = resId == 0 ? null : root.findViewById(resId);
            if (v != null && v.isShown()) {
                long t = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
                return;
            }
        }
        out.println("no floating view " + id);
    }

    /** The user holds the screen's microphone (image1) for ms, saying the phrase (none: silence). */
    private void say(long ms, String phrase) throws Exception {
        View mic = find(window(), "image1");
        if (mic == null) {
            out.println("no microphone shown");
            return;
        }
        byte[] audio = phrase.isEmpty() ? new byte[0] : stubs.asrserver.AsrServer.speaking(phrase, 6400);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            private int at;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = at < audio.length ? audio[at++] : 0;
                try {
                    Thread.sleep(Math.max(1, size / 32)); // 16 kHz 16-bit mono: 32 bytes a ms
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        int heard = asr.heard().size(), asked = openApi.texts().size();
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, ms, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 100 && (asr.heard().size() == heard || !phrase.isEmpty() && openApi.texts().size() == asked); i++) {
            settle(Duration.ofMillis(100));
        }
        settle(Duration.ofMillis(500)); // the screen acts on the answer
        out.println("the recogniser heard: " + asr.heard());
    }

    /** A host calls UnionPay's device-info entry (merchant, app key; pos: on a smart POS) with the collect service's address. */
    private void collect(String merchant, boolean smartPos) throws Exception {
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        String started = com.unionpay.mobile.device.UPPluginDeviceInfo.collectDeviceInfo(com.unionpay.mobile.device.UPPluginDeviceInfo.MODE_TEST,
                app, merchant, "appkey-7", collect.baseUrl(), new com.unionpay.mobile.device.UPDeviceInfoCallback() {
                    @Override
                    public void onResult(String deviceSessionId, String resultCode) {
                        heard.add(resultCode + ":" + deviceSessionId);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        heard.add(errorMessage);
                    }
                }, smartPos);
        out.println("the entry returned " + started);
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // a bind's onServiceConnected arrives here
            Thread.sleep(50);
        }
        out.println("the host heard: " + heard);
    }
}
