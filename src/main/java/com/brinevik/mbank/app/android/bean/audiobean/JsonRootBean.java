package com.brinevik.mbank.app.android.bean.audiobean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * Voice command answer.
 */
public class JsonRootBean extends YTBaseVo {

    private Data data;
    private Info info;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

}
