// Stand-in for the vendor eID service apps' binder contract (cn.telvotec.service): the eID
// service as the remote client reaches it (same sign calls as IeIDSignEngine).
package cn.telvotec.service;

public interface EidService extends IeIDSignEngine {
}
