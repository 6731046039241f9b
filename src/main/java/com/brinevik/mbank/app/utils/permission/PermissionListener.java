/*
 * Callback pair through which AskForPermission reports a granted or refused permission request.
 */
package com.brinevik.mbank.app.utils.permission;

public interface PermissionListener {

    void success();
    void failure();
}
