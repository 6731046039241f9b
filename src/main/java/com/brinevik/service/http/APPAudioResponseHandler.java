/*
 * Parses a text HTTP response body as a JSON object and reads its status and message fields. The
 * key names and the success value come from a shared, swappable ServiceResultManager. The outcome
 * is turned into either onSuccess(T) or onFailure(code, message) for a subclass. When a result
 * class is given, the payload is deserialized with Gson. Transport and parse problems map to
 * negative local codes whose messages come from APPResponseError, while exceptions thrown by the
 * subclass's onSuccess are rethrown rather than reported as failures.
 */
package com.brinevik.service.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpResponseException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.logs.Logs;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

public abstract class APPAudioResponseHandler<T> extends TextHttpResponseHandler {
    private static final String LOG_TAG = "test";
	
	private String responseString;
	
	/**
	 * When true, success always carries a null result and nothing is deserialized; the
	 * constructors taking a Class set it false.
	 */
	private boolean isResultNull = true;
	
	private String key = null;
	
	private Class<T> classOfT;
	
	/**
	 * Static, so setServiceResultManager changes key names and the success value for every handler
	 * instance, including ones already created.
	 */
	private static ServiceResultManager mServiceResultManager = new DefaultAudioServiceResultManager();
	
	private static APPResponseDecryptDelegate gDecryptDelegate = null;
	
	/*
	 *  succ/fail from JSON;
	 */
	public APPAudioResponseHandler() {
		super();
		isResultNull = true;
	}
	public APPAudioResponseHandler(Class<T> type, String encoding,  String key) {
		super(encoding);
		this.key = key;
		this.classOfT = type;
		isResultNull = false;
	}
	public APPAudioResponseHandler(String key) {
		super();
		this.key = key;
		isResultNull = true;
	}
	public APPAudioResponseHandler(Class<T> type) {
		this(type, "UTF-8", null);
	}
	
	public APPAudioResponseHandler(Class<T> type, String key) {
		this(type, "UTF-8", key);
	}
	
	@Override
	public void onSuccess(int statusCode, Headers headers, String responseString) {

		Logs.d(LOG_TAG, "接口返回"+responseString);
		// An empty body is reported as code -1 instead of being parsed.
		if (StringUtil.isEmpty(responseString)) {
				onFailure("-1","请求失败");
		} else {
			this.responseString=responseString;
			try {	
				String status = "";
				String message = "";
	
				Logs.d(LOG_TAG, "json2Gson");
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
				
				Logs.d(LOG_TAG, "getStatusKey***" + mServiceResultManager.getAudioStatusKey());
				String keyStatus = mServiceResultManager.getAudioStatusKey();
				// A missing status key leaves status as an empty string, which then fails the
				// success comparison unless the success value is also empty.
				if(jsonObject.has(keyStatus)) {
					JsonElement errorCodeJsonElement = jsonObject.get(keyStatus);
					status = errorCodeJsonElement.getAsString();
				}
				Logs.d(LOG_TAG, "keyMessage***" + mServiceResultManager.getAudioMessgaeKey());
				String keyMessage = mServiceResultManager.getAudioMessgaeKey();
				if(jsonObject.has(keyMessage)) {
					JsonElement errorMsgJsonElement = jsonObject.get(keyMessage);
					// A JSON null message becomes an empty string, since getAsString on a JSON
					// null throws.
					if(errorMsgJsonElement.isJsonNull()) {
						message = "";
					} else {
						message = errorMsgJsonElement.getAsString();
					}
				}
				
				
				Logs.d(LOG_TAG, "isResultNull***" + isResultNull);
				if (isResultNull) {
					if (status.equals(mServiceResultManager.getAudioSuccessStatus())) {
						sendSuccessWithResult(null);
					} else {
						onFailure(status,message);
					}
				} else {
					String keyResult = mServiceResultManager.getResultKey();
					if (status.equals(mServiceResultManager.getAudioSuccessStatus())) {
						// An empty result key means the whole response object is the payload;
						// otherwise only that member is deserialized, and if it is absent the
						// failure code is -803.
						if (!StringTools.isEmpty(keyResult)) {
							if (jsonObject.has(keyResult)) {
								JsonElement resultJsonElement = jsonObject.get(keyResult);
								try {
									Logs.d(LOG_TAG, "gson.fromJson***");
									T result = gson.fromJson(resultJsonElement, classOfT);
									sendSuccessWithResult(result);
								} catch (JsonSyntaxException e) {
									sendFailureWithCode(-800);
								}
								
							} else {
								sendFailureWithCode(-803);
							}
						} else {
							try {
								T result = gson.fromJson(jsonObject, classOfT);
								sendSuccessWithResult(result);
							} catch (JsonSyntaxException e) {
								sendFailureWithCode(-800);
							}
							
						}
					} else {
						onFailure(status, message);
					}
				}
			} catch(OnSuccessException e) {
				// This catch must stay before the generic Exception catch so that an exception
				// thrown by the subclass escapes instead of being reported as -801.
				throw new IllegalArgumentException(e);
			} catch(JsonSyntaxException | IllegalStateException e) {
				// A body that is valid JSON but not an object makes getAsJsonObject throw
				// IllegalStateException, which ends up here as -801.
				sendFailureWithCode(-801);
			} catch (Exception e) {
				sendFailureWithCode(-801);
			}
		}
	}
	
	@Override
	public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
		throwable.printStackTrace();
		Logs.d(LOG_TAG, "onFailure");
		if (throwable instanceof HttpResponseException) {
			HttpResponseException exception = (HttpResponseException) throwable;
			// For HTTP error statuses, the server's status code and the exception message go
			// straight to the subclass.
			onFailure(String.valueOf(exception.getStatusCode()), exception.getMessage());
		} else if (throwable instanceof SSLPeerUnverifiedException) {
			// Certificate peer failures get their own code, -901; every other transport error is
			// reported as -900.
			sendFailureWithCode(-901);
		} else {
			sendFailureWithCode(-900);
		}
	}
	
	/**
	 * Wraps anything the subclass throws, so onSuccess(int, ...) can tell it apart from parse
	 * errors.
	 */
	private void sendSuccessWithResult(T result) {
		try {
			onSuccess(result);
		} catch (Exception e){
			throw new OnSuccessException(e);
		}
	}
	
	private void sendFailureWithCode(int errorCode) {
		onFailure(String.valueOf(errorCode), APPResponseError.getCustomErrorMsg(errorCode));
	}

	public abstract void onSuccess(T t);
	public abstract void onFailure(String errorCode, String errorMsg);
	
	/**
	 * Stays null until a non-empty body has reached onSuccess, and keeps the raw text even when
	 * parsing later fails.
	 */
	public String getResponseString(){
		return this.responseString;
	}
	
	public interface ServiceResultManager {
		/**
		 * @return 成功状态值
		 */
		public String getAudioSuccessStatus();
		
		/**
		 * @return 状态Key
		 */
		public String getAudioStatusKey();
		public String getAudioMessgaeKey();
		public String getLoginStatus();
		
		public String getResultKey();
		public String getStatusKey();
		public String getSuccessStatus();
		public String getMessgaeKey();
	}
	
	public static void setServiceResultManager(ServiceResultManager serviceResultManager) {
		APPAudioResponseHandler.mServiceResultManager = serviceResultManager;
	}
	
	public static void setDecryptDelegate(APPResponseDecryptDelegate delegate) {
		gDecryptDelegate = delegate;
	}
}
