/*
 * Signing algorithms: RSA with five digests, or SM2.
 */
package com.zenlevex.keyinterface;

/**
 * 签名算法
 */
public enum FTUserSignAlg {
    FTM_RSA_MD5,
    FTM_RSA_SHA1,
    FTM_RSA_SHA256,
    FTM_RSA_SHA384,
    FTM_RSA_SHA512,
    FTM_SM2
}
