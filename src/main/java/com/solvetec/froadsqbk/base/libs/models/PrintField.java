/*
 * Carries one printer line item: an optional key and a value, each with its own size, bold and
 * double-strike settings, plus a data type, a justification type and a wrap flag. The three
 * constructors cover the value-only, key-and-value and value-with-style cases. Any field a
 * constructor does not set keeps its declared default.
 */
package com.solvetec.froadsqbk.base.libs.models;

/**
 * @ClassName: PrintField
 * @Description: 打印机打印的字段数据结构
 */
public class PrintField {
    /**
     * Sets only the layout ints and the value; the key stays null and both texts keep size 1 with
     * bold and double-strike at 0.
     */
    public PrintField(int justificationType, int dataType, String value, int wrap) {
        this.justificationType = justificationType;
        this.dataType = dataType;
        this.value = value;
        this.wrap = wrap;
    }

    public PrintField(int justificationType, int dataType, String key, int ksize, int kbold,
                      int kdoublestrike, String value, int vsize, int vbold, int vdoublestrike,
                      int wrap) {
        this.justificationType = justificationType;
        this.dataType = dataType;
        this.key = key;
        this.ksize = ksize;
        this.kbold = kbold;
        this.kdoublestrike = kdoublestrike;
        this.value = value;
        this.vsize = vsize;
        this.vbold = vbold;
        this.vdoublestrike = vdoublestrike;
        this.wrap = wrap;
    }

    /**
     * Takes dataType first and justificationType near the end, the reverse of the other two
     * constructors; both are ints, so a call with them swapped still compiles.
     */
    public PrintField(int dataType, String value, int vsize, int vbold, int vdoublestrike,
                      int justificationType, int wrap) {
        this.dataType = dataType;
        this.value = value;
        this.vsize = vsize;
        this.vbold = vbold;
        this.vdoublestrike = vdoublestrike;
        this.justificationType = justificationType;
        this.wrap = wrap;
    }

    /**
     * These initializers run before any constructor body even though they appear after the
     * constructors, so constructor arguments override them.
     */
    private int dataType = 0;
    /**
     * Null unless the key-and-value constructor or setKey assigns it.
     */
    private String key = null;
    /**
     * 字段的字体大小
     */
    private int ksize = 1;
    /**
     * 不为0即加粗
     */
    private int kbold = 0;
    /**
     * The styling ints are stored as given, with no range check here.
     */
    private int kdoublestrike = 0;
    private String value = null;
    /**
     * Value styling mirrors the key styling: size defaults to 1, and bold and double-strike
     * default to 0.
     */
    private int vsize = 1;
    private int vbold = 0;
    private int vdoublestrike = 0;
    /**
     * 当前字段后面是否需要换行
     */
    private int wrap = 0;
    /**
     * 当前字段的对齐方式
     */
    private int justificationType = 0;

    public int getDataType() {
        return dataType;
    }

    public int getJustificationType() {
        return justificationType;
    }

    public int getKbold() {
        return kbold;
    }

    public int getKdoublestrike() {
        return kdoublestrike;
    }

    public String getKey() {
        return key;
    }

    public int getKsize() {
        return ksize;
    }

    public String getValue() {
        return value;
    }

    public int getVbold() {
        return vbold;
    }

    public int getVdoublestrike() {
        return vdoublestrike;
    }

    public int getVsize() {
        return vsize;
    }

    public int getWrap() {
        return wrap;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setJustificationType(int justificationType) {
        this.justificationType = justificationType;
    }

    public void setKbold(int kbold) {
        this.kbold = kbold;
    }

    public void setKdoublestrike(int kdoublestrike) {
        this.kdoublestrike = kdoublestrike;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKsize(int ksize) {
        this.ksize = ksize;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVbold(int vbold) {
        this.vbold = vbold;
    }

    public void setVdoublestrike(int vdoublestrike) {
        this.vdoublestrike = vdoublestrike;
    }

    public void setVsize(int vsize) {
        this.vsize = vsize;
    }

    public void setWrap(int wrap) {
        this.wrap = wrap;
    }
}
