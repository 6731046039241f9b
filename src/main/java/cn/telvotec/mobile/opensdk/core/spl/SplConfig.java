/*
 * Singleton that parses a JSON service list into ServiceInfo2 entries and keeps the version,
 * updated_time and expired_time strings. From "device_by" it adds at most one entry of type "ese",
 * for the manufacturer's key in the pkg_list object, unless the channel is "solsalia". From the
 * "non_device_by" pkg_list array it adds each item whose channel matches, or every item when the
 * channel is "all". parseConfig returns 0 when at least one entry was added, 2 when none were, and
 * 1 on a JSON error, with the message put in target.
 */
package cn.telvotec.mobile.opensdk.core.spl;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;

public class SplConfig {
    // 声明一个静态实例
    private static volatile SplConfig instance = null;

    private String version;
    private String updatedTime;
    private String expiredTime;
    private ArrayList<ServiceInfo2> entries;
    private Context context = null;
    private String target;

    private SplConfig() {
        this.entries = new ArrayList<>();
    }

    private SplConfig(Context context) {
        this();
        this.context = context;
    }

    /**
     * Only the first context passed is stored; later calls return the existing instance.
     */
    public static SplConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SplConfig.class) {
                if (instance == null) {
                    instance = new SplConfig(context);
                }
            }
        }
        return instance;
    }

    public long parseConfig(String manufacturer, String json, String channel) {
        long status;
        String name;
        String pkgName;
        String priority;

        SdkLog.debug("parse - manufacturer = " + manufacturer);
        SdkLog.debug("parse - channelTarget = " + channel);

        // Entries are cleared before parsing, so after a JSON error the list holds whatever this
        // call added before the exception.
        this.entries.clear();
        do {
            try {
                JSONObject configJsonObject = new JSONObject(json);
                this.version = configJsonObject.getString("version");
                this.updatedTime = configJsonObject.getString("updated_time");
                this.expiredTime = configJsonObject.getString("expired_time");
                JSONObject deviceByObject = configJsonObject.getJSONObject("device_by");
                // channel must not be null, because equals is called on it.
                if (deviceByObject != null && !channel.equals("solsalia")) {
                    priority = deviceByObject.getString("priority");
                    JSONObject pkgsObject = deviceByObject.getJSONObject("pkg_list");
                    // optJSONObject returns null for a missing manufacturer key instead of
                    // throwing, so a missing manufacturer only logs a message. A missing
                    // "device_by" or "pkg_list" throws and yields status 1.
                    JSONObject pkgObject = pkgsObject.optJSONObject(manufacturer);
                    if (pkgObject != null) {
                        pkgName = pkgObject.getString("pkg_name");
                        ServiceInfo2 si2 = new ServiceInfo2(manufacturer, pkgName, "ese", priority);
                        this.entries.add(si2);
                    } else {
                        SdkLog.debug("parse - not found \"" + manufacturer + "\" in \"pkg_list\"");
                    }
                }
                JSONObject nonDeviceByObject = configJsonObject.getJSONObject("non_device_by");
                if (nonDeviceByObject != null) {
                    JSONArray pkgListArray = nonDeviceByObject.getJSONArray("pkg_list");
                    if (pkgListArray != null) {
                        for (int i = 0; i < pkgListArray.length(); ++i) {
                            name = pkgListArray.getJSONObject(i).getString("name");
                            String channeltype = pkgListArray.getJSONObject(i).getString("channel");
                            // Example: with channel "all", every array item is added; with any
                            // other value, only items whose "channel" string equals it are added.
                            if (channel.equals("all") || channel.equals(channeltype)) {
                                pkgName = pkgListArray.getJSONObject(i).getString("pkg_name");
                                priority = pkgListArray.getJSONObject(i).getString("priority");
                                ServiceInfo2 si2 = new ServiceInfo2(name, pkgName, channeltype, priority);
                                this.entries.add(si2);
                            }
                        }
                    }
                }
                status = (this.entries.size() >= 1) ? 0L : 2L;
            } catch (JSONException e) {
                status = 1L;
                // The version and time fields already read by this call stay updated even though
                // parsing failed.
                setTarget("parse失败：" + e.toString());
            }

        } while (false);

        return status;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Returns the internal list itself, which the next parseConfig clears and refills.
     */
    public ArrayList<ServiceInfo2> getEntries() {
        return entries;
    }
}
