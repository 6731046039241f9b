/*
 * Measures app moments with SystemClock.elapsedRealtime and sends the durations through FSAgent,
 * through one lazily created instance. onAppStart sets up FSAgent for the current environment and
 * starts the first-screen timer at once. Five long fields hold start times that since and report
 * turn into milliseconds, and resetFirstScreen drops every pending timer. Page loads, load
 * failures and custom events skip the timers and go straight to FSAgent.
 */
package com.solvetec.froadsqbk.base.libs.statistics;

import android.os.SystemClock;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.BaseModule;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.statistics.FSAgent;

/**
 * 统计模块：计时页面加载、首屏、页面切换与接口调用，结果经 FSAgent 上报。
 * Each mark* call starts a timer; the matching report* call sends the elapsed milliseconds as the
 * event value and clears the timer (a report without a mark sends nothing).
 */
public class StatisticsManager extends BaseModule {
    private static final String TAG = "StatisticsManager";
    public static final String EVENT_PAGE_LOAD = "pageLoad";
    public static final String EVENT_FIRST_SCREEN = "firstScreen";
    public static final String EVENT_PAGE_SWITCH = "pageSwitch";
    public static final String EVENT_HOME_PAGE = "homePage";
    public static final String EVENT_INTERFACE = "interface";
    public static final String EVENT_LOADING = "loading";

    /**
     * Created on first use by getInstance, under the class lock.
     */
    private static StatisticsManager instance;

    /**
     * Start times in elapsedRealtime milliseconds; 0 means no timer is running, which since turns
     * into -1.
     */
    private long firstScreenStart;
    private long pageSwitchStart;
    private long homePageStart;
    private long loadingStart;
    private long interfaceStart;
    /**
     * Paired with interfaceStart, so only one interface call is timed at a time; a second
     * markInterfaceStart replaces the first.
     */
    private String interfaceSource;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    @Override
    public String getModuleKey() {
        return ModuleClassNames.STATISTICS_MANAGER;
    }

    @Override
    public void onAppStart() {
        // 灰度/测试环境 (type 0, 1) 上报到调试地址
        boolean debugEnv = SQApplication.getApp().getSocialBank().getEnvironmentType() != 2;
        FSAgent.initialize(getContext(), debugEnv);
        // reportFirstScreen therefore measures from app start, unless markFirstScreenStart is
        // called again first.
        markFirstScreenStart();
    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    @Override
    public void onAppStartAsync() {
    }

    private static long now() {
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes, so it never goes backwards.
        return SystemClock.elapsedRealtime();
    }

    private static long since(long start) {
        // Example: start 5000 and now 5320 give 320; start 0 gives -1.
        return start > 0 ? now() - start : -1;
    }

    private void report(String name, String id, long elapsed) {
        // A negative value, from a timer that was never started, is dropped here.
        if (elapsed >= 0) {
            SQLog.d(TAG, name + " " + id + " " + elapsed + "ms");
            FSAgent.onEvent(name, id, String.valueOf(elapsed));
        }
    }

    /** A page finished (success) or failed (errCode) loading after time seconds. */
    public void onPageProgress(float time, int errCode, WebView webView, boolean success) {
        String url = webView != null ? webView.getUrl() : null;
        if (success) {
            // time is in seconds and is cut to whole milliseconds: 1.25 becomes 1250.
            FSAgent.onEvent(EVENT_PAGE_LOAD, url, String.valueOf((long) (time * 1000)));
        } else {
            // A failure sends the error code as the event name with the URL, and no duration.
            FSAgent.onExceptionEvent(String.valueOf(errCode), url, "page load failed");
        }
    }

    public void markFirstScreenStart() {
        firstScreenStart = now();
    }

    public void reportFirstScreen(String source) {
        report(EVENT_FIRST_SCREEN, source, since(firstScreenStart));
        firstScreenStart = 0;
    }

    /**
     * Zeroes all five timers, so any report still pending sends nothing.
     */
    public void resetFirstScreen() {
        firstScreenStart = 0;
        pageSwitchStart = 0;
        homePageStart = 0;
        loadingStart = 0;
        interfaceStart = 0;
    }

    public void reportEvent(String interfaceCode, String source, String options) {
        // Passes straight to FSAgent, with no timing.
        FSAgent.onEvent(interfaceCode, source, options);
    }

    public void updateLoadingStart() {
        loadingStart = now();
    }

    public void reportLoadingEnd() {
        report(EVENT_LOADING, null, since(loadingStart));
        loadingStart = 0;
    }

    public void markPageSwitchStart() {
        pageSwitchStart = now();
    }

    public void reportPageSwitch(String output) {
        report(EVENT_PAGE_SWITCH, output, since(pageSwitchStart));
        pageSwitchStart = 0;
    }

    public void markHomePageStart() {
        homePageStart = now();
    }

    public void reportHomePageSwitch(String input) {
        report(EVENT_HOME_PAGE, input, since(homePageStart));
        homePageStart = 0;
    }

    public void markInterfaceStart(String source) {
        interfaceStart = now();
        interfaceSource = source;
    }

    public void reportInterfaceEnd(String interfaceCode) {
        // The id joins code and source: code A01 with source home becomes A01@home, and just A01
        // when no source was marked.
        report(EVENT_INTERFACE, interfaceCode + (interfaceSource != null ? "@" + interfaceSource : ""), since(interfaceStart));
        interfaceStart = 0;
        interfaceSource = null;
    }
}
