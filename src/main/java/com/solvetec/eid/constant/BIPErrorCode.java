package com.solvetec.eid.constant;

/**
 * Text for an error status (8 hex digits) that the BIP server puts at the head of a reply.
 */
public class BIPErrorCode {
    public static String getBipRespErrorCode(String code) {
        return "BIP服务返回错误:" + code;
    }
}
