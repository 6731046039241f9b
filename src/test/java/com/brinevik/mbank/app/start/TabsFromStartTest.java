package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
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

    private String shown() {
        return String.join("\n", phone.screenTexts());
    }

    /** The app's fast-click guard drops a startActivity within 1 s (real time) of the last one. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    /** A tap on a grid or list item (the menus sit in AdapterViews, which take item clicks). */
    private void tapItem(String text) throws Exception {
        Thread.sleep(1100);
        View label = find(phone.top().getWindow().getDecorView(), text);
        assertNotNull(text + " not shown:\n" + shown(), label);
        View item = label;
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        phone.act("wait 0");
        log.reset();
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        phone.act("wait 500");
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private String topName() {
        return phone.top().getClass().getSimpleName();
    }

    /** T1: the home tab shows the bank's favourite menus (appMenusList), its notice (qryAncList) and the products. */
    @Test
    public void homeTabShowsTheBanksMenusNoticeAndProducts() throws Exception {
        start();
        List<String> asked = phone.bank.requests();
        assertTrue(asked.toString(), asked.contains("appMenus/appMenusList.do") && asked.contains("core/qryAncList.do"));
        String s = shown();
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
        String s = shown();
        assertEquals("MainActivity", topName());
        assertTrue(s, s.contains("[text tvTopTextTitle] 全部") && s.contains("编辑"));
        assertTrue(s, s.contains("[text tv_category_name] 网点查询"));
    }

    /** T6: a favourite that needs a login (账户查询, IS_NEED_LOGIN 1) sends the user to the login screen. */
    @Test
    public void menuNeedingLoginGoesToLogin() throws Exception {
        start();
        tapItem("账户查询");
        assertEquals(log(), "LoginActivity", topName());
    }

    /** T2: the finance tab shows the bank's menus under 理财 (02), group by group (a group 理财产品 with one menu added to the stand-in). */
    @Test
    public void financeTabShowsTheBanksFinanceMenus() throws Exception {
        JsonArray menus = phone.bank.data().getAsJsonArray("menus");
        JsonObject child = null;
        for (int i = 0; i < menus.size(); i++) {
            JsonObject m = menus.get(i).getAsJsonObject();
            if (m.get("MENU_NO").getAsString().equals("0201")) {
                m.addProperty("HAS_CHILD", "1");
                child = m.deepCopy();
            }
        }
        child.addProperty("ID", "1200020101");
        child.addProperty("MENU_NO", "020101");
        child.addProperty("PARENT_MENU_ID", "0201");
        child.addProperty("MENU_NAME", "稳健理财");
        child.addProperty("HAS_CHILD", "0");
        menus.add(child);
        start();
        act("tap rbTabFinance");
        act("wait 1000");
        String s = shown();
        assertTrue(s, s.contains("[text tvName] 稳健理财"));
    }

    /** T4: the loan tab (bank 1200: the native loan page). */
    @Test
    public void loanTabShowsTheLoanPage() throws Exception {
        start();
        act("tap rbloan");
        assertTrue(shown(), shown().contains("[text loan_title] 小微贷款"));
    }

    /** T3 as this run's settings have it: bank 1200 with Elife yes puts the e-Life portal on the life tab. */
    @Test
    public void lifeTabShowsTheELifePortal() throws Exception {
        start();
        act("tap rbTabLife");
        String s = shown();
        assertTrue(s, s.contains("[web webview] ") && s.contains("/m/index"));
    }

    /** T8: my page lists its items; the avatar of a user not logged in leads to the login. */
    @Test
    public void myPageListsItsItemsAndTheAvatarAsksForLogin() throws Exception {
        start();
        act("tap rbTabMy");
        String s = shown();
        assertTrue(s, s.contains("我的账户") && s.contains("安全设置") && s.contains("隐私政策") && s.contains("关于我们"));
        act("tap iv_user_pic");
        assertEquals(log(), "LoginActivity", topName());
    }

    /** T11: about us on my page opens the bank's about page (P040301) from the bank's server. */
    @Test
    public void aboutUsOpensTheBanksAboutPage() throws Exception {
        start();
        act("tap rbTabMy");
        act("tap 关于我们");
        assertEquals(log(), "WebViewActivity", topName());
        String s = shown();
        assertTrue(s, s.contains("[web webView] " + phone.bank.baseUrl()) && s.contains("page/04/03/01/P040301.html"));
    }

    /** T12: with isDebug and isOpenSetting on, shaking the phone on the home tab opens the server switch. */
    @Test
    public void shakeOpensTheServerSwitch() throws Exception {
        SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        Thread.sleep(1100);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{20f, 0f, 9.8f}).build());
        Thread.sleep(200);
        phone.act("wait 500");
        assertEquals(log(), "SettingIpActivity", topName());
        assertTrue(shown(), shown().contains("服务器地址设置"));
    }
}
