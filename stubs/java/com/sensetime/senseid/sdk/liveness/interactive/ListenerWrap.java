// Stand-in for the SenseTime SDK's listener wrapper: hands the library's callbacks to the host's
// listener on the main thread.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.os.Handler;
import android.os.Looper;

final class ListenerWrap {
    private final Object mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    ListenerWrap(Object listener) {
        mListener = listener;
    }

    Object getListener() {
        return mListener;
    }

    void onInitialized() {
        if (mListener instanceof OnAdvancedLivenessListener) {
            mMain.post(() -> ((OnAdvancedLivenessListener) mListener).onInitialized());
        }
    }

    void onSuccess(LivenessResult result, CloudInfo info) {
        if (mListener instanceof OnAdvancedLivenessListener) {
            mMain.post(() -> ((OnAdvancedLivenessListener) mListener).onSuccess(result, info));
        }
    }

    void onFailure(LivenessResult result, CloudInfo info) {
        if (mListener instanceof OnAdvancedLivenessListener) {
            mMain.post(() -> ((OnAdvancedLivenessListener) mListener).onFailure(result, info));
        }
    }
}
