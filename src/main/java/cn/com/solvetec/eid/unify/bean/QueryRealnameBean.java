/*
 * Response bean for the real-name query, carrying the phone number, name, id type, id number and
 * address returned, all as unchecked strings.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Description: 查询实名的返回实体类
 */

public class QueryRealnameBean extends BaseBean<QueryRealnameBean> {

    /**
     * Each value may be null when the response omits it, since nothing here sets defaults.
     */
    private String msisdn;
    private String name;
    private String idtype;
    private String idnum;
    private String address;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
