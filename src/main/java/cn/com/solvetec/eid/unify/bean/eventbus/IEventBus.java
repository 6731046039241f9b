package cn.com.solvetec.eid.unify.bean.eventbus;

/**
 * event总线定义接口类
 */
public interface IEventBus {
}
