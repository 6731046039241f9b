/*
 * Downloads a text document from the configured SPL address over HTTP and saves it, decoded as
 * UTF-8, in the local store under one key, using one process-wide instance that holds a context.
 * updateSpl returns false and leaves the stored value as it was when the address is missing or
 * empty, when the server answers with anything but 200, or when any step throws.
 */
package cn.telvotec.mobile.opensdk.core.channel;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.config.ConfigLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the service provider list (the eID services per phone maker) from the SPL address of
 * config.properties ("spl_url") and keeps it in the local store (SP_SPL_DATA), where
 * EidServiceManager reads it.
 */
public class EidChannelManager {
    private static volatile EidChannelManager instance;
    private final Context context;

    private EidChannelManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity; the
        // given context is used when no application context is available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Double-checked locking on the volatile field; the context of the first call wins, and later
     * contexts are ignored.
     */
    public static EidChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EidChannelManager.class) {
                if (instance == null) {
                    instance = new EidChannelManager(context);
                }
            }
        }
        return instance;
    }

    /** true when a list was fetched and stored. */
    public boolean updateSpl() {
        String url = ConfigLoader.getInstance(context).load().getProperty("spl_url");
        if (url == null || url.isEmpty()) {
            SdkLog.debug("updateSpl - no spl_url configured");
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only 200 counts, so other success codes such as 204 also end with false.
            if (conn.getResponseCode() != 200) {
                SdkLog.debug("updateSpl - HTTP " + conn.getResponseCode());
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            LocalDataStore.getInstance(context).putString2("SP_SPL_DATA", out.toString("UTF-8"));
            return true;
        } catch (Exception e) {
            SdkLog.debug("updateSpl - " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
