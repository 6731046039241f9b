/*
 * Holds process-wide static state for the liveness and card-recognition screens: one live config,
 * one OCR config and three face image byte arrays, shared by every caller and every Builder
 * instance. The start methods first store the passed config in that static slot and then launch
 * the matching activity, so getCwLiveConfig and getCwOcrConfig return whichever config was set
 * last. The live start also clears the face arrays first. The deprecated instance setters write
 * into the same static live config and return this for chaining. Live results go out to listeners
 * through a local broadcast.
 */
package cn.lansatec.libproject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;

import cn.lansatec.BankCardVersion;
import cn.lansatec.CardFrontVersion;
import cn.lansatec.IdCardVersion;
import cn.lansatec.LiveVersionChecker;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.ResultCallBack;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Builder {

	/**
	 * Face image buffers shared across the process. clearFaceInfo sets them to null, and it runs
	 * on construction, on clear and before every live launch.
	 */
	public static byte[] serverBestFace = null;
	public static byte[] bestFace = null;
	public static byte[] clipedBestFace = null;

	/**
	 * 活体检测成功
	 */
	public static final int FACE_LIVE_PASS = 1;

	/**
	 * 活体检测失败
	 */
	public static final int FACE_LIVE_FAIL = 2;

	/**
	 * @deprecated 活体检测成功
	 */
	@Deprecated
	public static final int FACE_VERFY_PASS = 1;

	/**
	 * @deprecated 活体检测失败
	 */
	@Deprecated
	public static final int FACE_VERFY_FAIL = 2;

	/**
	 * Only one live config and one OCR config exist at a time. The setters and start methods
	 * replace them, and clearConfig(true) leaves both null, so the getters can return null until a
	 * new config is set.
	 */
	private static CwLiveConfig liveConfig = new CwLiveConfig();
	private static CwOcrConfig ocrConfig = new CwOcrConfig();

	/**
	 * Constructing a Builder has side effects: it drops the face buffers and replaces both configs
	 * with fresh defaults, discarding anything set earlier through the static setters.
	 */
	public Builder() {
		clear(false);
	}

	/**
	 * Clears the face buffers first, then the configs. With isAll true the configs end up null
	 * rather than default.
	 */
	public static void clear(boolean isAll) {
		clearFaceInfo();
		clearConfig(isAll);
	}

	/**
	 * With isAll false both configs become new default objects. With true both become null, so a
	 * config has to be set again before the getters return one.
	 */
	public static void clearConfig(boolean isAll) {
		if (isAll) {
			ocrConfig = null;
			liveConfig = null;
		} else {
			liveConfig = new CwLiveConfig();
			ocrConfig = new CwOcrConfig();
		}
	}

	public static void clearFaceInfo() {
		serverBestFace = null;
		bestFace = null;
		clipedBestFace = null;
	}

	/**
	 * Returns a multi-line string: the live package version as the checker reports it, then lines
	 * prefixed CardFront, RecogIdCard and RecogBankCard, giving a shape like liveVer +
	 * "\nCardFront：a\nRecogIdCard：b\nRecogBankCard：c". The key pair is used only to init the live
	 * checker, which is released right after its version is read.
	 */
	public static String getAlgorithmVersion(Context context, String pub_key, String pri_key) {
		StringBuilder info = new StringBuilder();
		// 取得活体包版本号
		LiveVersionChecker checker = new LiveVersionChecker();
		checker.init(context, pub_key, pri_key);
		String liveVersion = checker.getVersion();
		info.append(liveVersion);
		checker.release();

		// 取得卡片算法包
		CardFrontVersion ver = new CardFrontVersion();
		String version = ver.getVersion();
		info.append("\nCardFront：").append(version);

		// 取得身份证和银行卡识别包版本号
		IdCardVersion idVer = new IdCardVersion();
		BankCardVersion bankCardVer = new BankCardVersion();
		String idCardVersion = idVer.getVersion();
		String bankCardVersion = bankCardVer.getVersion();
		info.append("\nRecogIdCard：").append(idCardVersion).append("\nRecogBankCard：").append(bankCardVersion);
		return info.toString();
	}

	public static CwLiveConfig getCwLiveConfig() {
		return liveConfig;
	}

	public static CwOcrConfig getCwOcrConfig() {
		return ocrConfig;
	}

	public static String getSdkVersion() {
		return "3in1-offline-v5.1.6.20211116-NL";
	}

	/**
	 * Replaces the shared config that later launches and getters see. startLiveActivty and
	 * startOcrActivity also overwrite it with their own argument.
	 */
	public static void setCwLiveConfig(CwLiveConfig config) {
		liveConfig = Util.checkNotNull(config);
	}

	public static void setCwOcrConfig(CwOcrConfig config) {
		ocrConfig = Util.checkNotNull(config);
	}

	/**
	 * 活体检测结果广播发送
	 * @param context
	 * @param result 结果码
	 */
	public static void setFaceResult(Context context, int result) {
		// LocalBroadcastManager delivers this only inside the app process, to receivers registered
		// for this action. The outcome travels in the int extra resultCode, for example 1 for
		// FACE_LIVE_PASS.
		Intent intent = new Intent("action.broadcast.live");
		intent.setClassName(context.getPackageName(), "LiveBroadcastReceiver");
		intent.putExtra("resultCode", result);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 启动活体检测界面
	 * @param context
	 * @param cls 显示准备页时启动的界面类
	 */
	public static void startActivity(Context context, Class cls) {
		// Launches with whatever live config is currently shared, so settings made through
		// setCwLiveConfig or the deprecated setters apply.
		startLiveActivty(context, liveConfig, cls);
	}

	/**
	 * 带配置启动界面
	 * @param context
	 * @param option 配置项
	 * @param cls 显示准备页时启动的界面类
	 */
	public static void startLiveActivty(Context context, CwLiveConfig option, Class cls) {
		// The option becomes the shared config before launch, so getCwLiveConfig returns it from
		// then on.
		liveConfig = Util.checkNotNull(option);
		// With the ready page enabled, the caller's class is launched instead of LiveActivity.
		// Otherwise cls is ignored.
		Class clazz = option.isShowReadyPage() ? cls : LiveActivity.class;
		// Face buffers from an earlier run are dropped before the new session starts.
		clearFaceInfo();
		Intent intent = new Intent(context, clazz);
		// Activities are ContextThemeWrapper subclasses. For any other context, such as an
		// application or service context, Android requires FLAG_ACTIVITY_NEW_TASK or startActivity
		// throws.
		if (!(context instanceof ContextThemeWrapper) && !(context instanceof android.support.v7.view.ContextThemeWrapper)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 识别界面
	 * @param context
	 * @param option 配置项
	 */
	public static void startOcrActivity(Context context, CwOcrConfig option) {
		ocrConfig = Util.checkNotNull(option);
		Intent intent;
		// Card types 4 and 5 open MacaoOcrCameraActivity, and every other value opens OcrActivity.
		int type = option.getCardType();
		if (type != 4 && type != 5) {
			intent = new Intent(context, OcrActivity.class);
		} else {
			intent = new Intent(context, MacaoOcrCameraActivity.class);
		}
		if (!(context instanceof ContextThemeWrapper) && !(context instanceof android.support.v7.view.ContextThemeWrapper)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setFaceLiveResult(Context context, int flashLightState, int result) {
		// Only result is forwarded; flashLightState is ignored.
		setFaceResult(context, result);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setFaceResult(Context context, int flashLightState, double l, String bestPath, String serverPath) {
		setFaceResult(context, flashLightState);
	}

	/**
	 * @deprecated
	 * SDK Key
	 */
	@Deprecated
	public Builder setLicence(String authKey) {
		// These deprecated setters write straight into the shared static live config rather than
		// into state owned by this instance. Their effect therefore reaches every later launch
		// until the config is replaced or cleared.
		liveConfig.licence(authKey);
		return this;
	}

	/**
	 * @deprecated
	 * 动作列表
	 */
	@Deprecated
	public Builder setLiveList(ArrayList<Integer> list) {
		liveConfig.actionList(list);
		return this;
	}

	/**
	 * @deprecated
	 * 动作数量
	 */
	@Deprecated
	public Builder setLiveCount(int count) {
		liveConfig.actionCount(count);
		return this;
	}

	/**
	 * @deprecated
	 * 每个动作最大超时时间
	 */
	@Deprecated
	public Builder setLiveTime(int second) {
		liveConfig.actionStageTimeout(second);
		return this;
	}

	/**
	 * @deprecated
	 * 开关声音
	 */
	@Deprecated
	public Builder setPlaySound(boolean open) {
		liveConfig.playSound(open);
		return this;
	}

	/**
	 * @deprecated
	 * 在线认证开关
	 */
	@Deprecated
	public Builder isServerLive(boolean isOpen) {
		// true maps to hack mode 2 and false to 1. isFrontHack uses the opposite mapping and
		// writes the same setting, so whichever is called last wins.
		liveConfig.hackMode(isOpen ? 2 : 1);
		return this;
	}

	/**
	 * @deprecated
	 * 结果页开关
	 */
	@Deprecated
	public Builder isResultPage(boolean isOpen) {
		// One flag drives both the success and the failure result page.
		liveConfig.showSuccessResultPage(isOpen);
		liveConfig.showFailResultPage(isOpen);
		return this;
	}

	/**
	 * @deprecated
	 * 准备页开关
	 */
	@Deprecated
	public Builder setEnterGuidePage(boolean isOpen) {
		liveConfig.showReadyPage(isOpen);
		return this;
	}

	/**
	 * @deprecated
	 * 设置防作弊模式
	 */
	@Deprecated
	public Builder isFrontHack(boolean isOpen) {
		// true gives hack mode 1 and false gives 2, the reverse of isServerLive.
		liveConfig.hackMode(isOpen ? 1 : 2);
		return this;
	}

	/**
	 * @deprecated
	 * 日志保存路径
	 */
	@Deprecated
	public Builder setLogImagePath(String path) {
		liveConfig.saveLogoPath(path);
		return this;
	}

	/**
	 * @deprecated
	 * 正脸活体回调
	 */
	@Deprecated
	public Builder setFrontLiveFace(FrontLiveCallback frontLiveCallBack) {
		liveConfig.frontLiveCallback(frontLiveCallBack);
		return this;
	}

	/**
	 * @deprecated
	 * 结果回调
	 */
	@Deprecated
	public Builder setResultCallBack(ResultCallBack resultCallBack) {
		liveConfig.resultCallBack(resultCallBack);
		return this;
	}

	/**
	 * @deprecated
	 * 返回每个动作的图片
	 */
	@Deprecated
	public Builder setLivesPicReturn(boolean openFlag) {
		liveConfig.returnActionPic(openFlag);
		return this;
	}

	/**
	 * @deprecated
	 * 配置属性
	 * @param liveList 动作列表
	 * @param tryCount 动作数量
	 * @param isRandArra 动作列表是否随机
	 * @param isReturnLivePic 返回每个动作的图片
	 * @param hackLevel 未使用
	 */
	@Deprecated
	public Builder setLives(List<Integer> liveList, int tryCount, boolean isRandArra, boolean isReturnLivePic, int hackLevel) {
		// The config setters return the config, which makes this chain possible. hackLevel is not
		// passed on.
		liveConfig.actionList(liveList)
				.actionCount(tryCount)
				.randomAction(isRandArra)
				.returnActionPic(isReturnLivePic);
		return this;
	}

	/**
	 * @deprecated
	 * 正脸检测回调
	 */
	@Deprecated
	public Builder setFrontDetectCallback(FrontDetectCallback frontDetectCallback) {
		liveConfig.frontDetectCallback(frontDetectCallback);
		return this;
	}

	/**
	 * @deprecated
	 * 防作弊模式
	 */
	@Deprecated
	public Builder setAntiHackMethod(int hackLevel) {
		// The level is passed through unchanged, unlike the boolean forms above, which only ever
		// set 1 or 2.
		liveConfig.hackMode(hackLevel);
		return this;
	}
}
