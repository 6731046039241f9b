/*
 * Runs one runtime-permission round trip. request narrows the list to permissions not yet granted
 * and reports true at once if none remain; otherwise it asks the system. checkResultPermissions
 * later turns the returned grant array into one boolean. Both methods share requestCode and
 * resultCallBack, so request must run first, and a second request overwrites both. The callback
 * fires only when it is non-null.
 */
package cn.com.elvitro.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.com.elvitro.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest implements RequestInterface {

    /**
     * Kept so that checkResultPermissions can reject results carrying another request's code.
     */
    private int requestCode;
    private ResultCallBack resultCallBack = null;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void request(Activity activity, List<String> perms, int requestCode,ResultCallBack callBack) {
        resultCallBack = callBack;
        this.requestCode = requestCode;
        List<String> request_list = checkPermissions(activity,perms);
        // With nothing left to ask, the callback gets true immediately, no dialog is shown and no
        // later result is expected.
        if(ListUtil.isEmpty(request_list)){
            if(resultCallBack != null){
                resultCallBack.callBack(true);
            }
        }else {
            // The grant array arrives later and is turned into a callback only when it is passed
            // to checkResultPermissions.
            activity.requestPermissions( request_list.toArray(new String[request_list.size()]), requestCode);
        }
    }

    public void delete() {

    }

    @Override
    public void checkResultPermissions(Activity activity, int[] grantResults, int resultCode) {
        boolean resultType = true;
        // A mismatched code, an empty array or any denial each yield false. For example, results
        // {GRANTED, DENIED} stop the loop at the second entry.
        if(requestCode == resultCode){
            if (grantResults.length > 0) {
                for (int result:grantResults) { //必须全部同意
                    if(result != PackageManager.PERMISSION_GRANTED){
                        resultType = false;
                        break;
                    }
                }
            }else{
                resultType = false;
            }
        }else{
            resultType = false;
        }
        if(resultCallBack != null){
            resultCallBack.callBack(resultType);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public List<String> checkPermissions(Activity activity, List<String> perms) {
        List<String> request_list = new ArrayList<>();
        for (String key:perms) {
            // Each permission is checked on its own and missing ones are collected in input order.
            // checkSelfPermission on Activity needs API 23, which is why the method carries the
            // TargetApi annotation.
            int type = activity.checkSelfPermission(key);
            if(type != PackageManager.PERMISSION_GRANTED){
                request_list.add(key);
            }
        }
        return request_list;
    }

    public PermissionRequest(){

    }

    public ResultCallBack getResultCallBack() {
        return resultCallBack;
    }

    public void setResultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }
}
