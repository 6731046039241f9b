/*
 * String helpers for app URLs: they tag links with the come-from marker, build page URLs from a
 * base, and decide whether a link points into the same directory as a stored template page.
 */
package com.solvetec.froadsqbk.base.libs.service.net.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlHelper {
	
	private static final String TAG = "c";

	private static String getPathPrefix(Uri uri) {
		List<String> segList = uri.getPathSegments();
		StringBuilder pathPre = new StringBuilder();
		for (int i = 0; segList != null && i < segList.size() - 1; i++) {
			pathPre.append("/" + segList.get(i));
		}
		return pathPre.toString();
	}

	/**
	 * Blank or null URLs come back unchanged. Otherwise the come-from marker is added with "?" or
	 * "&" as needed, e.g. "u?x=1" becomes "u?x=1&solvetec_credit_nativesdk_url_comefrom=phone".
	 */
	public static String appendComeFrom(String url) {
		if (!StringUtil.isTrimEmpty(url)) {
			if (url.contains("?")) {
				if (url.endsWith("&")) {
					url = url + "solvetec_credit_nativesdk_url_comefrom=phone";
				} else {
					url = url + "&solvetec_credit_nativesdk_url_comefrom=phone";
				}
			} else {
				url = url + "?solvetec_credit_nativesdk_url_comefrom=phone";
			}
		}
		return url;
	}

	public static String buildUrl(String baseUrl, String args) {
		return buildUrlWithCall(baseUrl, args, null);
	}

	public static String buildUrlWithCall(String baseUrl, String args,
			String audio) {
		String tempUrl = baseUrl.substring(0, baseUrl.lastIndexOf("id"))
				+ args + "?solvetec_credit_nativesdk_url_comefrom=phone";
		if (audio != null) {
			try {
				// Every Java runtime must support UTF-8, so this catch is not expected to run.
				tempUrl += ("&telcallaudio=" + URLEncoder.encode(audio, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				SQLog.e(TAG, "exception", e);
			}
		}
		return tempUrl;
	}

	/**
	 * 是否内部链接
	 */
	public static boolean isInternalUrl(Context ctx, String link) {
		// Only path prefixes are compared, so the host, the last segment and the query are
		// ignored; each template counts only if it is itself an http or https URL.
		if (URLUtil.isNetworkUrl(link)) {
			String smsUrl = PreferenceStore.getZjhkSmsTemplateUrl(ctx);
			String telUrl = PreferenceStore.getZjhkTelTemplateUrl(ctx);
			String visitUrl = PreferenceStore.getZjhkVisitTemplateUrl(ctx);
			String linkPath = getPathPrefix(Uri.parse(link));
			return (URLUtil.isNetworkUrl(smsUrl) && linkPath
					.equals(getPathPrefix(Uri.parse(smsUrl))))
					|| (URLUtil.isNetworkUrl(telUrl) && linkPath
							.equals(getPathPrefix(Uri.parse(telUrl))))
					|| (URLUtil.isNetworkUrl(visitUrl) && linkPath
							.equals(getPathPrefix(Uri.parse(visitUrl))));
		}
		return false;
	}

}
