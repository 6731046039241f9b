/*
 * Callback pair through which HttpPostTask reports either an error code or the response text with
 * its request tag.
 */
package com.veltefen.idocr.reader;

public interface HttpCallback {
    void onError(String errMsg);//-20001 未连接互联网

    void onResult(String tag,String result);//返回结果
}
