package com.solvetec.froadsqbk.base.libs.crypto;

/**
 * Title: HmacAlgorithm<br>
 * Description: supported hmac algorithms.<br>
 */
public enum HmacAlgorithm {

    HMAC_SHA1("10", "HmacSHA1"),
    HAMC_SHA256("11", "HmacSHA256"),
    HMAC_MD5("12", "HmacMD5"),
    HMAC_SM3("13", "HmacSM3");

    /**
     * The code.
     */
    private String code;

    /**
     * The algorithm name.
     */
    private String algorithmName;

    /**
     * construct a hmac algorithm by code and algorithm name.
     *
     * @param code          the code
     * @param algorithmName the algorithm name
     */
    HmacAlgorithm(String code, String algorithmName) {
        this.code = code;
        this.algorithmName = algorithmName;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the code.
     *
     * @param code the new code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Gets the algorithm name.
     *
     * @return the algorithm name
     */
    public String getAlgorithmName() {
        return algorithmName;
    }

    /**
     * Sets the algorithm name.
     *
     * @param algorithmName the new algorithm name
     */
    public void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }
}
