/*
 * Collects liveness options through setters that each return this, so calls chain, and exposes
 * them through getters that the live screen reads. Each field starts at its default, so an option
 * that is never set keeps it. startActivty passes the finished object and the target activity
 * class to Builder. The callbacks travel in the same object but are not part of its serialized
 * form.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.ResultCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Liveness settings, set fluently and handed to Builder.startLiveActivty. The callbacks are
 * transient: a saved config (CwDemoConfig is serialized) comes back without them.
 */
public class CwLiveConfig implements Serializable {
    /**
     * Changing this value stops configs serialized under the old one from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String licence;
    private int facing = 1;
    private int hackMode = 1;
    private List<Integer> actionList = new ArrayList<>();
    private int actionCount = 3;
    private boolean randomAction = true;
    private int prepareStageTimeout = 10;
    private int actionStageTimeout = 8;
    private boolean playSound = true;
    /**
     * The page and check flags default to false, the value Java gives unset booleans, while sound
     * and random actions default to true.
     */
    private boolean showSuccessResultPage;
    private boolean showFailResultPage;
    private boolean showReadyPage;
    private boolean returnActionPic;
    private String saveLogoPath;
    /**
     * Default is 90; the setter stores any int without checking a range.
     */
    private int imageCompressionRatio = 90;
    private String bottomTipsString;
    private boolean checkRoot;
    private boolean checkEmulator;
    /**
     * A config that was read back must have its callbacks set again before startActivty, or these
     * getters return null.
     */
    private transient FrontDetectCallback frontDetectCallback;
    private transient FrontLiveCallback frontLiveCallback;
    private transient ResultCallBack resultCallBack;

    public CwLiveConfig licence(String licence) { this.licence = licence; return this; }
    public CwLiveConfig facing(int facing) { this.facing = facing; return this; }
    public CwLiveConfig hackMode(int hackMode) { this.hackMode = hackMode; return this; }
    public CwLiveConfig actionList(List<Integer> list) {
        // Copies the caller's list, so later changes to that list do not reach the config; null
        // becomes an empty list.
        this.actionList = list == null ? new ArrayList<Integer>() : new ArrayList<>(list);
        return this;
    }
    public CwLiveConfig actionCount(int count) { this.actionCount = count; return this; }
    public CwLiveConfig randomAction(boolean random) { this.randomAction = random; return this; }
    public CwLiveConfig prepareStageTimeout(int second) { this.prepareStageTimeout = second; return this; }
    public CwLiveConfig actionStageTimeout(int second) { this.actionStageTimeout = second; return this; }
    public CwLiveConfig playSound(boolean open) { this.playSound = open; return this; }
    public CwLiveConfig showSuccessResultPage(boolean show) { this.showSuccessResultPage = show; return this; }
    public CwLiveConfig showFailResultPage(boolean show) { this.showFailResultPage = show; return this; }
    public CwLiveConfig showReadyPage(boolean show) { this.showReadyPage = show; return this; }
    public CwLiveConfig returnActionPic(boolean open) { this.returnActionPic = open; return this; }
    public CwLiveConfig saveLogoPath(String path) { this.saveLogoPath = path; return this; }
    public CwLiveConfig imageCompressionRatio(int ratio) { this.imageCompressionRatio = ratio; return this; }
    public CwLiveConfig bottomTipsString(String tips) { this.bottomTipsString = tips; return this; }
    public CwLiveConfig frontDetectCallback(FrontDetectCallback callback) { this.frontDetectCallback = callback; return this; }
    public CwLiveConfig frontLiveCallback(FrontLiveCallback callback) { this.frontLiveCallback = callback; return this; }
    public CwLiveConfig resultCallBack(ResultCallBack callback) { this.resultCallBack = callback; return this; }

    /** Whether the screen refuses rooted devices and emulators. */
    public CwLiveConfig checkRuntimeEnvironment(boolean checkRoot, boolean checkEmulator) {
        // Both flags are set together, so pass the current value of one to change only the other.
        this.checkRoot = checkRoot;
        this.checkEmulator = checkEmulator;
        return this;
    }

    /**
     * startActivty, spelled as it stands, only forwards this config and cls to
     * Builder.startLiveActivty.
     */
    public void startActivty(Context context, Class cls) {
        Builder.startLiveActivty(context, this, cls);
    }

    public String getLicence() { return licence; }
    public int getFacing() { return facing; }
    public int getHackMode() { return hackMode; }
    /**
     * Returns the internal list, so changes the caller makes to it alter this config.
     */
    public List<Integer> getActionList() { return actionList; }
    public int getActionCount() { return actionCount; }
    public boolean isRandomAction() { return randomAction; }
    public int getPrepareStageTimeout() { return prepareStageTimeout; }
    public int getActionStageTimeout() { return actionStageTimeout; }
    public boolean isPlaySound() { return playSound; }
    public boolean isShowSuccessResultPage() { return showSuccessResultPage; }
    public boolean isShowFailResultPage() { return showFailResultPage; }
    public boolean isShowReadyPage() { return showReadyPage; }
    public boolean isReturnActionPic() { return returnActionPic; }
    public String getSaveLogoPath() { return saveLogoPath; }
    public int getImageCompressionRatio() { return imageCompressionRatio; }
    public String getBottomTipsString() { return bottomTipsString; }
    public boolean isCheckRoot() { return checkRoot; }
    public boolean isCheckEmulator() { return checkEmulator; }
    public FrontDetectCallback getFrontDetectCallback() { return frontDetectCallback; }
    public FrontLiveCallback getFrontLiveCallback() { return frontLiveCallback; }
    public ResultCallBack getResultCallBack() { return resultCallBack; }

    @Override
    public String toString() {
        // The text leaves out the licence, save path, prepare timeout, sound, result-page and
        // environment flags, and the callbacks.
        return "CwLiveConfig{facing=" + facing + ", hackMode=" + hackMode + ", actionList=" + actionList
                + ", actionCount=" + actionCount + ", randomAction=" + randomAction
                + ", actionStageTimeout=" + actionStageTimeout + ", showReadyPage=" + showReadyPage + '}';
    }
}
