// Stand-in for the Baidu location SDK's LocationClient (not served). A fix comes from the
// platform LocationManager (GPS provider when the option opens GPS and the mode allows it, else
// the network provider): its last known WGS-84 position, converted to the coordinate type asked
// for (gcj02, or bd09ll through gcj02, by the published conversion formulas), and is delivered
// once per start() on the main thread. No fix gives a location of type TypeServerError at 0,0.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final BDLocation location = locate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (Object l : new ArrayList<>(listeners)) {
                    if (l instanceof BDLocationListener) {
                        ((BDLocationListener) l).onReceiveLocation(location);
                    } else {
                        ((BDAbstractLocationListener) l).onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        boolean gps = option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving;
        if (lm != null) {
            if (gps) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix == null && option.mode != LocationClientOption.LocationMode.Device_Sensors) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (fix == null) {
            return new BDLocation(0, 0, BDLocation.TypeServerError);
        }
        double[] p = {fix.getLatitude(), fix.getLongitude()};
        // Any coordinate type other than wgs84 and bd09ll, bd09 included, falls through to gcj02
        // here, while the Baidu SDK also accepts bd09 and returns Baidu Mercator coordinates for
        // it.
        String type = option.coorType == null ? "gcj02" : option.coorType.toLowerCase();
        if (!"wgs84".equals(type)) {
            p = wgsToGcj(p[0], p[1]);
            if ("bd09ll".equals(type)) {
                p = gcjToBd(p[0], p[1]);
            }
        }
        // The fix carries only latitude, longitude and type, so every address getter gives null
        // and getAddrStr gives null even when the option's addrType asks for addresses; addrType
        // is never read. The Baidu SDK fills in the address when it is requested.
        return new BDLocation(p[0], p[1], LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    static double[] gcjToBd(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
