// Stand-in for the SenseTime SDK's HTTP callback.
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

public interface HttpListener {
    void onFinished(HttpResult httpResult);
}
