/*
 * Builds intents for the dialer, the SMS app, other apps and URIs, and starts them all through one
 * helper. That helper adds a new-task flag and turns a missing target activity into a logged
 * false. The class also renders the app's icon to a bitmap.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * Intents to the dialer, the SMS app and other apps.
 */
public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /** Opens the dialer with the number (a "tel:" prefix is accepted). */
    public static void callPhone(Context context, String number) {
        if (context == null || number == null) return;
        // ACTION_DIAL only fills in the number; the user still places the call.
        String uri = number.startsWith("tel:") ? number : "tel:" + number;
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
    }

    /** Opens the SMS app for the number (a "sms:"/"smsto:" prefix is accepted). */
    public static void sendSms(Context context, String number) {
        if (context == null || number == null) return;
        // Any "sms" prefix, such as "sms:" or "smsto:", is kept as given; a bare number gets
        // "smsto:".
        String uri = number.startsWith("sms") ? number : "smsto:" + number;
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)));
    }

    /** Launches a package's main activity, or opens a URL/scheme. Returns false when nothing opened. */
    public static boolean launchApp(Context context, String target) {
        if (context == null || target == null) return false;
        // A colon marks a URI or scheme, opened with ACTION_VIEW; anything else is taken as a
        // package name. Its launch intent is null when the package is absent or has no launcher
        // activity, which gives false.
        Intent intent = target.contains(":")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(target))
                : context.getPackageManager().getLaunchIntentForPackage(target);
        return intent != null && start(context, intent);
    }

    public static Bitmap getAppIcon(Context context) {
        try {
            Drawable d = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
            // Other drawables are drawn onto a new ARGB bitmap; an intrinsic size of -1 (no fixed
            // size) becomes 1 pixel so createBitmap gets a positive size.
            int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            // The flag lets a context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            SQLog.e(TAG, "no activity for " + intent);
            return false;
        }
    }
}
