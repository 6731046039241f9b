package cn.com.solvetec.eid.unify.bean;

/**
 * Description: eid申请返回的bean
 */

public class EidApplyBean extends BaseBean<EidApplyBean> {
}
