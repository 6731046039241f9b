/*
 * Maps each object in the root "data" array to a LoanCustomerInfo, preserving array order.
 */
package com.solvetec.froadsqbk.base.libs.service.net.request.parser;

import java.util.ArrayList;
import java.util.List;

import com.solvetec.froadsqbk.base.libs.loan.model.LoanCustomerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerListParser implements Parser2<List<LoanCustomerInfo>> {

	@Override
	public List<LoanCustomerInfo> parse(JSONObject jsonRoot) {
		JSONArray jsonArray = jsonRoot.optJSONArray("data");
		List<LoanCustomerInfo> customerList = new ArrayList<LoanCustomerInfo>();
		// The null check sits in the loop condition, so a missing or non-array "data" returns an
		// empty, non-null list.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject jsonData = jsonArray.optJSONObject(i);
			LoanCustomerInfo customerInfo = new LoanCustomerInfo();
			// Absent keys come through optString as empty strings, not null.
			customerInfo.setCustId(jsonData.optString("custId"));
			customerInfo.setCustName(jsonData.optString("custName"));
			customerInfo.setCreditDemand(jsonData.optString("creditDemand"));
			customerInfo.setCustStatus(jsonData.optString("custStatus"));
			customerInfo.setCustType(jsonData.optString("custType"));
			customerInfo.setCustMobile(jsonData.optString("custMobile"));
			customerList.add(customerInfo);
		}

		return customerList;
	}

}
