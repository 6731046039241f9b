/*
 * Contract for permission handling: find the missing permissions, request them with a code and a
 * callback, then evaluate the returned grant results.
 */
package cn.com.elvitro.permission;

import android.app.Activity;

import java.util.List;

public interface RequestInterface {
    void request(Activity activity,List<String> perms,int requestCode,ResultCallBack callBack);
    void checkResultPermissions(Activity activity,int[] grantResults,int requestCode);
    List<String> checkPermissions(Activity activity, List<String> perms);

}
