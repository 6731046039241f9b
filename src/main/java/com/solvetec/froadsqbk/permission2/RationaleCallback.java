/*
 * A callback that receives a PendingRequest to retry or cancel when canRetry() allows it.
 */
package com.solvetec.froadsqbk.permission2;

/**
 * 允许拒绝提示再次弹出的权限请求回调
 */
public interface RationaleCallback extends PermissionCallback {
    void setListener(RequestListener listener);

    /**
     * 解答拒绝提示弹窗是否允许弹出
     *
     * @return 拒绝提示弹窗是否允许弹出
     */
    boolean canRetry();
}
