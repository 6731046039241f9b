/*
 * Collects timing, device and outcome details for one SDK call and turns them into a JSON string
 * for upload. The constructor records the start time, device build fields and the global app id.
 * Chained setters then fill in the call's result. finish() stamps the end time and elapsed
 * duration, and toString serializes every field as it stands at that moment. Status starts as "0"
 * and is replaced only by a non-empty value.
 */
package cn.com.chinatelecom.account.api.report;

import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.SdkGlobals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One instance per call key. CallRecordManager creates it, keeps it in a map while the call runs
 * and serializes it when a flush runs.
 */
public class CallRecord {
    private String version, tag, name, appId, reqId, brand, model,
            os, osVersion, sdkVersion, key, date;
    private String api, extra, msg;
    private String status;
    private int code, recCount;
    private StringBuffer trace;
    /**
     * startTime is set at construction. endTime and elapsed stay 0 until finish() runs, and
     * netTime stays 0 unless setNetTime is called.
     */
    private long startTime, endTime, elapsed, netTime;

    public CallRecord(String key) {
        version = "1.2";
        tag = "";
        name = "";
        api = "";
        extra = "";
        msg = "";
        trace = new StringBuffer();
        startTime = System.currentTimeMillis();
        date = formatTime(startTime);
        appId = SdkGlobals.appId;
        reqId = "";
        brand = Build.BRAND;
        model = Build.MODEL;
        os = "Android";
        osVersion = Build.VERSION.RELEASE;
        // The SDK type picks the version label: type 1 leaves sdkVersion empty, and every other
        // type gets the fixed v3.7.0 label.
        if (ClientUtils.getSdkType() == 1) {
            sdkVersion = "";
        } else {
            sdkVersion = "SDK-API-v3.7.0";
        }
        this.key = key;
        this.status = "0";
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. If
     * formatting throws, the method returns an empty string instead of failing the constructor.
     */
    public static String formatTime(long ts) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "", Locale.CHINA);
            return format.format(new Date(ts));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getKey() {
        return key;
    }

    public CallRecord setName(String name) {
        this.name = name;
        return this;
    }

    public CallRecord setNetTime(long time) {
        this.netTime = time;
        return this;
    }

    public CallRecord setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public CallRecord setApi(String api) {
        this.api = api;
        return this;
    }

    public CallRecord setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public CallRecord setCode(int code) {
        this.code = code;
        return this;
    }

    public CallRecord setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * Null or empty input is ignored, so the default survives: setStatus("") leaves status at "0",
     * while setStatus("2") replaces it.
     */
    public CallRecord setStatus(String s) {
        if (!TextUtils.isEmpty(s)) {
            this.status = s;
        }
        return this;
    }

    public CallRecord setRecCount(int rc) {
        this.recCount = rc;
        return this;
    }

    /**
     * Each non-null entry is followed by a semicolon, so addTrace("a") then addTrace("b") gives
     * "a;b;". A null entry is skipped.
     */
    public CallRecord addTrace(String svc) {
        if (svc != null) {
            this.trace.append(svc).append(";");
        }
        return this;
    }

    /**
     * Elapsed time is always measured from construction, and a repeated call overwrites the
     * earlier result. For example, a start at 1000 and a finish at 1450 give elapsed 450.
     */
    public void finish() {
        endTime = System.currentTimeMillis();
        elapsed = endTime - startTime;
    }

    @Override
    public String toString() {
        // If it runs before finish(), "tt" is serialized as 0. Any exception while building the
        // JSON makes the method return an empty string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", version);
            jsonObject.put("", date);
            jsonObject.put("tag", tag);
            jsonObject.put("", appId);
            jsonObject.put("", name);
            jsonObject.put("", reqId);
            jsonObject.put("", brand);
            jsonObject.put("", model);
            jsonObject.put("", os);
            jsonObject.put("", osVersion);
            jsonObject.put("", sdkVersion);
            jsonObject.put("", key);
            jsonObject.put("api", api);
            jsonObject.put("", extra);
            jsonObject.put("", code);
            jsonObject.put("msg", msg);
            jsonObject.put("", netTime);
            jsonObject.put("tt", elapsed);
            jsonObject.put("", status);
            jsonObject.put("rec", recCount);
            jsonObject.put("", trace.toString());
            return jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
