/*
 * Keeps a result code and its detail text.
 */
package com.brinevik.mbank.app.android.bean;

public class BaseBean {
    private String result;
    private String result_detail;

    /**
     * The accessor names are code and message, but the fields behind them are result and
     * result_detail.
     */
    public String getCode(){
        return this.result;
    }

    public void setCode(String resultCode){
        this.result=resultCode;
    }

    public String getMessage(){
        return this.result_detail;
    }

    public void setMessage(String message){
        this.result_detail=message;
    }

}
