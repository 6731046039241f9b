/*
 * Event object with no fields; receivers can act only on its type.
 */
package cn.com.solvetec.eid.unify.bean.eventbus;

public class StartLivenessEvent {

}
