package cn.lansatec.libproject.callback;

/** Result page closed: the liveness result code (Builder.FACE_LIVE_PASS / FACE_LIVE_FAIL). */
public interface ResultCallBack {
    void result(int resultCode);
}
