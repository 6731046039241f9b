package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

/** Outcome of a liveness run with front-end detection. */
public interface FrontDetectCallback {
    void onLivenessSuccess(LiveInfo liveInfo);

    void onLivenessFail(ErrorInfo errorInfo);

    void onLivenessCancel(int resultCode);
}
