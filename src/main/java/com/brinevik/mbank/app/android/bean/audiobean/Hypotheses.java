package com.brinevik.mbank.app.android.bean.audiobean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * One recognised transcript.
 */
public class Hypotheses extends YTBaseVo {

    private String transcript;

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

}
