/*
 * Describes current connectivity as a short type string or as a small JSON text. As a broadcast
 * receiver, it posts that JSON to a Handler. Both public helpers ask ConnectivityManager for the
 * active network and, if it is connected, pass its type and subtype to resolveNetworkType. That
 * method returns "wifi", "wap", "2g", "3g" or "4g", and a disconnected or missing network reads as
 * "offline". onReceive recomputes the JSON on each broadcast and sends it as the message object,
 * with what set to 16777220, to the handler given to the constructor.
 */
package com.solvetec.froadsqbk.base.libs.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class NetworkStateReceiver extends BroadcastReceiver {

    private Handler handler = null;

    public NetworkStateReceiver(Handler handler) {
        super();
        this.handler = handler;
    }

    /**
     * A mobile network with a non-empty default proxy host is "wap" whatever its subtype.
     * Otherwise LTE is "4g", the listed HSPA, UMTS, EVDO and eHRPD subtypes are "3g", and every
     * other subtype, including unknown ones, is "2g". Types other than wifi and mobile keep the
     * default "wifi".
     */
    private static String resolveNetworkType(int type, int subtype) {
        String networkType = "wifi";
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            //正在使用代理？
            String proxyHost = Proxy.getDefaultHost();
            if (proxyHost != null && proxyHost.length() != 0) {
                networkType = "wap";
            } else {
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "3g";
                        break;
                    default:
                        networkType = "2g";
                        break;
                }
            }
        }

        return networkType;
    }

    public static String getNetworkStatusJson(Context context) {
        StringBuilder builder = new StringBuilder();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the builder stays empty, so the result is an empty string
        // rather than JSON.
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                // Both values are quoted strings; for example, LTE without a proxy gives
                // {"connected":"true","type":"4g"}.
                builder.append(String.format("{\"connected\":\"%s\",\"type\":\"%s\"}", "true", resolveNetworkType(info.getType(), info.getSubtype())));
            } else {
                builder.append(String.format("{\"connected\":\"%s\",\"type\":\"%s\"}", "false", "offline"));
            }
        }

        return builder.toString();
    }

    public static String getNetworkType(Context context) {
        // "unknown" is returned only when no ConnectivityManager is available.
        String networkType = "unknown";

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                networkType = resolveNetworkType(info.getType(), info.getSubtype());
            } else {
                networkType = "offline";
            }
        }

        return networkType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String networkStatus = getNetworkStatusJson(context);
        // Without a handler the status is still computed on each broadcast but is not delivered
        // anywhere.
        if (handler != null) {
            handler.obtainMessage(16777220, networkStatus).sendToTarget();
        }
    }
}
