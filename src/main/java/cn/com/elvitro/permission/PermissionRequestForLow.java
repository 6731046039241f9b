/*
 * Checks camera access on systems without runtime permissions by actually opening the camera. Any
 * exception means no access, including the failure when open returns null.
 */
package cn.com.elvitro.permission;

import android.hardware.Camera;

/**
 * 低版本系统（无运行时权限）的权限判断：能否真正打开相机
 */
public class PermissionRequestForLow {

    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // 部分机型拒绝权限时open不抛异常，需再取一次参数
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Released in finally so that the check never leaves the camera held.
                camera.release();
            }
        }
    }
}
