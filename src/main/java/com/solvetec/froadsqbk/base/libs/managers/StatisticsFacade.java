/*
 * Gates statistics calls on the SocialBank captured when the singleton is built. Each public
 * method checks isSupportStatistics and forwards to exactly one StatisticsManager method only when
 * it is true; otherwise it does nothing. Which manager method a facade method calls is fixed in
 * its body and cannot be inferred from its name. For example, onPageStart reports the loading end
 * and flush marks the home page start.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.statistics.StatisticsManager;

public class StatisticsFacade {
    private static StatisticsFacade instance;

    /**
     * Read once in the constructor; if the app later swaps in a different SocialBank object, this
     * field still points to the first one.
     */
    private SocialBank socialBank;

    /**
     * SQApplication must already have its SocialBank set when getInstance is first called.
     */
    private StatisticsFacade() {
        socialBank = SQApplication.getApp().getSocialBank();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized StatisticsFacade getInstance() {
        if (instance == null) {
            instance = new StatisticsFacade();
        }

        return instance;
    }

    /**
     * Time, error code, web view and success flag go through unchanged to onPageProgress.
     */
    public void recordWebViewEvent(float time, int errCode, WebView webView, boolean success) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().onPageProgress(time, errCode, webView, success);
        }
    }

    public void recordEvent(String source) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().reportFirstScreen(source);
        }
    }

    /**
     * All three strings go straight to reportEvent in the same order.
     */
    public void recordEventWithDetails(String interfaceCode, String source, String options) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().reportEvent(interfaceCode, source, options);
        }
    }

    public void onPageStart() {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().reportLoadingEnd();
        }
    }

    public void recordPageStart(String output) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().reportPageSwitch(output);
        }
    }

    public void onPageEnd() {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().markFirstScreenStart();
        }
    }

    public void recordPageEnd(String interfaceCode) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().reportInterfaceEnd(interfaceCode);
        }
    }

    public void onSessionPause() {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().updateLoadingStart();
        }
    }

    public void recordSessionPause(String source) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().markInterfaceStart(source);
        }
    }

    public void onSessionResume() {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().markPageSwitchStart();
        }
    }

    public void recordSessionResume(String input) {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().reportHomePageSwitch(input);
        }
    }

    public void flush() {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().markHomePageStart();
        }
    }

    public void onAppExit() {
        if (socialBank.isSupportStatistics()) {
            StatisticsManager.getInstance().resetFirstScreen();
        }
    }

}
