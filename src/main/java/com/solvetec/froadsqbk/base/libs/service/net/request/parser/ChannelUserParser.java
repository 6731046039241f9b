/*
 * Turns a JSON response into a CustomerInfo. The id card and map status come from the root "data"
 * object, and each object in data.marketRecords.data becomes one MarketRecord, kept in array
 * order.
 */
package com.solvetec.froadsqbk.base.libs.service.net.request.parser;

import java.util.ArrayList;

import com.solvetec.froadsqbk.base.libs.models.request.CustomerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelUserParser implements Parser2<CustomerInfo> {

	@Override
	public CustomerInfo parse(JSONObject jsonRoot) {
		// Created before any lookup so the result is never null, even when "data" is missing.
		CustomerInfo customerInfo = new CustomerInfo();
		JSONObject jsonData = jsonRoot.optJSONObject("data");
		if (jsonData != null) {
			// optString yields an empty string for absent keys, so missing fields become "" rather
			// than null.
			String channelUserIdcard = jsonData.optString("channelUserIdcard");
			String mapStatus = jsonData.optString("mapStatus");
			customerInfo.setChannelUserIdcard(channelUserIdcard);
			customerInfo.setMapStatus(mapStatus);
			
			JSONObject jsonMarketRecords = jsonData.optJSONObject("marketRecords");
			if (jsonMarketRecords != null) {
				JSONArray jsonArray = jsonMarketRecords.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					// The list is set only for a non-empty array; with no records, the
					// CustomerInfo's list is left as it was constructed.
					customerInfo.setRecentOneMarketRecordList(new ArrayList<CustomerInfo.MarketRecord>());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						CustomerInfo.MarketRecord record = new CustomerInfo.MarketRecord();
						record.setId(jsonObj.optString("id"));
						record.setRecordId(jsonObj.optString("recordId"));
						record.setProductId(jsonObj.optString("productId"));
						record.setProductName(jsonObj.optString("productName"));
						record.setLogTime(jsonObj.optString("logTime"));
						record.setApplyAmount(jsonObj.optString("applyAmount"));
						record.setApplyTerm(jsonObj.optString("applyTerm"));
						record.setBankUserId(jsonObj.optString("bankUserId"));
						record.setCommType(jsonObj.optString("commType"));
						record.setDurationStr(jsonObj.optString("durationStr"));
						record.setStatus(jsonObj.optString("status"));
						record.setContent(jsonObj.optString("content"));
						record.setIsDetails(jsonObj.optString("isDetails"));
						// Appends through the getter, relying on it returning the list just set.
						customerInfo.getRecentOneMarketRecordList().add(record);
					}
				}
			}
		}
		return customerInfo;
	}

}
