// Stand-in for the SenseTime SDK's model entry: a model file's path and the code reported when it
// cannot be loaded; an optional model may be absent.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public final class ModelType {
    public final String mPath;
    public final ResultCode mErrorCode;
    public final boolean mOptional;

    public ModelType(String path, ResultCode errorCode) {
        this(path, errorCode, false);
    }

    public ModelType(String path, ResultCode errorCode, boolean optional) {
        mPath = path;
        mErrorCode = errorCode;
        mOptional = optional;
    }
}
