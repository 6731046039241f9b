/*
 * Signature algorithms: RSA with one of five digests, or SM2.
 */
package com.dorrimex.keyinterface;

/**
 * 签名算法
 */
public enum JSUserSignAlg {
    JSM_RSA_MD5,
    JSM_RSA_SHA1,
    JSM_RSA_SHA256,
    JSM_RSA_SHA384,
    JSM_RSA_SHA512,
    JSM_SM2
}
