/*
 * Runs an ID-card read on a background thread and reports the outcome through the success and
 * failure callbacks inherited from SignFlowBase. startRead resets the shared ReaderSettings flags,
 * checks the callback and mode, then calls readCardLoop. The loop first fills sessionId by a host
 * lookup of appKey when it is empty. It then repeats a cycle of gateway status check, request-id
 * lookup (stored in deviceModel) and a card read through either the JNI reader or EidCardReader.
 * All state is shared through static ReaderSettings fields, so the flags startRead resets are the
 * ones the loop reads.
 */
package com.veltefen.idocr.reader;

import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.jni.EIDReadCardJNI;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CardReadController extends SignFlowBase {

	public static CardReadController instance;

	/**
	 * Creates the shared instance on first use; the second null check inside the lock stops two
	 * threads that both passed the first check from each constructing one.
	 */
	public static CardReadController getInstance() {
		if (instance == null) {
			synchronized (CardReadController.class) {
				if (instance == null) {
					instance = new CardReadController();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns at once; the result arrives later on the worker thread as exactly one onSuccess or
	 * onFailed call, except when the session lookup fails, which reports -13010 and stops.
	 */
	public void readCardLoop() {
		EidLogger.logMessage("" + ReaderSettings.sessionId, EidLogger.logCount);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(ReaderSettings.sessionId)) {
					try {
						// On lookup failure sessionId is reset to null, so the next call tries the
						// lookup again instead of keeping a bad value.
						ReaderSettings.sessionId = InetAddress.getByName(ReaderSettings.appKey).getHostAddress();
						ReaderSettings.lastResultCode = 0;
					} catch (UnknownHostException e) {
						ReaderSettings.lastResultCode = -13010;
						EidLogger.logException(e);
						ReaderSettings.sessionId = null;
						onFailed(ReaderSettings.lastResultCode);
						return;
					}
				}
				VeltefenResult veltefenResult = null;
				int flag = 0;
				int readnum = 0;
				try {
					// A positive flag means a card was read. The loop also stops on a nonzero
					// gateway status, an empty request id, reaching maxRetries, or after one
					// attempt in mode 2. Example: mode 1, maxRetries 3, each read returns -1, so
					// three attempts run and onFailed(-1) is reported.
					while (flag <= 0 && !ReaderSettings.finished) {
						onStart();
						// Any nonzero status ends the loop with flag holding that status, and the
						// check after the loop uses it to pick success or failure.
						flag = CardGateway.getInstance().checkStatus();
						if (flag != 0) {
							NfcConnection.getInstance().close();
							CardGateway.getInstance().reset();
							break;
						}
						EidLogger.logMessage("" + flag, EidLogger.logCount);
						// Holds wall-clock milliseconds despite the name, and is passed to both
						// readers as the request time.
						long nanoTime = System.currentTimeMillis();
						ReaderSettings.deviceModel = DeviceIds.resolveRequestId();
						if (TextUtils.isEmpty(ReaderSettings.deviceModel)) {
							flag = -13004;
							break;
						}
						EidLogger.logMessage("data_reqid" + ReaderSettings.deviceModel, EidLogger.logCount);
						veltefenResult = new VeltefenResult(ReaderSettings.deviceModel);
						// Mode 1, or any mode with customTimeout set, uses the native reader;
						// otherwise (mode 2 from startRead) EidCardReader is used.
						if (ReaderSettings.mode == 1 || ReaderSettings.customTimeout) {
							flag = EIDReadCardJNI.getInstance().readCardJNI(ReaderSettings.serverUrl, ReaderSettings.token, ReaderSettings.deviceModel, ReaderSettings.bufferSize, nanoTime, ReaderSettings.operationMode, 1, ReaderSettings.state, ReaderSettings.message, ReaderSettings.connectTimeout, ReaderSettings.language, ReaderSettings.running ? 1 : 0, ReaderSettings.getDeviceIdMd5(), ReaderSettings.defaultCode, veltefenResult, ReaderSettings.verifyEnabled ? 1 : 0);
							// -93001 is mapped to the generic -1, so it counts as an ordinary
							// failed attempt and is reported as -1.
							if (flag == -93001) {
								flag = -1;
							}
							EidLogger.logMessage("  while last  " + CardGateway.getInstance().describe(flag, "0"), EidLogger.logLevel);
						} else {
							// Pads the token up to 32 characters using ByteUtil.zeroPad; for
							// example, a 20-character token gets zeroPad(12) appended.
							String token = ReaderSettings.token + ByteUtil.zeroPad(32 - ReaderSettings.token.length());
							flag = EidCardReader.getInstance().readEcCard(ReaderSettings.serverUrl, ReaderSettings.deviceModel, token, nanoTime);
							if (flag == -93001) {
								flag = -1;
							}
							EidLogger.logMessage("  while last  " + flag + "==", EidLogger.logLevel);
							EidLogger.logMessage("  while last  " + CardGateway.getInstance().describe(flag, "2") + "==", EidLogger.logLevel);
						}
						readnum++;
						// The gateway is reset after every attempt, so the next status check
						// starts from a clean state.
						CardGateway.getInstance().reset();
						EidLogger.logMessage("  while 2 flag  " + flag+"  readnum  "+readnum, EidLogger.logLevel);
						if (readnum >= ReaderSettings.maxRetries || ReaderSettings.mode == 2) {
							break;
						}
					}

				} catch (Exception e) {
					onFailed(-1);
					EidLogger.logException(e);
					return;
				}
				if (flag > 0) {
					EidLogger.logMessage("readCard success"+flag, EidLogger.logCount);
					onSuccess(veltefenResult);
				} else {
					EidLogger.logMessage("readCard failed"+flag, EidLogger.logCount);
					onFailed(flag);
				}
				try {
					NfcConnection.getInstance().close();
					CardGateway.getInstance().reset();
				} catch (Exception e) {
					EidLogger.logException(e);
				}
				// Clears cancelled so that a later startRead is not silently skipped by its
				// cancelled check.
				ReaderSettings.cancelled = false;
			}
		}).start();
	}

	/**
	 * Stores the callback and resets finished, ready and callCount before any check. A null
	 * callback reports -53020 and a mode other than 1 or 2 reports -13009. When cancelled is set,
	 * nothing starts and no callback fires. An exception while starting reports -13002.
	 */
	public void startRead(int mode, final VelteFenReadCardCallBack callback) {
		ReaderSettings.finished = false;
		ReaderSettings.readCallback = callback;
		ReaderSettings.ready = false;
		ReaderSettings.callCount = 0;
		try {
			if (callback == null) {
				onFailed(-53020);
			} else if (mode == 1 || mode == 2) {
				if (!ReaderSettings.cancelled) {
					ReaderSettings.mode = mode;
					onStart();
					ReaderSettings.lastTimestamp = System.currentTimeMillis();
					CardReadController.getInstance().readCardLoop();
				}
			} else {
				onFailed(-13009);
			}
		} catch (Exception e) {
			onFailed(-13002);
			EidLogger.logException(e);
		}
	}

	/**
	 * Converts data into ReaderSettings.language through StringUtil.toLanguage before the read
	 * starts, so the native read receives it.
	 */
	public void startReadWithData(int mode, final VelteFenReadCardCallBack callback, String data) {
		ReaderSettings.language = StringUtil.toLanguage(data);
		startRead(mode, callback);
	}


}
