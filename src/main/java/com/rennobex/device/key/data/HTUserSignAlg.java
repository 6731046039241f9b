/*
 * Selects a signing algorithm: SHA-1, SHA-256 or SM2.
 */
package com.rennobex.device.key.data;

/*
  *签名算法
*/
public enum HTUserSignAlg {
    HT_SHA1,
    HT_SHA256,
    HT_SM2,
}
