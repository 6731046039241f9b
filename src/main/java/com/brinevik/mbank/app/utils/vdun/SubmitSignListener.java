/*
 * Callback through which `SignManager` hands back the signed source data and its signature.
 */
package com.brinevik.mbank.app.utils.vdun;

/**
 * v盾签名的回调
 */
public interface SubmitSignListener {
    void onFinish(String signDataContent, String CipText);
}
