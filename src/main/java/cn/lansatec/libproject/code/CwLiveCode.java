package cn.lansatec.libproject.code;

/**
 * Liveness error codes and their messages. The codes stay clear of Builder.FACE_LIVE_PASS (1) and
 * FACE_LIVE_FAIL (2), because callers broadcast an error code in the same field.
 */
public class CwLiveCode {
    public static final int LICENCE_INVALID = 1001;
    public static final int LICENCE_EXPIRED = 1002;
    public static final int LICENCE_PACKAGE = 1003;
    public static final int CAMERA_ERROR = 1101;
    public static final int NO_FACE = 1201;
    public static final int ACTION_TIMEOUT = 1202;
    public static final int NOT_LIVE = 1203;
    public static final int CANCEL = 1301;

    public static String getMessageByCode(int code) {
        switch (code) {
            case LICENCE_INVALID: return "授权无效";
            case LICENCE_EXPIRED: return "授权已过期";
            case LICENCE_PACKAGE: return "授权与应用包名不符";
            case CAMERA_ERROR: return "相机打开失败";
            case NO_FACE: return "未检测到人脸";
            case ACTION_TIMEOUT: return "动作超时";
            case NOT_LIVE: return "活体检测未通过";
            case CANCEL: return "检测已取消";
            default: return "未知错误(" + code + ")";
        }
    }
}
