/*
 * Saves and loads one PayCode per user as JSON in DataClipDbHelper, under the key "code_on_pay"
 * followed by the user id.
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

import com.alibaba.fastjson.JSON;
import com.solvetec.froadsqbk.base.libs.database.DataClipDbHelper;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

/**
 * PayCode 数据的本地存储
 */
public class PayCodeStore {

    private static final String KEY_PREFIX = "code_on_pay";

    private String userId;

    private PayCode payCode;

    public PayCodeStore(String userId) {
        this.userId = userId;
    }

    public PayCodeStore(PayCode payCode, String userId) {
        this.payCode = payCode;
        this.userId = userId;
    }

    private PayCode parsePayCode(String json) {
        return JSON.parseObject(json, PayCode.class);
    }

    private String toJson(PayCode payCode) {
        return JSON.toJSONString(payCode);
    }

    /**
     * When nothing is stored, the current field is returned unchanged, which is null after the
     * one-argument constructor.
     */
    public PayCode loadPayCode() {
        String jsonStr = DataClipDbHelper.getInstance().getValue(KEY_PREFIX + userId);
        if(!StringUtils.isEmpty(jsonStr)) {
            payCode = parsePayCode(jsonStr);
        }
        return payCode;
    }

    /**
     * Writes the PayCode held in the field; returns false when serialization yields an empty
     * string, otherwise the result of putValue.
     */
    public boolean savePayCode() {
        String jsonStr = toJson(payCode);
        if(!StringUtils.isEmpty(jsonStr)) {
            return DataClipDbHelper.getInstance().putValue(KEY_PREFIX + userId, jsonStr);
        } else {
            return false;
        }
    }
}
