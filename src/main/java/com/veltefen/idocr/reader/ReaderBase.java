/*
 * Turns read, sign and init events into Android Messages posted to a Handler on the main looper,
 * which then calls the registered OnGetResultListener or OnEidInitListener on the UI thread. Both
 * the posting methods and the handler check ReaderSettings.finished, so events already queued are
 * dropped once a session is finished. The success and failure paths close the connection and reset
 * ReaderSettings.cancelled, and the handler clears ReaderSettings.lastError after it delivers a
 * result. init checks its arguments in a fixed order, stores them in ReaderSettings, and then
 * either reports success at once or hands the address to a SocketConnector.
 */
package com.veltefen.idocr.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.IdentityBean;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NFC读卡基类
 */
public abstract class ReaderBase implements VelteFenSE {
	/**
	 * Keeps its previous value when init is called with a null listener.
	 */
	public OnEidInitListener initListener;
	public OnGetResultListener resultListener;

	public void setResultListener(OnGetResultListener listener) {
		if(listener != resultListener) {
			resultListener = listener;
		}
	}
	
	/**
	 * The NFC connection is closed before the message is posted, and arg1 carries the code to the
	 * handler.
	 */
	public void onReadFailed(int resultCode){
		if(!ReaderSettings.finished){
			EidLogger.logMessage("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡失败~~~~~~~~~~~~~~~~~~~~~~~~~~~~~错误码:"+resultCode, EidLogger.logCount);
			NfcConnection.getInstance().close();
			ReaderSettings.cancelled = false;
			Message msg = new Message();
			msg.what = 90000009;
			msg.arg1 = resultCode;
			handler.sendMessage(msg);
		}
	}


	public void onReadSuccess(VeltefenResult result) {
		if(!ReaderSettings.finished){
			String data = "";
			if(result != null && !TextUtils.isEmpty(result.getData())) {
				data = result.getData();
				// For data with this 20-character prefix, the rest is decoded from hex into text
				// with the default charset, and that text replaces the data before posting.
				if(data.startsWith("41414141414141454444")) {
					String rHex = data.substring(20);
					byte[] rBytes = ByteUtil.hexToBytes(rHex);
					String r = new String(rBytes);
					result.setData(r);
				}
			}
			NfcConnection.getInstance().close();
			ReaderSettings.cancelled = false;
			EidLogger.logMessage("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", EidLogger.logCount);
			Message msg = new Message();
			msg.what = 30000003;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}


	/**
	 * When busy, lastError is set and deviceModel has 40 characters, the characters at positions
	 * 18 and 19 of reqID are replaced by lastError. A two-character lastError keeps the length
	 * unchanged.
	 */
	public void onSignSuccess(String reqID, String packetData2) {
		if(!ReaderSettings.finished){
			if (!TextUtils.isEmpty(reqID) && ReaderSettings.busy && !TextUtils.isEmpty(ReaderSettings.lastError)&& ReaderSettings.deviceModel.length() == 40) {
				String big = reqID.substring(0, 18);
				String scall = reqID.substring(20);
				reqID = big + ReaderSettings.lastError + scall;
			}

			EidLogger.logMessage("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~eID签名成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", EidLogger.logCount);
			ReaderSettings.cancelled = false;
			JSONObject json = new JSONObject();
			try {
				json.put("reqID", reqID);
				json.put("packetData", packetData2);
				// The gateway is closed inside the try, so a failure in building the JSON or in
				// closing is only logged, and the message is still posted with whatever fields
				// were put.
				CardGateway.getInstance().close();
			} catch (Exception e) {
				EidLogger.logException(e);
			}
			
			Message msg = new Message();
			msg.what = 50000005;
			msg.obj = json.toString();
			handler.sendMessage(msg);
		}
	}
	
	public void startRead(){
		EidLogger.logMessage("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~开始读卡~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", EidLogger.logCount);
		if(!ReaderSettings.finished){
			handler.sendEmptyMessage(10000001);
		}
	}
	
	public void notifyInitSuccess(){
		handler.sendEmptyMessage(20000000);
	}
	
	public void notifyInitFailed(int resultCode){
		Message msg = new Message();
		msg.what = 21111111;
		msg.arg1 = resultCode;
		handler.sendMessage(msg);
	}
	
	/**
	 * Tied to the main looper, so callbacks run on the UI thread whichever thread posted. Each
	 * what value selects one branch, and any other value is ignored.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10000001:
				if(resultListener != null && !ReaderSettings.finished){
					EidLogger.logMessage("读卡开始", EidLogger.logCount);
					resultListener.onStart();
				}
				break;
			case 30000003:
				if(resultListener != null && !ReaderSettings.finished){
					VeltefenResult result = (VeltefenResult)msg.obj;
					if (!TextUtils.isEmpty(ReaderSettings.deviceModel)) {
						// Same two-character splice as in onSignSuccess, but written back into
						// ReaderSettings.deviceModel, which then becomes the reqId.
						if (ReaderSettings.busy && !TextUtils.isEmpty(ReaderSettings.lastError) && ReaderSettings.deviceModel.length() == 40) {
							String big = ReaderSettings.deviceModel.substring(0, 18);
							String scall = ReaderSettings.deviceModel.substring(20);
							ReaderSettings.deviceModel = big + ReaderSettings.lastError + scall;
						}
						result.setReqId(ReaderSettings.deviceModel);
					}
					// Identity is parsed in two cases: verification is on and the data starts with
					// this prefix in either letter case, or verification is off and the data is
					// exactly 512 or 514 characters. In every other case it stays unset.
					if(ReaderSettings.verifyEnabled && !TextUtils.isEmpty(result.getData()) && (result.getData().startsWith("AAAAAA9669050800009001000400") || result.getData().startsWith("aaaaaa9669050800009001000400"))) {
						// A doubled prefix is collapsed to a single one before parsing.
						if(result.getData().startsWith("AAAAAA9669050800009001000400AAAAAA9669050800009001000400")) {
							String hex = result.getData().replace("AAAAAA9669050800009001000400AAAAAA9669050800009001000400", "AAAAAA9669050800009001000400");
							result.setData(hex);
						}
						//识别身份信息
						IdentityBean identity = IdentityParser.parseIdentity(result.getData());
						result.setIdentity(identity);
					} else if((!ReaderSettings.verifyEnabled && !TextUtils.isEmpty(result.getData()) && result.getData().length() == 512) || (!ReaderSettings.verifyEnabled && !TextUtils.isEmpty(result.getData()) && result.getData().length() == 514)) {
						IdentityBean identity = IdentityParser.parseIdentity(result.getData());
						result.setIdentity(identity);
					}
					EidLogger.logMessage("读卡成功，reqId:" + result.getReqId(), EidLogger.logCount);
					ReaderSettings.startTime = System.currentTimeMillis();
					ReaderSettings.lastError = null;
					resultListener.onSuccess(result);
				}
				break;
			case 90000009:
				if(resultListener != null && !ReaderSettings.finished){
					int resultCode = msg.arg1;
					EidLogger.logMessage("读卡失败，错误码:" + resultCode, EidLogger.logCount);
					ReaderSettings.lastError = null;
					resultListener.onFailed(resultCode, ErrorMessages.messageForCode(resultCode));
				}
				break;
			case 50000005:
				if(resultListener != null && !ReaderSettings.finished){
					String json = (String)msg.obj;
					EidLogger.logMessage("读卡成功，json:" + json, EidLogger.logCount);
					String reqID = null;
					String data = null;
					// If the JSON is malformed, the exception is logged and the result carries
					// whichever fields were read, possibly both null.
					try{
						JSONObject js = new JSONObject(json);
						reqID = (String)js.get("reqID");
						data = (String)js.get("packetData");
					}catch(JSONException e){
						EidLogger.logException(e);
					}
					ReaderSettings.lastError = null;
					resultListener.onSuccess(new VeltefenResult(reqID, data));
				}
				break;
			case 20000000:
				if(initListener != null){
					initListener.onSuccess();
				}
				break;
			case 21111111:
				if(initListener != null){
					int resultCode = msg.arg1;
					EidLogger.logMessage("初始化失败，错误码:" + resultCode, EidLogger.logCount);
					initListener.onFailed(resultCode);
				}
				break;
			case 10000002:
				if(resultListener != null && !ReaderSettings.finished){
					EidLogger.logMessage("指令执行", EidLogger.logCount);
					resultListener.onApdu();
				}
				break;
			}
		}
	};
	
	public void sendApduCommand(){
		EidLogger.logMessage("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~指令执行~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", EidLogger.logCount);
		if(!ReaderSettings.finished){
			handler.sendEmptyMessage(10000002);
		}
	}
	
	/**
	 * 初始化：校验参数，地址为IP时直接回调成功，否则交由SocketConnector处理
	 */
	public void init(Context context, String appID, String url,
			int readTimeout, int connectTimeout, OnEidInitListener listener) {
		
		// The finished flag is cleared first, so queued and later events are delivered again.
		ReaderSettings.finished = false;
		if(listener != null) {
			this.initListener = listener;
		}
		if(context == null) {
			this.notifyInitFailed(-53007);
		}
		ReaderSettings.appContext = context;
		// "".endsWith(url) is true only for an empty url, so null and empty addresses both get
		// -53009.
		if(url == null || "".endsWith(url)) {
			ReaderSettings.lastResultCode = -53009;
			this.notifyInitFailed(-53009);
			return;
		}
		// The checks stop at the first failure: readTimeout must be 1 to 65535, then appID must be
		// non-empty, then 20 or 7 characters long. Each failure is also stored in lastResultCode.
		if(readTimeout <= 0 || readTimeout > 65535) {
			ReaderSettings.lastResultCode = -53010;
			this.notifyInitFailed(-53010);
			return;
		}
		if (TextUtils.isEmpty(appID)) {
			ReaderSettings.lastResultCode = -13001;
			this.notifyInitFailed(-13001);
			return;
		}
		if(appID.length() == 20 || (appID.length()) == 7) {
			
		} else {
			ReaderSettings.lastResultCode = -13003;
			this.notifyInitFailed(-13003);
			return;
		}
		ReaderSettings.lastResultCode = 0;
		EidLogger.logMessage("初始化ip:" + url + ",length:" + url.length(), EidLogger.logCount);
		if(connectTimeout == ReaderSettings.keyId) {
			ReaderSettings.customTimeout = true;
		} else {
			ReaderSettings.customTimeout = false;
		}
		// For an IP address the values are stored and success is posted at once. Any other address
		// goes to sessionId and a SocketConnector is started, and this method posts no init result
		// on that path.
		boolean isip = AddressChecker.isIpAddress(url);
		if(isip) {
			ReaderSettings.appKey = url;
			ReaderSettings.serverUrl = appID;
			ReaderSettings.retryCount = readTimeout;
			ReaderSettings.connectTimeout = connectTimeout;
			this.notifyInitSuccess();
			return;
		} else {
			ReaderSettings.serverUrl = appID;
			ReaderSettings.retryCount = readTimeout;
			ReaderSettings.connectTimeout = connectTimeout;
			ReaderSettings.sessionId = url;
			SocketConnector connector = new SocketConnector(url);
			connector.start();
		}
	}
}
