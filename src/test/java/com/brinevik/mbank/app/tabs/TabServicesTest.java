/*
 * Posts form values through APPRestClient to a local BankServer and turns each answer into the
 * page's bean, or into an "errorCode:errorMsg" string on failure. A fresh random key from
 * CryptoUtil goes to both the response handler and the request. The tests cover phone top-up
 * products, the account manager lookup, sign-in records fed to ZWSignCalendarView, notices and
 * loan types. The server is started before each test and stopped after it.
 */
package com.brinevik.mbank.app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinevik.mbank.app.android.bean.MangerPhoneResultBean;
import com.brinevik.mbank.app.android.bean.QryLoanTypeListRespBean;
import com.brinevik.mbank.app.android.bean.SignInSerBean;
import com.brinevik.mbank.app.android.entity.HeadLinesBean;
import com.brinevik.mbank.app.android.entity.view.RadioBeanList;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.view.ZWSignCalendarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.bankserver.BankServer;

/**
 * The bank calls of the tab pages, made as the pages make them (APPRestClient, the pages' own
 * answer beans) against the bank-server stand-in: T3 phone top-up products, T8 account manager,
 * points and the sign-in calendar, T1 news marquee, T6 loan types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabServicesTest {

    private BankServer bank;

    @Before
    public void setUp() throws Exception {
        bank = new BankServer().start(0);
    }

    @After
    public void tearDown() {
        bank.stop();
    }

    /**
     * Returns the bean on success, the error string on failure, or null if neither arrives within
     * 500 rounds of 10 ms, about five seconds. Callers cast the result, so an unexpected failure
     * string ends in a ClassCastException.
     */
    private <T> Object post(String path, Map<String, String> values, Class<T> type) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        YTBaseRequestParams params = new YTBaseRequestParams(0, false);
        for (Map.Entry<String, String> e : values.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        // The same key is given to the handler and to the post call, so both sides of one request
        // share it.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(bank.baseUrl() + "/" + path, params, new APPResponseHandler<T>(type, key) {
            @Override
            public void onSuccess(T bean) {
                outcome.set(bean);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                outcome.set(errorCode + ":" + errorMsg);
            }
        }, key);
        // The loop stops as soon as a callback sets the outcome; the idle runs handler callbacks
        // that were posted to the main looper.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    /**
     * Arguments alternate key, value; an odd count throws on the missing value, and no arguments
     * give an empty map.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void topUpProductsFollowThePhoneNumber() throws Exception {
        RadioBeanList mobile = (RadioBeanList) post("core/qryTopUpPhoneCmdy.do", map("branchNo", "1200", "phoneNo", "13800001111"), RadioBeanList.class);
        assertEquals("中国移动", mobile.getOperator());
        assertEquals("山东 济南", mobile.getAdress());
        // Index 4 is the fifth product: face 100 sells at 99.50 for the 138 number and at 98.50
        // for the 189 number.
        assertEquals("100", mobile.getLIST().get(4).getFaceAmt());
        assertEquals("99.50", mobile.getLIST().get(4).getSellPrice());

        RadioBeanList telecom = (RadioBeanList) post("core/qryTopUpPhoneCmdy.do", map("phoneNo", "18900001111"), RadioBeanList.class);
        assertEquals("98.50", telecom.getLIST().get(4).getSellPrice());

        // A five-digit number is rejected, and post returns the failure as code:message.
        assertEquals("TP00001:手机号码格式不正确", post("core/qryTopUpPhoneCmdy.do", map("phoneNo", "12345"), RadioBeanList.class));
    }

    @Test
    public void myPageManagerAndSignInCalendar() throws Exception {
        MangerPhoneResultBean manager = (MangerPhoneResultBean) post("base/qryManagerInfobyPhone.do",
                map("userId", "U0000001", "branchNo", "1200", "chnlId", "7"), MangerPhoneResultBean.class);
        assertEquals("王经理", manager.getManageName());
        // An unknown userId comes back as the MG00001 failure instead of a bean.
        assertEquals("MG00001:未查询到您的客户经理", post("base/qryManagerInfobyPhone.do", map("userId", "nobody", "branchNo", "1200"), MangerPhoneResultBean.class));

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The range runs from DateUtils.getFirstDay up to today in yyyyMMdd form.
        Map<String, String> sign = map("custId", "calendar-user", "bankId", "1200", "beginDate", DateUtils.getFirstDay(), "endDate", today);
        // Both calls use the same custId, so the second sees the first's sign-in: newDay goes from
        // "0" to "1" with one record.
        SignInSerBean first = (SignInSerBean) post("base/signInSer.do", sign, SignInSerBean.class);
        assertEquals("0", first.getNewDay());
        SignInSerBean again = (SignInSerBean) post("base/signInSer.do", sign, SignInSerBean.class);
        assertEquals("1", again.getNewDay());
        assertEquals(1, again.getList().size());

        // what CalendarSignActivity does with the records
        ZWSignCalendarView calendar = new ZWSignCalendarView(RuntimeEnvironment.getApplication());
        HashSet<String> signed = new HashSet<>();
        HashMap<String, String> points = new HashMap<>();
        for (SignInSerBean.SignInfo info : again.getList()) {
            // The same formatted date is used as the set entry and the map key, so one day's
            // signed flag and points stay paired.
            signed.add(DateUtils.getFormatDate(info.getSignTime()));
            points.put(DateUtils.getFormatDate(info.getSignTime()), info.getGetNumber());
        }
        calendar.setSignRecords(signed, points);
        // Characters 6 and 7 of yyyyMMdd are the day of the month; for example "05" parses to 5.
        int day = Integer.parseInt(today.substring(6));
        assertTrue(calendar.isSigned(day));
        assertEquals("5", calendar.getPoints(day));
    }

    @Test
    public void homeNoticesAndLoanTypes() throws Exception {
        HeadLinesBean notices = (HeadLinesBean) post("core/qryAncList.do", map("ancQryTyp", "2"), HeadLinesBean.class);
        assertEquals(2, notices.getList().size());
        assertEquals("年末理财产品发售公告", notices.getList().get(0).getTitlNm());

        // The loan types are asked for with an empty form.
        QryLoanTypeListRespBean loans = (QryLoanTypeListRespBean) post("loanType/loanTypeList.do", map(), QryLoanTypeListRespBean.class);
        assertEquals("01", loans.getLIST().get(0).getLoanType());
    }
}
