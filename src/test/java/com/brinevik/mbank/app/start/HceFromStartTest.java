package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinevik.mbank.app.utils.config.timepicker.WheelView;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSClientImpl;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSClientInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The HCE cloud card's list jobs (P1) as a user reaches them from the program's start: logged in,
 * 云闪付 from the bank's menus applies and activates cloud cards in the wallet; with cards in the
 * wallet the same menu opens the card list, where a card is made the default and revoked.
 */
@RunWith(RobolectricTestRunner.class)
public class HceFromStartTest {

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

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app's fast-click guard drops a screen start within 1 s (real time) of the last one. */
    private void act(String line) throws Exception {
        Thread.sleep(1100);
        phone.act(line);
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 20 && !phone.shown().contains(text); i++) {
            phone.act("wait 300");
        }
        assertTrue(text + " not shown:\n" + log(), phone.shown().contains(text));
    }

    private void waitForScreen(String name) throws Exception {
        for (int i = 0; i < 10 && !phone.topName().equals(name); i++) phone.act("wait 300");
        assertEquals(log(), name, phone.topName());
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The wallet the app made (CPSClientInit's process-wide client). */
    private CPSClient wallet() throws Exception {
        java.lang.reflect.Field f = CPSClientInit.class.getDeclaredField("cpsClient");
        f.setAccessible(true);
        return (CPSClient) f.get(null);
    }

    /** From the start to the home tab, logged in as demo; 云闪付 from the bank's menus. */
    private void openCloudCard() throws Exception {
        phone.tapItem("全部");
        phone.tapItem("云闪付");
    }

    /**
     * On the apply form: picks the account the wheel shows below the preselected one when asked
     * (a drag of one row up), submits, and activates the card with the code the wallet's cloud
     * sent by SMS; the success screen shows.
     */
    private void applyAndActivate(boolean nextAccount, String shownAccount) throws Exception {
        assertEquals(log(), "HceApplySubmitActivity", phone.topName());
        waitFor("[text tv_account] 6217 **** **** ***0 003");
        if (nextAccount) {
            act("tap ll_account");
            WheelView wheel = first(phone.dialog().getWindow().getDecorView(), WheelView.class);
            float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, phone.app.getResources().getDisplayMetrics());
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300 - row / 2, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300 - row, 0));
            phone.act("tap 确定");
            waitFor("[text tv_account] " + shownAccount);
        }
        act("tap bt_ensure");
        waitForScreen("HceApplyConfirmActivity");
        act("tap mBtnSms");
        List<String> sms = CPSClientImpl.sentSms();
        String last = sms.get(sms.size() - 1);
        assertTrue(last, last.startsWith(PHONE + ":"));
        phone.act("type et_sms_code " + last.substring(last.indexOf(':') + 1));
        act("tap bt_ensure");
        waitForScreen("HceApplySuccessActivity");
    }

    /** Back to the home tab from the screens above it. */
    private void backHome() throws Exception {
        for (int i = 0; i < 6 && !phone.topName().equals("MainActivity"); i++) act("back");
        assertEquals(log(), "MainActivity", phone.topName());
    }

    /** The row of the card list for the physical card, and its button. */
    private View rowButton(String pan, String button) throws Exception {
        View entity = StartDriver.labelled(phone.top().getWindow().getDecorView(), "（实体卡 " + pan + ")");
        assertNotNull(pan + " not listed:\n" + phone.shown(), entity);
        View row = entity;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row.findViewById(phone.app.getResources().getIdentifier(button, "id", phone.app.getPackageName()));
    }

    /**
     * P1 set default and revoke: logged in, 云闪付 applies a cloud card for the default account
     * (…0003, which becomes the wallet's default); with a card in the wallet the same menu opens
     * the card list, whose 申请 footer applies a second one for the account picked on the wheel
     * (…0011). From the home tab again, the list shows both; 设为默认 on the second (after the
     * confirm) makes it the wallet's default; 注销 on it (after the confirm) has the wallet revoke
     * it: the wallet holds the first card alone, made the default again, and the list closes.
     * Revoking that last card too empties the wallet and unbinds the phone from the user.
     */
    @Test
    public void cloudCardMadeDefaultThenRevokedFromTheCardList() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        phone.act("tap img_welcome_gesture");
        assertTrue(log(), phone.logIn("demo", "abc12345"));
        phone.homeTab();
        openCloudCard();
        assertEquals(log(), "HceCardApplyActivity", phone.topName());
        act("tap bt_ensure");
        applyAndActivate(false, null);
        assertEquals("******0003", wallet().getDefaultPaymentCard().getPan());
        backHome();

        openCloudCard();
        assertEquals(log(), "HceApplyListActivity", phone.topName());
        act("tap rl_to_apply");
        applyAndActivate(true, "6217 **** **** ***0 011");
        backHome();

        openCloudCard();
        assertEquals(log(), "HceApplyListActivity", phone.topName());
        assertEquals(2, wallet().getPaymentCards().size());
        assertTrue(phone.bank.requests().toString(), phone.bank.requests().contains("acct/aListgQry.do"));
        assertTrue(phone.shown(), rowButton("******0003", "tv_set_default").getVisibility() != View.VISIBLE);
        Thread.sleep(1100);
        rowButton("******0011", "tv_set_default").performClick();
        phone.act("wait 300");
        assertTrue(phone.shown(), phone.shown().contains("是否将本卡设为默认卡"));
        phone.act("tap dialog_button_ok");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("******0011", wallet().getDefaultPaymentCard().getPan());
        assertTrue(phone.shown(), rowButton("******0011", "tv_set_default").getVisibility() != View.VISIBLE
                && rowButton("******0003", "tv_set_default").getVisibility() == View.VISIBLE);

        Thread.sleep(1100);
        rowButton("******0011", "tv_cancellation").performClick();
        phone.act("wait 300");
        assertTrue(phone.shown(), phone.shown().contains("注销后将无法凭云闪付卡办理退货。您确认注销吗?"));
        phone.act("tap dialog_button_ok");
        phone.act("wait 500");
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        List<? extends CPSPaymentCard> left = wallet().getPaymentCards();
        assertEquals(1, left.size());
        assertEquals("******0003", left.get(0).getPan());
        assertEquals("******0003", wallet().getDefaultPaymentCard().getPan());
        waitForScreen("MainActivity");

        // the last card revoked: the wallet is empty, the phone no longer bound to the user, and
        // 云闪付 opens the apply screen again
        openCloudCard();
        assertEquals(log(), "HceApplyListActivity", phone.topName());
        Thread.sleep(1100);
        rowButton("******0003", "tv_cancellation").performClick();
        phone.act("wait 300");
        phone.act("tap dialog_button_ok");
        phone.act("wait 500");
        assertTrue(wallet().getPaymentCards().isEmpty());
        assertEquals("", phone.app.getSharedPreferences("HCE", 0).getString("userId", null));
        waitForScreen("MainActivity");
        openCloudCard();
        assertEquals(log(), "HceCardApplyActivity", phone.topName());
    }
}
