/*
 * Single-method contract reporting whether the implementing object is currently valid.
 */
package cn.com.solvetec.eid.unify.activity;

public interface ValidityChecker {
    boolean isValid();
}
