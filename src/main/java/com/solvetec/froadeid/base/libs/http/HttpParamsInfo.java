/*
 * Collects the headers and body fields for one EID request and produces the maps that HttpMethods
 * passes to EIDService. The constructor seeds a token header from GlobalBeanManager when one is
 * stored, callers then add string params, and getBodyMap appends a mac over the concatenated
 * values the first time it is read. Object params and file parts are held in separate maps that
 * getBodyMap leaves out; getUnionBodyMap merges the object params with the string ones. All string
 * params must be added before the first getBodyMap call, since the mac is not recomputed
 * afterwards.
 */
package com.solvetec.froadeid.base.libs.http;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.np.FCharUtils;
import com.solvetec.froadeid.base.libs.utils.SM4Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class HttpParamsInfo {
    public static final String SP_KEY_Time = "HttpParamsInfo_SP_KEY_Time";
    public static final String SP_KEY_ID = "HttpParamsInfo_SP_KEY_ID";
    private static final String TAG = "HttpParamsInfo";

    public Object getCallType() {
        return callType;
    }

    public void setCallType(Object callType) {
        this.callType = callType;
    }

    private Object callType = -1;

    /**
     * Stays true until getBodyMap has added the mac, then stays false for the life of this object.
     * The no-argument constructor sets it to true.
     */
    private boolean isAddMac;

    public HttpParamsInfo() {
        this(true);
    }

    public HttpParamsInfo(boolean isAddMac) {
        this.isAddMac = isAddMac;
        mHeaderMap = new LinkedHashMap<>();
        mBodyMap = new LinkedHashMap<>();
        // Runs after both maps exist, so an overriding subclass can add headers. It runs before
        // that subclass's own fields are initialised.
        initParams();
    }


    private final Map<String, String> mHeaderMap;

    private final Map<String, String> mBodyMap;

    private Map<String, Object> mObjectBodyMap;

    protected void initParams() {
        // No token header is added while no token is stored, for example before a login has
        // succeeded.
        if (StringUtil.isNotEmpty(GlobalBeanManager.getInstance().getToken()))
            addHeader("token", GlobalBeanManager.getInstance().getToken());
    }

    public void addHeader(String key, String value) {
        mHeaderMap.put(key, value);
    }

    public void addHeaderALL(Map<String, String> headerMap) {
        mHeaderMap.putAll(headerMap);
    }

    /**
     * @param key   参数的key
     * @param value Object参数的值
     */
    @SuppressWarnings("unused")
    public void addObjectParams(String key, Object value) {
        // The object map is created on first use. The lock is the class object, shared by all
        // instances.
        if (mObjectBodyMap == null) {
            synchronized (HttpParamsInfo.class) {
                if (mObjectBodyMap == null)
                    mObjectBodyMap = new HashMap<>();
            }
        }
        mObjectBodyMap.put(key, value);
    }

    /**
     * addObjectParams，添加所有自定义Object参数
     */
    public void addObjectParamsALL(Map<String, String> objMap) {
        if (mObjectBodyMap == null) {
            synchronized (HttpParamsInfo.class) {
                if (mObjectBodyMap == null)
                    mObjectBodyMap = new HashMap<>();
            }
        }
        mObjectBodyMap.putAll(objMap);
    }

    /**
     * @param key   参数的key
     * @param value 参数的值
     */
    public void addParams(String key, String value) {
        mBodyMap.put(key, value);
    }

    /**
     * addParamsALL，添加所有自定义参数
     */
    public void addParamsALL(Map<String, String> paramsMap) {
        mBodyMap.putAll(paramsMap);
    }

    public void removeParams(String key) {
        // Removing a param changes the mac only if done before the first getBodyMap call.
        mBodyMap.remove(key);
    }

    public Map<String, String> getHeaderMap() {
        return mHeaderMap;
    }

    public Map<String, Object> getObjectBodyMap() {
        return mObjectBodyMap;
    }

    public void setObjectBodyMap(Map<String, Object> mObjectBodyMap) {
        this.mObjectBodyMap = mObjectBodyMap;
    }

    public Map<String, Object> getUnionBodyMap() {
        // Object params win on a duplicate key because they are copied second. The mac entry
        // appears only if getBodyMap has already run.
        Map<String, Object> map = new HashMap<>();
        map.putAll(mBodyMap);
        if (mObjectBodyMap != null) {
            map.putAll(mObjectBodyMap);
        }
        return map;
    }

    /**
     * 获取参数，首次获取时按所有参数值计算并添加mac
     */

    public Map<String, String> getBodyMap() {
        // Values are concatenated in insertion order with no separator and without keys, then
        // passed to hexStrToBytes and SM4Util.dealMac. Reordering addParams calls therefore
        // changes the mac.
        if (isAddMac) {
            String sb = "";
            for (String value : mBodyMap.values()) {
                sb += value;
            }
            TMKeyLog.d(TAG, "getBodyMap: values " + sb);
            byte[] bytes = SM4Util.getInstance().dealMac(FCharUtils.hexStrToBytes(sb));
            String mac = FCharUtils.bytesToHexStr(bytes);
            // The mac lives in the same map, so it is sent in the request body, and any later call
            // returns the map unchanged.
            mBodyMap.put("mac", mac);
            isAddMac = false;
        }
        return mBodyMap;
    }

    public HttpParamsInfo newBuild() {
        // The copy starts with isAddMac true and the current stored token header, then takes over
        // all headers and string params. Object params and files are not copied.
        HttpParamsInfo paramsInfo = new HttpParamsInfo();
        paramsInfo.addHeaderALL(mHeaderMap);
        paramsInfo.addParamsALL(mBodyMap);
        return paramsInfo;
    }

    public HttpParamsInfo newBuildWithUnion() {
        HttpParamsInfo paramsInfo = newBuild();
        Map<String, Object> objectMap = new HashMap<>();
        // Copied into a new map so later changes to either object map stay separate; this needs
        // the source object map to exist.
        objectMap.putAll(getObjectBodyMap());
        paramsInfo.setObjectBodyMap(objectMap);
        return paramsInfo;
    }

    public boolean isHideLoadingDialog() {
        return true;
    }


    public boolean isShowLoadingDialog() {
        return true;
    }

    public Map<String, RequestBody> getFiles() {
        return files;
    }

    public void setFiles(Map<String, RequestBody> files) {
        this.files = files;
    }

    private Map<String, RequestBody> files;
}
