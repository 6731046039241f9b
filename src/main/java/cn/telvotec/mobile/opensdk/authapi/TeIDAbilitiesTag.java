/*
 * Enumerates eID ability states, each pairing a numeric index with a Chinese description, and
 * getEnum maps a numeric index back to its constant by scanning values() in declaration order.
 */
package cn.telvotec.mobile.opensdk.authapi;

/**
 * <p>eID能力状态标签, 可用于判断和外部取值</p>
 */
public enum TeIDAbilitiesTag  {
    TEID_NOT_AVAILABLE_NOT_SUPPORT_ALL(0x0, "不支持eID和eID数字身份"),
    TEID_NOT_AVAILABLE_SUPPORT_EID_DIGITAL_ID(0x1, "仅支持eID数字身份且未开通"),
    @Deprecated TEID_NOT_AVAILABLE_SUPPORT_EID(0x2, "仅支持eID且未开通"),
    TEID_NOT_AVAILABLE_SUPPORT_ALL(0x4, "支持eID数字身份和eID且未开通两者"),
    TEID_AVAILABLE_SUPPORT_EID(0x10, "仅支持eID且已开通"),
    TEID_AVAILABLE_SUPPORT_EID_DIGITAL_ID(0x12, "仅支持eID数字身份且已开通"),
    TEID_AVAILABLE_EID_DIGITAL_ID(0x14, "支持eID数字身份和eID且仅开通了eID数字身份"),
    TEID_AVAILABLE_EID(0x18, "支持eID数字身份和eID且仅开通了eID"),
    TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID(0x20, "已开通eID数字身份和eID");

    private long index;
    private String meaning;

    TeIDAbilitiesTag(long index, String meaning) {
        this.index = index;
        this.meaning = meaning;
    }

    /**
     * Returns the first constant whose current index equals the argument, or null when none
     * matches; for example 0x12 yields TEID_AVAILABLE_SUPPORT_EID_DIGITAL_ID, while 0x3 matches
     * nothing and yields null.
     */
    public static TeIDAbilitiesTag getEnum(long index){
        boolean succ = false;
        TeIDAbilitiesTag result = null;
        for (final TeIDAbilitiesTag r : values()) {
            if (r.index == index) {
                result = r;
                succ = true;
                break;
            }
        }
        return succ ? result : null;
    }

    public long getIndex() {
        return index;
    }
    public String getMeaning() {
        return meaning;
    }
    /**
     * Enum constants are shared singletons, so changing an index here changes what getEnum finds
     * for every caller in the process.
     */
    public void setIndex(long index) {
        this.index = index;
    }
    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
