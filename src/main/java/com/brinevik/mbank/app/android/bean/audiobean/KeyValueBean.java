package com.brinevik.mbank.app.android.bean.audiobean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A key and value of a voice command slot.
 */
public class KeyValueBean extends YTBaseVo {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
