/*
 * Payload of the eID status query, carrying idcarrier and eidStatus beside the envelope's code and
 * message. It names itself as BaseBean's type parameter, so getData() is typed as this class.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Answer of the RA server's eID status query.
 */
public class QueryEidStatusBean extends BaseBean<QueryEidStatusBean> {
    private String idcarrier;
    private String eidStatus;

    public String getIdcarrier() {
        return idcarrier;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public String getEidStatus() {
        return eidStatus;
    }

    public void setEidStatus(String eidStatus) {
        this.eidStatus = eidStatus;
    }
}
