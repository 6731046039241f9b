/*
 * Response bean for an OMA signing request, adding a relation id and a signing command string to
 * BaseBean.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Description: oma签名指令的返回实体类
 */

public class OmaSignCmdBean extends BaseBean<OmaSignCmdBean> {

    /**
     * Kept as plain strings with no check or parsing.
     */
    private String relationId;
    private String signCmd;

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getSignCmd() {
        return signCmd;
    }

    public void setSignCmd(String signCmd) {
        this.signCmd = signCmd;
    }
}
