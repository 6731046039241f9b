/*
 * Carries six customer-call fields as strings and turns them into a flat JSON object for a
 * RequestBody2 request. Setters fill the fields, and requestBody reads them only when it is
 * called, so values set afterward do not change bytes already produced.
 */
package com.solvetec.froadsqbk.base.libs.models.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvetec.froadsqbk.base.libs.net.body.RequestBody2;

public class CustomerCallRequest implements RequestBody2, Serializable {

    /**
     * The fixed UID keeps serialized instances readable while the field layout stays compatible;
     * changing it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 42L;

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String custId;//客户ID

    private String custMobile;//客户电话

    private String custName;//客户名字

    private String duration;//通话时长

    private String status;//通话状态

    private String type;//类型

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCustId() {
        return custId;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getCustName() {
        return custName;
    }

    public String getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    @Override
    public byte[] requestBody() {
        // Any field left null is omitted, because org.json removes a key that is put with a null
        // value. duration is sent as whatever string was set, with no numeric conversion.
        JSONObject body = new JSONObject();
        try {
            body.put("custId", custId);
            body.put("custName", custName);
            body.put("custMobile", custMobile);
            body.put("type", type);
            body.put("status", status);
            body.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString().getBytes();
    }
}
