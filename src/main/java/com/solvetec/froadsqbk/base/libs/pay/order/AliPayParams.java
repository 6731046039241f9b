/*
 * Holds an Alipay order taken from a quoted key=value order string and rebuilds that string for
 * the SDK. parseFields pulls each of fourteen known keys out of orderInfo with
 * StringUtils.getQuotedValue and strips the double quotes. fillParams then copies the values into
 * the inherited params map, which isValid checks for empty values. buildOrderString writes the
 * fields back in a fixed order, each as key="value" joined by &, URL-encoding sign first. Apart
 * from the parsed fields, the class carries cancelUrl and fallbackUrl, which the payment handler
 * sets before and after paying.
 */
package com.solvetec.froadsqbk.base.libs.pay.order;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付类
 */
public class AliPayParams extends PayOrder {

	private static final String KEY_SERVICE = "service";
	private static final String KEY_PAYMENT_TYPE = "payment_type";
	private static final String KEY_SIGN = "sign";
	private static final String KEY_SIGN_TYPE = "sign_type";
	private static final String KEY_INPUT_CHARSET = "_input_charset";
	private static final String KEY_IT_B_PAY = "it_b_pay";
	private static final String KEY_RETURN_URL = "return_url";
	private static final String KEY_PARTNER = "partner";
	private static final String KEY_SELLER_ID = "seller_id";
	private static final String KEY_OUT_TRADE_NO = "out_trade_no";
	private static final String KEY_SUBJECT = "subject";
	private static final String KEY_BODY = "body";
	private static final String KEY_TOTAL_FEE = "total_fee";
	private static final String KEY_NOTIFY_URL = "notify_url";
	/**
	 * URL picked after payment from returnUrl or cancelUrl; it is not part of the order string.
	 */
	private String fallbackUrl;
	/**
	 * Set by the handler from the caller's context, not parsed from orderInfo.
	 */
	private String cancelUrl;
	private String partner;
	private String sellerId;
	private String outTradeNo;
	private String subject;
	private String body;
	private String totalFee;
	private String notifyUrl;
	private String service;
	private String paymentType;
	private String inputCharset;
	private String itBPay;
	private String sign;
	private String signType;
	private String returnUrl;

	/**
	 * Walks every params value and returns false at the first one StringUtils.isEmpty rejects; an
	 * empty map, where fillParams never ran, yields true.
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

	/**
	 * Through the PayOrder constructor this parses orderInfo at once; the one-argument constructor
	 * leaves parsing to a later parse call.
	 */
	public AliPayParams(PayType payType, String orderInfo) {
		super(payType, orderInfo);
	}

	public AliPayParams(PayType payType) {
		super(payType);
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
		if (!StringUtils.isEmpty(orderInfo)) {
			result = hasAllValues();
		}
		return result;
	}

	@Override
	protected void parseFields() {
		if (!StringUtils.isEmpty(orderInfo)) {
			// Double quotes are removed from each value so buildOrderString can wrap it in exactly
			// one pair of its own.
			partner = StringUtils.getQuotedValue(orderInfo, KEY_PARTNER, "").replace("\"", "");
			sellerId = StringUtils.getQuotedValue(orderInfo, KEY_SELLER_ID, "").replace("\"", "");
			outTradeNo = StringUtils.getQuotedValue(orderInfo, KEY_OUT_TRADE_NO, "").replace("\"", "");
			subject = StringUtils.getQuotedValue(orderInfo, KEY_SUBJECT, "").replace("\"", "");
			body = StringUtils.getQuotedValue(orderInfo, KEY_BODY, "").replace("\"", "");
			totalFee = StringUtils.getQuotedValue(orderInfo, KEY_TOTAL_FEE, "").replace("\"", "");
			notifyUrl = StringUtils.getQuotedValue(orderInfo, KEY_NOTIFY_URL, "").replace("\"", "");
			service = StringUtils.getQuotedValue(orderInfo, KEY_SERVICE, "").replace("\"", "");
			paymentType = StringUtils.getQuotedValue(orderInfo, KEY_PAYMENT_TYPE, "").replace("\"", "");
			sign = StringUtils.getQuotedValue(orderInfo, KEY_SIGN, "").replace("\"", "");
			signType = StringUtils.getQuotedValue(orderInfo, KEY_SIGN_TYPE, "").replace("\"", "");
			inputCharset = StringUtils.getQuotedValue(orderInfo, KEY_INPUT_CHARSET, "").replace("\"", "");
			itBPay = StringUtils.getQuotedValue(orderInfo, KEY_IT_B_PAY, "").replace("\"", "");
			returnUrl = StringUtils.getQuotedValue(orderInfo, KEY_RETURN_URL, "").replace("\"", "");

			// Runs only for a non-empty orderInfo, so an empty order leaves params empty.
			fillParams();
		}
	}

	@Override
	protected void fillParams() {
		// Values go under the same keys used to parse them, so isValid covers each parsed field.
		params.put(KEY_PARTNER, this.partner);
		params.put(KEY_SELLER_ID, this.sellerId);
		params.put(KEY_OUT_TRADE_NO, this.outTradeNo);
		params.put(KEY_SUBJECT, this.subject);
		params.put(KEY_BODY, this.body);
		params.put(KEY_TOTAL_FEE, this.totalFee);
		params.put(KEY_NOTIFY_URL, this.notifyUrl);
		params.put(KEY_SERVICE, this.service);
		params.put(KEY_PAYMENT_TYPE, this.paymentType);
		params.put(KEY_SIGN, this.sign);
		params.put(KEY_SIGN_TYPE, this.signType);
		params.put(KEY_INPUT_CHARSET, this.inputCharset);
		params.put(KEY_IT_B_PAY, this.itBPay);
		params.put(KEY_RETURN_URL, this.returnUrl);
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

	/**
	 * Produces, for example,
	 * partner="P1"&seller_id="S1"&...&return_url="R"&sign="..."&sign_type="T"; the key order is
	 * fixed and differs from the parse order, with sign and sign_type last.
	 */
	public String buildOrderString() {
		StringBuilder orderSb = new StringBuilder();
		orderSb.append(KEY_PARTNER + "=\"");
		orderSb.append(partner);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_SELLER_ID + "=\"");
		orderSb.append(sellerId);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_OUT_TRADE_NO + "=\"");
		orderSb.append(outTradeNo);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_SUBJECT + "=\"");
		orderSb.append(subject);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_BODY + "=\"");
		orderSb.append(body);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_TOTAL_FEE + "=\"");
		orderSb.append(totalFee);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_NOTIFY_URL + "=\"");
		orderSb.append(notifyUrl);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_SERVICE + "=\"");
		orderSb.append(service);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_PAYMENT_TYPE + "=\"");
		orderSb.append(paymentType);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_INPUT_CHARSET + "=\"");
		orderSb.append(inputCharset);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_IT_B_PAY + "=\"");
		orderSb.append(itBPay);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_RETURN_URL + "=\"");
		orderSb.append(returnUrl);
		orderSb.append("\"");

		try {
			// Encodes the sign field in place, so the stored value changes; calling this again
			// would encode it a second time, turning a + into %2B and then %252B.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}

		orderSb.append("&");
		orderSb.append(KEY_SIGN + "=\"");
		orderSb.append(sign);
		orderSb.append("\"");

		orderSb.append("&");
		orderSb.append(KEY_SIGN_TYPE + "=\"");
		orderSb.append(signType);
		orderSb.append("\"");

		return orderSb.toString();
	}
}
