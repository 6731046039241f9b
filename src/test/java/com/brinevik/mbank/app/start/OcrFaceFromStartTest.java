package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Hex;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.lansatec.libproject.OcrActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.bankserver.WebServices;
import stubs.hwrserver.HwrServer;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.BJCAAnySignBjcaSingleInputApiNew;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

import com.sensetime.senseid.sdk.liveness.interactive.CloudInfo;
import com.sensetime.senseid.sdk.liveness.interactive.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.interactive.LivenessResult;
import com.sensetime.senseid.sdk.liveness.interactive.OnAdvancedLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * OCR and face liveness (O1-O8) as a user reaches them from the program's start. The vendor
 * engines' licence checks stay in force, so each job runs up to the engine's refusal and the app's
 * handling of it (what reaches the page or screen).
 */
@RunWith(RobolectricTestRunner.class)
public class OcrFaceFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    @Rule
    public final TestName name = new TestName();

    /** Closes the run; what the phone showed is kept in target/start-logs for reading. */
    @After
    public void tearDown() throws Exception {
        phone.stop();
        java.nio.file.Path dir = java.nio.file.Paths.get("target", "start-logs");
        java.nio.file.Files.createDirectories(dir);
        java.nio.file.Files.write(dir.resolve("OcrFaceFromStartTest." + name.getMethodName() + ".log"), log.toByteArray());
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app's fast-click guard drops a screen start within 1 s (real time) of the last one. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }


    /** Start, loan tab, 小微快贷 (web tag loan): camera allowed, the loan page opens with lnjs on it. */
    private void openLoanPage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        act("tap rbloan");
        phone.tapItem("小微快贷");
        assertTrue(phone.shown(), phone.shown().contains("拍照需要相机权限"));
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "WebViewActivity", phone.topName());
    }

    /** Whether the app asked the bank for this path (its answers come on the HTTP client's threads). */
    private boolean asked(String path) throws Exception {
        for (int i = 0; i < 25 && !phone.bank.requests().contains(path); i++) phone.act("wait 200");
        return phone.bank.requests().contains(path);
    }

    /** What the WebView on top last loaded. */
    private String page() {
        WebView web = webView(phone.top().getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The result the plugin handed the page: javascript:FUN("cipher","key"), the cipher opened
     * with the partner key as the page would (through the bank's decryption).
     */
    private String pageResult(String fun) throws Exception {
        for (int i = 0; i < 25 && !String.valueOf(page()).startsWith("javascript:" + fun); i++) phone.act("wait 200");
        Matcher m = Pattern.compile("javascript:" + fun + "\\(\"([0-9a-f]+)\",\"([0-9a-f]+)\"\\)").matcher(String.valueOf(page()));
        assertTrue(page(), m.matches());
        return new String(WebServices.sm4(Cipher.DECRYPT_MODE, Hex.decode(m.group(2)), Hex.decode(m.group(1))), StandardCharsets.UTF_8);
    }

    /**
     * O1, O2, O8 from the loan page (lnjs): the Etop ID-card and bank-card scans open and stop at
     * the engine's licence check (no licence file: 21), the megvii liveness answers "licence not
     * verified"; each time the page gets the failure state 000002 on its callback.
     */
    @Test
    public void loanPageScansAndLivenessStopAtTheirLicences() throws Exception {
        openLoanPage();

        act("js lnjs.OCRLN ID");
        assertEquals(log(), "EtopIdcardPortraitScanActivity", phone.topName());
        assertEquals("OCR激活失败，ErrorCode:21", ShadowToast.getTextOfLatestToast());
        act("tap aios_ib_back");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(pageResult("IDOCRLNResult"), pageResult("IDOCRLNResult").contains("\"state\":\"000002\""));
        assertTrue(log(), asked("oufei/publicEncryption.do"));

        act("js lnjs.OCRLN BANK");
        assertEquals(log(), "EtopBankScanActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("OCR核心激活失败:21"));
        act("tap etop_bank_title_back");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(pageResult("accountOCRLNResult"), pageResult("accountOCRLNResult").contains("\"state\":\"000002\""));

        act("js lnjs.faceRecognitionLN 3 cb");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(log(), log().contains("-- closed LivenessActivity"));
        assertTrue(pageResult("faceRecognitionLNResult"), pageResult("faceRecognitionLNResult").contains("\"state\":\"000002\""));
    }

    /**
     * What the camera hands a scan screen: an NV21 preview frame showing a card whose fields are
     * printed as the stand-in card code (a QR code; see cn.lansatec.CardCodeReader).
     */
    static byte[] cardFrame(String card, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(card, BarcodeFormat.QR_CODE, height * 3 / 4, height * 3 / 4);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        int x0 = (width - code.getWidth()) / 2, y0 = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= x0 && y >= y0 && x - x0 < code.getWidth() && y - y0 < code.getHeight() && code.get(x - x0, y - y0);
                nv21[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }

    static final String ID_FRONT = "IDCARD\nside=0\nname=张三\ngender=男\nrace=汉\nbirth=19900101\naddress=山东省济南市历下区1号\nid=370102199001011234";
    static final String BANK_CARD = "BANKCARD\nnum=6228480012345678901\nbank=示例银行\ncardname=借记卡\ncardtype=借记卡\nvaliddate=12/30";

    /**
     * O4, O5, O6 from the loan page (xxx, lansatec): face liveness opens the live screen (no ready
     * page in the app's config), which refuses the licence (授权无效) and the page gets result 000002; the ID-card
     * capture screen (WMBIDOCRActivity) opens the OCR camera, which ignores a card in front of it
     * without a verified licence, so nothing is captured (请拍摄身份证正面照); the bank-card OCR
     * likewise reads nothing.
     */
    @Test
    public void loanPageFaceAndCardOcrStopAtTheLansatecLicence() throws Exception {
        openLoanPage();

        act("js xxx.faceRecognition");
        phone.act("wait 1000");
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(log(), ShadowToast.showedToast("授权无效"));
        assertTrue(pageResult("faceRecognitionResult"), pageResult("faceRecognitionResult").contains("\"result\":\"000002\""));

        act("js xxx.OCR ID");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "WMBIDOCRActivity", phone.topName());
        act("tap iv_card_front");
        assertEquals(log(), "OcrActivity", phone.topName());
        OcrActivity ocr = (OcrActivity) phone.top();
        assertFalse(ocr.isLicensed());
        assertFalse(ocr.onFrame(cardFrame(ID_FRONT, 640, 480), 640, 480));
        act("back");
        assertEquals(log(), "WMBIDOCRActivity", phone.topName());
        act("tap bt_confirm");
        assertEquals("请拍摄身份证正面照", ShadowToast.getTextOfLatestToast());
        act("back");
        assertEquals(log(), "WebViewActivity", phone.topName());

        act("js xxx.OCR ACCOUNT");
        assertEquals(log(), "OcrActivity", phone.topName());
        ocr = (OcrActivity) phone.top();
        assertFalse(ocr.onFrame(cardFrame(BANK_CARD, 640, 480), 640, 480));
        act("back");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertFalse(log(), String.valueOf(page()).startsWith("javascript:accountOCRResult"));
    }

    /** Calls an entry of the app's own code that no screen or page calls (the host's part here). */
    private void call(Object on, String method) throws Exception {
        Class<?> c = on.getClass();
        while (true) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod(method);
                m.setAccessible(true);
                m.invoke(on);
                break;
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }
        phone.act("wait 200");
    }

    /**
     * O7 (pelrofen): nothing in the app calls its scan entries (MicroBankPlugin.useCamare_,
     * IDCardRecognitionActivity.useCamare_), so they are called on the screens that hold them; the
     * scanners refuse the app key (no licence verifies) and the screens show the error they get.
     */
    @Test
    public void pelrofenScansRefuseTheAppKey() throws Exception {
        openLoanPage();
        call(ReflectionHelpers.getField(phone.top(), "microBankPlugin"), "useCamare_");
        assertTrue(log(), log().contains("-- closed ISCardScanActivity"));
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertEquals("Error >>> -10\nMSG:授权验证失败", ShadowToast.getTextOfLatestToast());

        act("js xxx.OCR ID");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "WMBIDOCRActivity", phone.topName());
        Thread.sleep(1100);
        call(phone.top(), "useCamare_");
        assertEquals(log(), "WMBIDOCRActivity", phone.topName());
        assertEquals("Error:-10\nMsg:授权验证失败", ShadowToast.getTextOfLatestToast());
    }

    private void openOver(String screen, String... extras) throws Exception {
        Thread.sleep(1100);
        android.content.Intent intent = new android.content.Intent().setClassName(phone.app, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        phone.top().startActivity(intent);
        phone.act("wait 300");
        assertEquals(log(), screen.substring(screen.lastIndexOf('.') + 1), phone.topName());
    }

    /**
     * O3, the e-loan / e-contract ID steps (O5) and the e-contract face step (O4): nothing in the
     * app starts these screens, so each is opened over the loan page by its intent. The other Etop screens show the engine's
     * refusal (21, 未读取到授权文件); the e-loan and e-contract ID screens open the lansatec OCR
     * camera, which reads nothing without a verified licence, and ask for the card again; the
     * face step's live screen refuses the licence.
     */
    @Test
    public void screensNothingStartsOpenFromTheirIntents() throws Exception {
        openLoanPage();
        String[][] etop = {
                {"com.minovel.idcard.EtopIdcardScanActivity", "OCR激活失败，ErrorCode:21\r\n错误信息：未读取到授权文件", "ais_ib_back"},
                {"com.minovel.idcard.EtopIdcardCameraActivity", "授权激活失败，ErrorCode：21\r\n错误信息：未读取到授权文件", null},
                {"com.minovel.idcard.EtopIdcardLandscapeScanActivity", "OCR激活失败，ErrorCode:21\r\n错误信息：未读取到授权文件", null},
                {"com.minovel.idcard.EtopBitmapRecogActivity", "OCR核心激活失败:21\r\n错误信息：未读取到授权文件", null},
                {"com.minovel.bank.EtopBankRecogActivity", "OCR核心激活失败:21", null},
        };
        for (String[] e : etop) {
            openOver(e[0]);
            assertTrue(phone.shown(), phone.shown().contains(e[1]));
            act("back");
            assertEquals(log(), "WebViewActivity", phone.topName());
        }

        openOver("com.brinevik.mbank.app.android.activity.feloan.EloanCerNoInfoActivity");
        act("tap iv_card_front");
        assertEquals(log(), "OcrActivity", phone.topName());
        assertFalse(((OcrActivity) phone.top()).onFrame(cardFrame(ID_FRONT, 640, 480), 640, 480));
        act("back");
        assertEquals(log(), "EloanCerNoInfoActivity", phone.topName());
        act("back");

        openOver("com.brinevik.mbank.app.android.plugin.tools.ECIDCardActivity", "ctrNbr", "EC0001", "callback", "ecCb");
        act("tap iv_card_front");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "OcrActivity", phone.topName());
        act("back");
        assertEquals(log(), "ECIDCardActivity", phone.topName());
        act("tap bt_submit");
        assertTrue(phone.shown(), phone.shown().contains("请上传本人有效的二代身份证正面"));
        phone.act("tap 确定");
        act("back");

        // the e-contract face step (after a passed ID step): a serial from the bank, then the
        // lansatec live screen, which refuses the licence
        openOver("com.brinevik.mbank.app.android.plugin.tools.ECFaceLiveActivity",
                "custNm", "张三", "custNb", "370102199001011234", "ctrNbr", "EC0001", "callback", "ecCb");
        assertTrue(log(), asked("base/serialNumberGenerate.do"));
        act("tap bt_confirm");
        assertTrue(log(), log().contains("-- closed LiveActivity"));
        assertEquals(log(), "ECFaceLiveActivity", phone.topName());
        assertTrue(ShadowToast.showedToast("授权无效"));
    }

    /**
     * O5 from the account-opening registration: a home favourite 开通Ⅱ Ⅲ类账户 (added to the bank
     * stand-in's menus here; the name is what the app's router looks for) opens the ID step of
     * registration (AutoRegisterAuthenticationActivity); its card photo opens the lansatec OCR
     * camera, which reads nothing without a verified licence.
     */
    @Test
    public void registrationIdStepStopsAtTheOcrLicence() throws Exception {
        JsonArray menus = phone.bank.data().getAsJsonArray("menus");
        JsonObject open = null;
        for (int i = 0; i < menus.size() && open == null; i++) {
            if (menus.get(i).getAsJsonObject().get("PARENT_MENU_ID").getAsString().equals("01")) open = menus.get(i).getAsJsonObject().deepCopy();
        }
        open.addProperty("ID", "12000199");
        open.addProperty("MENU_NO", "0199");
        open.addProperty("MENU_NAME", "开通Ⅱ Ⅲ类账户");
        open.addProperty("MENU_PATH", "page/h5/loan/index.html");
        open.addProperty("IS_NEED_LOGIN", "0");
        open.addProperty("IS_FAV_DEFAULT", "1");
        open.addProperty("FUNC_DO_WAY", "1");
        open.addProperty("HAS_CHILD", "0");
        menus.add(open);

        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        phone.tapItem("开通Ⅱ Ⅲ类账户");
        assertEquals(log(), "AutoRegisterAuthenticationActivity", phone.topName());
        act("tap iv_card_front");
        phone.act("tap dialog_button");
        act("permit yes");
        assertEquals(log(), "OcrActivity", phone.topName());
        assertFalse(((OcrActivity) phone.top()).onFrame(cardFrame(ID_FRONT, 640, 480), 640, 480));
        act("back");
        assertEquals(log(), "AutoRegisterAuthenticationActivity", phone.topName());
    }

    /** Waits (real time, for the SDK's worker threads, and the main looper) until done. */
    private boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            phone.act("wait 100");
        }
        return done.getAsBoolean();
    }

    /**
     * Writes one character on the board as a finger does: each stroke (x,y points on a 0-100 grid,
     * placed in a 150 px box on the board) goes down, moves along and lifts.
     */
    private static void write(View board, int[]... strokes) {
        long t = SystemClock.uptimeMillis();
        for (int[] s : strokes) {
            List<float[]> points = new ArrayList<>();
            for (int i = 0; i + 3 < s.length; i += 2) {
                for (int k = 0; k < 5; k++) {
                    points.add(new float[]{75 + 1.5f * (s[i] + (s[i + 2] - s[i]) * k / 5f), 25 + 1.5f * (s[i + 1] + (s[i + 3] - s[i + 1]) * k / 5f)});
                }
            }
            points.add(new float[]{75 + 1.5f * s[s.length - 2], 25 + 1.5f * s[s.length - 1]});
            for (int i = 0; i < points.size(); i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent e = MotionEvent.obtain(t, t += 16, action, points.get(i)[0], points.get(i)[1], 0);
                board.dispatchTouchEvent(e);
                e.recycle();
            }
            t += 150;
        }
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * O9 BJCA copy-sign (抄录): nothing in the app opens it, so the run does as the SDK's host
     * does: sets the recognition server (the HWR stand-in) with setOCRCapture and opens the
     * copy-sign input over the home screen for the text 王大. A 土 written where 王 is due is
     * recognised as 土 and refused; 王 is recognised and taken; confirm before the copy is complete
     * is refused, the delete key takes 王 out again; 王 and 大 written are taken, and confirm hands
     * back the copy's image and one point track per character.
     */
    @Test
    public void bjcaCopySignChecksEachCharacterAtTheRecognitionServer() throws Throwable {
        HwrServer hwr = phone.hwr;
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");

        BJCAAnySignOCRCapture capture = new BJCAAnySignOCRCapture();
        capture.IPAddress = hwr.url();
        capture.text = "王大";
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(capture);
        BJCAAnySignSignatureObj sign = new BJCAAnySignSignatureObj();
        sign.title = "请照抄以下内容";
        List<String> heard = new ArrayList<>();
        BJCAAnySignBjcaSingleInputApiNew input = new BJCAAnySignBjcaSingleInputApiNew(phone.top(), sign, "王大");
        input.setOnConfirmListener(new BJCAAnySignOnConfirmListener() {
            public void onConfirm() { heard.add("confirm"); }
            public void onCancel() { heard.add("cancel"); }
            public void onDismiss() { heard.add("dismiss"); }
        });
        input.showInput();
        phone.act("wait 100");
        assertTrue(phone.shown(), String.join("\n", texts(phone.dialog())).contains("请照抄：王大　请书写“王”"));

        write(input.getWritingView(), new int[]{22, 45, 78, 46}, new int[]{50, 12, 51, 84}, new int[]{12, 86, 88, 85});
        assertTrue(until(() -> "书写有误，请按提示书写“王”".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("土", hwr.recognized().get(0));
        assertEquals("0", input.getCopiedCount());

        write(input.getWritingView(), new int[]{18, 17, 82, 14}, new int[]{24, 52, 78, 50}, new int[]{52, 16, 49, 84}, new int[]{12, 86, 92, 84});
        assertTrue(until(() -> "1".equals(input.getCopiedCount())));
        assertTrue(String.join("\n", texts(phone.dialog())).contains("请书写“大”"));
        touch(StartDriver.labelled(phone.dialog().getWindow().getDecorView(), "确定"));
        phone.act("wait 100");
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        touch(phone.dialog().getWindow().getDecorView().findViewWithTag("删除"));
        assertEquals("0", input.getCopiedCount());
        assertTrue(String.join("\n", texts(phone.dialog())).contains("请书写“王”"));
        write(input.getWritingView(), new int[]{16, 15, 84, 17}, new int[]{22, 50, 80, 52}, new int[]{50, 14, 50, 86}, new int[]{10, 84, 90, 86});
        assertTrue(until(() -> "1".equals(input.getCopiedCount())));

        write(input.getWritingView(), new int[]{12, 42, 88, 38}, new int[]{52, 8, 46, 52, 14, 92}, new int[]{52, 52, 88, 88});
        assertTrue(until(() -> "您已输入完毕".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", input.getCopiedCount());
        assertEquals(List.of("土", "王", "王", "大"), hwr.recognized());

        touch(StartDriver.labelled(phone.dialog().getWindow().getDecorView(), "确定"));
        phone.act("wait 100");
        assertEquals(List.of("confirm"), heard);
        assertFalse(input.isShowing());
        assertTrue(Base64.getDecoder().decode(sign.getImage()).length > 0);
        assertEquals(2, sign.pointStrackString.split("\n").length);
    }

    private static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * O10 SenseTime interactive liveness: nothing in the app starts it and the SDK's public entry
     * is not in the tree, so the run calls the online library's init as its host does, with the
     * licence file and model paths in the app's files. No licence file: STID_E_LICENSE_FILE_NOT_FOUND;
     * a licence that the vendor did not sign: STID_E_LICENSE_INVALID. Each reaches the host's
     * listener as a failure with no cloud answer (status -1); the SDK never reports itself ready.
     */
    @Test
    public void senseTimeLivenessStopsAtItsLicence() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        Context app = phone.top().getApplicationContext();

        List<Object> heard = new ArrayList<>();
        OnAdvancedLivenessListener listener = new OnAdvancedLivenessListener() {
            public void onInitialized() { heard.add("initialized"); }
            public void onMotionSet(int motions, int detectedMaxTime) { heard.add("motion"); }
            public void onAligned() { heard.add("aligned"); }
            public void onStatusUpdate(int facePosition, FaceOcclusion faceOcclusion, int faceDistance, int lightIntensity) { heard.add("status"); }
            public void onFailure(LivenessResult result, CloudInfo info) { heard.add(result); heard.add(info); }
            public void onSuccess(LivenessResult result, CloudInfo info) { heard.add("success"); }
            public void onOnlineCheckBegin() { heard.add("online"); }
        };
        String pkg = "com.sensetime.senseid.sdk.liveness.interactive.";
        Class<?> wrapClass = Class.forName(pkg + "ListenerWrap");
        Object wrap = ReflectionHelpers.callConstructor(wrapClass, ClassParameter.from(Object.class, listener));
        Object library = ReflectionHelpers.callConstructor(Class.forName(pkg + "OnlineInteractiveLivenessLibrary"));
        File dir = app.getFilesDir();
        File licence = new File(dir, "SenseID_Liveness_Interactive.lic");
        java.util.function.Supplier<Boolean> init = () -> ReflectionHelpers.callInstanceMethod(library, "init",
                ClassParameter.from(Context.class, app),
                ClassParameter.from(String.class, licence.getPath()),
                ClassParameter.from(String.class, new File(dir, "M_Detect_Hunter_SmallFace.model").getPath()),
                ClassParameter.from(String.class, new File(dir, "M_Align_occlusion.model").getPath()),
                ClassParameter.from(String.class, new File(dir, "M_Face_Quality_Assessment.model").getPath()),
                ClassParameter.from(String.class, new File(dir, "M_Liveness_Cnn_half.model").getPath()),
                ClassParameter.from((Class<Object>) wrapClass, wrap));

        assertFalse(init.get());
        phone.act("wait 100");
        assertEquals(2, heard.size());
        assertEquals(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND, ((LivenessResult) heard.get(0)).getResultCode());
        assertEquals(-1, ((CloudInfo) heard.get(1)).getStatusCode());

        heard.clear();
        String fields = "product=interactive_liveness;package=" + app.getPackageName() + ";expire=20991231";
        Files.write(licence.toPath(), (Base64.getEncoder().encodeToString(fields.getBytes(StandardCharsets.UTF_8)) + "."
                + Base64.getEncoder().encodeToString(new byte[64])).getBytes(StandardCharsets.UTF_8));
        assertFalse(init.get());
        phone.act("wait 100");
        assertEquals(2, heard.size());
        LivenessResult refused = (LivenessResult) heard.get(0);
        assertEquals(ResultCode.STID_E_LICENSE_INVALID, refused.getResultCode());
        assertEquals("licence signature not verified", refused.getDetailErrorMessage());
        assertEquals(-1, ((CloudInfo) heard.get(1)).getCloudCode());
    }
}
