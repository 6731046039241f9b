package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FacePosition;
import com.sensetime.senseid.sdk.liveness.interactive.type.LightIntensity;

/**
 * 高级模式人脸检测结果的监听与状态通知。
 */
@Keep
public interface OnAdvancedLivenessListener {

    /**
     * SDK初始化成功回调方法。
     */
    void onInitialized();

    /**
     * 动作设置结束的回调方法。
     *
     * @param motions         动作序列
     * @param detectedMaxTime 最大可检测时间
     */
    void onMotionSet(int motions, int detectedMaxTime);

    /**
     * 人脸对准了的回调方法。
     */
    void onAligned();

    /**
     * 对当前状态的提示回调方法。
     *
     * @param facePosition   人脸位置状态。
     * @param faceOcclusion  人脸遮挡状态。
     * @param faceDistance   人脸距离状态。
     * @param lightIntensity 光照状态。
     */
    void onStatusUpdate(@FacePosition int facePosition, FaceOcclusion faceOcclusion,
                           @FaceDistance int faceDistance, @LightIntensity int lightIntensity);

    /**
     * 返回检测失败的结果回调。
     *
     * @param result 检测结果。
     * @param info   服务返回的信息。
     */
    void onFailure(LivenessResult result, CloudInfo info);

    /**
     * 返回检测成功的结果回调。
     *
     * @param result 检测结果。
     * @param info   服务返回的信息。
     */
    void onSuccess(LivenessResult result, CloudInfo info);

    /**
     * 代表请求验证网络开始的回调。
     */
    void onOnlineCheckBegin();

}
