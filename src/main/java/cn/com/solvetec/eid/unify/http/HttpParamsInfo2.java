/*
 * Collects what one HTTP request needs: header and body string maps, optional extra values and
 * multipart parts, a tag, a type, a call type, and retry and cache flags. The constructor seeds
 * the body with six fields from the global config. Callers then add or remove entries, and
 * HttpMethods2 sends the header and body maps as they are. toMap merges body and extra, copy and
 * copyWithExtra rebuild an instance, and saveToPrefs stores the text form.
 */
package cn.com.solvetec.eid.unify.http;

import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.SPManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class HttpParamsInfo2 {

    private static final String logTag = "HttpParamsInfo";
    private int type = -1;
    private Object callType = -1;
    private final Map<String, String> headerMap;
    private final Map<String, String> bodyMap;
    private String tag;

    private boolean retryEnabled = true;
    private boolean cacheEnabled = true;

    public final static String spKeyId = "HttpParamsInfo_SP_KEY_ID";
    public final static String spKeyTime = "HttpParamsInfo_SP_KEY_Time";

    private Map<String, RequestBody> bodyParts;

    private Map<String, Object> extra;


    /**
     * 生成请求参数
     */
    public HttpParamsInfo2(int type, String tag) {
        this.type = type;
        this.tag = tag;
        headerMap = new HashMap<>();
        bodyMap = new HashMap<>();
        // initParams runs after both maps exist, so the config fields go into the new body map;
        // any body value put later under the same key replaces them.
        initParams();
    }


    protected void initParams() {
        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
        putBodyParam("branchNo", configInfo.getBranchNo());
        putBodyParam("legalNo", configInfo.getLegalNo());
        putBodyParam("outletNum", configInfo.getOutletNum());
        putBodyParam("tellerNum", configInfo.getTellerNum());
        putBodyParam("orgNo", configInfo.getOrgNo());
        // The config's serial number is sent under the key carrierNum.
        putBodyParam("carrierNum", configInfo.getSn());

    }


    public void setType(int type) {
        this.type = type;
    }

    public void setCallType(Object callType) {
        this.callType = callType;
    }

    public void removeBodyParam(String key) {
        bodyMap.remove(key);
    }


    /**
     * The extra map is created on the first put, and the class lock guards that first creation.
     */
    public void putExtraParam(String key, Object value) {
        if (extra == null) {
            synchronized (HttpParamsInfo2.class) {
                if (extra == null) {
                    extra = new HashMap<>();
                }
            }
        }
        extra.put(key, value);
    }

    public void putHeaderParam(String key, String value) {
        headerMap.put(key, value);
    }

    public void putAllHeaderParams(Map<String, String> headerMap1) {
        headerMap.putAll(headerMap1);
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void putBodyParam(String key, String value) {
        bodyMap.put(key, value);
    }

    public void putAllBodyParams(Map<String, String> bodyMap1) {
        bodyMap.putAll(bodyMap1);
    }


    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public Map<String, String> getBodyMap() {
        return bodyMap;
    }


    public void putAllExtraParams(Map<String, Object> extra1) {
        if (extra == null) {
            synchronized (HttpParamsInfo2.class) {
                if (extra == null) {
                    extra = new HashMap<>();
                }
            }
        }
        extra.putAll(extra1);
    }


    public void setBodyParts(Map<String, RequestBody> bodyParts) {
        this.bodyParts = bodyParts;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public int getType() {
        return type;
    }

    public Object getCallType() {
        return callType;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, RequestBody> getBodyParts() {
        return bodyParts;
    }

    public Map<String, Object> getExtra() {
        return extra;

    }

    /**
     * Body entries go in first and extra entries after them, so on a shared key the extra value
     * wins; for example, body orgNo=A with extra orgNo=B yields orgNo=B.
     */
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap();
        map.putAll(bodyMap);
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    /**
     * The new instance reruns initParams, and then the current headers and body are laid over it,
     * so edited config fields keep their edited values. Type and tag carry over, but extra, body
     * parts, call type and the retry and cache flags start at their defaults.
     */
    public HttpParamsInfo2 copy() {
        HttpParamsInfo2 httpParamsInfo = new HttpParamsInfo2(getType(), getTag());
        httpParamsInfo.putAllHeaderParams(headerMap);
        httpParamsInfo.putAllBodyParams(bodyMap);
        return httpParamsInfo;
    }

    public HttpParamsInfo2 copyWithExtra() {
        HttpParamsInfo2 httpParamsInfo = copy();
        final Map<String, Object> extraMap = new HashMap<>();
        // extra must have been set before this call, because putAll needs a non-null map; the copy
        // gets its own map, so later puts on it do not touch the source.
        extraMap.putAll(getExtra());
        httpParamsInfo.setExtra(extraMap);
        return httpParamsInfo;
    }

    public void saveToPrefs() {
        // Stores the toString text, which includes every header and body entry, under spKeyId.
        SPManager.setString(spKeyId, toString());
    }


    @Override
    public String toString() {
        return "mHeaderMap:" + headerMap
                + "\n" + "mBodyMap:" + bodyMap
                + "\n" + "tag:" + tag
                + "\n" + "type:" + type
                + "\n" + "callType:" + callType;
    }
}
