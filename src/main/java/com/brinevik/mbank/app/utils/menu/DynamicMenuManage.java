/*
 * Keeps the app's menu tree in a local store behind DynamicMenuDao and serves it sorted to
 * screens. loadMenus saves a callback and starts a background step: if the store already holds
 * menus the callback fires at once, otherwise menu.json from assets is loaded into the store first
 * and then the callback fires. After that step the main thread posts a request for the server menu
 * list. A non-empty reply replaces the stored menus, may save a loan tab setting, and posts a
 * "menu" ViewChangeNotifiEvent on EventBus. When the request ends the instance tears itself down
 * and clears the shared instance, so later sharedDynamicMenuManage calls build a fresh one.
 */
package com.brinevik.mbank.app.utils.menu;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.brinevik.android.entity.event.ViewChangeNotifiEvent;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuList;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态菜单管理类
 */
public class DynamicMenuManage {

    private static final String TAG = "DynamicMenuManage";

    // 菜单ID，父菜单ID常量
    public static final String PID_MAIN = "01";
    public static final String PID_FINANCE = "02";
    public static final String PID_LIFE = "03";
    public static final String PID_MY = "04";
    public static final String PID_LOAN = "05";

    // 无需登录
    public static final String NO_LOGIN = "0";
    // 需要登录
    public static final String NEED_LOGIN = "1";

    // 指定OS为通用
    public static final String OS_ALL = "0";
    public static final String OS_IOS = "1";
    public static final String OS_ANDEOID = "2";

    // 跳转页面类型，原生页面
    public static final String NATIVE_PAGE = "0";

    // 跳转页面类型，WEB页面
    public static final String WEB_PAGE = "1";

    // 跳转页面类型，SP协议
    public static final String SP_PAGE = "2";

    /**
     * Held weakly so the singleton does not keep an Activity alive; get() can return null once the
     * context is collected.
     */
    private WeakReference<Context> weakContext;
    private MenuComparator menuComparator;
    private DynamicMenuDao dynamicMenuDao;
    /**
     * Created lazily by sharedDynamicMenuManage and set back to null by destory.
     */
    private static DynamicMenuManage shareInstance = null;
    private AsyncTask asyncTask;
    private LoadMenuCallback loadMenuCallback;

    public static DynamicMenuManage sharedDynamicMenuManage(Context context) {
        if (shareInstance == null) {
            shareInstance = new DynamicMenuManage(context);
        }
        return shareInstance;
    }

    public DynamicMenuManage(Context context) {
        this.weakContext = new WeakReference<>(context);
        menuComparator = new MenuComparator();
        dynamicMenuDao = new DynamicMenuDao();
    }

    /**
     * Drops every reference, including the DAO, so query methods then need a fresh instance from
     * sharedDynamicMenuManage; only getFavorMenuList checks for a null DAO and returns null.
     */
    public void destory() {
        asyncTask = null;
        weakContext = null;
        loadMenuCallback = null;
        menuComparator = null;
        dynamicMenuDao = null;
        shareInstance = null;
    }

    public void loadMenus(LoadMenuCallback loadMenuCallback) {
        this.loadMenuCallback = loadMenuCallback;
        requestMenus();
    }

    /**
     * Can be called without loadMenus, in which case the callback is whatever was last set,
     * possibly null.
     */
    public void requestMenus() {
        asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs on a pool thread, so the callback invoked here also runs off the main
                // thread.
                if (dynamicMenuDao.queryAllMenus().size() > 0) {
                    if (loadMenuCallback != null) {
                        loadMenuCallback.onFinish();
                    }
                } else {
                    getFromAssets("menu.json");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // onPostExecute runs on the main thread after either branch, so the network
                // refresh always follows the local step.
                requestDataForNet();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void requestDataForNet() {
        // The request carries fixed values plus the bank code taken from the application object.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("APP_NO", "app");
        params.put("CHNL_TYPE", "7");
        params.put("BANK_NO",
                ((MyApplication) MyApplication.getInstance()).getBankCode());
        // The same random key from CryptoUtil goes both to the response handler and to post.
        String mKey = CryptoUtil.genRandomKey();
        try {
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("appMenus/appMenusList.do"), params,
                    new APPResponseHandler<DynamicMenuList>(DynamicMenuList.class, mKey) {
                        @Override
                        public void onSuccess(DynamicMenuList dynamicMenuList) {
                            // A missing or empty list leaves the stored menus untouched, so the
                            // local copy survives an empty reply.
                            if (dynamicMenuList.getDataList() != null && dynamicMenuList.getDataList().size() > 0) {
                                // Delete followed by add replaces the whole menu set rather than
                                // merging.
                                dynamicMenuDao.deleteAllMenus();
                                dynamicMenuDao.addMenuList(dynamicMenuList);
                                setLoansMenuTab(dynamicMenuList);
                                EventBus.getDefault()
                                        .post(new ViewChangeNotifiEvent("menu"));
                            }
                        }

                        @Override
                        public void onFailure(String errorCode,
                                              String errorMsg) {
                            Logs.d(TAG, "onFailure");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after both success and failure, so the instance is torn down
                            // whatever the result.
                            dynamicMenuDao = null;
                            destory();
                        }
                    }, mKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 银行号为6100时，保存一级菜单“贷款”的TAB
    public void setLoansMenuTab(DynamicMenuList dynamicMenuList) {
        String bankCode = Constans.getBankNo(weakContext.get());
        // Only for bank code "6100": the tab of the top-level entry named 贷款 with parent ID "00"
        // is saved under the key menu_tab_gx, and if several entries match, the last one wins.
        if ("6100".equals(bankCode)) {
            for (DynamicMenuVo dynamicMenuVo : dynamicMenuList.getDataList()) {
                if (dynamicMenuVo.getPARENT_MENU_ID().equals("00") && dynamicMenuVo.getMENU_NAME().equals("贷款")) {
                    SharedPreferenceUtil.setInfoToShared("menu_tab_gx", dynamicMenuVo.getMENU_TAB());
                }

            }
        }
    }

    /**
     * 获取指定父菜单ID下的子菜单
     */
    public synchronized ArrayList<DynamicMenuVo> getMenuListByPid(String pid) {
        // A null or empty pid yields null rather than an empty list.
        if (pid == null || "".equals(pid)) {
            return null;
        }
        List<DynamicMenuVo> childMenuList = dynamicMenuDao.queryMenusByPid(pid);
        // Sorted in place, ascending by numeric MENU_ORDER; the cast below assumes the DAO returns
        // an ArrayList.
        Collections.sort(childMenuList, menuComparator);
        return (ArrayList) childMenuList;
    }

    /**
     * 获取全部菜单列表
     */
    public ArrayList<DynamicMenuVo> getAllMenu() {
        List<DynamicMenuVo> list = dynamicMenuDao.queryAllMenus();
        return (ArrayList) list;
    }

    public boolean isHasChildMenu(DynamicMenuVo currMenuVo) {
        List<DynamicMenuVo> subMenuList = dynamicMenuDao
                .queryMenusByPid(currMenuVo.getMENU_NO());
        // A menu counts as a parent when some stored entry uses its MENU_NO as its parent ID.
        if (subMenuList != null && subMenuList.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据关键词搜索菜单
     *
     * @param keyword 关键词
     */
    public ArrayList<DynamicMenuVo> getMenuListByKeyword(String keyword) {
        List<DynamicMenuVo> list = dynamicMenuDao.queryMenusByKeyword(keyword);
        // Keyword results use the generic DynamicMenuSortUtil ordering, not MenuComparator.
        DynamicMenuSortUtil.sort(list);
        return (ArrayList) list;
    }

    public ArrayList<String> queryHistoryKeywords() {
        List<String> list = dynamicMenuDao.queryHistoryKeywords();
        return (ArrayList) list;
    }

    public void clearHistoryKeywords() {
        dynamicMenuDao.clearHistoryKeywords();
    }

    /**
     * 从assets读取本地菜单并存入数据库
     */
    public void getFromAssets(String assetsName) {
        String Result = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(weakContext
                    .get().getResources().getAssets().open(assetsName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            // Only the first line of the asset is read, so the whole JSON must sit on one line.
            String line = "";
            line = bufReader.readLine();
            Result = line;
            bufReader.close();
            inputReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // If reading failed, Result stays null and Gson returns null, so the store is left as it
        // was, yet the callback below still fires.
        DynamicMenuList dynamicMenuList = gson.fromJson(Result,
                DynamicMenuList.class);
        if (dynamicMenuList != null) {
            dynamicMenuDao.deleteAllMenus();
            dynamicMenuDao.addMenuList(dynamicMenuList);
        }

        if (loadMenuCallback != null) {
            loadMenuCallback.onFinish();
        }
    }

    public DynamicMenuVo getMenuById(String id) {
        return dynamicMenuDao.getMenuById(id);
    }

    /**
     * 获取自定义首页快捷菜单列表
     */
    public List<DynamicMenuVo> getFavorMenuList() {
        // The only query here that tolerates a torn-down instance, returning null in that case.
        return dynamicMenuDao == null ? null : dynamicMenuDao.queryCustomFavorMenus();
    }

    /**
     * 获取默认首页快捷菜单列表
     */
    public List<DynamicMenuVo> getDefaultFavorMenuList() {
        return dynamicMenuDao.queryDefaultFavorMenus();
    }

    /**
     * 添加自定义首页快捷菜单
     */
    public void addCustomFavorMenus(List<DynamicMenuVo> favorMenuList) {
        dynamicMenuDao.addFavorMenuList(favorMenuList);
    }

    /**
     * Orders by MENU_ORDER parsed as an integer and never returns 0. For orders "3" and "1" it
     * returns 1, so "1" sorts first, and equal orders also return 1. An order that is not a number
     * logs both entries and returns -1.
     */
    public class MenuComparator implements Comparator<DynamicMenuVo> {
        @Override
        public int compare(DynamicMenuVo arg0, DynamicMenuVo arg1) {
            try {
                int i0 = Integer.valueOf(arg0.getMENU_ORDER());
                int i1 = Integer.valueOf(arg1.getMENU_ORDER());
                return i0 >= i1 ? 1 : -1;
            } catch (Exception e) {
                Logs.d("PID_COMPARE0", "arg0 " + arg0.getMENU_ORDER());
                Logs.d("PID_COMPARE0", "arg0 " + arg0.getID());
                Logs.d("PID_COMPARE0", "arg1 " + arg1.getMENU_ORDER());
                Logs.d("PID_COMPARE0", "arg0 " + arg1.getID());
                return -1;
            }
        }
    }

    /**
     * Signals that the local store holds menus, whether they were already stored or were loaded
     * from the asset file.
     */
    public interface LoadMenuCallback {
        public void onFinish();
    }
}
