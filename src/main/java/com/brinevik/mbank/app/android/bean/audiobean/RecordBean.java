package com.brinevik.mbank.app.android.bean.audiobean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A voice recognition record.
 */
public class RecordBean extends YTBaseVo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
