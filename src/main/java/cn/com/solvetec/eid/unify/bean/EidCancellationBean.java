package cn.com.solvetec.eid.unify.bean;

/**
 * Description:eid注销返回的实体类
 */

public class EidCancellationBean extends BaseBean<EidCancellationBean> {
}
