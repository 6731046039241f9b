/*
 * Builds XML documents as strings by appending tags in order, with every field value passed
 * through escapeXml. getXML2KeLan produces a fixed SignData layout for a transfer. getXML2YuXin
 * writes key/value pairs into a D section, taken from "key,value" strings, and into an E section,
 * taken from a map.
 */
package com.rennobex.device.key.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLUtils {

	public static String getXML2KeLan(String Timestamp, String PayerAcNo,
			String PayeeAcNo, String Amount, String TranDate, String JnlNo) {

		StringBuffer szXML = new StringBuffer();

		// XML头
		szXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		// 结构

		szXML.append("<SignData>");
		// The trade type and the field labels are fixed text; only element contents come from the
		// arguments.
		szXML.append("<TradeType  name=\"行内转账\" >innerTransfer </TradeType>");
		szXML.append("<Timestamp>" + escapeXml(Timestamp) + "</Timestamp>");
		szXML.append("<Fields>");
		szXML.append("<PayerAcNo name=\"转出账户：\">" + escapeXml(PayerAcNo) + "</PayerAcNo>");
		szXML.append("<PayeeAcNo name=\"转入账户：\">" + escapeXml(PayeeAcNo) + "</PayeeAcNo>");
		szXML.append("<Amount name=\"金额：\">" + escapeXml(Amount) + "</Amount>");
		szXML.append("<TranDate name=\"时间：\">" + escapeXml(TranDate) + "</TranDate>");
		szXML.append("<JnlNo>" + escapeXml(JnlNo) + "</JnlNo>");
		szXML.append("<Fields>");
		szXML.append("</SignData>");

		return szXML.toString();

	}

	public static String getXML2YuXin(ArrayList<String> exData,
			HashMap<String, String> fieldData) {
		String result = null;
		// XML 头
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<T>");
		buffer.append("<D>");
		// 结构体
		if (exData != null) {
			for (int i = 0; i < exData.size(); i++) {
				String field = exData.get(i);
				// An entry must hold exactly one comma to be written: "a,b,c" is skipped, and so
				// is "a,", because split drops the trailing empty part.
				String[] text = field.split(",");
				if (text.length == 2) {
					buffer.append("<M>");
					buffer.append("<k>");
					buffer.append(escapeXml(text[0]));
					buffer.append("</k>");
					buffer.append("<v>");
					buffer.append(escapeXml(text[1]));
					buffer.append("</v>");
					buffer.append("</M>");
				}
			}
		}

		buffer.append("</D>");
		buffer.append("<E>");
		if (fieldData != null) {
			// HashMap iteration order decides the order of the E entries, which may differ from
			// the order of insertion.
			for (String key : fieldData.keySet()) {
				buffer.append("<M>");
				buffer.append("<k>");
				buffer.append(escapeXml(key));
				buffer.append("</k>");
				buffer.append("<v>");
				buffer.append(escapeXml(fieldData.get(key)));
				buffer.append("</v>");
				buffer.append("</M>");
			}
		}
		buffer.append("</E>");
		buffer.append("</T>");
		result = buffer.toString();
		return result;
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each of the five XML-special characters becomes its entity, e.g. a<b&c becomes
			// a&lt;b&amp;c; null input returns null.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}
}
