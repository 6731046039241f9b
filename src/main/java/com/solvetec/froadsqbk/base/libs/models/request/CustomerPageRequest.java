/*
 * Builds the JSON body for a paged customer request keyed by custId and lastId, with an int
 * pageSize. The fields are set first, and requestBody then reads them.
 */
package com.solvetec.froadsqbk.base.libs.models.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvetec.froadsqbk.base.libs.net.body.RequestBody2;

public class CustomerPageRequest implements RequestBody2, Serializable {
    private static final long serialVersionUID = 42L;

    private String custId;//客户

    private String lastId;

    private int pageSize;//每页数目

    public String getCustId() {
        return custId;
    }

    public String getLastId() {
        return lastId;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public byte[] requestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("custId", custId);
            body.put("lastId", lastId);
            // pageSize is an int, so it is always written, as 0 if never set, while a null custId
            // or lastId is dropped. For example, setting only pageSize 10 gives {"pageSize":10}.
            body.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString().getBytes();
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
