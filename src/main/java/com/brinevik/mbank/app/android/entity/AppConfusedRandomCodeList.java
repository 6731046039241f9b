package com.brinevik.mbank.app.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature codes the app checks itself against.
 */
public class AppConfusedRandomCodeList extends EmptyRequestBean {

    private List<String> signCode;

    public List<String> getSignCode() {
        return signCode;
    }

    public void setSignCode(List<String> signCode) {
        this.signCode = signCode;
    }

}
