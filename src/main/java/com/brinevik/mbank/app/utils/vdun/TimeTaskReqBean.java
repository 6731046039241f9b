/*
 * Serializable holder for a single flow number, read and written through a plain getter and
 * setter.
 */
package com.brinevik.mbank.app.utils.vdun;

import java.io.Serializable;

public class TimeTaskReqBean implements Serializable {

    private String flowNo;           //交易流水号

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }
}
