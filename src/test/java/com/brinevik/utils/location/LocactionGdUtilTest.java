package com.brinevik.utils.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home tabs' city: the located one, unless the user picked one in the city picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocactionGdUtilTest {

    /** One process per test as on a phone: no LocactionGdUtil left over from an earlier test, bound to that test's Application. */
    @Before
    @After
    public void freshProcess() throws Exception {
        java.lang.reflect.Field f = LocactionGdUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void locatedCityUnlessOneWasChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> codes = new ArrayList<>();
        LocactionGdUtil location = LocactionGdUtil.getInstance(app);
        location.initLocation();

        // no location permission: the listener hears the failure and no city is known
        location.setLocationListener(codes::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(12), codes);
        assertEquals("", location.getCityVal());
        assertEquals(0d, location.getLatitude(), 0);   // not located yet: 0, what the callers poll for

        // permission granted and a GPS fix
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.04);
        fix.setLongitude(114.51);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        codes.clear();
        location.setLocationListener(codes::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(0), codes);
        assertEquals(38.04, location.getLatitude(), 1e-9);
        assertEquals(114.51, location.getLongitude(), 1e-9);

        // the city picked in the picker is the one shown
        location.setChooseCity("保定市");
        assertEquals("保定市", location.getCityVal());
    }
}
