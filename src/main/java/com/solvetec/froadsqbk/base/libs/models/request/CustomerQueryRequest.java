/*
 * Collects customer search filters, a sort key, and a page number and size, then turns them into a
 * JSON request body through RequestBody2. Unlike CustomerPageRequest, it pages by pageNo rather
 * than by a lastId.
 */
package com.solvetec.froadsqbk.base.libs.models.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvetec.froadsqbk.base.libs.net.body.RequestBody2;

public class CustomerQueryRequest implements RequestBody2, Serializable {
    private static final long serialVersionUID = 42L;

    private String sort;//排序

    private String searchKey;//查询搜索关键字

    private String creditDemand;// 信贷需求

    private String custStatus;// 状态

    private String custType;// 客户类型

    /**
     * A primitive int, so an unset page number is 0 and is still sent.
     */
    private int pageNo;//页码

    private int pageSize;//每页数目

    public String getCreditDemand() {
        return creditDemand;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public String getCustType() {
        return custType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSort() {
        return sort;
    }

    @Override
    public byte[] requestBody() {
        // Filters left null are omitted by org.json, while both ints are always written. For
        // example, searchKey "abc", pageNo 1 and pageSize 20 with nothing else set yields
        // {"searchKey":"abc","pageNo":1,"pageSize":20}.
        JSONObject body = new JSONObject();
        try {
            body.put("sort", sort);
            body.put("searchKey", searchKey);
            body.put("creditDemand", creditDemand);
            body.put("custStatus", custStatus);
            body.put("custType", custType);
            body.put("pageNo", pageNo);
            body.put("pageSize", pageSize);
        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed, and the partly filled object is
            // still returned, so the body goes out without the remaining keys.
            e.printStackTrace();
        }
        return body.toString().getBytes();
    }

    public void setCreditDemand(String creditDemand) {
        this.creditDemand = creditDemand;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
