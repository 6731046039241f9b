/*
 * Device makers, each with a code string that is its position from 1 to 17 written in binary.
 * Other has an empty brand and code "0".
 */
package com.veltefen.idocr.reader;

/**
 * Phone and POS makers the request id encodes: brand as Build.MANUFACTURER in upper case, code in binary.
 */
public enum Manufacturer {
    HZRPOS("HZRPOS", "1"),
    WANGPOS("WANGPOS", "10"),
    SHENGTENGPOS("SHENGTENGPOS", "11"),
    LIANDIPOS("LIANDIPOS", "100"),
    SUNMI("SUNMI", "101"),
    SAMSUNG("SAMSUNG", "110"),
    VIVO("VIVO", "111"),
    HUAWEI("HUAWEI", "1000"),
    ZTE("ZTE", "1001"),
    OPPO("OPPO", "1010"),
    LG("LG", "1011"),
    HTC("HTC", "1100"),
    Coolpad("COOLPAD", "1101"),
    CMCC("CMCC", "1110"),
    HUIYINGPOS("HUIYINGPOS", "1111"),
    XIAOMI("XIAOMI", "10000"),
    MEIZU("MEIZU", "10001"),
    Other("", "0");

    /**
     * Brands are upper case; Coolpad's constant name alone is mixed case while its brand is not.
     */
    private final String brand;
    private final String code;

    Manufacturer(String brand, String code) {
        this.brand = brand;
        this.code = code;
    }

    public String getBrand() {
        return brand;
    }

    public String getCode() {
        return code;
    }
}
