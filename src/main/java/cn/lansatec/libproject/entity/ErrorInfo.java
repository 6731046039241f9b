package cn.lansatec.libproject.entity;

/** A failed liveness run; the code is one of CwLiveCode's. */
public class ErrorInfo {
    private final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
