/*
 * Callback for a permission request: success when all are granted, failure otherwise.
 */
package com.brinevik.utils.permission;

/**
 * 申请权限的回调监听
 */
public interface PermissionListenerPub {
    void success();
    void failure();
}
