package cn.com.solvetec.eid.unify.utils;

/**
 * The unify screens' JSON helpers are the eID SDK's.
 */
public class GsonUtils extends com.solvetec.eid.utils.np.GsonUtils {
}
