/*
 * A package-private, eagerly created singleton with no state or behaviour beyond getInstance.
 */
package cn.com.elvitro.permission;

class PermissionRe {
    private static final PermissionRe ourInstance = new PermissionRe();

    static PermissionRe getInstance() {
        return ourInstance;
    }

    private PermissionRe() {
    }
}
