/*
 * Callbacks through which PermissionsUtil reports the outcome of a permission request.
 */
package cn.com.solvetec.eid.unify.permission;

public interface PermissionListener {

    void onAlwaysDenied();

    void onAlwaysDenied(int permissionType);

    void onDenied();

    void onGranted();
}
