/*
 * Wraps one EID parameter string that is set and read back unchanged.
 */
package com.solvetec.froadeid.base.libs.bean;

/** 
 * @ClassName: GetEidParaResultBean 
 * @Description: 获取客户端EID 参数的返回数据，eidPara:eid参数
 */
public class GetEidParaResultBean extends BaseBean<GetEidParaResultBean> {
    private String eidPara;
    public String getEidPara() {
        return eidPara;
    }
    /**
     * Null is accepted and later returned as null.
     */
    public void setEidPara(String eidPara) {
        this.eidPara = eidPara;
    }


}
