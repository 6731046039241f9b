package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

/** Outcome of a front-face liveness run (deprecated Builder.setFrontLiveFace). */
public interface FrontLiveCallback {
    void onLivenessSuccess(LiveInfo liveInfo);

    void onLivenessFail(ErrorInfo errorInfo);
}
