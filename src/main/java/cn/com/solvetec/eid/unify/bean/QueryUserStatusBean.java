/*
 * Response bean telling whether the user already has an eID, with extra eID details.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Description:判断用户状态（是否已开通eid）返回的实体类
 */

public class QueryUserStatusBean extends BaseBean<QueryUserStatusBean> {

    /**
     * A string rather than a boolean, so callers compare text.
     */
    private String hasEid;
    private String eidInfo;

    public String getEidInfo() {
        return eidInfo;
    }

    public void setEidInfo(String eidInfo) {
        this.eidInfo = eidInfo;
    }


    public String getHasEid() {
        return hasEid;
    }

    public void setHasEid(String hasEid) {
        this.hasEid = hasEid;
    }


}
