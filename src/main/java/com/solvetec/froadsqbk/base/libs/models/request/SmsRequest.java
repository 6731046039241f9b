/*
 * Carries the text and customer details of one message, along with its timing, status and type,
 * all as strings. requestBody turns them into a JSON request body through RequestBody2, and
 * callers fill the fields with setters before calling it.
 */
package com.solvetec.froadsqbk.base.libs.models.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvetec.froadsqbk.base.libs.net.body.RequestBody2;

public class SmsRequest implements RequestBody2, Serializable {
    private static final long serialVersionUID = 42L;

    private String content;

    private String custId;//客户ID

    private String custMobile;//客户电话

    private String custName;//客户姓名

    /**
     * The send time is passed through as whatever string was set; no format is applied or checked
     * here.
     */
    private String sendTime;//发送时间

    private String status;//状态

    private String type;//类型

    public String getContent() {
        return content;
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

    public String getSendTime() {
        return sendTime;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    @Override
    public byte[] requestBody() {
        // The body has at most seven keys, and each null field is omitted. For example, setting
        // only custId "7" and content "hi" gives a body with just those two keys.
        JSONObject body = new JSONObject();
        try {
            body.put("custId", custId);
            body.put("custName", custName);
            body.put("sendTime", sendTime);
            body.put("content", content);
            body.put("custMobile", custMobile);
            body.put("type", type);
            body.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so non-ASCII content is encoded however that
        // charset maps it.
        return body.toString().getBytes();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
