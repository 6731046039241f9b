/*
 * Runs one runtime permission request that is built by chained setters and ended by start().
 * start() checks which permissions are still missing and calls the granted listener at once when
 * none are; otherwise permissions the user refused before may first go to the rationale listener,
 * whose PermissionExecutor either continues to request() or reports denial. request() asks
 * PermissionManager and, when its callback fires, checks the permissions again to pick the granted
 * or denied listener.
 */
package com.solvetec.froadsqbk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solvetec.froadsqbk.permission2.PermissionCallback;
import com.solvetec.froadsqbk.permission2.PermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request: permission(...).rationale(...).onGranted(...).onDenied(...).start().
 * Already granted permissions answer at once; refused ones first go through the rationale; the
 * system request itself runs through the permission2 request screen.
 */
public class PermissionRequest2 {
    private final Context context;
    /**
     * Empty by default, so start() without permission() calls the granted listener at once with an
     * empty list.
     */
    private String[] permissions = new String[0];
    private RationaleListener rationale;
    private ActionListener granted;
    private ActionListener denied;

    PermissionRequest2(Context context) {
        this.context = context;
    }

    public PermissionRequest2 permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest2 rationale(RationaleListener listener) {
        this.rationale = listener;
        return this;
    }

    public PermissionRequest2 onGranted(ActionListener listener) {
        this.granted = listener;
        return this;
    }

    public PermissionRequest2 onDenied(ActionListener listener) {
        this.denied = listener;
        return this;
    }

    public void start() {
        // Computed once here; the rationale's cancel and request() use this snapshot, while the
        // result callback checks the live state again.
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
            return;
        }
        // shouldShowRequestPermissionRationale is true only for permissions refused earlier
        // without "don't ask again", so first-time and permanently refused ones are left out; a
        // non-Activity context leaves this list empty and skips the rationale.
        List<String> refusedBefore = new ArrayList<>();
        if (context instanceof Activity) {
            for (String p : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
                    refusedBefore.add(p);
                }
            }
        }
        if (rationale != null && !refusedBefore.isEmpty()) {
            rationale.showRationale(context, refusedBefore, new PermissionExecutor() {
                @Override
                public void execute() {
                    request(missing);
                }

                @Override
                public void cancel() {
                    if (denied != null) {
                        // Cancelling reports every missing permission, not just the ones shown in
                        // the rationale.
                        denied.onAction(missing);
                    }
                }
            });
        } else {
            request(missing);
        }
    }

    private void request(final List<String> missing) {
        PermissionManager.getInstance()
                .request(context, missing.toArray(new String[0]))
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onResult(boolean ok) {
                        List<String> still = missing();
                        // The granted listener gets the full requested list, including permissions
                        // already granted before start(); the denied listener gets only those
                        // still missing.
                        if (ok || still.isEmpty()) {
                            if (granted != null) {
                                granted.onAction(Arrays.asList(permissions));
                            }
                        } else if (denied != null) {
                            denied.onAction(still);
                        }
                    }
                })
                .request();
    }

    private List<String> missing() {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }
}
