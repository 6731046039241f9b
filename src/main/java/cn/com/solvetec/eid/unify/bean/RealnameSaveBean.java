/*
 * Adds no fields; it only gives BaseBean a distinct response type.
 */
package cn.com.solvetec.eid.unify.bean;

public class RealnameSaveBean extends BaseBean<RealnameSaveBean>{
}
