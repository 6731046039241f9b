/*
 * Fetches the menu list from a local BankServer with an HTTP POST, parses it with Gson and stores
 * it through DynamicMenuDao in the database DBHelper opens. The tests check queries by parent id,
 * numeric sorting, default favourites, keyword search with history, and favourites edited in a
 * DragAdapter. setUp starts the server and then opens the database; tearDown destroys the database
 * before it stops the server. Each test therefore starts from a freshly initialised DBHelper
 * singleton.
 */
package com.brinevik.mbank.app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.brinevik.mbank.app.android.adapter.edit.DragAdapter;
import com.brinevik.mbank.app.android.sqlite.DBConfig;
import com.brinevik.mbank.app.android.sqlite.DBConstans;
import com.brinevik.mbank.app.android.sqlite.DBHelper;
import com.brinevik.mbank.app.utils.menu.DynamicMenuDao;
import com.brinevik.mbank.app.utils.menu.DynamicMenuSortUtil;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuList;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.bankserver.BankServer;

/**
 * T14 and T7: the bank's menus (appMenus/appMenusList.do of the stand-in) go into the local
 * database the app opens as MyApplication does; favourites are added, dragged and removed and
 * are still there after a restart of the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMenuDbTest {

    private BankServer bank;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port, and the requests read it back through baseUrl.
        bank = new BankServer().start(0);
        openDb();
    }

    @After
    public void tearDown() {
        // The singleton is destroyed so that the next setUp's init call opens it again instead of
        // reusing this test's connection.
        DBHelper.getInstance().destroy();
        bank.stop();
    }

    /** What MyApplication.initDBConfig does. */
    private static void openDb() {
        Context app = RuntimeEnvironment.getApplication();
        // The version, name and schema SQL come from DBConstans, so the tests open the same schema
        // as the app.
        DBConfig.Builder configBuilder = new DBConfig.Builder(app);
        configBuilder.setDBVersion(DBConstans.DB_VERSION);
        configBuilder.setDBName(DBConstans.DB_NAME);
        configBuilder.setDBSQL(DBConstans.createSQL());
        DBHelper.getInstance().init(configBuilder.build());
    }

    private DynamicMenuList bankMenus() throws Exception {
        // The form body carries BANK_NO and CHNL_TYPE, the parameters the menu service is asked
        // with.
        HttpURLConnection c = (HttpURLConnection) new URL(bank.baseUrl() + "/appMenus/appMenusList.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("BANK_NO=1200&CHNL_TYPE=7".getBytes(StandardCharsets.UTF_8));
        // A delimiter of \A makes Scanner return the whole body as one token; an empty body would
        // make next() throw. The try block closes both the scanner and the stream.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new Gson().fromJson(s.next(), DynamicMenuList.class);
        }
    }

    private static List<String> names(List<DynamicMenuVo> menus) {
        List<String> names = new ArrayList<>();
        for (DynamicMenuVo m : menus) {
            names.add(m.getMENU_NAME());
        }
        return names;
    }

    @Test
    public void bankMenusAreStoredSortedAndSearchable() throws Exception {
        DynamicMenuDao dao = new DynamicMenuDao();
        // Clears any menus already stored before loading, so only this answer is queried.
        dao.deleteAllMenus();
        dao.addMenuList(bankMenus());

        // the tab headers (parent "00") are not stored; the home tab's menus are
        List<DynamicMenuVo> home = dao.queryMenusByPid("01");
        // The query's row order is not relied on; the list is sorted before it is compared.
        DynamicMenuSortUtil.sort(home);
        assertEquals(Arrays.asList("账户查询", "转账汇款", "手机充值", "生活缴费", "网点查询", "扫一扫", "线上服务", "支付服务"), names(home));
        assertTrue(dao.queryMenusByPid("00").isEmpty());

        // default favourites, by menu order
        assertEquals(Arrays.asList("账户查询", "转账汇款", "手机充值", "生活缴费", "扫一扫"), names(dao.queryDefaultFavorMenus()));

        // menu search, and the keyword is remembered
        dao.clearHistoryKeywords();
        assertEquals(Arrays.asList("贷款还款"), names(dao.queryMenusByKeyword("还款")));
        assertTrue(dao.queryHistoryKeywords().contains("还款"));
    }

    @Test
    public void sortFollowsMenuOrderAsNumbers() {
        List<DynamicMenuVo> menus = new ArrayList<>();
        // As strings the orders "10", "2", "1" would sort 1, 10, 2; the asserted 1, 2, 10 shows
        // they are compared as numbers.
        for (String order : new String[]{"10", "2", "1"}) {
            DynamicMenuVo m = new DynamicMenuVo();
            m.setMENU_ORDER(order);
            m.setMENU_NAME("m" + order);
            menus.add(m);
        }
        DynamicMenuSortUtil.sort(menus);
        assertEquals(Arrays.asList("m1", "m2", "m10"), names(menus));
    }

    @Test
    public void favouritesAddDragRemoveSurviveRestart() throws Exception {
        DynamicMenuDao dao = new DynamicMenuDao();
        dao.deleteAllMenus();
        dao.addMenuList(bankMenus());

        // Copies the defaults into a new list the adapter can change.
        List<DynamicMenuVo> favourites = new ArrayList<>(dao.queryDefaultFavorMenus());
        DragAdapter adapter = new DragAdapter(RuntimeEnvironment.getApplication(), favourites, null);
        // Trace: the defaults are [账户查询, 转账汇款, 手机充值, 生活缴费, 扫一扫] and adding 个人贷款 makes six.
        // exchange(4, 0) moves 扫一扫 to the front and shifts the rest right. remove(3) then drops
        // 手机充值, matching the asserted order.
        adapter.addItem(dao.getMenuById("12000401"));     // add 个人贷款
        adapter.exchange(4, 0);                            // drag 扫一扫 to the front
        adapter.remove(3);                                 // remove 手机充值
        dao.addFavorMenuList(adapter.getListDate());

        // Destroying and reopening the helper, and then reading with a new DAO, shows the custom
        // favourites came from the database rather than from memory.
        DBHelper.getInstance().destroy();                  // restart
        openDb();
        assertEquals(Arrays.asList("扫一扫", "账户查询", "转账汇款", "生活缴费", "个人贷款"),
                names(new DynamicMenuDao().queryCustomFavorMenus()));
    }
}
