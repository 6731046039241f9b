package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinevik.mbank.app.android.sqlite.DBHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The tab jobs (T1-T14) as a user reaches them from the program's start: Splash, agreement,
 * guide, MainActivity, the gesture hint tapped away, then the tabs and their menus, with the
 * bank-server stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
    }

    /** From the start to the home tab: Splash, agreement, guide, Main, the gesture hint tapped away. */
    private void start() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A tap on a grid or list item (the menus sit in AdapterViews, which take item clicks). */
    private void tapItem(String text) throws Exception {
        phone.act("wait 0");
        log.reset();
        phone.act("tap " + text);
    }

    /**
     * The phone's external storage (mounted) at root; the file provider reads its roots anew (its
     * cache of them would otherwise outlive this run, as a process does not).
     */
    private static void externalStorage(File root) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** T1: the home tab shows the bank's favourite menus (appMenusList), its notice (qryAncList) and the products. */
    @Test
    public void homeTabShowsTheBanksMenusNoticeAndProducts() throws Exception {
        start();
        List<String> asked = phone.bank.requests();
        assertTrue(asked.toString(), asked.contains("appMenus/appMenusList.do") && asked.contains("core/qryAncList.do"));
        String s = phone.shown();
        assertTrue(s, s.contains("账户查询") && s.contains("转账汇款") && s.contains("手机充值") && s.contains("全部"));
        assertFalse("网点查询 is not a default favourite:\n" + s, s.contains("网点查询"));
        assertTrue(s, s.contains("年末理财产品发售公告"));
        assertTrue(s, s.contains("和润1号理财"));
    }

    /** T7: 全部 opens the menu editor over the home tab, listing all the bank's menus, favourites first. */
    @Test
    public void allOpensTheMenuEditorWithTheBanksMenus() throws Exception {
        start();
        tapItem("全部");
        String s = phone.shown();
        assertEquals("MainActivity", phone.topName());
        assertTrue(s, s.contains("[text tvTopTextTitle] 全部") && s.contains("编辑"));
        assertTrue(s, s.contains("[text tv_category_name] 网点查询"));
    }

    /** T6: a favourite that needs a login (账户查询, IS_NEED_LOGIN 1) sends the user to the login screen. */
    @Test
    public void menuNeedingLoginGoesToLogin() throws Exception {
        start();
        tapItem("账户查询");
        assertEquals(log(), "LoginActivity", phone.topName());
    }

    /** T2: the finance tab shows the bank's menus under 理财 (02), group by group (the group 理财产品 with its menu 稳健理财). */
    @Test
    public void financeTabShowsTheBanksFinanceMenus() throws Exception {
        start();
        phone.act("tap rbTabFinance");
        phone.act("wait 1000");
        String s = phone.shown();
        assertTrue(s, s.contains("[text tvName] 稳健理财"));
    }

    /** T4: the loan tab (bank 1200: the native loan page). */
    @Test
    public void loanTabShowsTheLoanPage() throws Exception {
        start();
        phone.act("tap rbloan");
        assertTrue(phone.shown(), phone.shown().contains("[text loan_title] 小微贷款"));
    }

    /** T3 as this run's settings have it: bank 1200 with Elife yes puts the e-Life portal on the life tab. */
    @Test
    public void lifeTabShowsTheELifePortal() throws Exception {
        start();
        phone.act("tap rbTabLife");
        String s = phone.shown();
        assertTrue(s, s.contains("[web webview] ") && s.contains("/m/index"));
    }

    /** T8: my page lists its items; the avatar of a user not logged in leads to the login. */
    @Test
    public void myPageListsItsItemsAndTheAvatarAsksForLogin() throws Exception {
        start();
        phone.act("tap rbTabMy");
        String s = phone.shown();
        assertTrue(s, s.contains("我的账户") && s.contains("安全设置") && s.contains("隐私政策") && s.contains("关于我们"));
        phone.act("tap iv_user_pic");
        assertEquals(log(), "LoginActivity", phone.topName());
    }

    /** T11: about us on my page opens the bank's about page (P040301) from the bank's server. */
    @Test
    public void aboutUsOpensTheBanksAboutPage() throws Exception {
        start();
        phone.act("tap rbTabMy");
        phone.act("tap 关于我们");
        assertEquals(log(), "WebViewActivity", phone.topName());
        String s = phone.shown();
        assertTrue(s, s.contains("[web webView] " + phone.bank.baseUrl()) && s.contains("page/04/03/01/P040301.html"));
    }

    /** T12: with isDebug and isOpenSetting on, shaking the phone on the home tab opens the server switch. */
    @Test
    public void shakeOpensTheServerSwitch() throws Exception {
        start();
        phone.act("shake");
        assertEquals(log(), "SettingIpActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("服务器地址设置"));
    }

    /** A menu the bank shows under a home group (01xx), as the home search lists them. */
    private void addHomeMenu(String parent, String no, String name, String path) {
        JsonArray menus = phone.bank.data().getAsJsonArray("menus");
        JsonObject child = null;
        for (int i = 0; i < menus.size(); i++) {
            JsonObject m = menus.get(i).getAsJsonObject();
            if (m.get("MENU_NO").getAsString().equals(parent) && m.get("BANK_NO").getAsString().equals("1200")) {
                m.addProperty("HAS_CHILD", "1");
                child = m.deepCopy();
            }
        }
        child.addProperty("ID", "1200" + no);
        child.addProperty("MENU_NO", no);
        child.addProperty("PARENT_MENU_ID", parent);
        child.addProperty("MENU_NAME", name);
        child.addProperty("MENU_PATH", path);
        child.addProperty("HAS_CHILD", "0");
        menus.add(child);
    }

    /**
     * T1 menu search: the home title's search field opens the search page (a dialog over Main:
     * nothing in the app starts MenuSearchActivity); typing finds the bank's menu, a tap opens it
     * through the menu router, and the keyword stays in the search history.
     */
    @Test
    public void homeSearchFindsAMenuAndOpensIt() throws Exception {
        addHomeMenu("0105", "010501", "附近网点", "page/01/05/01/P010501.html");
        start();
        phone.act("tap et_search");
        assertNotNull(log(), phone.dialog());
        phone.act("type et_search 网点");
        String s = phone.shown();
        assertTrue(s, s.contains("[button tv_item_city_listview_name] 附近网点"));
        phone.act("type et_search 理财");
        assertTrue(phone.shown(), phone.shown().contains("[text no_result] 没有找到相关功能"));
        phone.act("type et_search 附近");
        phone.act("tap 附近网点");
        assertEquals(log(), "MyWebViewActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("page/01/05/01/P010501.html"));
        phone.act("back");
        phone.act("tap et_search");
        assertTrue(phone.shown(), phone.shown().contains("[button ] 附近"));
    }

    /**
     * T8 logged in: my page shows the user's accounts (acct/aListgQry), points (qryPointsByTime) and
     * manager (qryManagerInfobyPhone); the sign-in button signs today in on the calendar
     * (base/signInSer) and the points grow; 安全退出 logs out at the bank.
     */
    @Test
    public void myPageLoggedInShowsAccountsPointsManagerSignsInAndLogsOut() throws Exception {
        start();
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        for (int i = 0; i < 10 && !phone.bank.requests().contains("base/qryManagerInfobyPhone.do"); i++) phone.act("wait 300");
        // T13 channel check: the login passed ChannerCheck without asking (no AppCheck ran to set a recheck)
        assertFalse(phone.bank.requests().toString(), phone.bank.requests().contains("core/qChnlLgnVer.do"));
        phone.act("wait 1500");
        String s = phone.shown();
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/qryManagerInfobyPhone.do"));
        assertTrue(s, s.contains("[text num] 4") && s.contains("[text jifen] 0"));
        assertTrue(s, s.contains("客户经理: 王经理") && s.contains("[text tv_tell] 13900000001"));
        phone.act("tap bton");
        assertEquals(log(), "CalendarSignActivity", phone.topName());
        for (int i = 0; i < 10 && !phone.shown().contains("签到成功"); i++) phone.act("wait 300");
        assertTrue(phone.shown(), phone.shown().contains("[text dialog_title] 签到成功") && phone.shown().contains("[text tv_jifen] 5积分"));
        phone.act("tap btn_next");
        assertTrue(phone.shown(), phone.shown().contains("[text tv_jifen] 5") && phone.shown().contains("今日获得积分 +5"));
        phone.act("back");
        phone.act("wait 1000");
        assertTrue(phone.shown(), phone.shown().contains("[text jifen] 5"));
        phone.act("tap 安全退出");
        phone.act("tap 确定");
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("base/logout.do"));
        assertEquals(null, stubs.bankserver.LoginServices.session(phone.bank));
        assertTrue(phone.shown(), phone.shown().contains("[button tv_right_01] (null)"));
    }

    /**
     * T8 safety settings and privacy, T10 V-shield management page: 安全设置 on my page opens the
     * safety settings (gesture, fingerprint, V盾管理, unbind), V盾管理 the V-shield page; 隐私政策
     * opens the bank's privacy page.
     */
    @Test
    public void safetySettingsLeadToTheVShieldPageAndPrivacyOpens() throws Exception {
        start();
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.act("tap 安全设置");
        String s = phone.shown();
        assertTrue(s, s.contains("[text tvTopTextTitle] 安全设置") && s.contains("手势密码登录") && s.contains("指纹登录")
                && s.contains("解绑本设备"));
        phone.act("tap V盾管理");
        s = phone.shown();
        assertTrue(s, s.contains("[text tvTopTextTitle] V盾管理") && s.contains("密码修改") && s.contains("查看证书")
                && s.contains("V盾自动关闭模式"));
        phone.act("back");
        phone.act("back");
        phone.act("tap 隐私政策");
        assertEquals(log(), "WebViewActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[text tvTopTextTitle] 隐私政策"));
    }

    /**
     * T8 avatar: a logged-in user taps the avatar, 拍照; the phone's camera (registered here, played
     * by the test) writes its shot where the app asked; ClipActivity shows it, the clip button crops
     * it, the picture goes up (file/upload1.do) and becomes the user's (core/mUsrPrtrt.do).
     */
    @Test
    public void avatarShotIsCroppedAndUploaded() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // as on a phone, the public folders (DCIM) lie in the external storage
        externalStorage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile());
        start();
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.act("tap iv_user_pic");
        phone.act("tap 拍照");
        assertTrue(phone.shown(), phone.shown().contains("设置头像需要相机和存储权限"));
        phone.act("tap dialog_button");
        phone.act("permit yes");
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertTrue(log(), shots != null && shots.length == 1);
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        phone.act("result -1");
        assertEquals(log(), "ClipActivity", phone.topName());
        android.app.Activity clip = phone.top();
        phone.act("tap id_action_clip");
        for (int i = 0; i < 20 && !clip.isFinishing(); i++) phone.act("wait 200");
        // the crop screen's answer goes back to my page as Android hands it on
        assertEquals(-1, shadowOf(clip).getResultCode());
        String cropped = shadowOf(clip).getResultIntent().getStringExtra("path");
        assertTrue(cropped, new File(cropped).length() > 0);
        phone.act("result -1 path=" + cropped);
        for (int i = 0; i < 20 && !phone.bank.requests().contains("core/mUsrPrtrt.do"); i++) phone.act("wait 500");
        phone.act("wait 500");
        assertEquals(log(), "MainActivity", phone.topName());
        List<String> asked = phone.bank.requests();
        assertTrue(asked + log(), asked.contains("file/upload1.do") && asked.contains("core/mUsrPrtrt.do"));
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        // the user's picture is now the bank's copy of the cropped file
        String id = com.brinevik.utils.sputil.SharedPreferenceUtil.getInfoFromShared("PIC_FILE_NET", "");
        try (java.io.InputStream in = new java.net.URL(phone.bank.baseUrl() + "/download/image.do?path="
                + java.net.URLEncoder.encode(id, "UTF-8")).openStream()) {
            assertTrue(id, java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(cropped).toPath()), in.readAllBytes()));
        }
    }

    private static List<String> column(String sql) {
        List<String> values = new java.util.ArrayList<>();
        try (Cursor c = DBHelper.getInstance().open().rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    /**
     * T14 and T7: the app's database (DBHelper, YTMBank.db) holds the run's menus (TDynamicMenu) and
     * the banner answer (DataCache); a menu added in the editor (全部, 编辑, the menu, 完成) goes to
     * TCustomFavorMenu and is still on the home tab after the app is started again.
     */
    @Test
    public void favouriteAddedInTheEditorIsKeptInTheDatabaseAcrossAStart() throws Exception {
        addHomeMenu("0105", "010501", "附近网点", "page/01/05/01/P010501.html");
        start();
        int menus = 0;
        for (com.google.gson.JsonElement m : phone.bank.data().getAsJsonArray("menus")) {
            if (!m.getAsJsonObject().get("PARENT_MENU_ID").getAsString().equals("00")
                    && m.getAsJsonObject().get("BANK_NO").getAsString().equals("1200")) menus++;
        }
        assertEquals(menus, column("SELECT MENU_NO FROM TDynamicMenu").size());
        assertTrue(column("SELECT CACHE_PATH FROM DataCache").toString(),
                column("SELECT CACHE_PATH FROM DataCache").contains(phone.bank.baseUrl() + "/appMenus/bannerAppList.do"));
        assertFalse(phone.shown().contains("附近网点"));
        tapItem("全部");
        phone.act("tap 编辑");
        tapItem("附近网点");
        phone.act("tap 完成");
        assertTrue(column("SELECT ID FROM TCustomFavorMenu").toString(), column("SELECT ID FROM TCustomFavorMenu").contains("1200010501"));
        phone.act("back");
        assertTrue(phone.shown(), phone.shown().contains("附近网点"));

        log.reset();
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(phone.shown(), phone.shown().contains("附近网点") && phone.shown().contains("账户查询"));
    }

    /**
     * T13 update: the bank lists a newer version as forced; Splash holds the start, 立即更新
     * downloads the package from the bank (the address it lists) into the phone's Download folder and
     * hands it to the installer.
     */
    @Test
    public void forcedUpdateDownloadsThePackageFromTheBankAndOffersTheInstall() throws Exception {
        JsonObject newer = phone.bank.data().getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("verSId", "9.2");
        newer.addProperty("upDat", "1");
        newer.addProperty("message", "请更新到新版本");
        newer.addProperty("address", phone.bank.baseUrl() + "/download/mbank-9.2.apk");
        phone.bank.data().getAsJsonArray("versions").add(newer);
        // the phone's external storage, where the app's FileUtil.SDCARD saw it
        externalStorage(new File(com.brinevik.utils.FileUtil.SDCARD));
        phone.launch(Duration.ofSeconds(1));
        assertFalse(phone.runTo("WelcomeGuideActivity", 15));
        phone.act("tap 立即更新");
        File apk = new File(com.brinevik.utils.FileUtil.SDCARD + "Download", "mbank-9.2.apk");
        for (int i = 0; i < 20 && !log().contains("package-archive"); i++) phone.act("wait 300");
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("download/mbank-9.2.apk"));
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(apk)) {
            String about = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(about, about.contains("version=9.2"));
        }
        assertTrue(log(), log().contains("act=android.intent.action.VIEW") && log().contains("typ=application/vnd.android.package-archive"));
    }

    /**
     * T9 care mode as this run's settings have it: Love=no, so the home title has no 版本切换 (the
     * way to the care-mode screen Love) and Main opens no care page even for a user who chose it.
     */
    @Test
    public void careModeIsOffWithTheBanksLoveSetting() throws Exception {
        phone.app.getSharedPreferences("LOVE", Context.MODE_PRIVATE).edit().putString("love", "love").commit();
        start();
        assertEquals(log(), "MainActivity", phone.topName());
        assertFalse(phone.shown(), phone.shown().contains("版本切换"));
        assertFalse(log(), log().contains("P900200"));
    }

    /**
     * T1 MenuSearchActivity: nothing in the app starts it (the home search is the dialog above), so
     * it is opened by its intent over the home tab: a keyword searches the run's menus in the
     * database, a tap hands the menu back to the caller and closes the screen.
     */
    @Test
    public void menuSearchScreenByItsIntentFindsAndReturnsAMenu() throws Exception {
        start();
        phone.open(new Intent().setClassName(phone.app, "com.brinevik.mbank.app.android.activity.MenuSearchActivity"));
        phone.settle(Duration.ofMillis(500));
        android.app.Activity search = phone.top();
        assertEquals("MenuSearchActivity", phone.topName());
        phone.act("type etSearch 网点");
        ((TextView) search.findViewById(search.getResources().getIdentifier("etSearch", "id", search.getPackageName())))
                .onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        phone.act("wait 300");
        tapItem("网点查询");
        assertTrue(search.isFinishing());
        assertEquals(-1, shadowOf(search).getResultCode());
        assertEquals("0105", ((com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo)
                shadowOf(search).getResultIntent().getSerializableExtra("MenuVo")).getMENU_NO());
    }

    /**
     * T1 city picker: the home title's city button asks for location first (granted, the phone
     * locates), the next tap opens the picker with the bank's cities of the home province
     * (qryAllCityList, qryCityListg), and the city tapped shows on the home title.
     */
    @Test
    public void cityPickerSetsTheHomeCity() throws Exception {
        start();
        phone.act("tap btnRight");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        phone.act("tap btnRight");
        assertEquals(log(), "CityPickShenActivity", phone.topName());
        for (int i = 0; i < 10 && !phone.shown().contains("青岛市"); i++) phone.act("wait 300");
        String s = phone.shown();
        assertTrue(s, s.contains("[text tv_item_city_listview_letter] 省内城市") && s.contains("[button tv_item_city_listview_name] 济南市")
                && s.contains("[button tv_item_city_listview_name] 青岛市") && s.contains("[button tv_item_city_listview_name] 江苏省"));
        assertFalse(s, s.contains("南京市"));
        phone.act("tap 青岛市");
        assertEquals(log(), "MainActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("[text tv_right] 青岛市"));
    }
    /** The page's JS interface (name.method, no arguments) on the WebView shown, as the page calls it. */
    private String pageCalls(String call, String expected) throws Exception {
        android.webkit.WebView web = phone.shownWebView(phone.top().getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, call.indexOf('.')));
        assertNotNull(call + " not on the page:\n" + phone.shown(), bridge);
        bridge.getClass().getMethod(call.substring(call.indexOf('.') + 1)).invoke(bridge);
        for (int i = 0; i < 30 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(expected); i++) phone.act("wait 300");
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * T5 as bank 6100's build ships (bankNo 6100): the bank's menus give the loan tab its page
     * settings (the 贷款 menu's tab); a logged-in user's 贷款 tab opens the bank's loan page, which
     * logs in through xxx with the user's accounts; the 理财 tab is the credit-card page, which gets
     * the user's credit cards (credit/mTnuCra.do, then each card's branch by core/CBS0000030.do).
     */
    @Test
    public void bank6100LoanAndCreditCardTabsAreTheBanksPages() throws Exception {
        phone.act("setting bankNo 6100");
        start();
        assertEquals("1|0|3|081|10000002|0|1", com.brinevik.utils.sputil.SharedPreferenceUtil.getInfoFromShared("menu_tab_gx", ""));
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.act("tap rbloan");
        assertTrue(phone.shown(), phone.shown().contains("[web webView] " + phone.bank.baseUrl() + "/page/android.html?path=page/90/04/00/P900400.html"));
        String login = StartDriver.opened(pageCalls("xxx.login", "javascript:loginResult("));
        assertTrue(login, login.contains("\"accountNo\":\"6217000010000000003\"") && login.contains("\"branchNo\":\"01001\"")
                && !login.contains("6217000010000000029"));
        phone.act("tap rbTabFinance");
        assertTrue(phone.shown(), phone.shown().contains("[text tvTopTextTitle] 信用卡")
                && phone.shown().contains("[web webView] " + phone.bank.baseUrl() + "/page/android.html?path=page/09/02/00/P090200.html"));
        String cards = StartDriver.opened(pageCalls("xxx.getCreditCards", "javascript:getCreditCardsResult("));
        assertEquals("{\"accountList\":[{\"accountNo\":\"6217000010000000029\",\"branchName\":\"营业部\",\"branchNo\":\"120001001\"}]}", cards);
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("credit/mTnuCra.do"));
    }

    /**
     * T9 care mode with the bank's Love switch on (Love yes): the home title's 版本切换 (btnRight2)
     * opens the version choice (Love); the care version asks for location, then opens the care page
     * (P900200) and is remembered; chosen again, the standard version clears it and goes back.
     */
    @Test
    public void careModeChosenOpensTheCarePageAndTheStandardVersionClearsIt() throws Exception {
        phone.act("setting Love yes");
        start();
        phone.act("tap btnRight2");
        assertEquals(log(), "Love", phone.topName());
        phone.act("tap love");
        phone.act("tap dialog_button");
        phone.act("permit yes");
        assertEquals(log(), "MyWebViewActivity", phone.topName());
        assertTrue(phone.shown(), phone.shown().contains("page/90/02/00/P900200.html"));
        assertEquals("love", phone.app.getSharedPreferences("LOVE", Context.MODE_PRIVATE).getString("love", ""));
        phone.act("back");
        assertEquals(log(), "MainActivity", phone.topName());
        phone.act("tap btnRight2");
        phone.act("tap not_love");
        assertEquals(log(), "MainActivity", phone.topName());
        assertEquals("", phone.app.getSharedPreferences("LOVE", Context.MODE_PRIVATE).getString("love", "-"));
    }

    /** The shown grid or list with this id on the top screen. */
    private AdapterView<?> shownList(String id) {
        android.app.Activity a = phone.top();
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        assertNotNull(id + " not shown:\n" + phone.shown(), v);
        return (AdapterView<?>) v;
    }

    /** The item of list that shows text, or null. */
    private static View itemOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartDriver.labelled(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The menu names a favourites grid shows (tv_menu_name), in order. */
    private static List<String> names(AdapterView<?> grid) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i).findViewById(grid.getResources().getIdentifier("tv_menu_name", "id", grid.getContext().getPackageName()));
            if (v != null && v.getVisibility() == View.VISIBLE) names.add(((TextView) v).getText().toString());
        }
        return names;
    }

    /** A finger on the screen at the middle of view: down, held (long press), moved to the middle of to, lifted. */
    private void drag(View view, View to) throws Exception {
        View screen = phone.top().getWindow().getDecorView();
        int[] from = new int[2];
        int[] over = new int[2];
        view.getLocationInWindow(from);
        to.getLocationInWindow(over);
        float x = from[0] + view.getWidth() / 2f, y = from[1] + view.getHeight() / 2f;
        float x2 = over[0] + to.getWidth() / 2f, y2 = over[1] + to.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        phone.act("wait " + (android.view.ViewConfiguration.getLongPressTimeout() + 300));
        for (int i = 1; i <= 4; i++) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        phone.act("wait 300");
    }

    /**
     * T7 and T14: in the favourites editor (全部, 编辑) a long press picks 账户查询 up and a move puts
     * it after 手机充值; a tap on 生活缴费 removes it (down to four, the fewest); 完成 saves the order (TCustomFavorMenu); the
     * home tab shows the new order, and so does the next start.
     */
    @Test
    public void favouritesDraggedAndRemovedInTheEditorStayAcrossAStart() throws Exception {
        start();
        tapItem("全部");
        phone.act("tap 编辑");
        AdapterView<?> edit = shownList("gv_edit");
        assertEquals(java.util.Arrays.asList("账户查询", "转账汇款", "手机充值", "生活缴费", "扫一扫"), names(edit));
        drag(itemOf(edit, "账户查询"), itemOf(edit, "手机充值"));
        assertEquals(java.util.Arrays.asList("转账汇款", "手机充值", "账户查询", "生活缴费", "扫一扫"), names(edit));
        View remove = itemOf(edit, "生活缴费");
        edit.performItemClick(remove, edit.getPositionForView(remove), edit.getItemIdAtPosition(edit.getPositionForView(remove)));
        phone.act("wait 300");
        List<String> kept = java.util.Arrays.asList("转账汇款", "手机充值", "账户查询", "扫一扫");
        assertEquals(kept, names(edit));
        // four is the fewest favourites (numColumns no): a further tap only tells so
        View last = itemOf(edit, "扫一扫");
        edit.performItemClick(last, edit.getPositionForView(last), edit.getItemIdAtPosition(edit.getPositionForView(last)));
        phone.act("wait 300");
        assertEquals(kept, names(edit));
        assertEquals("最少保留4个常用功能", ShadowToast.getTextOfLatestToast());
        phone.act("tap 完成");
        assertEquals(java.util.Arrays.asList("12000102", "12000103", "12000101", "12000106"),
                column("SELECT ID FROM TCustomFavorMenu ORDER BY ADD_SORT"));
        phone.act("back");
        assertEquals(phone.shown(), kept, homeFavourites());

        log.reset();
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertEquals(phone.shown(), kept, homeFavourites());
    }

    /** The favourite menus the home tab shows, in order, up to 全部. */
    private List<String> homeFavourites() {
        List<String> names = new java.util.ArrayList<>();
        for (String line : phone.screenTexts()) {
            if (line.equals("[text tv_menu_name] 全部")) return names;
            if (line.startsWith("[text tv_menu_name] ")) names.add(line.substring("[text tv_menu_name] ".length()));
        }
        return names;
    }
}
