/*
 * Lists the result codes that SDK calls report, each an index from 0x0 to 0xb with a Chinese
 * meaning, and getEnum turns a numeric code back into its constant.
 */
package cn.telvotec.mobile.opensdk.authapi;

/**
 * <p>错误码</p>
 * 用于判断接口的操作结果
 */
public enum TeIDResultCode {
    RC_00(0x0, "操作成功"),
    RC_01(0x1, "参数错误"),
    RC_02(0x2, "eID业务请求包获取失败"),
    RC_03(0x3, "eID业务指令透传失败"),
    RC_04(0x4, "用户已取消"),
    RC_05(0x5, "请先调用eID_BuildReqPacket"),
    RC_06(0x6, "eIDCmd解析失败"),
    RC_07(0x7, "eID通信类型选择策略不支持"),
    RC_08(0x8, "eID开通失败"),
    RC_09(0x9, "eID应用请求码获取失败"),
    RC_0A(0xa, "eID状况列表获取失败"),
    RC_0B(0xb, "请先调用eID_GeteIDStatusList");

    private long index;
    private String meaning;

    TeIDResultCode(long index, String meaning) {
        this.index = index;
        this.setMeaning(meaning);
    }

    /**
     * Linear search over values(); an index outside 0x0 to 0xb, such as 0xc, returns null, so
     * callers must handle that case.
     */
    public static TeIDResultCode getEnum(long index) {
        for (final TeIDResultCode r : values()) {
            if (r.index == index) { return r; }
        }
        return null;
    }

    public long getIndex() {
        return index;
    }
    public String getMeaning() {
        return meaning;
    }
    public void setIndex(long index) {
        this.index = index;
    }
    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
