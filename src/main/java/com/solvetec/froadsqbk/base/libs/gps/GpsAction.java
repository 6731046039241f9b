/*
 * Callback unit that GpsModuleManager queues while it waits for a location fix. Each action
 * carries an integer type; the manager keeps at most one pending action per type, checks
 * isGpsRequired before queueing, then calls onLocated with the fix or onFailed with a code.
 * createLocationAction builds the default action, which passes the coordinates to the web page
 * through JsBridgeManager.
 */
package com.solvetec.froadsqbk.base.libs.gps;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.models.GpsPoint;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

public abstract class GpsAction {

    public final static int TYPE_SEND_LOCATION = 0;

    public final static int TYPE_ALTERNATE = 1;

    private int type;

    public GpsAction(int type) {
        this.type = type;
    }

    public static GpsAction createLocationAction() {
        return new GpsAction(TYPE_SEND_LOCATION) {
            @Override
            public boolean onLocated(GpsPoint gpsPoint) {
                boolean matched = true;
                // Both values are quoted as strings, e.g. {"latitude":"31.2","longitude":"121.5"}.
                String gpsData = "{" + "\"latitude\":\"" + gpsPoint.getLatitude() + "\"," + "\"longitude\":\"" + gpsPoint.getLongitude() + "\"}";
                // Data is queued only while the current UI is a SqMainMultiContentActivity;
                // otherwise the result is false, which notifyLocationResolved ignores.
                if (UIHandlerManger.getInstance().getCurrentUI() instanceof SqMainMultiContentActivity) {
                    if (!JsBridgeManager.getInstance().queueNativeAction(gpsData, "gps", true)) {
                        SQLog.d("GPSAction", "No gps action at the moment.");
                    }
                } else {
                    matched = false;
                }
                return matched;
            }
        };
    }

    public int getType() {
        return type;
    }

    /**
     * No-op by default; subclasses override it to react to a failure code.
     */
    public void onFailed(String code) {

    }

    public boolean isGpsRequired() {
        return true;
    }

    /**
     * Compares types only, so two distinct actions of the same type count as duplicates in the
     * queue.
     */
    public boolean isSameType(GpsAction another) {
        return another.type == this.type;
    }

    public abstract boolean onLocated(GpsPoint point);

}
