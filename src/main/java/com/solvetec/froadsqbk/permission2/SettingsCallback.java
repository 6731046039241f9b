/*
 * A callback that can require the settings page after a final denial.
 */
package com.solvetec.froadsqbk.permission2;

public interface SettingsCallback extends PermissionCallback {
    /**
     * 解答当前交互是否一定要前往配置向系统申请权限
     * @return 当前交互是否一定要前往配置向系统申请权限
     */
    boolean isSettingsRequired();
}
