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
        bank = new BankServer().start(0);
        Class<?> constans = Class.forName("com.brinevik.mbank.app.utils.config.Constans");
        constans.getMethod("updateServerUrl", String.class, String.class).invoke(null, bank.baseUrl(), bank.baseUrl());
        keyCertStandIns();
    }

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
     * server (O9); bluetooth and the GPS provider on for a key's scan.
     */
    private void keyCertStandIns() throws Exception {
        setting("ibankUrlTest", bank.baseUrl() + "/ibank/");
        setting("ibankUrl", bank.baseUrl() + "/ibank/");
        System.setProperty("ccit.serviceUrl", bank.baseUrl() + "/" + stubs.bankserver.CertServices.PREFIX);
        decode = new stubs.idcard.DecodeServer();
        decode.registerApp(READER_APP);
        hwr = new stubs.hwrserver.HwrServer().start(0);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // also in phoneParts
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true); // also in phoneParts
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
     * applet, whose card key the decode server knows. The reader that waits for it takes it (the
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
        } else {
            out.println("no such card: " + spec);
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

    /** Ends the run: the screens still open are closed (top first) and the bank stand-in stops. */
    public void stop() {
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> c = screens.pop();
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                out.println("-- " + c.get().getClass().getSimpleName() + " did not close: " + e);
            }
        }
        stopKeyCertStandIns();
        bank.stop();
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

    /** One user action (see AppStart). */
    public void act(String line) throws Exception {
        out.println("> " + line);
        String[] w = line.split("\\s+", 3);
        Activity top = top();
        switch (w[0]) {
            case "tap": {
                View v = find(window(), line.substring(4).trim());
                // a user waits out a progress dialog (加载中...) over what they want to tap
                for (int i = 0; i < 40 && v == null && dialog() != null && screenTexts().toString().contains("加载中"); i++) {
                    settle(Duration.ofMillis(250));
                    v = find(window(), line.substring(4).trim());
                }
                if (v == null) {
                    out.println("no view " + line.substring(4).trim());
                } else {
                    v.performClick();
                }
                break;
            }
            case "swipe": {
                android.support.v4.view.ViewPager pager = first(window(), android.support.v4.view.ViewPager.class);
                if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            case "type": ((EditText) find(window(), w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "keys": keys(w[1], w.length > 2 ? w[2] : ""); break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top.onBackPressed();
                }
                break;
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1]))); break;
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
            case "home": screens.peek().pause().stop(); break;         // the user leaves the app (home key)
            case "reopen": screens.peek().restart().resume(); break;   // and comes back to it
            default: out.println("unknown action: " + w[0]);
        }
        settle(Duration.ofMillis(500));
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
        WebView web = first(window(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        Object bridge = shadow.getJavascriptInterface(w[0].substring(0, dot));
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
                if (next.getComponent() == null) {
                    out.println("intent for another app: " + next);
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
     * take item clicks), after the app's fast-click guard's second.
     */
    public void tapItem(String text) throws Exception {
        Thread.sleep(1100);
        View item = labelled(top().getWindow().getDecorView(), text);
        if (item == null) throw new AssertionError(text + " not shown:\n" + String.join("\n", screenTexts()));
        while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        act("wait 500");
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
     * The phone's memory between two starts: the app's settings files (shared_prefs) are kept in a
     * folder and put back before the next start opens its first screen. The server address is
     * this run's, so it is not put back.
     */
    public void restoreSettings(File dir) throws Exception {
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
}
