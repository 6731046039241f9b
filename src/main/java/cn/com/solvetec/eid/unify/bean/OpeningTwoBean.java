package cn.com.solvetec.eid.unify.bean;

/**
 * Answer of the RA server's second opening step (activation result reported).
 */
public class OpeningTwoBean extends BaseBean<OpeningTwoBean> {
    private String idcarrier;
    private String status;

    public String getIdcarrier() {
        return idcarrier;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
