/*
 * Extends BaseBean, so besides its six string fields it carries result and result_detail. The six
 * are eid_sign, ese_sign_cmd, result_time, biz_sequence_id, outter_cmd and relation_id. The
 * accessors keep the underscore names, and toString prints only four of the fields.
 */
package com.brinevik.mbank.app.android.bean;

public class GetCRECardAutoCMDBean extends BaseBean {
    private String eid_sign;
    private String ese_sign_cmd;
    private String result_time;
    private String biz_sequence_id;
    private String outter_cmd;
    private String relation_id;


    public String getEid_sign() {
        return eid_sign;
    }

    public void setEid_sign(String eid_sign) {
        this.eid_sign = eid_sign;
    }

    public String getEse_sign_cmd() {
        return ese_sign_cmd;
    }

    public void setEse_sign_cmd(String ese_sign_cmd) {
        this.ese_sign_cmd = ese_sign_cmd;
    }

    public String getResult_time() {
        return result_time;
    }

    public void setResult_time(String result_time) {
        this.result_time = result_time;
    }

    public String getBiz_sequence_id() {
        return biz_sequence_id;
    }

    public void setBiz_sequence_id(String biz_sequence_id) {
        this.biz_sequence_id = biz_sequence_id;
    }

    public String getOutter_cmd() {
        return outter_cmd;
    }

    public void setOutter_cmd(String outter_cmd) {
        this.outter_cmd = outter_cmd;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    /**
     * Overrides the default identity-based text with a field listing built by string
     * concatenation.
     */
    @Override
    public String toString() {
        // Lists only result_time, biz_sequence_id, outter_cmd and relation_id; the two sign fields
        // and the inherited result values never appear. A null field prints as the text null
        // inside quotes, for example result_time='null'.
        return "GetCRECardAutoCMDBean{" +
                "result_time='" + result_time + '\'' +
                ", biz_sequence_id='" + biz_sequence_id + '\'' +
                ", outter_cmd='" + outter_cmd + '\'' +
                ", relation_id='" + relation_id + '\'' +
                '}';
    }
}
