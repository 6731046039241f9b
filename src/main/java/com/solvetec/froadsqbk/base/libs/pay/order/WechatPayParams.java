/*
 * Holds a WeChat Pay order parsed from a JSON object in orderInfo. parseFields reads seven keys
 * with optString, defaulting each to "", and fillParams copies them into params, where isValid
 * requires every value to be non-empty. A JSONException is swallowed, leaving the fields null, and
 * fillParams still stores those nulls. The handler reads the fields directly, sets cancelUrl and
 * returnUrl from the caller and later records the chosen fallbackUrl.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayParams extends PayOrder {

	private static final String KEY_APPID = "appid";
	private static final String KEY_PARTNER_ID = "partnerid";
	private static final String KEY_PREPAY_ID = "prepayid";
	private static final String KEY_NONCE_STR = "noncestr";
	private static final String KEY_PACKAGE = "package";
	private static final String KEY_TIMESTAMP = "timestamp";
	private static final String KEY_SIGN = "sign";

	/**
	 * Fields are protected so WechatPayHandler, in the same package, can read them directly to
	 * build the PayReq.
	 */
	protected String appId;
	protected String partnerId;
	protected String prepayId;
	protected String nonceStr;
	protected String timestamp;
	protected String packageValue;
	protected String sign;

	/**
	 * Set by the handler once a result arrives; never parsed from orderInfo.
	 */
	private String fallbackUrl;
	protected String cancelUrl;
	protected String returnUrl;


	public WechatPayParams(PayType payType) {
		super(payType);
	}

	/**
	 * Checks every params value and stops at the first one StringUtils.isEmpty rejects.
	 */
	private boolean hasAllValues() {

		boolean result = true;

		for (String key : params.keySet()) {
			if (StringUtils.isEmpty((String) params.get(key))) {
				result = false;
				break;
			}
		}

		return result;
	}

	public void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}

	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}
	@Override
	public boolean isValid() {
		boolean result = false;
		// An empty orderInfo gives false without looking at params.
		if (!StringUtils.isEmpty(orderInfo)) {
			result = hasAllValues();
		}
		return result;
	}

	@Override
	protected void parseFields() {
		if (!StringUtils.isEmpty(orderInfo)) {
			JSONObject jason = null;
			try {
				jason = new JSONObject(orderInfo);
				// optString gives "" for a missing key and turns a non-string value into text, so
				// a numeric timestamp of 12345 becomes "12345".
				this.appId = jason.optString(KEY_APPID, "");
				this.partnerId = jason.optString(KEY_PARTNER_ID, "");
				this.prepayId = jason.optString(KEY_PREPAY_ID, "");
				this.nonceStr = jason.optString(KEY_NONCE_STR, "");
				this.packageValue = jason.optString(KEY_PACKAGE, "");
				this.sign = jason.optString(KEY_SIGN, "");
				this.timestamp = jason.optString(KEY_TIMESTAMP, "");
			} catch (JSONException e) {}

			fillParams();
		}
	}
	
	public void setReturnUrl(String url){
		returnUrl=url;
	}

	@Override
	protected void fillParams() {
		// Keys match the JSON keys, so isValid tests each of the seven parsed fields.
		params.put(KEY_PREPAY_ID, this.prepayId);
		params.put(KEY_APPID, this.appId);
		params.put(KEY_SIGN, this.sign);
		params.put(KEY_PARTNER_ID, this.partnerId);
		params.put(KEY_NONCE_STR, this.nonceStr);
		params.put(KEY_PACKAGE, this.packageValue);
		params.put(KEY_TIMESTAMP, this.timestamp);
	}

	public String getFallbackUrl() {
		return fallbackUrl;
	}

	public String getCancelUrl() {
		return cancelUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}
}
