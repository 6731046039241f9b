/*
 * Immutable record of what the online verification step reported: request id, HTTP status,
 * internal cloud code and liveness score. All four are set once through a package-private
 * constructor and exposed through final getters.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.support.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.CloudInternalCode;

/**
 * 在线结果验证信息。
 */
@Keep
public final class CloudInfo {

    /**
     * 返回的request_id.
     */
    private final String mRequestId;

    /**
     * 返回的http状态码。
     * <p>如果无返回，则返回-1。</p>
     */
    private final int mStatusCode;

    /**
     * Holds a value from the CloudInternalCode set; the -1 that callers pass when no response
     * arrived is stored as is.
     */
    @CloudInternalCode
    private final int mCloudCode;

    /**
     * 返回的liveness score.
     * <p>如果不返回或解析失败，则返回-1</p>
     */
    private final double mLivenessScore;

    /**
     * @param requestId   返回的request_id.
     * @param statusCode  返回的http状态码。
     * @param internalCode 返回的internal code.
     */
    CloudInfo(String requestId, int statusCode, @CloudInternalCode int internalCode) {
        // Form used when no liveness score is available; it stores -1.0, the same marker the
        // getter documents for a missing or unparsed score.
        this(requestId, statusCode, internalCode, -1.0);
    }

    CloudInfo(String requestId, int statusCode, @CloudInternalCode int internalCode, double livenessScore) {
        mRequestId = requestId;
        mStatusCode = statusCode;
        mCloudCode = internalCode;
        mLivenessScore = livenessScore;
    }

    /**
     * API返回的request_id。
     */
    public final String getRequestId() {
        return mRequestId;
    }

    /**
     * 返回的http状态码。如果无返回，则返回-1。
     */
    public final int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 返回的{@link CloudInternalCode}。
     */
    @CloudInternalCode
    public final int getCloudCode() {
        return mCloudCode;
    }

    /**
     * 活体置信度。
     * <p> 如果不返回或服务解析失败，则返回-1</p>
     */
    public final double getLivenessScore() {
        return mLivenessScore;
    }


    @Override
    public final String toString() {
        // The label reads mInternalCode although the value comes from mCloudCode, so log searches
        // must use that label.
        return "CloudInfo{" +
                "mRequestId=" + mRequestId +
                ", mStatusCode=" + mStatusCode +
                ", mInternalCode=" + mCloudCode +
                ", mLivenessScore=" + mLivenessScore +
                '}';
    }
}
