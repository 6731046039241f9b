/*
 * Tracks in-flight call records by key and batches finished ones for delayed upload. A record
 * lives in activeRecords while its call runs. complete() moves it to finishedRecords and schedules
 * a single flush 8 seconds later; flushScheduled stops a second timer while one is pending. flush
 * serializes the batch, plus the last record closed by finish(), clears the shared state and hands
 * the strings to LogUploader. The static state is read and changed only under the class lock, and
 * the upload runs after that lock is released.
 */
package cn.com.chinatelecom.account.api.report;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.upload.LogUploader;
import cn.com.chinatelecom.account.api.SdkGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CallRecordManager {
    private static final String TAG = CallRecordManager.class.getSimpleName();
    /**
     * 1 while a flush timer is pending and 0 otherwise. It is set in complete() and reset in
     * flush().
     */
    private static int flushScheduled = 0;
    private static Map<String, CallRecord> activeRecords = new HashMap<>();
    private static List<CallRecord> finishedRecords = new ArrayList<>();
    /**
     * Holds only the most recent record closed by finish(key). A later finish replaces it, so an
     * earlier record is dropped unless a flush ran in between.
     */
    private static CallRecord current = null;

    /**
     * Repeated calls with the same key return the same instance, so setters from different call
     * sites build one record. If the lookup throws, a fresh record is returned without being
     * registered, so chained setters still work.
     */
    public static synchronized CallRecord getOrCreate(String key) {
        CallRecord record = null;
        try {
            if (activeRecords.containsKey(key)) {
                record = activeRecords.get(key);
            }
            if (record == null) {
                record = new CallRecord(key);
                activeRecords.put(key, record);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            record = new CallRecord(key);
        }
        return record;
    }

    /**
     * The record is not added to finishedRecords. It reaches an upload only through current, on
     * the next flush that some complete() call schedules.
     */
    public static synchronized void finish(String key) {
        try {
            if (activeRecords.containsKey(key)) {
                current = activeRecords.get(key);
                current.finish();
                activeRecords.remove(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For an active key, only trace is appended and api is ignored. Otherwise each finished record
     * with a matching key gets api (parsed as JSON, with "data" removed) and then trace. If api
     * does not parse, the exception is caught and the loop stops. An unknown key changes nothing.
     */
    public static synchronized void appendTrace(String key, String api,
                                                String trace) {
        try {
            if (activeRecords.containsKey(key)) {
                CallRecord cr = activeRecords.get(key);
                cr.addTrace(trace);
            } else if (finishedRecords.size() > 0) {
                Iterator<CallRecord> iterator = finishedRecords.iterator();
                while (iterator.hasNext()) {
                    CallRecord cr = iterator.next();
                    if (cr.getKey() != null && cr.getKey().equals(key)) {
                        JSONObject jTmp = new JSONObject(api);
                        jTmp.remove("data");
                        cr.addTrace(jTmp.toString());
                        cr.addTrace(trace);
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is held only to move the record and decide whether to schedule; the Timer is
     * created after it is released. Even when the key is not active, a call can still schedule a
     * flush if finished records are waiting.
     */
    public static void complete(String key) {
        try {
            synchronized (CallRecordManager.class) {
                if (activeRecords.containsKey(key)) {
                    CallRecord cr = activeRecords.get(key);
                    cr.finish();
                    finishedRecords.add(cr);
                    activeRecords.remove(key);
                }
                if (flushScheduled == 1) return;
                if (finishedRecords.isEmpty()) return;
                flushScheduled = 1;
            }
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    flush(SdkGlobals.appContext);
                }
            };

            Timer timer = new Timer();
            // Records completed during the 8000 ms window join the same batch. A new Timer is
            // created for each schedule.
            timer.schedule(task, 8000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread. The records are copied into strings under the lock so that the
     * upload does not block callers of the other methods.
     */
    private static void flush(Context context) {
        if (context == null) return;
        try {
            ArrayList<String> data = new ArrayList<>();
            synchronized (CallRecordManager.class) {
                if (current != null) {
                    data.add(current.toString());
                    current = null;
                }
                Iterator<CallRecord> iterator = finishedRecords.iterator();
                while (iterator.hasNext()) {
                    CallRecord cr = iterator.next();
                    data.add(cr.toString());
                }
                // The reset and the clear happen together under the lock, so a complete() after
                // this point starts a new timer for the next batch.
                flushScheduled = 0;
                finishedRecords.clear();
            }
            if (!data.isEmpty()) {
                LogUploader.uploadRecords(context, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or unparsable result, or one without an integer "result", leaves code at -1 and msg
     * empty, because getInt throws before msg is read. For example, {"result":0,"msg":"ok"} stores
     * code 0 and "ok" with no extra, while code 80001 also stores extra.
     */
    public static void recordResult(String cacheKey,
                                    String resultString, String extra) {
        int resultCode = -1;
        String resultMsg = "";
        try {
            if (!TextUtils.isEmpty(resultString)) {
                JSONObject jsonObject = new JSONObject(resultString);
                resultCode = jsonObject.getInt("result");
                resultMsg = jsonObject.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == 0) {
            CallRecordManager.getOrCreate(cacheKey)
                    .setCode(resultCode)
                    .setMsg(resultMsg);
        } else {
            CallRecordManager.getOrCreate(cacheKey)
                    .setCode(resultCode)
                    .setMsg(resultMsg)
                    .setExtra(extra);
        }
    }

    /**
     * Skips the batching and uploads one string straight away.
     */
    public static void send(Context context, String data) {
        LogUploader.uploadRecord(context, data);
    }
}
