/*
 * Runs a standalone SM2 check: a fixed semicolon-separated message, a hex signature and a hex key
 * are decoded and passed to SM2Utils.verifySign, and the result is printed.
 */
package com.mitavik.bakapp.utils;

import com.mitavik.bakapp.FileManager;

/**
 *  测试
 */


public class Test {
    public static void main(String[] args) {
        String signSrc="付款账号:173012010104313698;付款账号名称:桑塔纳;收款账号:173012010104313880;收账号名称:林六;付款金额:1;VK_SN:823736100000003;GMFlag:1;40708595;";
        byte[] signature = FileManager.hexToBytes("103604BA10D2A2E62A0647FCEA66DAB14354BF1A561AD556E78C21493E2601387F19C12412F3CC3BA511870D985B73B27423E71430177C862F5AAC2322B3373B2418");
        // signSrc.getBytes uses the default charset and the message has non-ASCII text, so the
        // printed result depends on that charset matching the signer's.
        boolean b = SM2Utils.verifySign(FileManager.hexToBytes("e04b48382a4689f090b0733d2e5412e71ad82d5586461cb8f0bb85cd8685ceba25a22ae614f51706272de71595d47b7b1c18cdb70f47fff06eac9b3ce276d801"), signSrc.getBytes(), signature);
        System.out.println(b);

    }
}
