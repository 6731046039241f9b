/*
 * Keeps one PermissionRequest per tag in a process-wide registry. The code that starts a request
 * and the code that later handles its result can therefore reach the same object by tag.
 * AuthorityListener lets a caller receive the outcome through allow. destory empties the map and
 * drops the singleton, so the next getInstense builds a fresh manager.
 */
package cn.com.elvitro.permission;

import android.support.v4.util.ArrayMap;

public class PermissionRequestManager {

    /**
     * A ResultCallBack whose result arrives as allow(boolean).
     */
    public interface AuthorityListener extends ResultCallBack {
        void allow(boolean isAllow);

        @Override
        default void callBack(boolean resultType) {
            allow(resultType);
        }
    }

    private static volatile PermissionRequestManager permissionRequestManager = null;
    private ArrayMap<String,PermissionRequest> requests = new ArrayMap<>();

    /**
     * Because the method is synchronized, concurrent first calls still create only one manager.
     */
    public static synchronized PermissionRequestManager getInstense(){
        if(permissionRequestManager == null){
            synchronized (PermissionRequestManager.class){
                if (permissionRequestManager == null){
                    permissionRequestManager = new PermissionRequestManager();
                }
            }
        }
        return permissionRequestManager;
    }

    public PermissionRequest createRequestByTAG(String TAG){
        PermissionRequest request = null;
        // A second request under an existing tag reuses the stored object, replacing the first
        // request's code and callback.
        if(requests != null && requests.containsKey(TAG)){
            request = requests.get(TAG);
        }else{
            request = new PermissionRequest();
            requests.put(TAG,request);
        }
        return request;
    }

    public void removeByTAG(String TAG){
        if(requests != null){
            requests.remove(TAG);
        }
    }

    public void destory(){
        requests.clear();
        permissionRequestManager = null;
    }

    /**
     * Unlike destory, this keeps the current manager and only empties its map.
     */
    public void remove(){
        if(requests != null){
            requests.clear();
        }
    }
}
