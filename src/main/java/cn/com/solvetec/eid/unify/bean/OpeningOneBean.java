/*
 * Response bean for the first opening step; certCmd carries the command string returned.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Description: 开通的第一步得到的实体类
 */
public class OpeningOneBean extends BaseBean<OpeningOneBean> {

    private String appeidcode;
    private String certCmd;


    public String getCertCmd() {
        return certCmd;
    }

    public void setCertCmd(String certCmd) {
        this.certCmd = certCmd;
    }


}
